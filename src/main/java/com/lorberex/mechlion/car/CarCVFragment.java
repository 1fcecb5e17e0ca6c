/*
 * Lists a vehicle's repair records in a pull-to-refresh XListView. onCreateView reads s_id and the
 * token from preferences, then looks up the vehicle in the intent's JSON "result" by matching
 * "brand(model)" against the intent's title. It then fetches one page synchronously on the main
 * thread and appends the parsed rows to listData, which the adapter shares. Refresh waits two
 * seconds, clears the list and reloads page 1, while load-more does nothing.
 */
package com.lorberex.mechlion.car;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.MaterialRefreshLayout;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.car.adapter.CarCVAdapter;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.order.model.VehicleModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.refresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarCVFragment extends SupportFragment implements XListView.IXListViewListener{
    View view;
    ArrayList<OrderModel> listData = new ArrayList<OrderModel>();
    XListView lv_cv;
    CarCVAdapter CVadapter;
    private Handler mHandler = new Handler();
    /**
     * pageSize is 15, and currentPage starts at 1; only onRefresh resets it and nothing increments
     * it.
     */
    int limit = 15, offset = 1;
    MaterialRefreshLayout materialRefreshLayout;
    /**
     * Filled by getVechModel; its id stays unset if no vehicle matches the title, and load then
     * sends that id as car_id.
     */
    VehicleModel vehicleModel = new VehicleModel();
    String token,s_id;

    public static CarCVFragment newInstance() {
        return new CarCVFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_car_cv, null);
        // Permitting everything lets the blocking HTTP call in load run on the main thread, which
        // Android's default policy would reject with NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The order matters: the token and s_id, the adapter and the vehicle id must all exist
        // before load runs.
        getShared();
        initView();
        getVechModel();
        load();
        return view;
    }

    private void initView() {
        lv_cv = view.findViewById(R.id.lv_cv);
        lv_cv.setXListViewListener(this);
        CVadapter = new CarCVAdapter(getActivity(), listData);
        lv_cv.setAdapter(CVadapter);
    }

    void initData(){
        for (int m = 0;m < 10;m++) {
            OrderModel orderModel = new OrderModel();
            orderModel.order_no = "A19232013";
            orderModel.payment_amount = "100";
            orderModel.create_time = "2018-1-1";
            orderModel.setD_NAME("动力系统");
            listData.add(orderModel);
        }
        CVadapter.notifyDataSetChanged();
    }

    //获取维修记录
    private void load() {
        Map<String, Object> map = new HashMap<>();
        map.put("car_id", vehicleModel.id);
        map.put("s_id", s_id);

        map.put("pageSize", limit);
        map.put("currentPage", offset);
        String url = HttpUtils.URL + NetHOSTConfig.getCarRecord;
        // Blocks until the server answers; a null or malformed response makes the JSONObject
        // constructor throw, and the catch below handles it.
        String response = HttpUtils.RequestPost(url, map,token);
        try {
            JSONObject returnJson = new JSONObject(response);
            int code_num;
            code_num = returnJson.getInt("code");
            // Only code 10000 is parsed; any other code leaves the list as it was, though the
            // adapter is still notified.
            if (code_num == 10000) {
                JSONArray jsonArray = returnJson.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    OrderModel bean = new OrderModel();
                    bean.order_no = jsonObject.getString("order_no");
                    bean.payment_amount = jsonObject.getString("payment_amount");
                    bean.create_time = jsonObject.getString("create_time");
                    // A missing key throws here. That skips the rest of the page, while the rows
                    // already added stay in the list.
                    bean.order_type = jsonObject.getInt("order_type");
                    if (jsonObject.has("order_fault_info")) {
                        JSONArray faults = jsonObject.getJSONArray("order_fault_info");
                        // Joins fault names with single spaces, so faults "A" and "B" give "A B".
                        // The name is stored on every pass, so the last pass holds the full text,
                        // and an empty array leaves D_NAME unset.
                        String faultNames = "";
                        for (int k = 0; k < faults.length(); k++) {
                            if (!TextUtils.isEmpty(faultNames)) {
                                faultNames += " ";
                            }
                            JSONObject fault = faults.getJSONObject(k);
                            faultNames += fault.getString("dictionaries_name");
                            bean.setD_NAME(faultNames);
                        }
                    }
                    listData.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and failure, so rows added before an exception are still shown.
        CVadapter.notifyDataSetChanged();
    }

    void getShared() {
        SharedPreferences reader = this.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Both values default to empty strings when nothing is stored, and those empty values are
        // sent as they are.
        s_id = reader.getString("s_id", "");
        token = reader.getString("Authorization", "");
    }

    void getVechModel(){
        Intent intent = getActivity().getIntent();
        String result = intent.getStringExtra("result");
        String title = intent.getStringExtra("title");
        try {
            JSONObject returnJson = new JSONObject(result);
            int code = returnJson.getInt("code");
            if (code == 10000) {
                JSONArray jsonArray = returnJson.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    // Builds text such as "X(Y)" from brand "X" and model "Y" to compare with the
                    // title. If several entries match, the last one wins.
                    String model = jsonObject.getString("brand") + "(" + jsonObject.getString("model") + ")";
                    if (model.equals(title)) {
                        vehicleModel.modelWithObject(jsonObject);
                        vehicleModel.id = jsonObject.getString("id");
                    }
                }
            } else {
                ToastUtils.showShort(getActivity(), "抱歉，暂无数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared only inside the delayed task, so the old rows stay visible during
        // the 2000 ms wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listData.clear();
                offset = 1;
                load();
                // Stops both the refresh and the load-more indicators and stamps the refresh time.
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        lv_cv.stopRefresh();
        lv_cv.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String time = formatter.format(new Date(System.currentTimeMillis()));
        lv_cv.setRefreshTime(time);
    }
}
