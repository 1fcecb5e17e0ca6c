/*
 * Shows a role-dependent, tabbed list of service orders fetched from the order-info endpoint, with
 * pull-to-refresh and load-more. onCreateView reads the stored user id, s_id, role and token, then
 * picks the tab titles and one of two adapters by role. A role-specific loader posts a request
 * synchronously and sorts the parsed orders into four bucket lists, one per tab. Both adapters are
 * bound to the single listData list, so tab clicks, refreshes and the "refresh" broadcast all work
 * the same way: clear listData, copy one bucket into it and notify the active adapter. tabPosition
 * remembers the chosen tab so reloads refill the same bucket, and offset carries the paging
 * position between loads.
 */
package com.lorberex.mechlion.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.order.adpter.AuscultationAdapter;
import com.lorberex.mechlion.order.adpter.OrderAdapter;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.reservation.ReservationActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.views.SlidingTabStrip;
import com.lorberex.mechlion.views.refresh.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends SupportFragment implements XListView.IXListViewListener{
    MaterialRefreshLayout materialRefreshLayout;
    /**
     * Adapter for every role other than 车主, 司机 and 修工; it is bound to listData in initView and
     * rebuilt in onRefresh.
     */
    AuscultationAdapter aus_adapter;
    XListView lv_order;
    /**
     * Adapter for the 车主, 司机 and 修工 roles. It is not created for other roles, which is why each
     * notify call sits behind the same role test that chose the adapter.
     */
    OrderAdapter adapter;
    View order;
    View auscultation;
    /**
     * Filled by getShared, each with an empty-string default. role_name decides the tabs, the
     * adapter, the request keys and which loader runs throughout the class.
     */
    String id, s_id, role_name,token;
    SlidingTabStrip order_tabStrip;
    String[] tabs;
    /**
     * Bucket lists filled by the loaders, one per tab position 0 to 3. An order can sit in several
     * buckets; for example, list4 receives every order that load and Manner_Load1 finish parsing.
     */
    ArrayList<OrderModel> list1 = new ArrayList<>();
    ArrayList<OrderModel> list2 = new ArrayList<>();
    ArrayList<OrderModel> list3 = new ArrayList<>();
    ArrayList<OrderModel> list4 = new ArrayList<>();
    /**
     * Backing list handed to whichever adapter is active. It is cleared and refilled from one
     * bucket rather than reassigned, because the adapter holds this same reference.
     */
    ArrayList<OrderModel> listData;
    /**
     * Created with no Looper argument, so it posts the delayed refresh and load-more work to the
     * queue of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();
    boolean flag = true;
    /**
     * Last row clicked in the 听诊 list; the other click listener uses a local variable instead.
     */
    OrderModel orderModel = new OrderModel();
    /**
     * limit is sent unchanged with every request. offset starts at 1, grows by one per load-more
     * and is set back to 1 by onRefresh.
     */
    int limit = 10;
    int offset = 1;
    /**
     * Root view inflated in onCreateView; the init methods look up their widgets through it.
     */
    View view;
    TextView tv_reservation;
    /**
     * Index of the selected tab, set by the tab listeners and read by resume, onRefresh and
     * onLoadMore to decide which bucket refills listData.
     */
    int tabPosition = 0;

    /**
     * Creates the fragment with no arguments; its settings come from SharedPreferences when the
     * view is built.
     */
    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, null);

        // Permits network access on the current thread. The loaders call HttpUtils.RequestPost
        // synchronously from onCreateView, the handler runnables and the broadcast receiver, and
        // Android's default thread policy throws NetworkOnMainThreadException for such calls on
        // the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The order of these calls matters. getShared fills role_name, which the next three calls
        // read. initView creates listData and the buckets that the loaders fill. initTabs must set
        // tabs before initTab passes them to the strip.
        getShared();
        notice();
        initView();
        initTabs();
        initTab();
        listData.clear();
        // The first display shows tab 0, so after the role's loader has sorted the orders, list1
        // is copied into listData and the matching adapter is notified. An empty or unrecognised
        // role matches none of these branches, and the list stays empty.
        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
            load();
            listData.addAll(list1);
            adapter.notifyDataSetChanged();
        }
        if (role_name.equals("听诊")) {
            Zhen_Load();
            listData.addAll(list1);
            aus_adapter.notifyDataSetChanged();
        }
        if (role_name.equals("客服")) {
            // 客服 issues two requests: type "1" fills list1 and type "2" fills list2, so both of
            // its tabs have data before the first one is shown.
            Service_Load1();
            Service_Load2();
            listData.addAll(list1);
            aus_adapter.notifyDataSetChanged();
        }
        if (role_name.equals("高管")) {
            Manner_Load1();
            listData.addAll(list1);
            aus_adapter.notifyDataSetChanged();
        }
        if (role_name.equals("游客")) {
        }
        return view;
    }

    private void getShared() {
        // Values come from the private "userInfo" preferences. A missing key yields an empty
        // string, so an unset role fails every role comparison in this class.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = sp.getString("id", "");
        s_id = sp.getString("s_id", "");
        role_name = sp.getString("role_name", "");
        token = sp.getString("Authorization", "");
    }

    private void initView() {
        lv_order = view.findViewById(R.id.lv_order);
        // Turns on load-more and registers this fragment as the XListView listener, so its
        // gestures reach onRefresh and onLoadMore below.
        lv_order.setPullLoadEnable(true);
        lv_order.setXListViewListener(this);
        tv_reservation = view.findViewById(R.id.tv_reservation);
        // The reservation entry is visible for 车主 and 司机 alone; tapping it opens
        // ReservationActivity.
        if (role_name.equals("车主") || role_name.equals("司机")){
            tv_reservation.setVisibility(View.VISIBLE);
        }else {
            tv_reservation.setVisibility(View.GONE);
        }
        tv_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ReservationActivity.class));
            }
        });
        // listData is created before either adapter, so whichever adapter is built shares this one
        // instance. Later code must change it in place rather than assign a new list.
        listData = new ArrayList<OrderModel>();
        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
            adapter = new OrderAdapter(getActivity(), listData);
            lv_order.setAdapter(adapter);
        } else {
            aus_adapter = new AuscultationAdapter(getActivity(), listData);
            lv_order.setAdapter(aus_adapter);
        }
        // 听诊 rows open AusDetailActivity; rows for every other role open OrderDetailActivity.
        if (role_name.equals("听诊")) {
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The clicked position is reduced by one before indexing listData, so list
                    // positions are treated as one ahead of the data rows. For example, clicking
                    // position 1 opens listData.get(0).
                    orderModel = listData.get(i - 1);
                    // The order reaches the detail screen as a Gson JSON string, so the receiving
                    // activity has to parse the same OrderModel shape.
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(), AusDetailActivity.class);
                    intent.putExtra("orderJson", gson.toJson(orderModel));
                    Log.d("orderJson",gson.toJson(orderModel));
                    // The flag extra is a string, not a boolean: "true" when order_status is 3 and
                    // "false" otherwise.
                    if (orderModel.order_status == 3) {
                        intent.putExtra("flag", "true");
                    } else {
                        intent.putExtra("flag", "false");
                    }
                    startActivity(intent);

                }
            });
        } else {
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    OrderModel orderModel = listData.get(i - 1);
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    // The order id is passed on its own as order_Id and also inside the JSON copy.
                    intent.putExtra("order_Id", orderModel.id);
                    intent.putExtra("orderJson", gson.toJson(orderModel));
                    startActivity(intent);
                }
            });
        }
        // The buckets are replaced with fresh lists here, so the loaders that onCreateView runs
        // next start from empty buckets.
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
    }

    private void initTab() {
        // tabs must already be set by initTabs; for an unrecognised role it is an empty array.
        order_tabStrip = view.findViewById(R.id.tabStrip);
        order_tabStrip.setTabs(tabs);
        order_tabStrip.setIndicatorColor(R.color.colortheme);
        // The listener choice mirrors the adapter choice in initView. These roles own aus_adapter,
        // while adapter is never built for them.
        if (!role_name.equals("司机") && !role_name.equals("车主") && !role_name.equals("修工")) {
            order_tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    // Each tab copies its bucket into listData: position 0 shows list1, 1 shows
                    // list2, 2 shows list3 and 3 shows list4. 听诊 and 客服 have two titles, so their
                    // second tab maps to list2.
                    if (position == 0) {
                        tabPosition = 0;
                        flag = true;
                        listData.clear();
                        listData.addAll(list1);
                        aus_adapter.notifyDataSetChanged();

                    } else if (position == 1) {
                        tabPosition = 1;
                        flag = false;
                        listData.clear();
                        listData.addAll(list2);
                        aus_adapter.notifyDataSetChanged();
                    } else if (position == 2) {
                        tabPosition = 2;
                        listData.clear();
                        listData.addAll(list3);
                        aus_adapter.notifyDataSetChanged();
                    } else if (position == 3) {
                        tabPosition = 3;
                        listData.clear();
                        listData.addAll(list4);
                        aus_adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            order_tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    // Same mapping through OrderAdapter for 车主, 司机 and 修工, whose four titles line
                    // up with list1 to list4.
                    if (position == 0) {
                        tabPosition = 0;
                        listData.clear();
                        listData.addAll(list1);
                        adapter.notifyDataSetChanged();
                    } else if (position == 1) {
                        tabPosition = 1;
                        listData.clear();
                        listData.addAll(list2);
                        adapter.notifyDataSetChanged();
                    } else if (position == 2) {
                        tabPosition = 2;
                        listData.clear();
                        listData.addAll(list3);
                        adapter.notifyDataSetChanged();
                    } else if (position == 3) {
                        tabPosition = 3;
                        listData.clear();
                        listData.addAll(list4);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void initTabs() {
        // The title count decides how many buckets are reachable: four for 车主, 司机, 修工 and 高管, two
        // for 听诊 and 客服, and none otherwise.
        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
            tabs = new String[]{"待服务", "待支付", "待评价", "所有工单"};
        } else if (role_name.equals("听诊")) {
            tabs = new String[]{"待听诊", "所有工单"};
        } else if (role_name.equals("高管")) {
            tabs = new String[]{"待优惠", "待回款", "投诉单", "所有工单"};
        } else if (role_name.equals("客服")) {
            tabs = new String[]{"待处理", "所有工单"};
        } else {
            tabs = new String[]{};
        }
    }

    /**
     * Loader for 车主, 司机 and 修工. It posts one page and appends each parsed order to buckets by
     * order_status. It does not clear the buckets, so resume and onRefresh clear them first, while
     * onLoadMore relies on the appending to gather pages.
     */
    private void load() {
        Map<String, Object> map = new HashMap<>();
        // The user's id goes under a key that depends on the role, so the one endpoint is queried
        // by a different field for each of these three roles.
        if (role_name.equals("车主")) {
            map.put("o_id", id);
        }
        if (role_name.equals("司机")) {
            map.put("d_id", id);
        }
        if (role_name.equals("修工")) {
            map.put("repairman_id", id);
        }
        map.put("s_id", s_id);
        map.put("limit", limit);
        map.put("offset", offset);
        // Blocking call on the current thread, with the stored token passed along with the
        // parameters.
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, map,token);
        try {
            JSONObject optObject = new JSONObject(result);
            int optCode = optObject.getInt("code");
            // A code of 10000 is the one success value. Any other code leaves the buckets
            // unchanged and reports nothing.
            if (optCode == 10000) {
                JSONArray optArray = optObject.getJSONArray("data");
                for (int i = 0; i < optArray.length(); i++) {
                    JSONObject jsonobject = optArray.getJSONObject(i);
                    OrderModel ordermodel = new OrderModel();
                    ordermodel.modelWithDict(jsonobject);
                    // modelWithDict runs first, so the explicit assignments after it override
                    // whatever it set for the same fields.
                    ordermodel.order_type = jsonobject.getInt("order_type");
                    ordermodel.order_status = jsonobject.getInt("order_status");
                    ordermodel.setOrder_No(jsonobject.getString("order_no"));
                    // Fault names are joined with single spaces. For entries "A" and "B", d_name
                    // becomes "A" and then "A B"; the setter runs on each pass, so the model ends
                    // up holding the full string. An empty array leaves D_NAME unset.
                    String d_name = "";
                    if (jsonobject.has("order_fault_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_fault_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (!TextUtils.isEmpty(d_name)) {
                                d_name += " ";
                            }
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String name = jsonOBJ.getString("dictionaries_name");
                            d_name += name;
                            ordermodel.setD_NAME(d_name);
                        }
                    }
                    if (jsonobject.has("order_detail_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_detail_info");
                        // When there are several detail entries, each one overwrites Order_Id, so
                        // the last entry's order_id is kept.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String orderId = jsonOBJ.getString("order_id");
                            ordermodel.setOrder_Id(orderId);
                        }
                    }
                    // Unlike the guarded block above, this read requires order_detail_info. A
                    // missing key throws, and the outer catch stops the loop: orders already added
                    // stay in the buckets, and later ones are dropped.
                    ordermodel.order_detail_info = jsonobject.getJSONArray("order_detail_info");
                    ordermodel.fault_desc = jsonobject.getString("fault_desc");
                    ordermodel.create_time = jsonobject.getString("create_time");
                    ordermodel.address = jsonobject.getString("address");
                    ordermodel.m_id = jsonobject.getString("m_id");
                    // org.json stores a JSON null as JSONObject.NULL, whose equals(null) returns
                    // true. This test therefore skips both an absent and a null car_info.
                    if (jsonobject.has("car_info") && !jsonobject.get("car_info").equals(null)) {
                        JSONObject car_info = jsonobject.getJSONObject("car_info");
                        ordermodel.vehicleModel.model=car_info.getString("model");
                        ordermodel.vehicleModel.brand=car_info.getString("brand");
                        ordermodel.vehicleModel.manufacturing_num=car_info.getString("manufacturing_num");
                        ordermodel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                        ordermodel.setModel(car_info.getString("model"));
                    }
                    ordermodel.setOrder_Creat_Time(jsonobject.getString("order_creat_time"));
                    // order_status routes the buckets: up to 14 goes to list1, 15 or 16 to list2
                    // and 17 to list3, and each order also goes to list4. An order with status 16
                    // appears in list2 and list4, while one with status 20 appears in list4 alone.
                    if (jsonobject.getInt("order_status") <= 14) {
                        list1.add(ordermodel);
                    }
                    if (jsonobject.getInt("order_status") == 15 || jsonobject.getInt("order_status") == 16) {
                        list2.add(ordermodel);
                    }
                    if (jsonobject.getInt("order_status") == 17) {
                        list3.add(ordermodel);
                    }
                    list4.add(ordermodel);
                }
            }
        } catch (Exception e) {
            // A request or parse failure is only printed. The method returns normally with
            // whatever the buckets hold, and the callers go on to display it.
            e.printStackTrace();
        }
    }

    /**
     * Loader for 听诊. It sends the same request shape keyed by u_t_id, parses through ausModel, and
     * fills list1 and list2 to match that role's two tabs.
     */
    private void Zhen_Load() {
        Map<String, Object> map = new HashMap<>();
        map.put("u_t_id", id);
        map.put("s_id", s_id);
        map.put("limit", limit);
        map.put("offset", offset);
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, map,token);
        try {
            JSONObject optObject = new JSONObject(result);
            int optCode = optObject.getInt("code");
            if (optCode == 10000) {
                JSONArray optArray = optObject.getJSONArray("data");
                for (int i = 0; i < optArray.length(); i++) {
                    JSONObject jsonobject = optArray.getJSONObject(i);
                    OrderModel ordermodel = new OrderModel();
                    ordermodel.ausModel(jsonobject);
                    ordermodel.order_type = jsonobject.getInt("order_type");
                    ordermodel.m_id = jsonobject.getString("m_id");
                    String d_name = "";
                    if (jsonobject.has("order_fault_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_fault_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (!TextUtils.isEmpty(d_name)) {
                                d_name += " ";
                            }
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String name = jsonOBJ.getString("dictionaries_name");
                            d_name += name;
                            ordermodel.setD_NAME(d_name);
                        }
                    }
                    if (jsonobject.has("order_detail_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_detail_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String orderId = jsonOBJ.getString("order_id");
                            ordermodel.setOrder_Id(orderId);
                        }
                    }
                    // Each image name is prefixed with HttpUtils.IMG_HOST and stored under its
                    // array index as a string, so two images give the keys "0" and "1".
                    if (jsonobject.has("img_info")) {
                        JSONArray img_info = jsonobject.getJSONArray("img_info");
                        for (int j = 0; j < img_info.length(); j++) {
                            JSONObject img = img_info.getJSONObject(j);
                            ordermodel.img_info.put(String.valueOf(j), HttpUtils.IMG_HOST + img.getString("pic_name"));
                        }
                    }
                    // Same null-aware check as in load. A null car_info leaves the car fields of
                    // the model as ausModel set them.
                    if (jsonobject.has("car_info") && !jsonobject.get("car_info").equals(null)) {
                        JSONObject car_info = jsonobject.getJSONObject("car_info");
                        ordermodel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                        ordermodel.setModel(car_info.getString("model"));
                        ordermodel.vehicleModel.manufacturing_num=car_info.getString("manufacturing_num");
                        ordermodel.vehicleModel.model=car_info.getString("model");
                        ordermodel.vehicleModel.brand=car_info.getString("brand");
                    }
                    ordermodel.setOrder_Creat_Time(jsonobject.getString("order_creat_time"));
                    // Orders with order_status up to 3 fill the first tab. Every parsed order,
                    // those included, also goes to list2 for the second tab.
                    if (jsonobject.getInt("order_status") <=3) {
                        list1.add(ordermodel);
                    }
                    list2.add(ordermodel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for 客服 with request type "1". It does no status split: each parsed order goes to
     * list1.
     */
    private void Service_Load1() {
        Map<String, Object> map = new HashMap<>();
        map.put("u_s_id", id);
        map.put("type", "1");
        map.put("s_id", s_id);
        map.put("limit", limit);
        map.put("offset", offset);
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, map,token);
        try {
            JSONObject optObject = new JSONObject(result);
            int optCode = optObject.getInt("code");
            if (optCode == 10000) {
                JSONArray optArray = optObject.getJSONArray("data");
                for (int i = 0; i < optArray.length(); i++) {
                    JSONObject jsonobject = optArray.getJSONObject(i);
                    OrderModel ordermodel = new OrderModel();
                    ordermodel.ausModel(jsonobject);
                    ordermodel.order_type = jsonobject.getInt("order_type");
                    ordermodel.m_id = jsonobject.getString("m_id");
                    String d_name = "";
                    if (jsonobject.has("order_fault_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_fault_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (!TextUtils.isEmpty(d_name)) {
                                d_name += " ";
                            }
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String name = jsonOBJ.getString("dictionaries_name");
                            d_name += name;
                            ordermodel.setD_NAME(d_name);
                        }
                    }
                    if (jsonobject.has("order_detail_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_detail_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String orderId = jsonOBJ.getString("order_id");
                            ordermodel.setOrder_Id(orderId);
                        }
                    }
                    if (jsonobject.has("car_info") && !jsonobject.get("car_info").equals(null)) {
                        JSONObject car_info = jsonobject.getJSONObject("car_info");
                        ordermodel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                        ordermodel.setModel(car_info.getString("model"));
                        ordermodel.vehicleModel.manufacturing_num=car_info.getString("manufacturing_num");
                        ordermodel.vehicleModel.model=car_info.getString("model");
                        ordermodel.vehicleModel.brand=car_info.getString("brand");
                    }
                    ordermodel.setOrder_Creat_Time(jsonobject.getString("order_creat_time"));
                    list1.add(ordermodel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of Service_Load1 with type "2", feeding list2. The two differ only in the type
     * parameter and the target bucket.
     */
    private void Service_Load2() {
        Map<String, Object> map = new HashMap<>();
        map.put("u_s_id", id);
        map.put("type", "2");
        map.put("s_id", s_id);
        map.put("limit", limit);
        map.put("offset", offset);
        // Sent with the same offset as the type "1" request, so both buckets advance page by page
        // together.
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, map,token);
        try {
            JSONObject optObject = new JSONObject(result);
            int optCode = optObject.getInt("code");
            if (optCode == 10000) {
                JSONArray optArray = optObject.getJSONArray("data");
                for (int i = 0; i < optArray.length(); i++) {
                    JSONObject jsonobject = optArray.getJSONObject(i);
                    OrderModel ordermodel = new OrderModel();
                    ordermodel.ausModel(jsonobject);
                    ordermodel.order_type = jsonobject.getInt("order_type");
                    ordermodel.m_id = jsonobject.getString("m_id");
                    String d_name = "";
                    if (jsonobject.has("order_fault_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_fault_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (!TextUtils.isEmpty(d_name)) {
                                d_name += " ";
                            }
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String name = jsonOBJ.getString("dictionaries_name");
                            d_name += name;
                            ordermodel.setD_NAME(d_name);
                        }
                    }
                    if (jsonobject.has("order_detail_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_detail_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String orderId = jsonOBJ.getString("order_id");
                            ordermodel.setOrder_Id(orderId);
                        }
                    }
                    if (jsonobject.has("car_info") && !jsonobject.get("car_info").equals(null)) {
                        JSONObject car_info = jsonobject.getJSONObject("car_info");
                        ordermodel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                        ordermodel.setModel(car_info.getString("model"));
                        ordermodel.vehicleModel.manufacturing_num=car_info.getString("manufacturing_num");
                        ordermodel.vehicleModel.model=car_info.getString("model");
                        ordermodel.vehicleModel.brand=car_info.getString("brand");
                    }
                    ordermodel.setOrder_Creat_Time(jsonobject.getString("order_creat_time"));
                    list2.add(ordermodel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for 高管, keyed by g_id. Besides the common fields, it reads auth_type, rc_status and
     * three appraisal scores to spread each order across the four tabs.
     */
    private void Manner_Load1() {
        Map<String, Object> map = new HashMap<>();
        map.put("g_id", id);
        map.put("s_id", s_id);
        map.put("limit", limit);
        map.put("offset", offset);
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.OrderInfoUrl, map,token);
        try {
            JSONObject optObject = new JSONObject(result);
            int optCode = optObject.getInt("code");
            if (optCode == 10000) {
                JSONArray optArray = optObject.getJSONArray("data");
                for (int i = 0; i < optArray.length(); i++) {
                    JSONObject jsonobject = optArray.getJSONObject(i);
                    OrderModel ordermodel = new OrderModel();
                    ordermodel.ausModel(jsonobject);
                    ordermodel.order_type = jsonobject.getInt("order_type");
                    ordermodel.m_id = jsonobject.getString("m_id");
                    String d_name = "";
                    if (jsonobject.has("order_fault_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_fault_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (!TextUtils.isEmpty(d_name)) {
                                d_name += " ";
                            }
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String name = jsonOBJ.getString("dictionaries_name");
                            d_name += name;
                            ordermodel.setD_NAME(d_name);
                        }
                    }
                    if (jsonobject.has("order_detail_info")) {
                        JSONArray jsonArray = jsonobject.getJSONArray("order_detail_info");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonOBJ = jsonArray.getJSONObject(j);
                            String orderId = jsonOBJ.getString("order_id");
                            ordermodel.setOrder_Id(orderId);
                        }
                    }
                    if (jsonobject.has("car_info") && !jsonobject.get("car_info").equals(null)) {
                        JSONObject car_info = jsonobject.getJSONObject("car_info");
                        ordermodel.setManufacturing_Num(car_info.getString("manufacturing_num"));
                        ordermodel.setModel(car_info.getString("model"));
                        ordermodel.vehicleModel.manufacturing_num=car_info.getString("manufacturing_num");
                        ordermodel.vehicleModel.model=car_info.getString("model");
                        ordermodel.vehicleModel.brand=car_info.getString("brand");
                    }
                    ordermodel.setOrder_Creat_Time(jsonobject.getString("order_creat_time"));
                    // auth_type is kept on the model and read again below for the list1 test.
                    ordermodel.auth_type = jsonobject.getInt("auth_type");
                    // list1 takes orders with auth_type 0 whose g_id string equals the stored user
                    // id. The comparison is on text, so the server value must match the preference
                    // value exactly.
                    if (jsonobject.getInt("auth_type") == 0 && jsonobject.getString("g_id").equals(id)) {
                        list1.add(ordermodel);
                    }
                    // list2 takes orders with rc_status 2, independently of the list1 test, so one
                    // order can appear in both.
                    if (jsonobject.getInt("rc_status") == 2) {
                        list2.add(ordermodel);
                    }
                    int manner = jsonobject.getInt("appraise_manner");
                    int productivity = jsonobject.getInt("appraise_productivity");
                    int appraiseResult = jsonobject.getInt("appraise_result");
                    // list3 takes orders whose three scores sum to less than 9 but not 0. Scores
                    // of 3, 3 and 2 sum to 8, so the order is listed; 3, 3 and 3 sum to 9, so it
                    // is not; 0, 0 and 0 are excluded by the second test.
                    int sum = manner + productivity + appraiseResult;
                    if (sum < 9 && sum != 0) {
                        list3.add(ordermodel);
                    }
                    // Each order that reaches this point also lands in list4, the all-orders tab.
                    list4.add(ordermodel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the selected tab from scratch and is called by the "refresh" broadcast. It clears
     * listData and the buckets, reruns the role's loader and copies the bucket for tabPosition.
     * offset is left as it is, so the request uses whatever value load-more last set.
     */
    public void resume() {
        listData.clear();
        list1.clear();
        list2.clear();
        list3.clear();
        list4.clear();
        // Cases 2 and 3 name only the four-tab roles. 听诊 and 客服 have two titles, so cases 0 and 1
        // serve them.
        switch (tabPosition) {
            case 0:
                //待服务
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                    load();
                    listData.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("听诊")) {
                    Zhen_Load();
                    listData.addAll(list1);
                    aus_adapter.notifyDataSetChanged();
                }
                if (role_name.equals("客服")) {
                    // Both 客服 requests run even when just one bucket is shown, so switching tabs
                    // afterwards still finds the other bucket filled.
                    Service_Load1();
                    Service_Load2();
                    listData.addAll(list1);
                    aus_adapter.notifyDataSetChanged();
                }
                if (role_name.equals("高管")) {
                    Manner_Load1();
                    listData.addAll(list1);
                    aus_adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                //待支付
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                    load();
                    listData.addAll(list2);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("听诊")) {
                    Zhen_Load();
                    listData.addAll(list2);
                    aus_adapter.notifyDataSetChanged();
                }
                if (role_name.equals("客服")) {
                    Service_Load1();
                    Service_Load2();
                    listData.addAll(list2);
                    aus_adapter.notifyDataSetChanged();

                }
                if (role_name.equals("高管")) {
                    Manner_Load1();
                    listData.addAll(list2);
                    aus_adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                //待评价
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                    load();
                    listData.addAll(list3);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("高管")) {
                    Manner_Load1();
                    listData.addAll(list3);
                    aus_adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                    load();
                    listData.addAll(list4);
                    adapter.notifyDataSetChanged();
                }
                if (role_name.equals("高管")) {
                    Manner_Load1();
                    listData.addAll(list4);
                    aus_adapter.notifyDataSetChanged();
                }
                break;


        }
    }

    /**
     * Pull-to-refresh entry point. The work is posted to mHandler with a 2000 ms delay, so the
     * refresh indicator stays visible for at least that long before the blocking reload runs.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The buckets are cleared along with listData, so a refresh starts from the first
                // page instead of appending to pages already fetched.
                listData.clear();
                list1.clear();
                list2.clear();
                list3.clear();
                list4.clear();
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工") ){
                    // A new adapter of the type chosen in initView is built over the same listData
                    // instance and attached to the list.
                    adapter = new OrderAdapter(getActivity(), listData);
                    lv_order.setAdapter(adapter);
                }else {
                    aus_adapter = new AuscultationAdapter(getActivity(), listData);
                    lv_order.setAdapter(aus_adapter);
                }
                // Reset before the loaders run so that their request carries offset 1.
                offset = 1;
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                    load();
                }
                if (role_name.equals("听诊")) {
                    Zhen_Load();
                }
                if (role_name.equals("客服")) {
                    Service_Load1();
                    Service_Load2();
                }
                if (role_name.equals("高管")) {
                    Manner_Load1();
                }
                // After loading, the bucket that matches the selected tab is copied into listData,
                // following the same case layout as resume.
                switch (tabPosition){
                    case 0:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {

                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("听诊")) {
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("客服")) {
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {

                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("听诊")) {
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("客服")) {
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:

                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {

                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list3);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;


                    case 3:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list4);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                }

                // Stops the refresh indicator and stamps the time, whether or not the load found
                // any orders.
                onLoad();
            }
        }, 2000);
    }

    /**
     * Load-more entry point, also delayed by 2000 ms. It clears listData and advances offset but
     * keeps the buckets, so the loader appends the next page. For example, with offset 1 and three
     * orders in list2, a second page with two matching orders leaves offset at 2 and list2 at
     * five.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listData.clear();
                //加载更多开始
                offset = offset + 1;

                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                    load();
                }
                if (role_name.equals("听诊")) {
                    Zhen_Load();
                }
                if (role_name.equals("客服")) {
                    Service_Load1();
                    Service_Load2();
                }
                if (role_name.equals("高管")) {
                    Manner_Load1();
                }
                // Rebuilds listData from the grown bucket for the selected tab, so the view shows
                // every page gathered since the last reset.
                switch (tabPosition){
                    case 0:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {

                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("听诊")) {
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("客服")) {
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {

                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("听诊")) {
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("客服")) {
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:

                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {

                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list3);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;

                    case 3:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")) {
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        }
                        if (role_name.equals("高管")) {
                            listData.addAll(list4);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                }
                //加载更多结束

                onLoad();
            }
        }, 2000);
    }

    /**
     * Completion step shared by refresh and load-more. It stops both indicators and sets the
     * header time to now, in a pattern of year, month and day markers followed by hours, minutes
     * and seconds.
     */
    private void onLoad() {
        lv_order.stopRefresh();
        lv_order.stopLoadMore();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String format = sdf.format(new Date(System.currentTimeMillis()));
        lv_order.setRefreshTime(format);
    }

    //刷新
    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {
        // Registered with the host activity in notice. onReceive runs on the main thread, so the
        // blocking requests in resume rely on the permissive policy set in onCreateView.
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取Action
            String action = intent.getAction();
            // An intent carrying the "refresh" action reloads the selected tab through resume.
            if (action.equals("refresh")) {
                resume();
            }

        }
    };

    void xx() {

        getActivity().getIntent().getBundleExtra("");

    }

    //接收广播
    void notice() {
        //注册广播
        IntentFilter mFilter = new IntentFilter();
        // The filter matches the single "refresh" action, which is the one action onReceive
        // handles.
        mFilter.addAction("refresh");
        // Registered through the activity, so it must be unregistered through the same activity in
        // onDestroy.
        getActivity().registerReceiver(mRefreshBrodcast, mFilter);
    }

    /**
     * Removes the receiver added in notice. getActivity must still return the host here, or the
     * call cannot reach the context that holds the registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(mRefreshBrodcast);
    }
}
