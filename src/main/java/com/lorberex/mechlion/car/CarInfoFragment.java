/*
 * Fills the basic info tab for one vehicle. onCreateView looks up the text views, reads user
 * fields from the "userInfo" preferences, copies the matching vehicle entry from the host intent's
 * "result" JSON into vehicleModel, and writes owner name, purchase time and engine number into the
 * views. The order matters: setText reads what getShared and load have stored. getModel and
 * getvehicleJson offer a second source, the Gson-serialised vehicle kept in the "vehicle"
 * preferences, with getvehicleJson depending on vehicleJson set by getModel.
 */
package com.lorberex.mechlion.car;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.car.model.VehicleModel;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.ToastUtils;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarInfoFragment extends SupportFragment {
    String TAG = "CarInfoFragment";
    View view;
    TextView tv_chezhu, tv_gouji, tv_zhongliang, tv_dourong,
            tv_fdjxinghao, tv_edinggonglv, tv_ranyou, tv_youxiang, tv_fuwushang, tv_chuchang;

    String user_name;
    String id, s_id, role_name, token;
    String vehicleJson;

    /**
     * Starts as an empty instance so load can fill it and setText can read it even when no entry
     * matches.
     */
    VehicleModel vehicleModel = new VehicleModel();

    public static CarInfoFragment newInstance() {
        CarInfoFragment fragment = new CarInfoFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_carinfo, null);
        LogUtil.w(TAG,"基本信息");
        // Views are looked up first because setText writes into them; getShared and load must
        // finish before setText reads user_name and vehicleModel.
        initView();
        getShared();
        load();
        setText();
        return view;
    }
    /**
     * An empty stored string makes Gson return null, which then replaces vehicleModel.
     */
    void getModel(){
        Gson gson = new Gson();
        SharedPreferences sha = getActivity().getSharedPreferences("vehicle", Context.MODE_PRIVATE);
        vehicleJson = sha.getString("vehicleModel", "");
        vehicleModel = gson.fromJson(vehicleJson, VehicleModel.class);
    }
    /**
     * Parses vehicleJson, so getModel must run first; without it vehicleJson is null and the
     * exception is only printed.
     */
    void getvehicleJson(){
        try {
            JSONObject jo = new JSONObject(vehicleJson);
            String model = jo.getString("model");
            if (model == "") {
                JSONArray arr = jo.getJSONArray("real_time_data");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = (JSONObject) arr.get(i);
                    if (jsonObject.has("")) {
                        String t = jsonObject.getString("");
                        tv_zhongliang.setText(t);
                    }
                    if (jsonObject.has("")) {
                        String engine_no = vehicleModel.engine_no;
                        tv_dourong.setText(engine_no);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initView() {
        tv_zhongliang = view.findViewById(R.id.tv_zhongliang);
        tv_dourong = view.findViewById(R.id.tv_dourong);
        tv_fdjxinghao = view.findViewById(R.id.tv_fdjxinghao);
        tv_edinggonglv = view.findViewById(R.id.tv_edinggonglv);
        tv_ranyou = view.findViewById(R.id.tv_ranyou);
        tv_youxiang = view.findViewById(R.id.tv_youxiang);
        tv_fuwushang = view.findViewById(R.id.tv_fuwushang);
        tv_chezhu = view.findViewById(R.id.tv_chezhzu);
        tv_chuchang = view.findViewById(R.id.tv_chuchang);
        tv_gouji = view.findViewById(R.id.tv_gouji);

    }

    /**
     * Each missing key yields an empty string rather than null.
     */
    void getShared() {
        SharedPreferences sha = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = sha.getString("id", "");
        s_id = sha.getString("s_id", "");
        role_name = sha.getString("role_name", "");
        token = sha.getString("Authorization", "");
        user_name = sha.getString("user_name", "");
    }
    /**
     * Matches entries by the same "brand(model)" text as the title, and calls modelWithObject on
     * vehicleModel once per matching entry. A code other than 10000 shows a "sorry, no data yet"
     * toast; malformed JSON is only printed, leaving vehicleModel unchanged.
     */
    void load(){
        String result = getActivity().getIntent().getStringExtra("result");
        String title = getActivity().getIntent().getStringExtra("title");
        try {
            JSONObject jo = new JSONObject(result);
            int code = jo.getInt("code");
            if (code == 10000) {
                JSONArray arr = jo.getJSONArray("data");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = (JSONObject) arr.get(i);
                    String brand = jsonObject.getString("brand");
                    String model = jsonObject.getString("model");
                    if ((brand + "(" + model + ")").equals(title)) {
                        vehicleModel.modelWithObject(jsonObject);
                    }
                }
            } else {
                ToastUtils.showShort(getActivity(), "抱歉，暂无数据");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only these three views are written; the other looked-up text views keep their layout text.
     */
    void setText() {
        tv_chezhu.setText(user_name);
        tv_gouji.setText(vehicleModel.buy_time);
        tv_fdjxinghao.setText(vehicleModel.engine_no);//发动机型号一栏显示引擎号码
    }

}
