/*
 * Shows a role-dependent list of work orders with tabs, pull-to-refresh and load-more, using the
 * role, user id, s_id and token saved in the userInfo preferences. Each role's loader posts
 * synchronously to the order endpoint, parses the JSON reply into OrderModel objects and sorts
 * them into up to four bucket lists, one per tab. A tab click copies the chosen bucket into
 * listData, the list handed to whichever adapter is installed, and records tabPosition.
 * Pull-to-refresh, load-more and a "refresh" broadcast all share tabPosition, limit and offset:
 * they reload the buckets and then show the current tab again.
 */
package com.lorberex.mechlion.index;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.order.AusDetailActivity;
import com.lorberex.mechlion.order.OrderDetailActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * XListView calls onRefresh and onLoadMore on this fragment because initView registers it with
 * setXListViewListener.
 */
public class OrderFragment extends Fragment implements XListView.IXListViewListener {
    XListView lv_order;
    AuscultationAdapter aus_adapter;
    OrderAdapter adapter;
    /**
     * Current user's id. Each loader sends it under a role-specific key (o_id, d_id, repairman_id,
     * u_t_id, u_s_id or g_id), and Manner_Load1 also compares it with each order's g_id.
     */
    String id;
    String s_id;
    /**
     * Chooses the adapter, tab titles, loader and click target throughout. A value that matches
     * none of the tested role names gets AuscultationAdapter, no tab titles and no loaded data.
     */
    String role_name;
    /**
     * Per-tab buckets filled by the loaders. What lands in each bucket depends on the role, as
     * described at each loader. initView replaces all four with fresh lists, so anything loaded
     * before it runs is discarded.
     */
    ArrayList<OrderModel> list1 = new ArrayList<OrderModel>();
    ArrayList<OrderModel> list2 = new ArrayList<OrderModel>();
    ArrayList<OrderModel> list3 = new ArrayList<OrderModel>();
    ArrayList<OrderModel> list4 = new ArrayList<OrderModel>();
    /**
     * The list given to the adapter, created once in initView. Later code only clears and refills
     * this same instance, so notifyDataSetChanged is enough, and the click handlers index into it
     * with position - 1.
     */
    ArrayList<OrderModel> listData;
    /**
     * Created while the fragment is constructed, so the delayed refresh and load-more work runs on
     * the looper of the thread that built the fragment. The synchronous loaders and adapter
     * updates run there too.
     */
    private Handler mHandler = new Handler();
    View order;
    View auscultation;
    SlidingTabStrip order_tabStrip;
    /**
     * Tab titles chosen by initTabs. The index of each title is the tab position that selects
     * list1 to list4 in the click listeners.
     */
    String[] tabs;
    View view;
    /**
     * Value stored under Authorization in the preferences. Every loader passes it as the third
     * argument of RequestPost.
     */
    String token;
    TextView tv_reservation;
    boolean flag = true;
    MaterialRefreshLayout materialRefreshLayout;
    /**
     * Holds the last order tapped by the 听诊 role. The other roles' click handler uses a local
     * variable instead.
     */
    OrderModel orderModel = new OrderModel();
    /**
     * Takes no arguments. All per-user state is read from the userInfo preferences when the view
     * is created.
     */
    public static OrderFragment newInstance() {
        return new OrderFragment();
    }
    /**
     * Builds the view and runs the first load before returning, so tab 0 is already filled when
     * the view appears. The return waits for the role's HTTP round trips.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order,null);
        // Lifts every thread-policy check on the calling thread. Android's default policy rejects
        // network access on the main thread, and every loader here, including the ones triggered
        // later by refresh, load-more and the broadcast, makes its HTTP request on the thread that
        // calls it.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        // Must run first. initView, initTabs, initTab and the role branches below all call
        // role_name.equals, which would throw a NullPointerException while the field is still
        // null.
        getShared();
        // Registers the refresh receiver. onDestroy unregisters it from the same activity.
        notice();
        initView();
        // initTabs must come before initTab, because initTab passes the tabs array to the strip.
        initTabs();
        initTab();
        listData.clear();
        // The first display is tab 0, so only list1 is copied. load also fills list2 to list4,
        // which lets later tab clicks switch without another request.
        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
            load();
            listData.addAll(list1);
            adapter.notifyDataSetChanged();
        }
        if(role_name.equals("听诊")){
            Zhen_Load();
            listData.addAll(list1);
            aus_adapter.notifyDataSetChanged();
        }
        // Both service loaders are needed here. Tab 0 shows list1, filled by the type 1 request,
        // and tab 1 shows list2, filled by the type 2 request. A tab click only copies a bucket
        // and never reloads.
        if(role_name.equals("客服")){
            Service_Load1();
            Service_Load2();
            listData.addAll(list1);
            aus_adapter.notifyDataSetChanged();
        }
        if(role_name.equals("高管") || role_name.equals("管理员")){
            Manner_Load1();
            listData.addAll(list1);
            aus_adapter.notifyDataSetChanged();
        }
        if(role_name.equals("游客")){

        }

        int count = listData.size();

        return view;
    }


    /**
     * Reads the four user values from private preferences. A missing key falls back to the empty
     * default, which matches none of the role names tested later.
     */
    private void getShared() {
        SharedPreferences read = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = read.getString("id", "");
        s_id = read.getString("s_id", "");
        role_name = read.getString("role_name", "");
        token = read.getString("Authorization", "");
    }

