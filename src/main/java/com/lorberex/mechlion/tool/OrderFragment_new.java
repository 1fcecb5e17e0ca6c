/*
 * Shows a tabbed list of work orders for the role, user id, store id and token saved in the
 * "userInfo" preferences, fetched from the order endpoint. onCreateView reads those preferences
 * and builds the list, tabs and adapter. refreshData then calls the loader for the role; each
 * loader posts a request, parses the reply and appends every order to one or more of the caches
 * list1–list4. The cache for the chosen tab is copied into listData, the list the adapter shows.
 * Tab clicks only recopy a cache, while pull-to-refresh, load-more, the "finish" EventBus message
 * and a result of 1 from the detail or reservation screens fetch again. tabPosition, offset and
 * the five lists are shared by all these paths, and each path clears and refills them before
 * notifying the adapter.
 */
package com.lorberex.mechlion.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.index.MainActivity;
import com.lorberex.mechlion.order.AusDetailActivity;
import com.lorberex.mechlion.order.OrderDetailActivity;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.reservation.ReservationActivity;
import com.lorberex.mechlion.tool.adapter.NewOrderAdapter;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.views.SlidingTabStrip;
import com.lorberex.mechlion.views.refresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment_new extends Fragment implements XListView.IXListViewListener{
    /**
     * Root view inflated in onCreateView; initView and initTab look up their widgets in it, so it
     * must be set before either runs.
     */
    View view;

    /**
     * Tab labels chosen by initTabs from the role; a label's index is the tabPosition value a
     * click sets, and it picks which of list1–list4 is shown.
     */
    String[] tabs;
    SlidingTabStrip tabStrip;
    XListView lv_order;
    /**
     * Copied from SharedPreferences by getShared; each is "" when its key is missing, so role
     * checks never see null, and an empty or unknown role gets no tabs and sends no request.
     */
    String role_name, token, id, s_id;
    /**
     * listData backs the adapter and is cleared and refilled in place; only initView creates a new
     * one. list1–list4 are per-tab caches whose meaning depends on the role's loader, e.g. for 车主,
     * 司机 and 修工 they hold orders with status ≤14, status 15 or 16, status 17, and all orders.
     */
    ArrayList<OrderModel> listData, list1 = new ArrayList<OrderModel>(), list2 = new ArrayList<OrderModel>(), list3 = new ArrayList<OrderModel>(), list4 = new ArrayList<OrderModel>();
    NewOrderAdapter adapter;
    /**
     * Posts the delayed refresh and load-more tasks; both tasks read and write the same lists and
     * counters as the tab and click callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to true by the first tab and false by the second, but only in the listener used for
     * roles other than 车主, 司机 and 修工.
     */
    boolean flag = true;
    /**
     * Holds the last order tapped in the 听诊 list; the item listener for other roles declares a
     * local with the same name and leaves this field alone.
     */
    OrderModel orderModel = new OrderModel();
    /**
     * Sent as pageSize in every request.
     */
    int limit = 10;
    /**
     * Sent as currentPage; starts at 1, is reset to 1 by onRefresh and goes up by one per
     * load-more, so after one load-more the request carries pageSize 10 and currentPage 2.
     */
    int offset = 1;
    /**
     * Index of the last tab clicked; resume, onRefresh and onLoadMore use it to choose which cache
     * to copy into listData. refreshData and finish leave it as it is.
     */
    int tabPosition = 0;
    String TAG = "OrderFragment_new";
    /**
     * Visible only for 车主 and 司机; a tap opens the reservation screen with request code 123.
     */
    RelativeLayout reservation;

    /**
     * Sets no arguments; everything the fragment needs comes from the preferences once its view is
     * created.
     */
    public static OrderFragment_new newInstance() {
        OrderFragment_new fragment = new OrderFragment_new();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; every later findViewById goes through this root.
        view=inflater.inflate(R.layout.fragment_order_new, null);
        LogUtil.w(TAG,"工单详情");
        // Allows every operation on this thread, so the HttpUtils.RequestPost calls that
        // refreshData makes below can block here while the view is created.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Pairs with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice without that unregister.
        EventBus.getDefault().register(this);

        // Order matters: getShared must fill role_name before the init methods branch on it,
        // initView must create listData and the adapter before refreshData fills them, and
        // initTabs must set tabs before initTab hands them to the strip.
        getShared();
        // Called once per view creation; finish() does not call it again, so the receiver and
        // touch listener are registered once.
        notice();
        initView();
        initTabs();
        initTab();
        LogUtil.d(TAG,"role_name="+role_name);
        refreshData();
        return view;
    }

    /**
     * Clears all five lists, runs the loader or loaders for the role and then shows list1, the
     * first tab's cache, whatever tabPosition holds. The role tests are separate ifs, but a role
     * string matches at most one of them; 游客 and unknown roles end with an empty list.
     */
    void refreshData(){
        listData.clear();
        list1.clear();
        list2.clear();
        list3.clear();
        list4.clear();
        if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

            load();// 工單的查詢
            // Only list1 is copied, so the first tab's orders appear; the other caches stay filled
            // and wait for a tab click.
            listData.addAll(list1);
            adapter.notifyDataSetChanged();
        }
        if (role_name.equals("听诊")) {

            // Zhen_Load fills list1 with orders at status ≤3 and list2 with all of them.
            Zhen_Load();
            listData.addAll(list1);
            adapter.notifyDataSetChanged();
        }
        if (role_name.equals("客服")) {

            // Service_Load1 fills list1 and Service_Load2 fills list2, so both 客服 tabs have data
            // after one refresh.
            Service_Load1();//客服
            Service_Load2();//投诉单
            listData.addAll(list1);
            adapter.notifyDataSetChanged();
        }
        if (role_name.equals("高管")||role_name.equals("管理员")) {

            // One request fills all four caches; list1 is the one the first tab shows.
            Manner_Load1();
            listData.addAll(list1);
            adapter.notifyDataSetChanged();
        }
        if (role_name.equals("游客")) {
        }
    }


    /**
     * EventBus calls this on the main thread for any posted String, and only "finish" acts. It
     * re-reads the preferences and rebuilds the views, tabs and lists, so a changed role, id or
     * token takes effect without recreating the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String str){
        if ("finish".equals(str)) {
            getShared();
            initView();
            initTabs();
            initTab();
            LogUtil.d(TAG,"role_name="+role_name);
            refreshData();
        }
    }


    //获取sharedPreferences值
    private void getShared() {
        // Dereferences getActivity directly, so the fragment must be attached; a missing key
        // yields "" rather than null.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = sp.getString("id", "");
        s_id = sp.getString("s_id", "");
        role_name = sp.getString("role_name", "");
        token = sp.getString("Authorization", "");
    }

    /**
     * Connects the fragment to its host through a broadcast receiver for the "refresh" action and
     * a touch listener on the activity. The host must be a MainActivity, or the cast below throws
     * ClassCastException.
     */
    void notice() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        // Registered on the activity, not the fragment, so onDestroy unregisters it through the
        // activity with the same receiver object.
        getActivity().registerReceiver(mRefreshBrodcast, filter);
        //监听MainActivity onTouch事件
        MainActivity.MyTouchListener myTouchListener = new MainActivity.MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:

                        break;
                }
            }
        };
        //将myTouchListener注册到分发列表
        ((MainActivity) this.getActivity()).registerMyTouchListener(myTouchListener);
    };

    /**
     * One instance shared by registerReceiver in notice and unregisterReceiver in onDestroy; the
     * two calls must pass the same object.
     */
    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("refresh")) {
            } else if (action.equals("logout")) {
            }
        }
    };

    /**
     * Reloads through onRefresh when a screen started here returns result code 1: 123 is the
     * reservation screen, 124 the 听诊 detail screen and 125 the order detail screen. Any other
     * result code or request code changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode:" + requestCode + "  " + "resultCode:" + resultCode);
        if (resultCode == 1) {
            switch (requestCode) {
                case 123:
                    onRefresh();
                    break;
                case 124:
                    onRefresh();
                    break;
                case 125:
                    onRefresh();
                    break;
            }
        }
    }


    /**
     * Binds the reservation button and the order list, creates listData and an adapter around it,
     * and picks the item click handler by role. It reads role_name, so getShared must already have
     * run; each call replaces listData, the adapter and list1–list4 with new empty objects.
     */
    private void initView() {
        // Looks up the widget in the root from onCreateView; when finish calls initView again it
        // binds the same widgets again.
        reservation = view.findViewById(R.id.reservation);

        if (role_name.equals("车主")||role_name.equals("司机")) {
            reservation.setVisibility(View.VISIBLE);
        } else {
            reservation.setVisibility(View.GONE);
        }

        reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(), ReservationActivity.class), 123);
            }
        });

        lv_order = view.findViewById(R.id.lv_order);
        // Turns on the load-more footer; setXListViewListener routes the pull-down gesture to
        // onRefresh and the footer to onLoadMore in this fragment.
        lv_order.setPullLoadEnable(true);// 使用加载更多
        lv_order.setXListViewListener(this);

        listData = new ArrayList<OrderModel>();
        adapter = new NewOrderAdapter(getActivity(), listData);
        lv_order.setAdapter(adapter);

        // The 听诊 role opens AusDetailActivity with a flag derived from the order status; every
        // other role opens OrderDetailActivity.
        if (role_name.equals("听诊")) {

            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Subtracts one from position before indexing listData, so a tap reported at
                    // position 1 reads listData.get(0).
                    orderModel = listData.get(position-1);
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(), AusDetailActivity.class);
                    intent.putExtra("orderJson", gson.toJson(orderModel));
                    Log.d("orderJson", gson.toJson(orderModel));
                    // flag is the string "true" only for order_status 3; status 2 or 4, for
                    // example, sends "false".
                    if (orderModel.order_status == 3){
                        intent.putExtra("flag", "true");
                    }else {
                        intent.putExtra("flag", "false");
                    }
                    startActivityForResult(intent, 124);
                }
            });
        }else{
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The new OrderModel is replaced at once by the list element; this local hides
                    // the orderModel field, which keeps its value.
                    OrderModel orderModel = new OrderModel();

                    orderModel = listData.get(position-1);
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // Passes the order id as well as the whole order serialized by Gson under
                    // "orderJson".
                    intent.putExtra("order_Id", orderModel.id);
                    intent.putExtra("orderJson", gson.toJson(orderModel));
                    LogUtil.d(TAG,"order_Id="+ orderModel.id+"  "+"orderJson="+gson.toJson(orderModel));
                    startActivityForResult(intent, 125);
                }
            });
        }

        // New empty caches for the loaders to fill; the earlier list objects are dropped.
        list1 = new ArrayList<OrderModel>();
        list2 = new ArrayList<OrderModel>();
        list3 = new ArrayList<OrderModel>();
        list4 = new ArrayList<OrderModel>();
    }

    /**
     * Picks tab labels by role. The array length sets which tabPosition values a click can
     * produce: four for 车主, 司机, 修工, 高管 and 管理员, two for 听诊 and 客服, and an empty array for every
     * other role, 游客 included.
     */
    private void initTabs() {
        if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

            tabs = new String[]{"待服务", "待支付", "待评价", "所有工单"};//车主、修工、司机
        } else if (role_name.equals("听诊")) {

            tabs = new String[]{"待听诊", "所有工单"};//听诊
        } else if (role_name.equals("高管")||role_name.equals("管理员")) {

            tabs = new String[]{"待优惠", "待回款", "投诉单", "所有工单"};//高管、管理员
        } else if (role_name.equals("客服")) {

            tabs = new String[]{"待处理", "所有工单"};//客服
        } else {
            tabs = new String[]{ };
        }
    }

    /**
     * Gives tabs to the strip and installs a click listener that switches listData to the cache
     * for the tapped index without sending any request. The two listeners differ only in that the
     * second also sets flag; indices above 3 are ignored.
     */
    private void initTab() {

         // Each call passes the current tabs array and replaces the earlier click listener.
         tabStrip = view.findViewById(R.id.tabStrip);
        tabStrip.setTabs(tabs);
        tabStrip.setIndicatorColor(R.color.second_level_select);

        if (role_name.equals("司机")||role_name.equals("车主")||role_name.equals("修工")) {


            // For 司机, 车主 and 修工, tab 0 copies list1 (status ≤14), tab 1 list2 (15 or 16), tab 2
            // list3 (17) and tab 3 list4 (all orders), as sorted by load.
            tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    if(position==0){
                        tabPosition = 0;
                        // Cleared before addAll so the tab shows only the chosen cache;
                        // notifyDataSetChanged is enough because the adapter holds this same
                        // listData object.
                        listData.clear();
                        listData.addAll(list1);
                        adapter.notifyDataSetChanged();

                    }else if(position==1){
                        tabPosition = 1;
                        listData.clear();
                        listData.addAll(list2);
                        adapter.notifyDataSetChanged();

                    }else if(position==2){
                        tabPosition = 2;
                        listData.clear();
                        listData.addAll(list3);
                        adapter.notifyDataSetChanged();

                    }else if(position==3){
                        tabPosition = 3;
                        listData.clear();
                        listData.addAll(list4);
                        adapter.notifyDataSetChanged();

                    }

                }
            });
        } else {
            // For the other roles each cache means what that role's loader put in it: for 客服 list1
            // holds type 1 and list2 type 2 orders, for 听诊 list1 holds status ≤3 and list2 all
            // orders.
            tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    if(position==0){
                        tabPosition = 0;
                        flag=true;
                        listData.clear();
                        listData.addAll(list1);
                        adapter.notifyDataSetChanged();

                    }else if(position==1){
                        tabPosition = 1;
                        flag=false;
                        listData.clear();
                        listData.addAll(list2);
                        adapter.notifyDataSetChanged();

                    }else if(position==2){
                        tabPosition = 2;
                        listData.clear();
                        listData.addAll(list3);
                        adapter.notifyDataSetChanged();

                    }else if(position==3){
                        tabPosition = 3;
                        listData.clear();
                        listData.addAll(list4);
                        adapter.notifyDataSetChanged();

                    }

                }
            });
        }
    }



    /**
     * Fetches one page of orders for 车主, 司机 or 修工 and appends each to the tab caches according to
     * order_status. The user id is sent under o_id, d_id or repairman_id depending on the role. It
     * neither clears the caches nor touches listData or the adapter; the callers do both.
     */
    private void load(){//修工、车主、司机加载数据

        Map<String, Object> params = new HashMap<>();

        if (role_name.equals("车主")) {
            params.put("o_id", id);
        }else {

        }

        if (role_name.equals("司机")) {
            params.put("d_id", id);
        }else {

        }

        if (role_name.equals("修工")) {
            params.put("repairman_id", id);
        }else {

        }

        // currentPage comes from offset, so paging is driven entirely by onRefresh and onLoadMore
        // through that field.
        params.put("s_id", s_id);
        params.put("pageSize", limit);
        params.put("currentPage", offset);
        // RequestPost returns the reply body as a string that is parsed right here, so load does
        // not return until the request has finished.
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, params, token);
        JSONArray items = null;
        // Any exception, from a body that will not parse to a missing required key, ends the whole
        // loop in the catch below; orders already added stay in the caches and later ones are
        // skipped.
        try {

            JSONObject orderJson = new JSONObject(json);
            // Only code 10000 counts as success; any other code leaves the caches as they were.
            if (orderJson.getInt("code")==10000) {
                items = orderJson.getJSONArray("data");
                LogUtil.d(TAG,"items长度="+items.length());

                JSONObject item = null;
                for (int i = 0; i < items.length(); i++) {
                    item = items.getJSONObject(i);
                    OrderModel orderModel = new OrderModel();
                    // modelWithDict fills the model from the item first; the reads that follow
                    // then set particular fields, and getInt or getString throws if order_type,
                    // order_status, area, create_time or order_creat_time is absent.
                    orderModel.modelWithDict(item);
                    orderModel.order_type = item.getInt("order_type");
                    orderModel.order_status = item.getInt("order_status");
                    orderModel.area = item.getString("area");

                    // Joins every dictionaries_name with single spaces, e.g. "A" and "B" give "A
                    // B". setD_NAME is called after each entry, so the last call carries the whole
                    // string, and an empty array never calls it.
                    if (item.has("order_fault_info")) {

                        String nameString = "";
                        JSONArray faults = item.getJSONArray("order_fault_info");
                        JSONObject fault;
                        for (int j = 0; j < faults.length(); j++) {
                            fault = faults.getJSONObject(j);
                            if (j == 0) {
                                nameString = fault.getString("dictionaries_name");
                            } else {
                                if (!TextUtils.isEmpty(nameString)) {
                                    nameString += " ";
                                }
                                nameString += fault.getString("dictionaries_name");
                            }
                            orderModel.setD_NAME(nameString);
                        }


                    }

                    // Each entry's order_id is passed to setOrder_Id in turn, so the last entry's
                    // id is the last one set.
                    if (item.has("order_detail_info")) {

                        JSONArray infos_s = item.getJSONArray("order_detail_info");
                        JSONObject order;
                        for (int m = 0; m < infos_s.length(); m++) {
                            order = infos_s.getJSONObject(m);

                            orderModel.setOrder_Id(order.getString("order_id"));
                        }
                    }

                    // isNull is true for an absent key as well as a JSON null, so the array is
                    // stored only when a value is present.
                    if (item.isNull("order_detail_info")) {

                    }else {
                        orderModel.order_detail_info = item.getJSONArray("order_detail_info");
                    }

                    if (item.isNull("fault_desc")) {


                    }else {
                        orderModel.fault_desc = item.getString("fault_desc");
                    }

                    orderModel.create_time = item.getString("create_time");

                    if (item.isNull("week")) {


                    }else {
                        orderModel.week = item.getString("week");
                    }

                    if (item.isNull("address")) {


                    }else {
                        orderModel.address = item.getString("address");
                    }

                    if (item.isNull("m_id")) {


                    }else {
                        orderModel.m_id = item.getString("m_id");
                    }

                    if (item.isNull("upkeep_time")) {


                    }else {
                        orderModel.upkeep_time = item.getString("upkeep_time");
                    }


                    // An upkeep_time that is missing, or is the literal text "null", becomes "",
                    // so the field is never null after this step.
                    if (orderModel.upkeep_time == null || orderModel.upkeep_time.equals("null")) {
                        orderModel.upkeep_time = "";
                    }

                    // JSONObject.NULL equals null, so this skips a car_info that is present but
                    // JSON null; only a real value reaches getJSONObject.
                    if (item.has("car_info") && !item.get("car_info").equals(null)) {

                        JSONObject car_info = item.getJSONObject("car_info");
                        if (car_info.isNull("manufacturing_num")) {


                        }else {
                            // manufacturing_num and model are written both to vehicleModel and
                            // through a setter; brand goes only to vehicleModel.
                            orderModel.vehicleModel.manufacturing_num = car_info.getString("manufacturing_num");
                            orderModel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                        }

                        if (car_info.isNull("model")) {


                        }else {
                            orderModel.vehicleModel.model = car_info.getString("model");
                            orderModel.setModel(car_info.getString("model"));
                        }

                        if (car_info.isNull("brand")) {


                        }else {
                            orderModel.vehicleModel.brand = car_info.getString("brand");
                        }
                    }

                    orderModel.setOrder_Creat_Time(item.getString("order_creat_time"));

                    // Sorts by order_status: ≤14 goes to list1, 15 or 16 to list2, 17 to list3,
                    // and every order also goes to list4. Status 16 lands in list2 and list4,
                    // while status 18 lands only in list4.
                    if (item.getInt("order_status")<=14){

                        list1.add(orderModel);
                    }
                    if (item.getInt("order_status")==15||item.getInt("order_status")==16){

                        list2.add(orderModel);
                    }
                    if (item.getInt("order_status")==17){

                        list3.add(orderModel);
                    }
                    list4.add(orderModel);
                }

            } else {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of orders for the 听诊 user and puts those still at status ≤3 in list1 and
     * all of them in list2. It fills the model with ausModel rather than modelWithDict and also
     * collects image URLs.
     */
    private void Zhen_Load() {//听诊工单查询

        Map<String, Object> params = new HashMap<>();
        // refreshData calls this only for 听诊, so the id always goes under u_t_id with no role
        // test.
        params.put("u_t_id", id);
        params.put("s_id", s_id);
        params.put("pageSize", limit);
        params.put("currentPage", offset);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, params, token);//获取json数据
        JSONArray items = null;
        try {
            JSONObject orderJson = new JSONObject(json);
            if (orderJson.getInt("code") == 10000) {

                items = orderJson.getJSONArray("data");

                JSONObject item = null;//用于接收items的所有item
                for (int i = 0; i < items.length(); i++) {
                    item = items.getJSONObject(i);

                        OrderModel orderModel = new OrderModel();
                        orderModel.ausModel(item);
                        orderModel.area = item.getString("area");

                        orderModel.order_type = item.getInt("order_type");
                        if (item.isNull("m_id")) {


                        }else {
                            orderModel.m_id = item.getString("m_id");
                        }

                        if (item.isNull("upkeep_time")) {


                        }else {
                            orderModel.upkeep_time = item.getString("upkeep_time");
                        }


                        if (orderModel.upkeep_time == null || orderModel.upkeep_time.equals("null")) {
                            orderModel.upkeep_time = "";
                        }

                        // Same joining as in load with the separator test placed first; names "A",
                        // "B", "C" give "A B C".
                        if (item.has("order_fault_info")) {

                            String nameString = "";
                            JSONArray faults = item.getJSONArray("order_fault_info");
                            JSONObject fault;
                            for (int j = 0; j < faults.length(); j++){
                                if (!TextUtils.isEmpty(nameString)) {
                                    nameString += " ";
                                }
                                fault = faults.getJSONObject(j);
                                nameString += fault.getString("dictionaries_name");
                                orderModel.setD_NAME(nameString);
                            }
                        }

                        if (item.has("order_detail_info")) {

                            JSONArray infos_s = item.getJSONArray("order_detail_info");
                            JSONObject order;
                            for (int m = 0; m < infos_s.length(); m++) {
                                order = infos_s.getJSONObject(m);

                                orderModel.setOrder_Id(order.getString("order_id"));
                            }
                        }

                        // Image URLs are stored under the keys "0", "1", ... in array order, each
                        // value being HttpUtils.IMG_HOST followed by pic_name; index 0 with
                        // pic_name p.jpg is stored under key "0".
                        if (item.has("img_info")) {

                            JSONArray imgs = item.getJSONArray("img_info");

                            JSONObject img;
                            for (int i1 = 0; i1 < imgs.length(); i1++) {
                                img = imgs.getJSONObject(i1);
                                orderModel.img_info.put(String.valueOf(i1), HttpUtils.IMG_HOST + img.getString("pic_name"));
                            }
                        }


                        if (item.has("car_info") && !item.get("car_info").equals(null)) {

                            JSONObject car_info = item.getJSONObject("car_info");
                            if (car_info.isNull("manufacturing_num")) {


                            }else {
                                orderModel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                                orderModel.vehicleModel.manufacturing_num = car_info.getString("manufacturing_num");
                            }

                            if (car_info.isNull("model")) {


                            }else {
                                orderModel.setModel(car_info.getString("model"));
                                orderModel.vehicleModel.model = car_info.getString("model");
                            }

                            if (car_info.isNull("brand")) {


                            }else {
                                orderModel.vehicleModel.brand = car_info.getString("brand");
                            }
                        }

                        orderModel.setOrder_Creat_Time(item.getString("order_creat_time"));

                        // Status 3 still counts as pending here, and it is also the status for
                        // which the 听诊 item click passes flag "true".
                        if (item.getInt("order_status")<=3){
                            //待听诊
                            list1.add(orderModel);
                        }
                        //所有工单
                        list2.add(orderModel);

                    }

            } else {

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Fetches type "1" orders for the 客服 user into list1. Service_Load2 makes the same request
     * with type "2" into list2, and both read the same offset, so a load-more advances both caches
     * together.
     */
    private void Service_Load1() {

        Map<String, Object> params = new HashMap<>();
        // The 客服 id goes under u_s_id in both service loaders.
        params.put("u_s_id", id);
        params.put("type", "1");//1:客服,2:投诉单
        params.put("s_id", s_id);
        params.put("pageSize", limit);
        params.put("currentPage", offset);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, params, token);//获取json数据

        try {
            JSONObject orderJson = new JSONObject(json);
            if (orderJson.getInt("code")==10000) {

                JSONArray items = orderJson.getJSONArray("data");
                JSONObject item = null;//用于接收items的所有item
                for (int i = 0; i < items.length(); i++) {
                    item = items.getJSONObject(i);

                    OrderModel orderModel = new OrderModel();
                    orderModel.ausModel(item);
                    orderModel.area = item.getString("area");
                    orderModel.order_type = item.getInt("order_type");

                    if (item.isNull("m_id")) {


                    }else {
                        orderModel.m_id = item.getString("m_id");
                    }

                    if (item.isNull("upkeep_time")) {


                    }else {
                        orderModel.upkeep_time = item.getString("upkeep_time");
                    }


                    if (orderModel.upkeep_time == null || orderModel.upkeep_time.equals("null")) {
                        orderModel.upkeep_time = "";
                    }

                    if (item.has("order_fault_info")) {

                        String nameString = "";
                        JSONArray faults = item.getJSONArray("order_fault_info");
                        JSONObject fault;
                        // Unlike load, a null dictionaries_name is skipped, but the space is added
                        // before that check: "A", null, "C" give "A  C" with two spaces, while
                        // null, "B" give just "B".
                        for (int j = 0; j < faults.length(); j++) {
                            if (!TextUtils.isEmpty(nameString)) {
                                nameString += " ";
                            }
                            fault = faults.getJSONObject(j);
                            if (fault.isNull("dictionaries_name")) {


                            }else {
                                nameString += fault.getString("dictionaries_name");
                            }
                            orderModel.setD_NAME(nameString);
                        }


                    }

                    if (item.has("order_detail_info")) {

                        JSONArray infos_s = item.getJSONArray("order_detail_info");
                        JSONObject order;
                        for (int m = 0; m < infos_s.length(); m++) {
                            order = infos_s.getJSONObject(m);

                            orderModel.setOrder_Id(order.getString("order_id"));
                        }
                    }


                    if (item.has("car_info") && !item.get("car_info").equals(null)) {

                        JSONObject car_info = item.getJSONObject("car_info");
                        if (car_info.isNull("manufacturing_num")) {


                        }else {
                            orderModel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                            orderModel.vehicleModel.manufacturing_num = car_info.getString("manufacturing_num");
                        }

                        if (car_info.isNull("model")) {


                        }else {
                            orderModel.setModel(car_info.getString("model"));
                            orderModel.vehicleModel.model = car_info.getString("model");
                        }

                        if (car_info.isNull("brand")) {


                        }else {
                            orderModel.vehicleModel.brand = car_info.getString("brand");
                        }
                    }

                    orderModel.setOrder_Creat_Time(item.getString("order_creat_time"));


                    //客服单
                    list1.add(orderModel);

                }

            } else {

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same request and parsing as Service_Load1 but with type "2"; the results fill list2, the
     * second 客服 tab.
     */
    private void Service_Load2() {

        Map<String, Object> params = new HashMap<>();
        params.put("u_s_id", id);
        params.put("type", "2");//1:客服,2:投诉单
        params.put("s_id", s_id);
        params.put("pageSize", limit);
        params.put("currentPage", offset);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, params, token);//获取json数据

        try {
            JSONObject orderJson = new JSONObject(json);
            if (orderJson.getInt("code")==10000) {

                JSONArray items = orderJson.getJSONArray("data");
                JSONObject item = null;//用于接收items的所有item
                for (int i = 0; i < items.length(); i++) {
                    item = items.getJSONObject(i);

                    OrderModel orderModel = new OrderModel();
                    orderModel.ausModel(item);
                    orderModel.area = item.getString("area");

                    orderModel.order_type = item.getInt("order_type");
                    if (item.isNull("m_id")) {


                    }else {
                        orderModel.m_id = item.getString("m_id");
                    }

                    if (item.isNull("upkeep_time")) {


                    }else {
                        orderModel.upkeep_time = item.getString("upkeep_time");
                    }


                    if (orderModel.upkeep_time == null || orderModel.upkeep_time.equals("null")) {
                        orderModel.upkeep_time = "";
                    }

                    if (item.has("order_fault_info")) {

                        String nameString = "";
                        JSONArray faults = item.getJSONArray("order_fault_info");
                        JSONObject fault;
                        for (int j = 0; j < faults.length(); j++) {
                            if (!TextUtils.isEmpty(nameString)) {
                                nameString += " ";
                            }
                            fault = faults.getJSONObject(j);
                            if (fault.isNull("dictionaries_name")) {


                            }else {
                                nameString += fault.getString("dictionaries_name");
                            }
                            orderModel.setD_NAME(nameString);
                        }


                    }

                    if (item.has("order_detail_info")) {

                        JSONArray infos_s = item.getJSONArray("order_detail_info");
                        JSONObject order;
                        for (int m = 0; m < infos_s.length(); m++) {
                            order = infos_s.getJSONObject(m);

                            orderModel.setOrder_Id(order.getString("order_id"));
                        }
                    }

                    if (item.has("car_info") && !item.get("car_info").equals(null)) {

                        JSONObject car_info = item.getJSONObject("car_info");
                        if (car_info.isNull("manufacturing_num")) {


                        }else {
                            orderModel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                            orderModel.vehicleModel.manufacturing_num = car_info.getString("manufacturing_num");
                        }

                        if (car_info.isNull("model")) {


                        }else {
                            orderModel.setModel(car_info.getString("model"));
                            orderModel.vehicleModel.model = car_info.getString("model");
                        }

                        if (car_info.isNull("brand")) {


                        }else {
                            orderModel.vehicleModel.brand = car_info.getString("brand");
                        }
                    }

                    orderModel.setOrder_Creat_Time(item.getString("order_creat_time"));


                    //投诉单
                    list2.add(orderModel);

                }

            } else {

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Fetches one page of orders for a 高管 or 管理员 and sorts them into all four caches through
     * separate tests, so one order can land in several caches. Unlike the other loaders it reads
     * auth_type, rc_status and three appraisal scores.
     */
    private void Manner_Load1() {//高管列表

        Map<String, Object> params = new HashMap<>();
        // The id sent under g_id is the same value later compared with each order's g_id to fill
        // list1.
        params.put("g_id", id);
        params.put("s_id", s_id);
        params.put("pageSize", limit);
        params.put("currentPage", offset);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, params, token);//获取json数据
        try {
            JSONObject orderJson = new JSONObject(json);
            if (orderJson.getInt("code")==10000) {
                JSONArray content = orderJson.getJSONArray("data");
                //将数据存入为OrderModel 的实体类
                JSONObject item = null;//用于接收items的所有item
                for (int i = 0; i < content.length(); i++) {

                    item = content.getJSONObject(i);

                    OrderModel orderModel = new OrderModel();
                    orderModel.ausModel(item);
                    orderModel.order_type = item.getInt("order_type");
                    orderModel.area = item.getString("area");

                    if (item.isNull("m_id")) {


                    }else {
                        orderModel.m_id = item.getString("m_id");
                    }

                    if (item.isNull("upkeep_time")) {


                    }else {
                        orderModel.upkeep_time = item.getString("upkeep_time");
                    }


                    if (orderModel.upkeep_time == null || orderModel.upkeep_time.equals("null")) {
                        orderModel.upkeep_time = "";
                    }

                    if (item.has("order_fault_info")) {

                        String nameString = "";
                        JSONArray faults = item.getJSONArray("order_fault_info");
                        JSONObject fault;
                        for (int j = 0; j < faults.length(); j++) {
                            if (!TextUtils.isEmpty(nameString)) {
                                nameString += " ";
                            }
                            fault = faults.getJSONObject(j);
                            if (fault.isNull("dictionaries_name")) {


                            }else {
                                nameString += fault.getString("dictionaries_name");
                            }
                            orderModel.setD_NAME(nameString);
                        }


                    }

                    if (item.has("order_detail_info")) {

                        JSONArray infos_s = item.getJSONArray("order_detail_info");
                        JSONObject order;
                        for (int m = 0; m < infos_s.length(); m++) {
                            order = infos_s.getJSONObject(m);

                            orderModel.setOrder_Id(order.getString("order_id"));
                        }
                    }

                    if (item.has("car_info") && !item.get("car_info").equals(null)) {

                        JSONObject car_info = item.getJSONObject("car_info");
                        if (car_info.isNull("manufacturing_num")) {


                        }else {
                            orderModel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                            orderModel.vehicleModel.manufacturing_num = car_info.getString("manufacturing_num");
                        }

                        if (car_info.isNull("model")) {


                        }else {
                            orderModel.setModel(car_info.getString("model"));
                            orderModel.vehicleModel.model = car_info.getString("model");
                        }

                        if (car_info.isNull("brand")) {


                        }else {
                            orderModel.vehicleModel.brand = car_info.getString("brand");
                        }
                    }

                    orderModel.setOrder_Creat_Time(item.getString("order_creat_time"));

                    if (item.isNull("auth_type")) {


                    }else {
                        // auth_type is copied to the model only when it is present and not null.
                        orderModel.auth_type = item.getInt("auth_type");
                    }
                    // list1 takes orders whose auth_type is 0 and whose g_id text equals this
                    // user's id; the comparison is on strings, so "7" matches an id of "7" but not
                    // "07".
                    if (item.isNull("g_id")) {

                    }else {
                        if (item.getInt("auth_type") == 0) {
                            if (item.getString("g_id").equals(id)) {
                                list1.add(orderModel);
                            }
                        }
                    }

                    // An rc_status of 2 puts the order in list2; a missing or null rc_status adds
                    // nothing.
                    if (item.isNull("rc_status")) {


                    }else {
                        if (item.getInt("rc_status") == 2) {
                            list2.add(orderModel);
                        }
                    }

                    // Applies only when all three scores are present, and their sum must be
                    // between 1 and 8: 3+3+2=8 goes to list3, while 3+3+3=9 or 0+0+0=0 does not.
                    if (item.isNull("appraise_manner") || item.isNull("appraise_productivity") || item.isNull("appraise_result")) {


                    }else {

                        int appraisalSum = item.getInt("appraise_manner") + item.getInt("appraise_productivity") + item.getInt("appraise_result");
                        if (appraisalSum < 9 && appraisalSum != 0) {
                            list3.add(orderModel);
                        }
                    }
                    // list4 receives every parsed order, whatever the tests above decided.
                    list4.add(orderModel);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按当前标签重新加载工单列表
     */
    public void resume() {

        // Clears every cache first, because the loaders only append.
        listData.clear();
        list1.clear();
        list2.clear();
        list3.clear();
        list4.clear();

        // Unlike refreshData, the cache copied into listData follows tabPosition. Each case
        // reloads at the current offset, not at page 1. For 听诊 and 客服, cases 2 and 3 load nothing
        // and leave the list empty, which fits their two tabs.
        switch (tabPosition) {
            case 0:
                if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

                    load();// 工單的查詢
                    listData.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("听诊")) {

                    Zhen_Load();
                    listData.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("客服")) {

                    Service_Load1();//客服
                    Service_Load2();//投诉单
                    listData.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("高管")||role_name.equals("管理员")) {

                    Manner_Load1();
                    listData.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("游客")) {

                }
                break;

            case 1:
                if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

                    load();// 工單的查詢
                    listData.addAll(list2);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("听诊")) {

                    Zhen_Load();
                    listData.addAll(list2);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("客服")) {

                    Service_Load1();//客服
                    Service_Load2();//投诉单
                    listData.addAll(list2);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("高管")||role_name.equals("管理员")) {

                    Manner_Load1();
                    listData.addAll(list2);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("游客")) {

                }
                break;

            case 2:
                if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

                    load();// 工單的查詢
                    // For these roles tab 2 shows the status 17 orders from list3.
                    listData.addAll(list3);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("听诊")) {

                }
                if (role_name.equals("客服")) {

                }
                if (role_name.equals("高管")||role_name.equals("管理员")) {

                    Manner_Load1();
                    listData.addAll(list3);
                    adapter.notifyDataSetChanged();
                }
                break;

            case 3:
                if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

                    load();// 工單的查詢
                    listData.addAll(list4);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("听诊")) {

                }
                if (role_name.equals("客服")) {

                }
                if (role_name.equals("高管")||role_name.equals("管理员")) {

                    Manner_Load1();
                    listData.addAll(list4);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Pull-to-refresh and onActivityResult both land here. After 1000 ms it clears every list,
     * builds a new adapter around listData and resets offset to 1. It then loads the first page
     * for the role, copies the cache for tabPosition into listData and stops the indicators
     * through onLoad.
     */
    @Override
    public void onRefresh() {
        // 这里的handler是Handler handler=new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LogUtil.d(TAG,"刷新");
                listData.clear();
                list1.clear();
                list2.clear();
                list3.clear();
                list4.clear();
                // The new adapter wraps the same listData object that the tab listeners and
                // loaders refill.
                adapter = new NewOrderAdapter(getActivity(), listData);
                lv_order.setAdapter(adapter);

                // Reset before the loaders read it, so a refresh after several load-mores asks for
                // currentPage 1 again.
                offset = 1;

                if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

                    // The loaders only append, which is why all the caches were cleared above.
                    load();// 工單的查詢
                }

                if (role_name.equals("听诊")) {

                    Zhen_Load();//听诊工单
                }

                if (role_name.equals("客服")) {

                    Service_Load1();//客服
                    Service_Load2();//投诉单
                }

                if (role_name.equals("高管")||role_name.equals("管理员")) {

                    Manner_Load1();// 高管
                }
                // For 听诊 and 客服 only cases 0 and 1 fill listData, matching their two tabs.
                switch (tabPosition) {
                    case 0:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("听诊")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("客服")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("听诊")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("客服")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                onLoad();
            }
        }, 1000);
    }


    /**
     * After 2000 ms, requests the next page and rebuilds listData from the cache for tabPosition.
     * Only listData is cleared: list1–list4 keep the earlier pages, so the new page's orders are
     * appended and the whole accumulated cache is shown.
     */
    @Override
    public void onLoadMore() {

        // 这里的handler是Handler handler=new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                listData.clear();
                // Incremented before loading, so the first load-more after a refresh asks for
                // currentPage 2.
                offset += 1;
                if (role_name.equals("车主")||role_name.equals("司机")||role_name.equals("修工")) {

                    load();// 工單的查詢
                }

                if (role_name.equals("听诊")) {

                    Zhen_Load();//听诊工单
                }

                if (role_name.equals("客服")) {

                    // Both service loaders read the same offset, so their two caches grow one page
                    // at a time together.
                    Service_Load1();//客服
                    Service_Load2();//投诉单
                }

                if (role_name.equals("高管")||role_name.equals("管理员")) {

                    Manner_Load1();// 高管
                }
                // Else-if chains here, but each role still matches one branch; tabs 2 and 3 add
                // nothing for 听诊 and 客服.
                switch (tabPosition) {
                    case 0:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        } else if (role_name.equals("听诊")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        } else if (role_name.equals("客服")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }else if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        } else if (role_name.equals("听诊")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        } else if (role_name.equals("客服")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }else if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        } else if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        } else if (role_name.equals("高管")||role_name.equals("管理员")) {
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                onLoad();
            }
        }, 2000);
    }

    /**
     * Ends whichever of the refresh and load-more indicators is active and stamps the header with
     * the current local time in the year, month, day and 24-hour pattern below; both delayed tasks
     * call it as their last step.
     */
    private void onLoad() {
        lv_order.stopRefresh();
        lv_order.stopLoadMore();

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String date = format.format(new Date(System.currentTimeMillis()));
        lv_order.setRefreshTime(date);
    }


    /**
     * Undoes the EventBus registration from onCreateView, so a recreated view registers again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Undoes the receiver registration from notice().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getActivity().unregisterReceiver(mRefreshBrodcast);
    }
}
