/*
 * Shows orders from the server in a two-tab list and opens a detail screen for a tapped row.
 * onCreate reads the login values from shared preferences, builds the list and the tabs, then
 * loads tab "0". Each load runs on its own background thread and posts the parsed rows to
 * MyHandler. MyHandler refills listData only when the message's tab matches pendingTab, so a late
 * answer for the other tab is dropped. The tab clicks and the handler both run on the main thread,
 * and they share listData, adapter and pendingTab.
 */
package com.lorberex.mechlion.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.adpter.AuscultationAdapter;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.views.SlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuscultationActivity extends CompatActivity {

    SlidingTabStrip tabStrip;
    ArrayList<OrderModel> listData;
    AuscultationAdapter adapter;
    ListView lv_auscultation;
    OrderModel orderModel = new OrderModel();
    String role_name, token, id, s_id;
    Handler mHandler = new MyHandler();
    boolean pendingTab = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auscultation);
        // Turns off StrictMode's checks for this thread, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // This must run before load_data, because the request sends id, s_id and token.
        getShared();
        // initView must come first: it creates tabStrip, which initTab uses, and listData and
        // adapter, which the handler needs.
        initView();
        initTab();
        load_data("0");
    }


    private void initView() {
        tabStrip = findViewById(R.id.tabStrip);
        lv_auscultation = findViewById(R.id.lv_auscultation);
        lv_auscultation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The tapped row is stored in the orderModel field and then sent to the detail
                // screen as Gson JSON.
                orderModel = listData.get(position);

                Gson gson = new Gson();
                Intent intent = new Intent(AuscultationActivity.this, AusDetailActivity.class);

                intent.putExtra("orderJson", gson.toJson(orderModel));
                Log.d("orderJson", gson.toJson(orderModel));
                // The detail screen reads "flag" as text: "true" on tab 0, "false" on tab 1.
                intent.putExtra("flag", pendingTab ? "true" : "false");
                startActivity(intent);
            }
        });

        listData = new ArrayList<OrderModel>();
        adapter = new AuscultationAdapter(this, listData);
        lv_auscultation.setAdapter(adapter);
    }


    private void initData() {

    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    private void initTab() {
        // The order of the titles matches the position values that onTabClick tests: 0 is the
        // pending tab and 1 is all orders.
        String[] tabs = new String[2];
        tabs[0] = "待听诊";
        tabs[1] = "所有工单";
        tabStrip.setTabs(tabs);
        tabStrip.setIndicatorColor(R.color.colortheme);
        tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // show different list.
                if (position == 1) {
                    // The list is emptied at once; the handler fills it with this tab's rows only.
                    listData.clear();
                    load_data("1");
                    // The flag is set after the load starts. This is still in time, because the
                    // handler's message runs on the main thread only after this click returns.
                    pendingTab = false;
                }
                if (position == 0) {
                    listData.clear();
                    load_data("0");
                    pendingTab = true;
                }
            }
        });
    }


    /**
     * Created during activity construction with no Looper argument, so it runs on the main thread.
     * A message with what 1 carries a finished load's rows (obj) and its tab (arg1). Only the rows
     * of the tab now shown replace the list, here on the main thread.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        // 子类必须重写此方法,接受数据
        @Override
        public void handleMessage(Message msg) {
            // 此处可以更新UI
            if (msg.what == 1 && msg.arg1 == (pendingTab ? 0 : 1)) {
                listData.clear();
                // The cast holds because load_data always puts an ArrayList<OrderModel> in obj for
                // what 1.
                listData.addAll((ArrayList<OrderModel>) msg.obj);
                adapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * tab "0" keeps only status-3 rows; any other value keeps all rows. If the request
     * throws, the loop retries at once with no delay. Once a response arrives, the loop ends
     * whether parsing succeeds or not.
     */
    void load_data(final String tab) {
        // A new thread is made on every call, so a quick run of tab clicks can leave several loads
        // running at once.
        Thread update = new Thread() {
            public void run() {
                while (true) {

                    try {
                        Map p = new HashMap();
                        p.put("u_t_id", id);
                        p.put("s_id", s_id);
                        p.put("limit", "10");
                        p.put("offset", "1");
                        // The logged-in diagnostician's orders, at most 10 rows, offset 1.
                        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, p, token);
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 10000 builds and posts rows. Any other code sends nothing,
                            // and the loop still ends at the break.
                            if ((jsonObject.getInt("code")) == 10000) {
                                ArrayList<OrderModel> rows = new ArrayList<OrderModel>();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // jsonObject is reused to hold each row. From here on, the
                                    // row's own fields are read, not the response's.
                                    jsonObject = jsonArray.getJSONObject(i);
                                    OrderModel orderModel = new OrderModel();
                                    orderModel.ausModel(jsonObject);
                                    if (jsonObject.has("order_fault_info")) {
                                        JSONArray faultInfo = jsonObject.getJSONArray("order_fault_info");
                                        // Each fault name is added with a leading space. For
                                        // example, "A" and "B" give " A B". The final setD_NAME
                                        // call carries every name, and rows with an empty array
                                        // keep whatever ausModel set.
                                        String faultNames = "";
                                        for (int j = 0; j < faultInfo.length(); j++) {
                                            faultNames = faultNames + " " + faultInfo.getJSONObject(j).getString("dictionaries_name");
                                            orderModel.setD_NAME(faultNames);
                                        }

                                    }
                                    if (tab.equals("0")) {
                                        // On the pending tab, a row with any other status is left
                                        // out.
                                        if (orderModel.order_status == 3)
                                            rows.add(orderModel);
                                    } else {
                                        // getString throws if a key is missing. The inner catch
                                        // then drops this load's rows, and no refresh message is
                                        // sent.
                                        orderModel.sg_obj = jsonObject.getString("sg_obj");
                                        orderModel.cz_plan = jsonObject.getString("cz_plan");
                                        orderModel.jj_plan = jsonObject.getString("jj_plan");
                                        orderModel.pj_plan = jsonObject.getString("pj_plan");
                                        orderModel.zj_plan = jsonObject.getString("zj_plan");
                                        rows.add(orderModel);
                                    }
                                }
                                // The rows go to the handler, which alone changes the shown list.
                                Message msg = Message.obtain();
                                msg.what = 1;
                                msg.obj = rows;
                                // The tab is recorded so that the handler can drop results for a
                                // tab that is no longer shown.
                                msg.arg1 = tab.equals("0") ? 0 : 1;
                                mHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The loop is left once a response has been received, even if parsing it
                        // threw.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        };

        update.start();
    }


    void getShared() {
        // Missing keys give empty strings, and those are sent as-is in the order request.
        SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        id = shared.getString("id", "");
        s_id = shared.getString("s_id", "");
        role_name = shared.getString("role_name", "");
        token = shared.getString("Authorization", "");

    }
}