    /**
     * Must run before any loader, because it creates listData and fresh buckets. It installs
     * exactly one of the two adapters and one click handler, both chosen by role.
     */
    private void initView() {
        lv_order = view.findViewById(R.id.lv_order);
        // Turns on the pull-up gesture. Together with the listener, this routes gestures to
        // onRefresh and onLoadMore.
        lv_order.setPullLoadEnable(true);
        lv_order.setXListViewListener(this);

        tv_reservation = view.findViewById(R.id.tv_reservation);

        // The reservation entry is visible only for 车主 and 司机. The click listener below is
        // attached for every role, but a GONE view receives no clicks.
        if (role_name.equals("车主") || role_name.equals("司机")){
            tv_reservation.setVisibility(View.VISIBLE);
        }else {
            tv_reservation.setVisibility(View.GONE);
        }
            tv_reservation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ReservationActivity.class));
                }
            });

        listData = new ArrayList<OrderModel>();
        // Only one of adapter and aus_adapter is created, according to this role test. Any code
        // that calls notifyDataSetChanged must use the same test, or it will dereference the null
        // adapter.
        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
            adapter = new OrderAdapter(getActivity(),listData);
            lv_order.setAdapter(adapter);
        }else {
            aus_adapter = new AuscultationAdapter(getActivity(),listData);
            lv_order.setAdapter(aus_adapter);
        }
        if (role_name.equals("听诊")){
            // For 听诊, the tapped order goes to AusDetailActivity as Gson JSON, with flag passed as
            // the String "true" or "false", not a boolean. The receiving activity must read it as
            // a string extra.
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 含列表头部，需减一
                    orderModel = listData.get(position - 1);
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(),AusDetailActivity.class);
                    intent.putExtra("orderJson",gson.toJson(orderModel));
                    Log.d("orderJson",gson.toJson(orderModel));
                    // Only status 3 gives "true". For example, status 3 sends "true", while status
                    // 2 or 4 sends "false".
                    if (orderModel.order_status == 3){
                        intent.putExtra("flag","true");
                    }else {
                        intent.putExtra("flag","false");
                    }
                    startActivity(intent);
                }
            });

        }else {
            // This branch covers every role except 听诊, including 客服, the manager roles and
            // unrecognised roles. It sends the order id separately alongside the full JSON.
            lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The list header occupies position 0, so row position maps to listData index
                    // position - 1.
                    OrderModel model = listData.get(position - 1);
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    intent.putExtra("order_Id", model.id);
                    intent.putExtra("orderJson", gson.toJson(model));
                    startActivity(intent);
                }
            });
        }


        // Fresh buckets replace any earlier ones, so a recreated view does not show orders loaded
        // for a previous view.
        list1 = new ArrayList<OrderModel>();
        list2 = new ArrayList<OrderModel>();
        list3 = new ArrayList<OrderModel>();
        list4 = new ArrayList<OrderModel>();
    }

    /**
     * Both listeners record tabPosition first, so that refresh, load-more and resume later rebuild
     * the tab the user is viewing. A click copies an already loaded bucket and makes no request.
     */
    private void initTab() {
        order_tabStrip = view.findViewById(R.id.tabStrip);
        order_tabStrip.setTabs(tabs);
        order_tabStrip.setIndicatorColor(R.color.colortheme);
        if (role_name.equals("司机") || role_name.equals("车主") || role_name.equals("修工")){
            order_tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    // The mapping is direct: position n shows bucket n + 1, so position 2 shows
                    // list3, the status-17 orders from load.
                    if (position == 0){
                        tabPosition = 0;
                        listData.clear();
                        listData.addAll(list1);
                        adapter.notifyDataSetChanged();
                    }else if (position == 1){
                        tabPosition = 1;
                        listData.clear();
                        listData.addAll(list2);
                        adapter.notifyDataSetChanged();
                    }else if (position == 2){
                        tabPosition = 2;
                        listData.clear();
                        listData.addAll(list3);
                        adapter.notifyDataSetChanged();
                    }else if (position == 3){
                        tabPosition = 3;
                        listData.clear();
                        listData.addAll(list4);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }else {
            // This listener serves 听诊, 客服 and the manager roles. 听诊 and 客服 have only two tab
            // titles, so for them only positions 0 and 1 correspond to tabs.
            order_tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
                @Override
                public void onTabClick(int position) {
                    if (position == 0){
                        tabPosition = 0;
                        flag = true;
                        listData.clear();
                        listData.addAll(list1);
                        aus_adapter.notifyDataSetChanged();
                    }else if (position == 1){
                        tabPosition = 1;
                        flag = false;
                        listData.clear();
                        listData.addAll(list2);
                        aus_adapter.notifyDataSetChanged();
                    }else if (position == 2){
                        tabPosition = 2;
                        listData.clear();
                        listData.addAll(list3);
                        aus_adapter.notifyDataSetChanged();
                    }else if (position == 3){
                        tabPosition = 3;
                        listData.clear();
                        listData.addAll(list4);
                        aus_adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Picks four titles for the first role group and for 高管 and 管理员, two for 听诊 and 客服, and none
     * for any other value. The titles' order must match the bucket order each loader fills.
     */
    private void initTabs() {
        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
            tabs = new String[]{"待服务", "待支付", "待评价","所有工单"};
        }else if (role_name.equals("听诊")){
            tabs = new String[]{"待听诊", "所有工单"};
        }else if (role_name.equals("高管") || role_name.equals("管理员")){
            tabs = new String[]{"待优惠", "待回款", "投诉单","所有工单"};
        }else if (role_name.equals("客服")){
            tabs = new String[]{"待处理", "所有工单"};
        }else {
            tabs = new String[]{};
        }
    }

    // 车主、司机、修工的工单，按订单状态分到各个标签
    private void load() {

        // Sends the user id under a key chosen by role, along with s_id, limit and offset. The
        // reply's data array is then parsed, and each order is added to one or more of the four
        // buckets.
        String json = "";
        String url = HttpUtils.URL + NetHOSTConfig.OrderInfoUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        if (role_name.equals("车主")){
            params.put("o_id", id);
        }
        if (role_name.equals("司机")){
            params.put("d_id", id);
        }
        if (role_name.equals("修工")) {
            params.put("repairman_id", id);
        }
        params.put("s_id",s_id);
        params.put("limit",limit);
        params.put("offset",offset);

        // The reply string is parsed immediately, so the request finishes before parsing starts.
        json = HttpUtils.RequestPost(url, params,token);

        // Any exception, such as a missing key read with getString or getInt or a non-JSON reply,
        // ends parsing. Orders added before the failure stay in the buckets. A code other than
        // 10000 adds nothing.
        try {
            JSONObject jSonObject = new JSONObject(json);
            if(jSonObject.getInt("code") == 10000){
                JSONArray jsonArray = jSonObject.getJSONArray("data");
                // Each model is added to buckets only at the end of its iteration, so an order
                // whose parsing throws partway through is never shown.
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    OrderModel model = new OrderModel();
                    model.modelWithDict(object);
                    model.order_type = object.getInt("order_type");
                    model.order_status = object.getInt("order_status");
                    model.setOrder_No(object.getString("order_no"));

                    if(object.has("order_fault_info")){
                        JSONArray fault_arry = object.getJSONArray("order_fault_info");
                        String fault_string = "";
                        // The fault names are joined with single spaces. For example, names A, B
                        // and C give "A", then "A B", then "A B C". setD_NAME runs on each pass,
                        // so the final value is the full join. An empty array never calls it.
                        for (int t = 0;t < fault_arry.length();t++) {
                            JSONObject fault_object = fault_arry.getJSONObject(t);
                            if (! TextUtils.isEmpty(fault_string)) {
                                // 不等于空的时候
                                fault_string += " ";
                            }

                            fault_string += fault_object
                                    .getString("dictionaries_name");
                            model.setD_NAME(fault_string);

                        }
                    }

                    if(object.has("order_detail_info")){
                        JSONArray detail_arry = object.getJSONArray("order_detail_info");
                        // setOrder_Id runs for each detail entry, so the last entry wins. For
                        // example, entries with order_id 7 and 9 leave 9.
                        for (int t = 0;t < detail_arry.length();t++) {
                            JSONObject detail_object = detail_arry.getJSONObject(t);
                            String order_id = detail_object.getString("order_id");
                            model.setOrder_Id(order_id);
                        }
                    }

                    // Unlike the guarded loop above, this read throws when the key is absent. The
                    // catch below then ends parsing of this order and of every later one.
                    model.order_detail_info=object.getJSONArray("order_detail_info");
                    model.fault_desc = object.getString("fault_desc");
                    model.create_time = object.getString("create_time");
                    model.address = object.getString("address");
                    model.m_id = object.getString("m_id");

                    // With org.json, JSONObject.NULL.equals(null) is true, so a car_info that is
                    // JSON null is skipped along with a missing one.
                    if(object.has("car_info") && !object.get("car_info").equals(null)){
                        JSONObject car_object = object.getJSONObject("car_info");
                        model.vehicleModel.model = car_object.getString("model");
                        model.vehicleModel.brand = car_object.getString("brand");
                        model.vehicleModel.manufacturing_num = car_object.getString("manufacturing_num");
                        model.setManufacturing_Num(car_object.getString("manufacturing_num"));
                        model.setModel(car_object.getString("model"));
                    }

                    model.setOrder_Creat_Time(object.getString("order_creat_time"));

                    // Buckets are chosen by status. A status of 14 or less goes to list1, 15 or 16
                    // goes to list2, and 17 goes to list3. For example, status 16 lands in list2
                    // and list4, while status 18 lands only in list4.
                    if (object.getInt("order_status") <= 14){
                        list1.add(model);

                    }
                    if (object.getInt("order_status") == 15 || object.getInt("order_status") == 16){
                        list2.add(model);
                    }
                    if (object.getInt("order_status") == 17){
                        list3.add(model);
                    }
                    // Every parsed order goes to list4, the last tab.
                    list4.add(model);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Loader for 听诊. It sends u_t_id and fills only two buckets, matching that role's two tab
     * titles. It uses ausModel instead of modelWithDict.
     */
    private void Zhen_Load(){
        String json = "";
        String url = HttpUtils.URL + NetHOSTConfig.OrderInfoUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("u_t_id", id);
        params.put("s_id",s_id);
        params.put("limit",limit);
        params.put("offset",offset);

        json = HttpUtils.RequestPost(url, params,token);
        try {
            JSONObject jSonObject = new JSONObject(json);

            if(jSonObject.getInt("code") == 10000){
                JSONArray jsonArray = jSonObject.getJSONArray("data");
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    OrderModel model = new OrderModel();
                    model.ausModel(object);
                    model.order_type = object.getInt("order_type");
                    model.m_id = object.getString("m_id");

                    if(object.has("order_fault_info")){
                        JSONArray fault_arry = object.getJSONArray("order_fault_info");
                        String fault_string = "";
                        for (int t = 0;t < fault_arry.length();t++) {
                            JSONObject fault_object = fault_arry.getJSONObject(t);
                            if (! TextUtils.isEmpty(fault_string)) {
                                // 不等于空的时候
                                fault_string += " ";
                            }

                            fault_string += fault_object
                                    .getString("dictionaries_name");
                            model.setD_NAME(fault_string);
                        }
                    }

                    if(object.has("order_detail_info")){
                        JSONArray detail_arry = object.getJSONArray("order_detail_info");
                        for (int t = 0;t < detail_arry.length();t++) {
                            JSONObject detail_object = detail_arry.getJSONObject(t);
                            String order_id = detail_object.getString("order_id");
                            model.setOrder_Id(order_id);
                        }
                    }

                    // Images are stored under the keys "0", "1" and so on, in array order, each
                    // holding IMG_HOST followed by the entry's pic_name. For example, the second
                    // entry is stored under key "1".
                    if(object.has("img_info")){
                        JSONArray img_arry = object.getJSONArray("img_info");
                        for (int p = 0;p < img_arry.length();p++) {
                            JSONObject img_object = img_arry.getJSONObject(p);
                            model.img_info.put(String.valueOf(p), HttpUtils.IMG_HOST+img_object.getString("pic_name"));

                        }
                    }

                    if(object.has("car_info") && !object.get("car_info").equals(null)){
                        JSONObject car_object = object.getJSONObject("car_info");
                        model.setManufacturing_Num(car_object.getString("manufacturing_num"));
                        model.setModel(car_object.getString("model"));


                        model.vehicleModel.manufacturing_num = car_object.getString("manufacturing_num");
                        model.vehicleModel.model = car_object.getString("model");
                        model.vehicleModel.brand = car_object.getString("brand");
                    }

                    model.setOrder_Creat_Time(object.getString("order_creat_time"));

                    // Orders with status 3 or less go to list1, the first tab, and every order
                    // goes to list2. For example, status 3 lands in both, while status 4 lands
                    // only in list2.
                    if (object.getInt("order_status") <= 3){
                        list1.add(model);
                    }
                    list2.add(model);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * First 客服 loader. It requests type "1" and puts every parsed order into list1, with no status
     * filtering.
     */
    private void Service_Load1(){
        String json = "";
        String url = HttpUtils.URL + NetHOSTConfig.OrderInfoUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("u_s_id", id);
        params.put("type","1");
        params.put("s_id",s_id);
        params.put("limit",limit);
        params.put("offset",offset);

        json = HttpUtils.RequestPost(url, params,token);
        try {
            JSONObject jSonObject = new JSONObject(json);

            if(jSonObject.getInt("code") == 10000){
                JSONArray jsonArray = jSonObject.getJSONArray("data");
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    OrderModel model = new OrderModel();
                    model.ausModel(object);
                    model.order_type = object.getInt("order_type");
                    model.m_id = object.getString("m_id");

                    if(object.has("order_fault_info")){
                        JSONArray fault_arry = object.getJSONArray("order_fault_info");
                        String fault_string = "";
                        for (int t = 0;t < fault_arry.length();t++) {
                            JSONObject fault_object = fault_arry.getJSONObject(t);
                            if (! TextUtils.isEmpty(fault_string)) {
                                // 不等于空的时候
                                fault_string += " ";
                            }
                            fault_string += fault_object
                                    .getString("dictionaries_name");
                            model.setD_NAME(fault_string);
                        }
                    }

                    if(object.has("order_detail_info")){
                        JSONArray detail_arry = object.getJSONArray("order_detail_info");
                        for (int t = 0;t < detail_arry.length();t++) {
                            JSONObject detail_object = detail_arry.getJSONObject(t);
                            String order_id = detail_object.getString("order_id");
                            model.setOrder_Id(order_id);
                        }
                    }

                    if(object.has("car_info") && !object.get("car_info").equals(null)){
                        JSONObject car_object = object.getJSONObject("car_info");
                        model.setManufacturing_Num(car_object.getString("manufacturing_num"));
                        model.setModel(car_object.getString("model"));

                        model.vehicleModel.manufacturing_num = car_object.getString("manufacturing_num");
                        model.vehicleModel.model = car_object.getString("model");
                        model.vehicleModel.brand = car_object.getString("brand");
                    }
                    model.setOrder_Creat_Time(object.getString("order_creat_time"));
                    list1.add(model);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Second 客服 loader. It requests type "2" and fills list2, the second tab. It is always called
     * together with Service_Load1.
     */
    private void Service_Load2(){
        String json = "";
        String url = HttpUtils.URL + NetHOSTConfig.OrderInfoUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("u_s_id", id);
        params.put("type","2");
        params.put("s_id",s_id);
        params.put("limit",limit);
        params.put("offset",offset);

        json = HttpUtils.RequestPost(url, params,token);
        try {
            JSONObject jSonObject = new JSONObject(json);

            if(jSonObject.getInt("code") == 10000){
                JSONArray jsonArray = jSonObject.getJSONArray("data");
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    OrderModel model = new OrderModel();
                    model.ausModel(object);
                    model.order_type = object.getInt("order_type");
                    model.m_id = object.getString("m_id");

                    if(object.has("order_fault_info")){
                        JSONArray fault_arry = object.getJSONArray("order_fault_info");
                        String fault_string = "";
                        for (int t = 0;t < fault_arry.length();t++) {
                            JSONObject fault_object = fault_arry.getJSONObject(t);
                            if (! TextUtils.isEmpty(fault_string)) {
                                // 不等于空的时候
                                fault_string += " ";
                            }
                            fault_string += fault_object
                                    .getString("dictionaries_name");
                            model.setD_NAME(fault_string);
                        }
                    }

                    if(object.has("order_detail_info")){
                        JSONArray detail_arry = object.getJSONArray("order_detail_info");
                        for (int t = 0;t < detail_arry.length();t++) {
                            JSONObject detail_object = detail_arry.getJSONObject(t);
                            String order_id = detail_object.getString("order_id");
                            model.setOrder_Id(order_id);
                        }
                    }

                    if(object.has("car_info") && !object.get("car_info").equals(null)){
                        JSONObject car_object = object.getJSONObject("car_info");
                        model.setManufacturing_Num(car_object.getString("manufacturing_num"));
                        model.setModel(car_object.getString("model"));

                        model.vehicleModel.manufacturing_num = car_object.getString("manufacturing_num");
                        model.vehicleModel.model = car_object.getString("model");
                        model.vehicleModel.brand = car_object.getString("brand");
                    }
                    model.setOrder_Creat_Time(object.getString("order_creat_time"));
                    list2.add(model);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loader for 高管 and 管理员. It sends g_id and sorts each order into up to four buckets using
     * auth_type, g_id, rc_status and the appraisal scores.
     */
    private void Manner_Load1(){
        String json = "";
        String url = HttpUtils.URL + NetHOSTConfig.OrderInfoUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("g_id",id);
        params.put("s_id",s_id);
        params.put("limit",limit);
        params.put("offset",offset);

        json = HttpUtils.RequestPost(url, params,token);
        try {
            JSONObject jSonObject = new JSONObject(json);

            if(jSonObject.getInt("code") == 10000){
                JSONArray jsonArray = jSonObject.getJSONArray("data");
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    OrderModel model = new OrderModel();
                    model.ausModel(object);
                    model.order_type = object.getInt("order_type");
                    model.m_id = object.getString("m_id");

                    if(object.has("order_fault_info")){
                        JSONArray fault_arry = object.getJSONArray("order_fault_info");
                        String fault_string = "";
                        for (int t = 0;t < fault_arry.length();t++) {
                            JSONObject fault_object = fault_arry.getJSONObject(t);
                            if (! TextUtils.isEmpty(fault_string)) {
                                // 不等于空的时候
                                fault_string += " ";
                            }

                            fault_string += fault_object
                                    .getString("dictionaries_name");
                            model.setD_NAME(fault_string);
                        }
                    }

                    if(object.has("order_detail_info")){
                        JSONArray detail_arry = object.getJSONArray("order_detail_info");
                        for (int t = 0;t < detail_arry.length();t++) {
                            JSONObject detail_object = detail_arry.getJSONObject(t);
                            String order_id = detail_object.getString("order_id");
                            model.setOrder_Id(order_id);
                        }
                    }

                    if(object.has("car_info") && !object.get("car_info").equals(null)){
                        JSONObject car_object = object.getJSONObject("car_info");
                        model.setManufacturing_Num(car_object.getString("manufacturing_num"));
                        model.setModel(car_object.getString("model"));

                        model.vehicleModel.manufacturing_num = car_object.getString("manufacturing_num");
                        model.vehicleModel.model = car_object.getString("model");
                        model.vehicleModel.brand = car_object.getString("brand");
                    }
                    model.setOrder_Creat_Time(object.getString("order_creat_time"));
                    model.auth_type = object.getInt("auth_type");

                    // The g_id match is a string comparison with the stored user id. For example,
                    // an order with auth_type 0 and g_id "5" goes to list1 only when id is "5".
                    if (object.getInt("auth_type") == 0 && object.getString("g_id").equals(id)){
                        list1.add(model);
                    }
                    // An rc_status of 2 puts the order into list2, independently of the list1
                    // test, so an order can appear on several tabs.
                    if (object.getInt("rc_status") == 2){
                        list2.add(model);
                    }
                    // An order goes to list3 when the three appraisal scores sum to a nonzero
                    // value below 9. For example, 3+3+2 = 8 qualifies, 3+3+3 = 9 does not, and
                    // 0+0+0 = 0 does not.
                    int appraiseSum = object.getInt("appraise_manner")+object.getInt("appraise_productivity")+object.getInt("appraise_result");
                    if (appraiseSum < 9 && appraiseSum != 0){
                        list3.add(model);
                    }
                    list4.add(model);
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the refresh receiver. It empties listData and every bucket, reloads for the role
     * and shows the bucket at tabPosition. offset is left as it is, so after two load-mores
     * (offset 3) only that offset is fetched again.
     */
    public void resume(){
        listData.clear();
        list1.clear();
        list2.clear();
        list3.clear();
        list4.clear();
        // Cases 2 and 3 handle only the two four-tab role groups. 听诊 and 客服 have just two titles,
        // so they reach only cases 0 and 1.
        switch (tabPosition){
            case 0:
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                    load();
                    listData.addAll(list1);
                    adapter.notifyDataSetChanged();
                }
                if(role_name.equals("听诊")){
                    Zhen_Load();
                    listData.addAll(list1);
                    aus_adapter.notifyDataSetChanged();
                }
                if(role_name.equals("客服")){
                    Service_Load1();
                    Service_Load2();
                    listData.addAll(list1);
                    aus_adapter.notifyDataSetChanged();
                }
                if(role_name.equals("高管") || role_name.equals("管理员")){
                    Manner_Load1();
                    listData.addAll(list1);
                    aus_adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                    load();
                    listData.addAll(list2);
                    adapter.notifyDataSetChanged();
                }
                if(role_name.equals("听诊")){
                    Zhen_Load();
                    listData.addAll(list2);
                    aus_adapter.notifyDataSetChanged();
                }
                if(role_name.equals("客服")){
                    Service_Load1();
                    Service_Load2();
                    listData.addAll(list2);
                    aus_adapter.notifyDataSetChanged();
                }
                if(role_name.equals("高管") || role_name.equals("管理员")){
                    Manner_Load1();
                    listData.addAll(list2);
                    aus_adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                    load();
                    listData.addAll(list3);
                    adapter.notifyDataSetChanged();
                }
                if(role_name.equals("高管") || role_name.equals("管理员")){
                    Manner_Load1();
                    listData.addAll(list3);
                    aus_adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                    load();
                    listData.addAll(list4);
                    adapter.notifyDataSetChanged();
                }
                if(role_name.equals("高管") || role_name.equals("管理员")){
                    Manner_Load1();
                    listData.addAll(list4);
                    aus_adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Sent with every request. limit stays at 10. offset starts at 1, onRefresh resets it to 1,
     * onLoadMore increments it, and resume leaves it unchanged.
     */
    int limit= 10;
    int offset = 1;
    /**
     * Runs 2000 ms after the pull through mHandler. It clears all data, installs a new adapter
     * over the same listData, reloads from offset 1 and then shows the current tab.
     */
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {

                listData.clear();
                list1.clear();
                list2.clear();
                list3.clear();
                list4.clear();

                // The new adapter wraps the same, now empty, listData instance, so the later
                // addAll and notifyDataSetChanged update it.
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                    adapter = new OrderAdapter(getActivity(),listData);
                    lv_order.setAdapter(adapter);
                }else {
                    aus_adapter = new AuscultationAdapter(getActivity(),listData);
                    lv_order.setAdapter(aus_adapter);
                }

                offset = 1;
                // Exactly one loader branch runs, or the 客服 pair of loaders, chosen in the same
                // role order as elsewhere.
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                    load();
                }else if (role_name.equals("听诊")){
                    Zhen_Load();
                }else if (role_name.equals("客服")){
                    Service_Load1();
                    Service_Load2();
                }else if (role_name.equals("高管") || role_name.equals("管理员")){
                    Manner_Load1();
                }

                switch (tabPosition){
                    case 0:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("听诊")){
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("客服")){
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("听诊")){
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("客服")){
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list3);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        }
                        if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list4);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                }
                // Ends both the refresh and load-more indicators after the list has been refilled.
                onLoad();
            }
        }, 2000);
    }

    /**
     * Changed only by the tab click listeners. The default of 0 matches the first display in
     * onCreateView.
     */
    int tabPosition = 0;
    /**
     * The buckets are not cleared here, so the next offset's orders are appended to those already
     * loaded. For example, if list4 holds 10 orders after offset 1, it holds up to 20 after offset
     * 2, and listData shows them all.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Only listData is emptied before it is refilled from the whole, grown bucket.
                // Without this, orders already shown would be added a second time.
                listData.clear();
                // The offset moves forward before the request, so the first load-more sends 2.
                offset = offset + 1;
                if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                    load();
                }else if (role_name.equals("听诊")){
                    Zhen_Load();
                }else if (role_name.equals("客服")){
                    Service_Load1();
                    Service_Load2();
                }else if (role_name.equals("高管") || role_name.equals("管理员")){
                    Manner_Load1();
                }

                switch (tabPosition){
                    case 0:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list1);
                            adapter.notifyDataSetChanged();
                        }else if(role_name.equals("听诊")){
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }else if(role_name.equals("客服")){
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }else if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list1);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list2);
                            adapter.notifyDataSetChanged();
                        }else if(role_name.equals("听诊")){
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }else if(role_name.equals("客服")){
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }else if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list2);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list3);
                            adapter.notifyDataSetChanged();
                        }else if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list3);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                    case 3:
                        if (role_name.equals("车主") || role_name.equals("司机") || role_name.equals("修工")){
                            listData.addAll(list4);
                            adapter.notifyDataSetChanged();
                        }else if(role_name.equals("高管") || role_name.equals("管理员")){
                            listData.addAll(list4);
                            aus_adapter.notifyDataSetChanged();
                        }
                        break;
                }
                onLoad();
            }
        }, 2000);

    }

    // 结束刷新和加载，并更新刷新时间
    private void onLoad() {
        // Both stop calls run every time, so one completion routine can serve both refresh and
        // load-more.
        lv_order.stopRefresh();
        lv_order.stopLoadMore();
        // The refresh time uses the device's default locale and time zone, because
        // SimpleDateFormat is built with a pattern only.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        String date = df.format(new Date(System.currentTimeMillis()));
        lv_order.setRefreshTime(date);
    }

    void xx(){
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getBundleExtra("");
    }

    /**
     * Registers with the host activity for the "refresh" action, so any broadcast with that action
     * reloads the list through resume. onDestroy unregisters it from the same activity.
     */
    void notice(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh");
        getActivity().registerReceiver(mRefreshBrodcast,intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that notice registered in onCreateView. getActivity must still
        // return the same activity here.
        getActivity().unregisterReceiver(mRefreshBrodcast);
    }

    /**
     * Created by a field initializer, so it exists before notice registers it. Registered without
     * a handler, it receives broadcasts on the main thread, and resume then performs its network
     * request on that thread.
     */
    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh")){
               resume();
            }
        }
    };
}
