/*
 * Shows one service order and drives its next workflow step for the signed-in user. onCreate reads
 * the user's id, role, token and balance from preferences. It then loads the order over HTTP on
 * the calling thread into the views and the shared orderModel, and role() picks which action
 * buttons to show from the order status and the role. A tap is routed by clickListener, which
 * either posts a new status, check, payment or dispatch to the server or opens another screen;
 * many paths then call resume() to hide the buttons, reload and reapply role(). A "refresh"
 * broadcast and pull-to-refresh run the same resume() cycle, and users whose role is "客服" also get
 * a worker list fetched on a background thread for assigning the order.
 */
package com.lorberex.mechlion.order;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.bigkoo.pickerview.OptionsPickerView;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.CheZhuActivity;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.adpter.OrderDetailAdapter;
import com.lorberex.mechlion.order.adpter.PictureAdapter;
import com.lorberex.mechlion.order.model.OrderDetailInfo;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.order.model.WorkModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.MyGridView;
import com.lorberex.mechlion.views.MyListView;
import com.lorberex.mechlion.views.pickers.optionpicker.OnItemPickListener;
import com.lorberex.mechlion.views.pickers.optionpicker.OnSingleWheelListener;
import com.lorberex.mechlion.views.pickers.optionpicker.SinglePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailActivity extends CompatActivity {
    MyListView lv_detail;
    OrderDetailAdapter adapter;
    /**
     * Passed by reference to the adapter in initData; load() only clears and refills it in place,
     * so reassigning this field later would detach it from the list view.
     */
    ArrayList<OrderDetailInfo> listData = new ArrayList<>();
    /**
     * Signed-in user's id from preferences, compared with repairman u_id values to find this
     * user's own record and to check whether the user is the lead repairman (zhuxiu_id).
     */
    String id;
    TextView orderid, car_num, car_type, defult_type, pub_time, fault_desc, tv_address, keeptime, tv_orderType;
    /**
     * order_result keeps the raw JSON text of the last load() response and is handed unchanged to
     * PartsActivity; order_Id comes from the launching intent's "order_Id" extra.
     */
    String order_Id, order_result,latitude,longitude;
    /**
     * One model instance, filled by load() and mutualCheckRequest() and read by role(), the click
     * handlers, payment and navigation; it is never replaced, so a field skipped by a later parse
     * keeps its earlier value.
     */
    OrderModel orderModel = new OrderModel();
    //进度 状态
    Map<String, String> map_value;
    Set<String> keySet;
    TextView tv_do,tv_diagnoseResult,tv_parts;
    LinearLayout ll_fault_type, ll_fault_des;
    MaterialRefreshLayout materialRefreshLayout;
    /**
     * Created with the activity on the main thread, so the delayed refresh posted in initView runs
     * resume() on the UI thread.
     */
    private Handler mHandler = new Handler();
    PictureAdapter pictureAdapter;
    MyGridView gv_pic;
    /**
     * Full image URLs shown by gv_pic; pictureAdapter holds this same list, which load() rebuilds
     * in place.
     */
    ArrayList<String> piclist = new ArrayList<>();
    BaseApplication myapp = BaseApplication.getInstance();
    String token;
    //调度
    String s_id, op_id,role_name;
    private OptionsPickerView chooseView;
    /**
     * Workers with r_id 2, appended by getZhen_data() on a background thread; picker indexes are
     * used directly as positions in this list.
     */
    List<WorkModel> zhen_list = new ArrayList<>();
     List<WorkModel> work_list = new ArrayList<>();
    /**
     * Snapshots of orderModel's order_status and as_status taken by role(); clickListener decides
     * from these, so a tap acts on the state as of the last role() call.
     */
    int order_status,as_status;
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    String startAddress;
    Double startlatitude, startlongitude;
    /**
     * Registered by notice() for the "refresh" action only and unregistered in onDestroy; each
     * broadcast reloads the order and rebuilds the buttons through resume().
     */
    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh")) {
                resume();
            }
        }
    };
    //待续款
    String order_no,remaining_sum,new_sum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Must run before load(), which sends s_id and token, and before role(), which switches on
        // role_name.
        getShared();
        // Registers the refresh receiver; onDestroy unregisters it, so the two stay paired over
        // the activity's life.
        notice();
        order_Id = getIntent().getStringExtra("order_Id");
        // initView() and initData() create the adapters and views that load() clears and notifies,
        // so both must come before load().
        initView();
        initData();
        // load() reads keySet and map_value for every progress entry, so these two assignments
        // must precede it.
        map_value = orderModel.setMap();
        keySet = map_value.keySet();
        // Lifts all thread-policy checks so the synchronous HttpUtils.RequestPost calls in load()
        // and the click handlers can run on the main thread without the platform's
        // network-on-main-thread error.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // role() reads orderModel, so it only reflects this order once load() has filled it.
        load();
        role();
        // The worker request sends orderModel.area, which load() has just set.
        if (role_name.equals("客服")){
            getZhen_data();
        }

    }
    private void initView(){
        keeptime = findViewById(R.id.keeptime);
        tv_orderType = findViewById(R.id.tv_orderType);
        tv_parts = findViewById(R.id.tv_parts);
        lv_detail = findViewById(R.id.lv_detail);
        lv_detail.setEnabled(false);
        // All three buttons use the same clickListener class, which tells them apart by view id.
        tv_parts.setOnClickListener(new clickListener());
        tv_do = findViewById(R.id.tv_do);
        tv_do.setOnClickListener(new clickListener());
        tv_diagnoseResult = findViewById(R.id.tv_diagnoseResult);
        tv_diagnoseResult.setOnClickListener(new clickListener());
        orderid = findViewById(R.id.orderid);
        car_type = findViewById(R.id.car_type);
        defult_type = findViewById(R.id.defult_type);
        car_num = findViewById(R.id.car_num);
        tv_address = findViewById(R.id.tv_address);
        pub_time = findViewById(R.id.pub_time);
        fault_desc = findViewById(R.id.fault_desc);
        ll_fault_type = findViewById(R.id.ll_fault_type);
        ll_fault_des = findViewById(R.id.ll_fault_des);

        materialRefreshLayout = findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Waits 2000 ms, then reloads; resume() blocks on its request, so finishRefresh
                // only hides the spinner after the reload has finished.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resume();
                        materialRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }

        });
        // The adapter is bound to the piclist object itself, which is why load() clears and
        // appends to it rather than assigning a new list.
        pictureAdapter = new PictureAdapter(this, piclist);
        gv_pic = findViewById(R.id.gv_pic);
        gv_pic.setAdapter(pictureAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer receives the whole URL list and the tapped position, so it can page
                // through every image starting at the one tapped.
                Intent intent=new Intent(OrderDetailActivity.this,ImagePagerActivity.class);
                intent.putExtra("image_urls",piclist);
                intent.putExtra("image_index",position);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the signed-in user's values from the "userInfo" preferences; a missing key falls back
     * to an empty string.
     */
    private void getShared() {
        SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
        id = pref.getString("id", "");
        s_id = pref.getString("s_id", "");
        role_name = pref.getString("role_name", "");
        token = pref.getString("Authorization", "");
        remaining_sum = pref.getString("remaining_sum", "");
    }

    /**
     * Creates the progress adapter over the field's list; from here on load() only clears and adds
     * to that list, keeping field and adapter in step.
     */
    private void initData() {
        listData = new ArrayList<OrderDetailInfo>();
        adapter = new OrderDetailAdapter(this, listData);
        lv_detail.setAdapter(adapter);


    }



    /**
     * Fetches this order and copies it into the views, orderModel, piclist and listData, running
     * synchronously on the caller's thread. Any exception is printed and swallowed: values read
     * before the failing key keep their new contents and the rest keep their old ones.
     */
    void load(){
        // Cleared in place, not replaced, because the two adapters hold these very list objects.
        piclist.clear();
        listData.clear();
        // Told at once, so a failed or refused reload shows the cleared lists without a crash.
        pictureAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        // Sends page size limit (50) and page number offset (1) along with the order and provider
        // ids.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_Id);
        map.put("s_id", s_id);
        map.put("pageSize", limit);
        map.put("currentPage", offset);
        order_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, map,token);
        try {
            JSONObject jsonObject = new JSONObject(order_result);
            // Only code 10000 counts as success; any other code leaves both lists empty and the
            // text views showing their previous values.
            if (jsonObject.getInt("code") == 10000) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Each element of data is applied in turn; with several, later ones overwrite the
                // text views and orderModel, piclist collects images from all of them, and
                // listData ends with only the last element's progress because of the clear further
                // down.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonobject = (JSONObject) jsonArray.get(i);

                    orderid.setText(jsonobject.getString("order_no"));
                    orderModel.area = jsonobject.getString("area");
                    if (!jsonobject.isNull("rc_status")){
                        orderModel.rc_status = jsonobject.getInt("rc_status");
                    }
                    if (!jsonobject.isNull("rw_status")){
                        orderModel.rw_status = jsonobject.getInt("rw_status");
                    }
                    if (jsonobject.has("order_fault_info")){
                        JSONArray array = jsonobject.getJSONArray("order_fault_info");
                        // Fault names are joined with single spaces, the separator being added
                        // only once the text is non-empty: names "A" and "B" give "A B".
                        String fault = "";
                        for (int k = 0; k < array.length(); k++) {
                            if (!TextUtils.isEmpty(fault)){
                                fault = fault +" ";
                            }
                            JSONObject object = array.getJSONObject(k);
                            if (!object.isNull("dictionaries_name")) {
                                fault = fault + object.getString("dictionaries_name");
                            }
                        }
                        defult_type.setText(fault);
                        orderModel.default_type = fault;
                    }
                    if (jsonobject.isNull("address")){
                        tv_address.setText("");
                    }else {
                        tv_address.setText(jsonobject.getString("address"));
                    }
                    orderModel.order_creat_time = jsonobject.getString("create_time");

                    pub_time.setText(orderModel.order_creat_time);
                    if (jsonobject.isNull("fault_desc")) {
                        fault_desc.setText("暂无");
                    }else {
                        fault_desc.setText(jsonobject.getString("fault_desc"));
                    }
                    if (!jsonobject.isNull("upkeep_time")){
                        keeptime.setText(jsonobject.getString("upkeep_time"));
                    }else {
                        keeptime.setText("");
                    }

                    if (jsonobject.has("img_info")) {
                        JSONArray imgInfo = jsonobject.getJSONArray("img_info");
                        for (int k = 0; k < imgInfo.length(); k++) {
                            JSONObject o = imgInfo.getJSONObject(k);
                            // Each image URL is HttpUtils.IMG_HOST followed by the entry's
                            // pic_name.
                            piclist.add(HttpUtils.IMG_HOST + o.getString("pic_name"));
                        }
                    }

                    // org.json's JSONObject.NULL equals null, so this skips a car_info that is
                    // JSON null as well as one that is missing.
                    if (jsonobject.has("car_info") && !jsonobject.get("car_info").equals(null)){
                        JSONObject object = jsonobject.getJSONObject("car_info");
                        if (!object.isNull("model")){
                            car_type.setText(object.getString("model"));
                        }
                        if (!object.isNull("manufacturing_num")){
                            car_num.setText(object.getString("manufacturing_num"));
                        }
                    }


                    orderModel.modelWithDict(jsonobject);
                    if (!jsonobject.isNull("latitude")){
                        orderModel.latitude = jsonobject.getString("latitude");
                    }
                    if (!jsonobject.isNull("longitude")){
                        orderModel.longitude =jsonobject.getString("longitude");
                    }
                    if (!jsonobject.isNull("c_id")){
                        orderModel.c_id =jsonobject.getString("c_id");
                    }
                    // These three use getInt/getString without an isNull check, so a missing key
                    // throws and ends the parse at this point.
                    orderModel.order_status = jsonobject.getInt("order_status");
                    orderModel.order_no = jsonobject.getString("order_no");
                    orderModel.order_type = jsonobject.getInt("order_type");
                    // Type 2 gets the "养" badge and hides the fault type and description rows;
                    // every other type gets "修".
                    if (orderModel.order_type == 2){
                        tv_orderType.setBackgroundResource(R.drawable.bg_car_yang);
                        tv_orderType.setText("养");
                        ll_fault_des.setVisibility(View.GONE);
                        ll_fault_type.setVisibility(View.GONE);
                    }else {
                        tv_orderType.setBackgroundResource(R.drawable.bg_car_xiu);
                        tv_orderType.setText("修");
                    }
                    // Same JSONObject.NULL test as for car_info: as_status is only read when
                    // present and not JSON null.
                    if (jsonobject.has("as_status") && !jsonobject.get("as_status").equals(null)){
                        orderModel.as_status = jsonobject.getInt("as_status");
                    }
                    // Builds the space-joined repairman names the same way as the fault names, and
                    // records the lead repairman's id.
                    if (jsonobject.has("order_repairman_info")) {
                        JSONArray array = jsonobject.getJSONArray("order_repairman_info");
                        String repairmen = "";
                        for (int k = 0; k < array.length(); k++) {
                            if (!TextUtils.isEmpty(repairmen)){
                                repairmen = repairmen +" ";
                            }
                            JSONObject object = array.getJSONObject(k);
                            if (!object.isNull("user_name")) {
                                repairmen = repairmen + object.getString("user_name");
                            }
                            // The entry with u_type 1 is the lead; role() compares zhuxiu_id with
                            // the user's id to unlock lead-only steps. If no entry has u_type 1,
                            // zhuxiu_id keeps whatever value it had before.
                            if (object.getInt("u_type") == 1){
                                orderModel.zhuxiu_id =object.getString("u_id");
                            }

                        }
                        orderModel.repairman = repairmen;
                    }
                    if (!jsonobject.isNull("payment_amount")){
                        orderModel.payment_amount = jsonobject.getString("payment_amount");
                    }
                    if (!jsonobject.isNull("auth_type")){
                        orderModel.auth_type = jsonobject.getInt("auth_type");
                    }

                    // Cleared per data element, so progress entries never pile up across elements
                    // or reloads.
                    listData.clear();
                    if (jsonobject.has("order_detail_info")) {
                        JSONArray array = jsonobject.getJSONArray("order_detail_info");
                        for (int k = 0; k < array.length(); k++) {
                            JSONObject object = array.getJSONObject(k);
                            OrderDetailInfo orderDetailInfo = new OrderDetailInfo();
                            // Every pass assigns the same label looked up from the entry's own
                            // status code, so the result equals one lookup; a code absent from
                            // map_value yields a null status.
                            for (String key : keySet) {
                                String status = object.getString("order_status");
                                orderDetailInfo.setStatus(map_value.get(status));
                            }
                            orderDetailInfo.setTime(object.getString("create_time"));
                            listData.add(orderDetailInfo);
                        }
                    }

                    pictureAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    // Reversed in place after the notify calls; since the adapter shares this
                    // list, the entries appear in the reverse of the server's order once the list
                    // view next draws.
                    Collections.reverse(listData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    /**
     * Shows buttons and sets their labels from the status snapshot and the user's role. It only
     * ever makes views visible, so a caller wanting a fresh layout must hide them first, as
     * resume() does. Within a role the checks run in sequence, and a later match overwrites an
     * earlier label.
     */
    void role() {
        order_status = orderModel.order_status;
        as_status = orderModel.as_status;
        switch (role_name){
            case "修工":
                // Repairmen see the diagnosis button for any status above 3 and the parts list
                // from status 6 on.
                if (order_status > 3){
                    tv_diagnoseResult.setVisibility(View.VISIBLE);
                    tv_diagnoseResult.setText("听诊结果");
                }
                if (order_status >= 6){
                    tv_parts.setVisibility(View.VISIBLE);
                    tv_parts.setText("配件清单");
                }
                 // equals is called on zhuxiu_id, so load() must have set it from a u_type 1 entry
                 // before this runs.
                 if (orderModel.zhuxiu_id.equals(id)){//订单-主修人权限
                     if (order_status == 7 ) {
                         setVisibility();
                         tv_do.setText("到达现场");
                     }
                     if (order_status == 9 &&  as_status != 1){
                         tv_do.setVisibility(View.VISIBLE);
                         tv_do.setText("调整配件");
                     }
                     if (order_status == 6){
                         tv_do.setVisibility(View.VISIBLE);
                         tv_do.setText("领取配件");
                     }
                     if (order_status == 16 ){
                         tv_do.setVisibility(View.VISIBLE);
                         tv_do.setText("确认收款");
                     }
                     if (order_status > 16 && orderModel.rw_status == 2 && orderModel.rc_status == 2){
                         tv_do.setVisibility(View.VISIBLE);
                         tv_do.setText("回款/返仓");
                     }
                     if (order_status > 16 && orderModel.rc_status == 2){
                         tv_do.setVisibility(View.VISIBLE);
                         tv_do.setText("提交回款");
                     }
                     if (order_status > 16 && orderModel.rw_status == 2){
                         tv_do.setVisibility(View.VISIBLE);
                         tv_do.setText("提交返仓");
                     }
                     if (order_status == 11 && orderModel.getIsMutualDone(id)){
                         setVisibility();
                         tv_do.setText("维修结束");
                     }
                     if (order_status == 12 ){
                         setVisibility();
                         tv_do.setText("维修结束");
                     }
                     // Status 16 also matched the 确认收款 check above; being assigned later, this
                     // label is the one shown.
                     if (order_status == 16 ){
                         setVisibility();
                         tv_do.setText("收取现金");
                     }
                 }
                 // The self- and mutual-check steps apply to every repairman on the order, not
                 // only the lead; this user's getIsSelfDone and getIsMutualDone results choose the
                 // label.
                 if (order_status == 10 && !orderModel.getIsSelfDone(id)){
                     setVisibility();
                     tv_do.setText("完成自检");
                 }else if (order_status == 10 && orderModel.getIsSelfDone(id) && !orderModel.getIsMutualDone(id)){
                     setVisibility();
                     tv_do.setText("完成互检");
                 }else if (order_status == 10 && orderModel.getIsMutualDone(id)){
                     setVisibility();
                     tv_do.setText("完成互检");
                 }else if (order_status == 11 && !orderModel.getIsMutualDone(id)){
                     setVisibility();
                     tv_do.setText("完成互检");
                 }
                break;
            case "车主":
                // Car owners confirm a new order at status 1; the later checks cover parts
                // approval, the repairman's location, finishing, paying and rating.
                if (order_status == 1){
                    tv_do.setVisibility(View.VISIBLE);
                    tv_do.setText("确认工单");
                }
                if (order_status == 9 && as_status == 1 && order_status < 10){
                    tv_do.setVisibility(View.VISIBLE);
                    tv_do.setText("确认配件");
                }
                if (order_status == 7){
                    tv_diagnoseResult.setVisibility(View.VISIBLE);
                    tv_diagnoseResult.setText("查看修工位置");
                }
                // The parts list stays visible to the owner for every status from 7 on.
                if (order_status >= 7){
                    tv_parts.setVisibility(View.VISIBLE);
                    tv_parts.setText("配件清单");
                }
                if (order_status == 13){
                    setVisibility();
                    tv_do.setText("确认结束");
                }
                if (order_status == 15 ){
                    setVisibility();
                    tv_do.setText("支付工单");
                }
                if (order_status == 17) {
                    setVisibility();
                    tv_do.setText("评价工单");
                }
                //在车主评价后放开车主评价详情
                if (order_status >17){
                    setVisibility();
                    tv_do.setText("评价详情");
                }
                break;
            // Drivers have one step: confirming the end of work at status 13.
            case "司机":
                if (order_status == 13){
                    setVisibility();
                    tv_do.setText("确认结束");
                }
            break;
            // Customer service only acts at status 2, assigning a diagnosing worker from
            // zhen_list.
            case "客服":
                if (order_status == 2){
                    tv_do.setVisibility(View.VISIBLE);
                    tv_do.setText("指派听诊");
                }
                break;
            // Executives get a price-change button from status 7 through 15 while auth_type is 0.
            case"高管":
                if (order_status >= 7 && order_status <= 15 && orderModel.auth_type == 0){
                    tv_do.setVisibility(View.VISIBLE);
                    tv_do.setText("修改价格");
                }
                break;
        }
    }


    /**
     * Marks this user's self-check on the server. The user's repairman record is found by matching
     * u_id with id, and that record's id is sent with the check status; if nothing matches, the
     * entry goes out without an id.
     */
    void selfCheckRequest(){
        Map<String, Object> map = new HashMap<>();
        List<Map<String,String>> internal_check = new ArrayList<>();
        Map<String,String> internal_check2= new HashMap<>();
        internal_check2.put("check_status","1");
        for (int i = 0; i < orderModel.order_repairman_info.length(); i++) {
            try {
                JSONObject object = (JSONObject) orderModel.order_repairman_info.get(i);
                if (id.equals(object.getString("u_id"))){
                    internal_check2.put("id", object.getString("id"));
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With a single repairman there is no one to cross-check with, so the self-check is sent
        // as check_status 2 together with status 12; otherwise it is sent as 1 with status 10.
        if (orderModel.order_repairman_info.length() == 1) {
            internal_check2.put("check_status","2");
            map.put("order_status",12);
            // 只有1个修工，直接更改order_status=12
        }else{
            internal_check2.put("check_status","1");
            map.put("order_status",10);
        }
        internal_check.add(internal_check2);
        map.put("order_repairman_info", internal_check);
        map.put("order_id",order_Id);
        map.put("s_id",s_id);
        String string = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.UpdateOrderInfo, map,token);
        try {
            JSONObject object = new JSONObject(string);
            if (object.getInt("code") == 10000) {
                // Every outcome, a parse error included, closes the loading dialog the click
                // handler opened; only success shows the server's message.
                stopLoadingDialog(300);
                ToastUtils.showShort(this,object.getString("message"));
            }else {
                stopLoadingDialog(300);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopLoadingDialog(300);
        }
    }



    /**
     * Reloads the order first (page 1, size 10, first data element) so getAllIsSelfDone sees the
     * other repairmen's latest state. Only when all have self-checked does it post this user's
     * check_status 2 with order status 11; otherwise it asks the user to wait.
     */
    void mutualCheckRequest(){
        Map<String, Object> map = new HashMap<>();
        map.put("order_id",order_Id);
        map.put("s_id",s_id);
        map.put("pageSize", "10");
        map.put("currentPage", "1");
        String string = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.OrderInfoUrl, map,token);
        try {
            JSONObject object = new JSONObject(string);
            if (object.getInt("code") == 10000) {
                JSONArray jsonArray = object.getJSONArray("data");
                // get(0) throws on an empty data array; the outer catch still closes the dialog.
                JSONObject order = (JSONObject) jsonArray.get(0);
                orderModel.modelWithDict(order);
                if (orderModel.getAllIsSelfDone()){
                    Map<String, Object> map1 = new HashMap<>();
                    List<Map<String,String>> internal_check = new ArrayList<>();
                    Map<String,String> internal_check2= new HashMap<>();
                    internal_check2.put("check_status","2");
                    for (int i = 0; i < orderModel.order_repairman_info.length(); i++) {
                        try {
                            JSONObject repairman = (JSONObject) orderModel.order_repairman_info.get(i);
                            if (id.equals(repairman.getString("u_id"))){
                                internal_check2.put("id", repairman.getString("id"));
                                break;
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    internal_check.add(internal_check2);
                    map1.put("order_repairman_info", internal_check);
                    map1.put("order_status",11);
                    map1.put("order_id",order_Id);
                    map1.put("s_id",s_id);
                    // The response is not inspected; the dialog closes whatever the server
                    // replied.
                    String string1 = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.UpdateOrderInfo, map1,token);
                    stopLoadingDialog(300);
                }else{
                    stopLoadingDialog(300);
                    Toast.makeText(this,"请等待其他修工自检完成",Toast.LENGTH_LONG).show();
                }
            }else {
                stopLoadingDialog(300);
            }
        } catch (Exception e) {
            stopLoadingDialog(300);
        }
    }
    /**
     * load() runs first so the repairman list and mutual-check flags are current. With one
     * repairman or none, the order goes straight to 13; with several, 12 and then 13 are posted as
     * two requests in that order, followed by a reload, but only once every mutual check is done.
     */
    void doneRepairRequest(){
        load();
        if (orderModel.order_repairman_info.length() <= 1){
            update_order(13);
        }else{
            if (orderModel.getAllIsMutualDone()){
                update_order(12);
                update_order(13);
                load();
            }else{
                Toast.makeText(this,"请等待其他修工互检完成",Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Posts a bare status change. On code 10000 it shows a toast and calls
     * myapp.refresh_activity(); any other code or a parse error is silent, and callers that need
     * fresh data call resume() themselves.
     */
    void update_order(int status){
        Map<String, Object> map = new HashMap<>();
        map.put("order_id",order_Id);
        map.put("s_id",s_id);
        map.put("order_status",status);
        Log.d("UpdateOrder", "OrderDateil");
        String string = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.UpdateOrderInfo, map,token);
        Log.d("order","order"+string);
        try {
            JSONObject object = new JSONObject(string);
            if (object.getInt("code") == 10000) {
                ToastUtils.showShort(this,"操作成功");
                myapp.refresh_activity();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches taps by view id. Unlike role(), the tv_do and tv_diagnoseResult branches are
     * else-if chains, so the first matching condition wins.
     */
    class clickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_parts){
                Intent intent = new Intent(OrderDetailActivity.this, PartsActivity.class);
                intent.putExtra("orderJson", order_result);
                startActivity(intent);

            }
            if (v.getId() == R.id.tv_do){
                switch (role_name) {
                    case "修工":
                        if (order_status == 6) {
                            Intent intent = new Intent(OrderDetailActivity.this, PartsActivity.class);
                            intent.putExtra("orderJson", order_result);
                            startActivity(intent);
                        }else if (order_status == 7){
                            update_order(9);
                            resume();
                        }else if (order_status == 9 &&  as_status != 1){
                            Intent intent = new Intent(OrderDetailActivity.this, PartsActivity.class);
                            intent.putExtra("orderJson", order_result);
                            startActivity(intent);
                        }else if (order_status == 10 && !orderModel.getIsSelfDone(id)){
                            startLoadingDialog("正在校验...");
                            selfCheckRequest();
                            resume();

                        }else if (order_status == 10 && !orderModel.getIsMutualDone(id)){
                            startLoadingDialog("正在校验...");
                            mutualCheckRequest();
                            resume();
                        }else if (order_status == 11 && !orderModel.getIsMutualDone(id)){
                            mutualCheckRequest();
                            resume();
                        }else if (order_status == 11 && orderModel.getIsMutualDone(id)){
                            // Calls role() rather than resume(), so the buttons are not hidden
                            // before their state is reapplied.
                            doneRepairRequest();
                            role();
                        }else if (order_status == 12 ){
                            doneRepairRequest();
                            resume();
                        }else if (order_status == 15){
                            update_order(16);
                            resume();
                        }else if (order_status == 16 ){
                            update_order(17);
                            resume();
                        }else if( order_status >= 16 && orderModel.rc_status == 2 && orderModel.rw_status == 2){
                        showSingleChoiceDialog();
                        }else if( order_status >= 16 && orderModel.rc_status == 2 && orderModel.rw_status != 2){
                            recash(3);
                        }else if( order_status >= 16 && orderModel.rw_status == 2 && orderModel.rc_status != 2){
                            restore();
                        }
                        break;
                    case "车主":
                        // Car owners have two separate chains: this one for statuses 1 and 9, and
                        // the one below for 13 onward.
                        if (order_status == 1){
                            update_order(2);
                            resume();
                        }else if (order_status == 9 && as_status ==1 && order_status < 10){
                            Intent intent = new Intent(OrderDetailActivity.this, PartsActivity.class);
                            intent.putExtra("orderJson", order_result);
                            startActivity(intent);

                        }
                        // Posts 14 and then 15 back to back, leaving the order at 15, where role()
                        // offers 支付工单.
                        if (order_status == 13 ){
                            update_order(14);
                            update_order(15);
                            resume();
                        }else if (order_status == 15){
                            Log.d("orderJson", "order_status");
                            // payment_amount must parse as a number here. For example, a balance
                            // of 100 against a payment of 80 goes to limitPay(), while a balance
                            // of 50, an empty balance or the text "null" opens PayActivity with
                            // orderModel as JSON.
                            double payment = Double.valueOf(orderModel.payment_amount);
                             if (TextUtils.isEmpty(remaining_sum) || remaining_sum.equals("null")|| Double.valueOf(remaining_sum)< payment){
                                    Gson gson = new Gson();
                                     Intent intent2 = new Intent(OrderDetailActivity.this, PayActivity.class);
                                     intent2.putExtra("orderJson", gson.toJson(orderModel));
                                     Log.d("orderJson", gson.toJson(orderModel));
                                     startActivity(intent2);
                                }else{
                                limitPay();

                             }

                        }else if (order_status == 17){
                            // Status 17 opens the rating screen with type "2"; above 17 it opens
                            // it with type "1".
                            Intent intent2 = new Intent(OrderDetailActivity.this, CommentActivity.class);

                            intent2.putExtra("order_Id", order_Id);
                            intent2.putExtra("type", "2");
                            startActivity(intent2);
                        }else if (order_status > 17){
                                    Intent intent2 = new Intent(OrderDetailActivity.this, CommentActivity.class);
                                    intent2.putExtra("order_Id", order_Id);
                                    intent2.putExtra("type", "1");
                                    startActivity(intent2);

                        }
                        break;
                    case "司机":
                        // Same two-step end confirmation as the car owner: 14, then 15, then a
                        // reload.
                        if (order_status == 13 ){
                            update_order(14);
                            update_order(15);
                            resume();
                        }
                        break;
                    case "高管":
                        //审核配件
                        if (order_status == 15){
                            Intent intent = new Intent(OrderDetailActivity.this, PartsActivity.class);
                            intent.putExtra("orderJson", order_result);
                            startActivity(intent);
                        }
                        break;
                    // Names are copied from zhen_list in order, so the picked index lines up with
                    // zhen_list; the list holds whatever the background fetch has added by the
                    // time of the tap.
                    case "客服":
                        //指派听诊工
                        if (order_status == 2){
                            List<String> work = new ArrayList<>();
                            for (int i = 0; i < zhen_list.size(); i++) {
                                work.add(zhen_list.get(i).user_name);
                            }
                            onOptionPicker(tv_do,(ArrayList)work);
                        }
                        break;
                }
            }
            if (v.getId() == R.id.tv_diagnoseResult){
                switch (role_name){
                    case "修工":
                        // Any status above 3 opens the diagnosis screen with orderModel as JSON
                        // and flag "false".
                        if (order_status > 3){
                            Gson gson = new Gson();
                            Intent intent = new Intent(OrderDetailActivity.this, AusDetailActivity.class);
                            intent.putExtra("orderJson", gson.toJson(orderModel));
                            intent.putExtra("flag", "false");
                            startActivity(intent);
                        }
                        else if (order_status == 7){
                            update_order(9);
                        }else if (order_status == 9 &&  as_status != 1){
                            Intent intent = new Intent(OrderDetailActivity.this, PartsActivity.class);
                            intent.putExtra("orderJson", order_result);
                            startActivity(intent);
                        }else if (order_status == 10 && !orderModel.getIsSelfDone(id)){
                            selfCheckRequest();
                            resume();

                        }else if (order_status == 10 && !orderModel.getIsMutualDone(id)){
                            mutualCheckRequest();
                            resume();
                        }else if (order_status == 11 && !orderModel.getIsMutualDone(id)){
                            mutualCheckRequest();
                            resume();
                        }else if (order_status == 11 && orderModel.getIsMutualDone(id)){
                            doneRepairRequest();
                            resume();
                        }else if (order_status == 15){
                            update_order(16);
                            resume();
                        }
                        break;
                    case "车主":
                        // Status 7 opens the repairman-location screen with orderModel serialized
                        // by Gson.
                        if (order_status == 7){
                            Gson gson = new Gson();
                            Intent intent = new Intent(OrderDetailActivity.this, CheZhuActivity.class);
                            intent.putExtra("orderJson", gson.toJson(orderModel));
                            Log.d("orderJson", gson.toJson(orderModel));
                            startActivity(intent);
                        }if (order_status == 13 ){
                            update_order(14);
                            update_order(15);
                            resume();
                        }else if (order_status == 15){
                            Log.d("orderJson", "order_status");
                            double payment = Double.valueOf(orderModel.payment_amount);
                            if (TextUtils.isEmpty(remaining_sum) || remaining_sum.equals("null")|| Double.valueOf(remaining_sum)< payment){
                                Gson gson = new Gson();
                                Intent intent2 = new Intent(OrderDetailActivity.this, PayActivity.class);
                                intent2.putExtra("orderJson", gson.toJson(orderModel));
                                Log.d("orderJson", gson.toJson(orderModel));
                                startActivity(intent2);
                            }else{
                                limitPay();

                            }

                        }else if (order_status == 17){
                            Intent intent2 = new Intent(OrderDetailActivity.this, CommentActivity.class);

                            intent2.putExtra("order_Id", order_Id);
                            startActivity(intent2);

                            }else if (order_status > 17){
                                 Intent intent2 = new Intent(OrderDetailActivity.this, CommentActivity.class);
                                intent2.putExtra("order_Id", order_Id);
                                intent2.putExtra("type", "1");
                                startActivity(intent2);


                        }
                        break;

                }
            }


        }

    }

    /**
     * Hides the three buttons before load() and role(), because role() only turns views on;
     * without this, a button from the previous status would stay visible.
     */
    void resume(){
        tv_do.setVisibility(View.GONE);
        tv_parts.setVisibility(View.GONE);
        tv_diagnoseResult.setVisibility(View.GONE);
        load();
        role();
    }

    /**
     * Shows the parts and action buttons together, for steps where the parts list should accompany
     * the action.
     */
    void setVisibility(){
        tv_parts.setVisibility(View.VISIBLE);
        tv_do.setVisibility(View.VISIBLE);
    }

    /**
     * Requests ACCESS_FINE_LOCATION with request code 200 if it is not yet granted; otherwise
     * starts locating at once via init().
     */
    void isLocation() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions
                    (this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            init();
        }
    }
    /**
     * Stops the client on its first non-null callback, so each init() leads to at most one
     * navigation start. Error code 0 means a fix was obtained; only then is the position stored
     * and the route opened.
     */
    private class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                stopLocation();
                if (loc.getErrorCode() == 0) {
                    //解析定位结果
                    startAddress = loc.getAddress();
                    startlatitude = loc.getLatitude();
                    startlongitude = loc.getLongitude();
                    Log.e("位置：",  loc.getAddress());
                    naviContr();
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
                }
            }
        }
    }

    /**
     * 初始化定位
     */
    private void init() {
        // The listener is attached before startLocation(), so the first result is delivered to it.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Continuous rather than one-shot mode; stopLocation() in the listener ends it after the
        // first callback.
        mLocationOption.setOnceLocation(false);
        //获取最近的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //不允许模拟位置
        mLocationOption.setMockEnable(false);
        // Cache disabled so a fresh fix is used rather than a stored one.
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
    /**
     * 停止定位
     */
    private void stopLocation() {
        // The null check covers calls made before init() has created the client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }


    /**
     * Opens the driving route from the current fix to the order's address. orderModel.latitude and
     * longitude must hold numeric strings, or Double.valueOf throws; the empty POI ids and null
     * waypoint list give a direct route with no stops.
     */
    void naviContr() {
        //构造导航参数
        Poi start = new Poi(startAddress, new LatLng(startlatitude,startlongitude), "");
        Poi end =new Poi(orderModel.address, new LatLng(Double.valueOf(orderModel.latitude),Double.valueOf(orderModel.longitude)), "");

        AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);


        //调起高德地图导航
        AmapNaviPage.getInstance().showRouteActivity(this, params, null);
    }

    /*****************************调度****************************************/
    private void dev_choose(List<String> work_list, TextView tv, final String sdd) {

        // Three columns with empty outer lists and work_list in the middle; the selection reads
        // options2, the middle index, directly from zhen_list, so work_list must be in zhen_list's
        // order.
        ArrayList<String> secondes = new ArrayList<>();
        chooseView = new OptionsPickerView.Builder(OrderDetailActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                WorkModel workModel = zhen_list.get(options2);
                op_id = workModel.id;//全局变量 派单技工的id
                updateZhuan(workModel.id,3);
            }
        })
                .setCancelColor(Color.parseColor("#0469ba"))
                .setSubmitColor(Color.parseColor("#0469ba"))
                .build();
        chooseView.setNPicker(secondes, work_list, secondes);
        chooseView.show();

    }


   //更改派单人员
    void updateZhuan(final String  op_id, final int type){

                            // Sends the chosen worker as u_t_id and the given status, keyed by
                            // orderModel.id rather than order_Id. On success the screen closes
                            // with result code 1; on a failure code it stays open with a retry
                            // toast.
                            Map<String, Object> map = new HashMap<>();
                            map.put("order_id",orderModel.id);
                            map.put("s_id",s_id);
                            map.put("u_t_id",op_id);//派单人员上传id
                            map.put("order_status",type);
                            String string = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.UpdateOrderInfo, map,token);
                            try {
                                JSONObject object = new JSONObject(string);
                                if (object.getInt("code") == 10000) {
                                    ToastUtils.showShort(OrderDetailActivity.this,"操作成功");
                                    myapp.refresh_activity();
                                    setResult(1);
                                    finish();

                                }else {
                                    ToastUtils.showShort(OrderDetailActivity.this,"操作失败，请重新提交");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

    }
    /**
     * Page size and page number sent by load(); as field initializers they are set before onCreate
     * runs, wherever they are declared.
     */
    int limit = 50;
    int offset = 1;
    /**
     * Fetches workers for the provider and the order's area on a new thread and keeps those with
     * r_id 2 in zhen_list. Parse errors are caught inside, and the return ends the loop after its
     * first pass, so the request is sent once.
     */
    void getZhen_data(){

        new Thread(){
            @Override
            public void run() {
            while (true) {
                try {
                    Map<String, Object> worker = new HashMap<>();
                    // 派单显示技工为服务商下
                    worker.put("s_id", s_id);
                    // orderModel.area is only set once load() has run, which is why onCreate calls
                    // this afterwards.
                    worker.put("area", orderModel.area);//客服 市
                    //技工

                    String worker_string = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetWorker, worker,token);
                    try {
                        JSONObject object = new JSONObject(worker_string);
                        if (object.getInt("code") == 10000) {
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                if (jsonObject.getInt("r_id") == 2) {
                                    WorkModel workerModel = new WorkModel();
                                    workerModel.id = jsonObject.getString("id");
                                    workerModel.user_name = jsonObject.getString("user_name");
                                    zhen_list.add(workerModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                                return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                   }
              }
            }
        }.start();
    }



/******************************选择*****************************************/
    public void onOptionPicker(View v,ArrayList option) {
        // Single-column picker over option. The picked index is used directly in zhen_list, so
        // option must be built from zhen_list in order; picking sends status 3 through updateZhuan
        // at once.
        SinglePicker<String> picker = new SinglePicker<>(this,option);
        picker.setCanLoop(false);//禁用循环
        picker.setLineVisible(true);//显示横线
        picker.setTextSize(18);
        picker.setWheelModeEnable(true);
        picker.setWeightEnable(false);
        picker.setItemWidth(-1);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setSelectedTextColor(Color.BLACK);
        picker.setUnSelectedTextColor(Color.GRAY);
        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {}
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                WorkModel workModel = zhen_list.get(index);
                op_id = workModel.id;//全局变量 派单技工的id
                    updateZhuan(workModel.id,3);

            }
        });
        picker.show();

    }

    /**
     * Posts rw_status 3 for the order. Success shows a toast and calls refresh_activity(), but
     * this method does not reload the screen itself.
     */
    void restore(){
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_Id);
        map.put("s_id", s_id);
        map.put("rw_status", 3);
        String string = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, map, token);
        try {
            JSONObject object = new JSONObject(string);
            if (object.getInt("code") == 10000) {
                ToastUtils.showShort(OrderDetailActivity.this, "配件入仓成功");
                myapp.refresh_activity();

            } else {
                ToastUtils.showShort(OrderDetailActivity.this, "配件入仓失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same pattern as restore() but sets rc_status to the given value; both callers pass 3.
     */
    void recash(final int status){
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_Id);
        map.put("s_id", s_id);
        map.put("rc_status", status);
        String string = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, map, token);
        try {
            JSONObject object = new JSONObject(string);
            if (object.getInt("code") == 10000) {
                ToastUtils.showShort(OrderDetailActivity.this, "提交回款成功");
                myapp.refresh_activity();

            } else {
                ToastUtils.showShort(OrderDetailActivity.this, "提交回款失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 对话框提示
     */
    private void showSingleChoiceDialog() {
        // The first choice is preselected. OK reads the checked position: 0 sends recash(3),
        // anything else calls restore(); no cancel button is set.
        final String[] items = {"提交回款", "提交返仓"};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(OrderDetailActivity.this);
        alertBuilder.setTitle("回款/返仓");
        alertBuilder.setIcon(R.mipmap.ic_launcher_round);
        alertBuilder.setSingleChoiceItems(items, 0, null);
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (((AlertDialog) dialog).getListView().getCheckedItemPosition() == 0) {
                    recash(3);
                } else {
                    restore();
                }
            }
        });
        alertBuilder.show();
    }
    /**
     * 判断app是否在前台
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isForeground(Context context, String packageName) {
        // Returns false for a null context or an empty name; otherwise it checks whether the top
        // activity of the most recent task has a short class name containing packageName.
        if (context == null || TextUtils.isEmpty(packageName))
            return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            if (taskInfo.topActivity.getShortClassName().contains(packageName)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Only the "refresh" action is registered; onDestroy removes the receiver again.
     */
    void notice() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        registerReceiver(mRefreshBrodcast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(mRefreshBrodcast);
    }
    /**
     * Pays from the stored balance: with remaining_sum "100" and payment_amount "80", new_sum is
     * "20.0". It posts payment type 1, payment status 2 and order status 17 for orderModel.id, and
     * only on code 10000 is the new balance saved.
     */
    void limitPay(){
        new_sum = String.valueOf(Double.valueOf(remaining_sum) - Double.valueOf(orderModel.payment_amount));
        Map<String, Object> map = new HashMap<>();
        map.put("payment_type", "1");
        map.put("payment_amount", orderModel.payment_amount);
        map.put("payment_status", "2");
        map.put("order_status",17 );
        map.put("order_id", orderModel.id);
        map.put("s_id", s_id);
        String string = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, map, token);
        try {
            JSONObject object = new JSONObject(string);
            if (object.getInt("code") == 10000) {
                SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                editor.putString("remaining_sum", new_sum);
                // commit() writes synchronously, so the reduced balance is stored before the
                // receipt appears.
                editor.commit();


                ToastUtils.showShort(OrderDetailActivity.this, "额度支付成功");
                myapp.refresh_activity();
                // The remaining_sum field still holds the old balance, so limit_success recomputes
                // the same new_sum from it.
                limit_success();
            } else {
                ToastUtils.showShort(OrderDetailActivity.this, "额度支付失败");
            }
        } catch (Exception e) {
            // A parse error is shown as a failed payment too, and the balance is left untouched.
            ToastUtils.showShort(OrderDetailActivity.this, "额度支付失败");
        }
    }

    /**
     * Shows a receipt dialog that cannot be cancelled, listing order number, fault types,
     * repairmen, creation time, paid amount and remaining balance; its finish button closes the
     * activity.
     */
    private void limit_success(){
        new_sum = String.valueOf(Double.valueOf(remaining_sum) - Double.valueOf(orderModel.payment_amount));
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(
                R.layout.limit_dialog, null,
                false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialog.setCancelable(false);
        TextView tv_finish,tv_order_no,tv_default,tv_order_type,tv_repairman,tv_time,tv_pay_limit,tv_surplus_limit;
        tv_finish = dialogView.findViewById(R.id.tv_finish);
        tv_order_no = dialogView.findViewById(R.id.tv_order_no);
        tv_default = dialogView.findViewById(R.id.tv_default);
        tv_order_type = dialogView.findViewById(R.id.tv_order_type);
        tv_repairman = dialogView.findViewById(R.id.tv_repairman);
        tv_time = dialogView.findViewById(R.id.tv_time);
        tv_pay_limit = dialogView.findViewById(R.id.tv_pay_limit);
        tv_surplus_limit = dialogView.findViewById(R.id.tv_surplus_limit);
        tv_order_no.setText(orderModel.order_no);
        tv_default.setText(orderModel.default_type);
        tv_repairman.setText(orderModel.repairman);
        tv_time.setText(orderModel.order_creat_time);
        tv_surplus_limit.setText(new_sum +"元");
        tv_pay_limit.setText(orderModel.payment_amount + "元");
        // Types 2, 1 and 3 get labels; any other type leaves the layout's default text.
        if (orderModel.order_type == 2){
            tv_order_type.setText("保养");
        }else if(orderModel.order_type == 1){
            tv_order_type.setText("维修");
        }else if(orderModel.order_type == 3){
            tv_order_type.setText("维修 + 保养");
        }

        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
        // Sets the dialog window's background and sizes it to wrap its content.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_wite_wite);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }



}
