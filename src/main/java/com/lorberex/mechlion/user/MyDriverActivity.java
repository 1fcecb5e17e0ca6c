/*
 * Lists the drivers tied to the stored owner and lets the user add, edit or delete them. getDriver
 * posts the owner ids from the "userInfo" preferences, rebuilds listData from the reply and
 * notifies the adapter, which shares that same list. Tapping a row or the add button opens
 * DriverActivity, and when it returns result code 2 the list is fetched again. A long-press asks
 * for confirmation, calls deleteDriver and then refetches. Pull-to-refresh only resets the list
 * header after a delay; it does not reload data.
 */
package com.lorberex.mechlion.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.user.adapter.MyDriverAdapter;
import com.lorberex.mechlion.user.model.DriverInfo;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.refresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDriverActivity extends CompatActivity implements XListView.IXListViewListener {
    TextView tv_add;
    XListView lv_driver;

    MyDriverAdapter adapter;
    /**
     * Shared by reference with MyDriverAdapter, so it is cleared and filled in place and the
     * adapter is then notified.
     */
    ArrayList<DriverInfo> listData = new ArrayList<>();

    String id, s_id, token;

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_driver);
        // Lets the blocking RequestPost calls pass StrictMode's checks; they are made on the main
        // thread from onCreate and from click callbacks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // getShared must run before getDriver, which sends s_id, id and token. initView must run
        // before it too, because getDriver notifies the adapter that initView creates.
        getShared();
        initView();
        getDriver();
    }


    private void initView() {
        tv_add = findViewById(R.id.tv_add);
        lv_driver = findViewById(R.id.lv_driver);

        // Only pull-to-refresh stays enabled; getDriver fetches the whole list in one request.
        lv_driver.setPullLoadEnable(false);

        lv_driver.setXListViewListener(this);

        adapter = new MyDriverAdapter(this, listData);
        lv_driver.setAdapter(adapter);

        tv_add.setOnClickListener(new View.OnClickListener() { // 添加司机
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDriverActivity.this, DriverActivity.class);
                // The "flag" extra tells DriverActivity what it is opening: "false" here with no
                // driver data, or "true" with an "orderJson" payload from a row tap.
                intent.putExtra("flag", "false");
                startActivityForResult(intent, 0);
            }
        });

        lv_driver.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { // 长按
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one past the listData index, so row position 1 is listData[0].
                final DriverInfo model = listData.get(position - 1);
                AlertDialog.Builder dialog = new AlertDialog.Builder(MyDriverActivity.this);   // 确定删除对话框
                dialog.setMessage("确定删除吗？");

                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is refetched after the delete request returns, whether it
                        // succeeded or not, so the rows show what the server now reports.
                        deleteDriver(model.id);

                        listData.clear();
                        getDriver();
                    }
                });

                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.show();

                return true;
            }
        });

        lv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击某一项可修改
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DriverInfo model = listData.get(position - 1);
                Gson gson = new Gson();
                Intent intent = new Intent(MyDriverActivity.this, DriverActivity.class);
                // The whole DriverInfo is passed as a Gson JSON string.
                intent.putExtra("orderJson", gson.toJson(model));
                intent.putExtra("flag", "true");
                startActivityForResult(intent, 0);
            }
        });
    }


    private void getDriver() {
        // The list is emptied and redrawn before the request, so a failed or unparsable reply
        // leaves an empty list rather than stale rows.
        listData.clear();
        adapter.notifyDataSetChanged();
        Map<String, String> params = new HashMap<>();
        params.put("s_id", s_id);
        params.put("o_id", id);

        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetOwnerDriver, params, token);
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 10000) {
                JSONArray array = json.getJSONArray("data");

                for (int i = 0; i < array.length(); i++) {

                    JSONObject item = array.getJSONObject(i);
                    JSONObject driver = item.getJSONObject("driver");

                    DriverInfo model = new DriverInfo();
                    model.name = driver.getString("user_name");
                    model.phone = driver.getString("mobile_phone");
                    model.id = driver.getString("id");
                    model.card_id = driver.getString("card_id");
                    // car_info may be absent or JSON null. org.json's NULL sentinel equals null,
                    // so the null case is skipped. With several cars, each pass overwrites model
                    // and the last one wins: cars "A" then "B" give model "B".
                    if (item.has("car_info")) {
                        if (!item.get("car_info").equals(null)) {
                            JSONArray carInfo = item.getJSONArray("car_info");
                            for (int j = 0; j < carInfo.length(); j++) {
                                JSONObject car = carInfo.getJSONObject(j);
                                model.model = car.getString("model");
                            }
                        }
                    }
                    listData.add(model);
                }

                adapter.notifyDataSetChanged();
            } else {
                // Shows the numeric code followed directly by the server message, with no
                // separator.
                ToastUtils.showShort(this, json.getString("code") + json.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void getShared() {
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = sp.getString("id", "");
        s_id = sp.getString("s_id", "");
        token = sp.getString("Authorization", "");
    }

    void deleteDriver(String driverId) {
        Map<String, String> params = new HashMap<>();
        params.put("s_id", s_id);
        params.put("o_id", id);
        params.put("d_id", driverId);

        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.removeOwnerDriver, params, token);
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 10000) {
                ToastUtils.showShort(this, "操作成功");
            } else {
                ToastUtils.showShort(this, "操作失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRefresh() {
        // Does not refetch. After 2000 ms on mHandler it only ends the refresh indicator and
        // stamps the time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    private void onLoad() {
        lv_driver.stopRefresh();
        lv_driver.stopLoadMore();
        // The header time uses year年month月day日, then 24-hour hours:minutes:seconds.
        String time = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss").format(new Date(System.currentTimeMillis()));
        lv_driver.setRefreshTime(time);
    }

    private Handler mHandler = new Handler();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 结束这个activity的时候，刷新
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 triggers a refetch; the request code is not checked.
        if (resultCode == 2) {
            getDriver();
        }
    }
}
