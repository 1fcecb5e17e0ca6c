/*
 * Lists the user's push messages from the record endpoint, using the id and token from the
 * "userInfo" preferences, and opens the related order's detail screen when a row is tapped. load
 * fetches all messages in one blocking request with no paging. Refresh clears the list and reloads
 * after 2 seconds, while load-more only stops the indicators. Load-more is enabled after the first
 * load only when more than nine messages arrived.
 */
package com.lorberex.mechlion.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.OrderDetailActivity;
import com.lorberex.mechlion.user.adapter.MsgAdapter;
import com.lorberex.mechlion.user.model.MsgInfo;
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

public class MessageActivity extends CompatActivity implements XListView.IXListViewListener{

    XListView lv_message;
    MsgAdapter adapter;
    String id,token;

    ArrayList<MsgInfo> listData = new ArrayList<>();
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // initView and getShared may run in either order, because load, which needs both, runs
        // after them.
        initView();
        getShared();
        load();
        // load has already finished at this point, so the size reflects the first response: 10
        // messages enable load-more and 9 disable it.
        if (listData.size()>9){
            lv_message.setPullLoadEnable(true);
        }else {
            lv_message.setPullLoadEnable(false);
        }

    }

    private void initView(){
        lv_message = findViewById(R.id.lv_message);
        lv_message.setXListViewListener(this);
        adapter = new MsgAdapter(MessageActivity.this,listData);
        lv_message.setAdapter(adapter);
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the position by one, so clicked row 1 maps to listData index 0.
                MsgInfo info = listData.get(position - 1);

                Intent intent = new Intent(MessageActivity.this,OrderDetailActivity.class);
                // The message's o_id is passed on as the order_Id extra.
                intent.putExtra("order_Id",info.id);
                startActivity(intent);
            }
        });
    }

    private void load(){
        Map<String,String> params = new HashMap<>();
        params.put("receive_user",id);

        String result = HttpUtils.RequestPost(HttpUtils.URL+ NetHOSTConfig.recordList, params, token);
        try{
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if(code == 10000){
                JSONArray data = jsonObject.getJSONArray("data");
                for(int i = 0;i < data.length();i++){
                    JSONObject object = data.getJSONObject(i);
                    MsgInfo info = new MsgInfo();
                    String context = object.getString("context");
                    // String.replace removes every "msg=" occurrence, so "msg=Done" becomes
                    // "Done".
                    context = context.replace("msg=","");
                    info.id = object.getString("o_id");
                    info.context = context;
                    info.order_no = "工单号："+object.getString("order_no");
                    info.time = "推送时间："+object.getString("create_time");
                    listData.add(info);
                }
                // The adapter wraps listData itself, so a notification is enough to show the new
                // rows.
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void getShared(){
        SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
        id = preferences.getString("id","");
        token = preferences.getString("Authorization","");
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listData.clear();
                // Clearing first keeps the reload from duplicating rows, because load appends.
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
                // No request is made; the delay only ends the load-more indicator.
                onLoad();
            }
        }, 2000);
    }

    /**
     * Stops both indicators and shows the current time as the last refresh.
     */
    private void onLoad() {
        lv_message.stopRefresh();
        lv_message.stopLoadMore();
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String str = simpl.format(new Date(System.currentTimeMillis()));
        lv_message.setRefreshTime(str);
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }
}
