/*
 * Shows a paged list of the user's orders, using the id and token saved in the "userInfo"
 * preferences. Each page of 20 is fetched synchronously on the UI thread and appended to dataList
 * as LimitInfo rows holding the order type, number, optional car label, amount and creation time.
 * Pull-to-refresh clears the rows and reloads page 1, while load-more advances the page and
 * appends. Both wait 2 seconds on the main-thread Handler before loading, then stop the list's
 * indicators.
 */
package com.lorberex.mechlion.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.user.adapter.LimitAdapter;
import com.lorberex.mechlion.user.model.LimitInfo;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.views.refresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitActivity extends CompatActivity implements XListView.IXListViewListener{

    XListView lv_limit;
    LimitAdapter adapter;
    String id,token;
    String remaining_sum;
    private Handler mHandler;
    /**
     * Pages are counted from 1; onLoadMore increments before loading, so the first load-more
     * fetches page 2.
     */
    int currentPage = 1;
    int pageSize = 20;

    ArrayList<LimitInfo> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Must run before load, which sends id and token.
        getShared();
        initView();
        // Runs after initView because load notifies the adapter created there.
        load();
    }

    private void initView(){
        lv_limit = findViewById(R.id.lv_limit);
        lv_limit.setPullLoadEnable(true);
        lv_limit.setXListViewListener(this);
        mHandler = new Handler();
        adapter = new LimitAdapter(LimitActivity.this,dataList);
        lv_limit.setAdapter(adapter);
    }

    private void getShared(){
        SharedPreferences preferences=getSharedPreferences("userInfo",MODE_PRIVATE);
        id = preferences.getString("id","");
        token = preferences.getString("Authorization","");
        remaining_sum = preferences.getString("remaining_sum","");
    }

    private void load(){
        Map<String,Object> params = new HashMap<>();
        params.put("o_id",id);
        params.put("currentPage",currentPage);
        params.put("pageSize",pageSize);
        // The stored token goes in as the third argument, which ForgetPwdActivity leaves null.
        String orderInfo = HttpUtils.RequestPost(HttpUtils.URL+ NetHOSTConfig.getOrderListByPayType,params,token);
        try{
            JSONObject jsonObject = new JSONObject(orderInfo);
            int code = jsonObject.getInt("code");
            if(code == 10000){
                JSONArray data = jsonObject.getJSONArray("data");
                for(int i = 0;i < data.length();i++){
                    LimitInfo info = new LimitInfo();
                    JSONObject object = data.getJSONObject(i);
                    info.order_type = object.getInt("order_type");
                    info.order_no = object.getString("order_no");
                    // Skips both a missing car_info key and a JSON null value, because
                    // JSONObject.NULL.equals(null) returns true; carInfo then stays unset.
                    if(object.has("car_info") && !object.get("car_info").equals(null)){
                        JSONObject car_info = object.getJSONObject("car_info");
                        // For example, model "X" with things_id "7" becomes "X(7)".
                        info.carInfo = car_info.getString("model")+"("+car_info.getString("things_id")+")";
                    }
                    info.use_limit = "使用额度："+object.getString("payment_amount");
                    info.creat_time = "工单时间："+object.getString("create_time");
                    // Rows are appended, so only onRefresh's clear keeps the pages from piling up.
                    dataList.add(info);
                }
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            // Any missing field ends parsing for the rest of the page and is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataList.clear();
                // Refresh builds a new adapter over the same cleared list and reattaches it before
                // reloading page 1.
                adapter = new LimitAdapter(LimitActivity.this,dataList);
                lv_limit.setAdapter(adapter);
                currentPage=1;
                load();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances whether or not the previous load returned rows.
                currentPage=currentPage+1;
                load();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Stops both the refresh and the load-more indicators, whichever one is running, and stamps
     * the current time as the last refresh.
     */
    private void onLoad() {
        lv_limit.stopRefresh();
        lv_limit.stopLoadMore();
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String str = simpl.format(new Date(System.currentTimeMillis()));
        lv_limit.setRefreshTime(str);
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }
}
