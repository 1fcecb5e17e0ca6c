/*
 * Shows an order's parts in two lists, p_type 1 and p_type 2, and lets each role act on them: the
 * main repairman claims parts or submits quantity changes, the role "车主" confirms, and the role
 * "高管" confirms a privilege price with a password. onCreate reads the user from shared preferences
 * and parses the intent's order JSON into orderModel, an unchanged snapshot (oldList) and the two
 * lists the adapters show. role() then picks the buttons from order_status and as_status. Server
 * calls are synchronous posts that succeed on code 10000. Claiming parts at status 6 also starts a
 * location fix that opens driving navigation to the order address.
 */
package com.lorberex.mechlion.order;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.adpter.PartsAdapter;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.order.model.PartsInfo;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartsActivity extends CompatActivity {
    /**
     * Filled from the "userInfo" preferences by get_Shared; a missing key becomes "", so the role
     * checks never see null.
     */
    String role_name,id,s_id,user_name,token;
    MyListView lv_parts,lv_baoyang;
    /**
     * colWidth is one twelfth of the screen width; order_status and as_status are copied from
     * orderModel by role() and used again by the click handler.
     */
    int colWidth,order_status,as_status;
    DisplayMetrics dm;
    Button add_parts,sure_parts;
    OrderModel orderModel = new OrderModel();
    PartsAdapter BX_Adapter,BY_Adapter;
    /**
     * Sent as-is by update_parts. It starts at 0 and is set to 2 once any part's quantity is
     * lowered; nothing sets it back while the screen is open.
     */
    int rw_status;
    /**
     * BX_parts holds parts with p_type 1 and BY_parts those with p_type 2; they back BX_Adapter
     * and BY_Adapter.
     */
    ArrayList<PartsInfo> BX_parts,BY_parts;
    TextView tv_Name, tv_Type, tv_Num, tv_Unit, tv_Price,privilegeprice,count_price;
    LinearLayout ll_count,ll_privilege;
    /**
     * Quantities as loaded, kept apart from the shown lists so changes can be found by comparing
     * matching parts.
     */
    ArrayList<PartsInfo> oldList=new ArrayList<PartsInfo>();
    List<PartsInfo> BYoldList = new ArrayList<PartsInfo>();
    /**
     * startAddress, startlatitude and startlongitude are set by the location listener and read by
     * naviContr as the route start.
     */
    String startAddress,status,order_Id;
    Double startlatitude,startlongitude;
    Map<String,String> update=new HashMap<>();
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mLocationClient = null;
    BaseApplication myapp = BaseApplication.getInstance();
    /**
     * Collects the u_id of every repairman on the order, not only the main one.
     */
    ArrayList<String> u_id = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts);
        // Lifts the thread policy checks for this thread. Every HttpUtils.RequestPost in this
        // class runs directly on it, starting with getPrice inside onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide screen gives colWidth 90.
        colWidth = dm.widthPixels / 12;
        // Must come before initView, which already reads role_name.
        get_Shared();
        initView();
        BX_parts = new ArrayList<>();
        BX_Adapter=new PartsAdapter(PartsActivity.this,BX_parts,colWidth);
        lv_parts.setAdapter(BX_Adapter);
        BY_parts = new ArrayList<>();
        BY_Adapter=new PartsAdapter(PartsActivity.this,BY_parts,colWidth);
        lv_baoyang.setAdapter(BY_Adapter);
        // load needs the adapters and count_price from above; role() and getPrice need the
        // orderModel that load fills.
        load();
        role();
        if (role_name.equals("高管")){
            getPrice();
            ll_count.setVisibility(View.VISIBLE);
            ll_privilege.setVisibility(View.VISIBLE);
        }else if (role_name.equals("车主")){
            ll_count.setVisibility(View.VISIBLE);
        }
        // Runs after load because it builds its snapshot from the oldList and BY_parts that load
        // produced.
        adapterClick();
    }
    /**
     * Attaches one click callback to each adapter. After every click, the callback turns
     * sure_parts off when a part in that adapter's list differs in quantity from its original, and
     * on when the matching parts it checks agree.
     */
    private void adapterClick(){
       // The originals that match some p_type 2 part by id and p_type, built once here, so the BY
       // callback compares only against those.
       final ArrayList<PartsInfo> BY_Old = new ArrayList<>();
        for (int i = 0; i <oldList.size() ; i++) {
            for (int j = 0; j < BY_parts.size(); j++) {
                PartsInfo original = oldList.get(i);
                PartsInfo current = BY_parts.get(j);
                if (original.getParts_id().equals(current.getParts_id())&&original.p_type.equals(current.p_type)){
                    BY_Old.add(original);
                }
            }
        }
        BX_Adapter.setMyOnclick(new PartsAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position, int type) {
                // Each callback checks only its own list. The first mismatch greys the button and
                // returns. Matches that agree keep it enabled. Example: original 3, current 4
                // disables it; returning to 3 enables it again.
                for (int i = 0; i <BX_parts.size(); i++) {
                    for (int j = 0; j < oldList.size(); j++) {
                        PartsInfo original = oldList.get(j);
                        PartsInfo current = BX_parts.get(i);
                        if (original.getParts_id().equals(current.getParts_id())&&original.p_type.equals(current.p_type)) {
                            // Integer.parseInt throws NumberFormatException if either quantity is
                            // not a number, and NullPointerException if it was never set.
                            if (Integer.parseInt(original.getParts_Num()) != Integer.parseInt(current.getParts_Num())) {
                                sure_parts.setBackground(getResources().getDrawable(R.color.gray));
                                sure_parts.setClickable(false);
                                return;
                            }else {
                                sure_parts.setBackground(getResources().getDrawable(R.color.colortheme));
                                sure_parts.setClickable(true);
                            }
                        }
                    }
                }
            }
        });
        BY_Adapter.setMyOnclick(new PartsAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position, int type) {
                for (int i = 0; i <BY_parts.size(); i++) {
                    for (int j = 0; j< BY_Old.size(); j++) {
                        PartsInfo original = BY_Old.get(j);
                        PartsInfo current = BY_parts.get(i);
                        if (original.getParts_id().equals(current.getParts_id())&&original.p_type.equals(current.p_type)) {
                            if (Integer.parseInt(original.getParts_Num()) != Integer.parseInt(current.getParts_Num())) {
                                sure_parts.setBackground(getResources().getDrawable(R.color.gray));
                                sure_parts.setClickable(false);
                                return;
                            }else {
                                sure_parts.setBackground(getResources().getDrawable(R.color.colortheme));
                                sure_parts.setClickable(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the views and sizes the header columns. It needs role_name and colWidth already set.
     */
    private void initView() {
        lv_parts=findViewById(R.id.lv_parts);
        lv_baoyang=findViewById(R.id.lv_baoyang);
        tv_Name = findViewById(R.id.tv_Name);
        tv_Type = findViewById(R.id.tv_type);
        tv_Num = findViewById(R.id.tv_Num);
        tv_Unit = findViewById(R.id.tv_Unit);
        tv_Price = findViewById(R.id.tv_Price);
        privilegeprice=findViewById(R.id.privilegeprice);
        count_price=findViewById(R.id.count_price);
        // The total price is shown only to the roles "高管", "车主" and "司机".
        if (role_name.equals("高管")||role_name.equals("车主")||role_name.equals("司机")){
            count_price.setVisibility(View.VISIBLE);
        }
        // The five columns take 3 + 3 + 2 + 1.5 + 2 = 11.5 twelfths. With colWidth 90 they are
        // 270, 270, 180, 135 and 180 px. Integer division rounds the unit column down: colWidth 91
        // gives 136.
        tv_Name.setWidth(colWidth * 3);
        tv_Type.setWidth(colWidth * 3);
        tv_Num.setWidth(colWidth * 2);
        tv_Unit.setWidth(colWidth * 3 / 2);
        tv_Price.setWidth(colWidth * 2);
        add_parts=findViewById(R.id.add_parts);
        sure_parts=findViewById(R.id.sure_parts);
        add_parts.setOnClickListener(new PartsActivity.clickListener());
        sure_parts.setOnClickListener(new PartsActivity.clickListener());
        ll_count=findViewById(R.id.ll_count);
        ll_privilege=findViewById(R.id.ll_privilege);
    }

    /**
     * Handles both buttons. add_parts either claims parts or sends quantity changes, depending on
     * order_status. sure_parts does one step per role, under the same conditions role() uses to
     * show it.
     */
    class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.add_parts) {
                // At status 6 this button reads "领取配件". It moves the order to 7, publishes
                // orderModel to the application, starts location and closes the screen (once the
                // location permission is answered, when it must be asked for).
                if (order_status==6){
                    update_order(7);
                    BaseApplication.getInstance().setOrder(orderModel);
                    isLocation();
                }else {
                    // Sends the quantity changes. BX and BY parts are merged and each is matched
                    // to its original by id and p_type.
                    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    ArrayList<PartsInfo> newList=new ArrayList<PartsInfo>();
                    newList.addAll(BX_parts);
                    newList.addAll(BY_parts);
                    for (int i = 0; i < newList.size(); i++) {
                        for (int j = 0; j < oldList.size(); j++) {
                            PartsInfo original = oldList.get(j);//oldList
                            PartsInfo current=newList.get(i); //newList
                            if (original.getParts_id().equals(current.getParts_id())&&original.p_type.equals(current.p_type)) {
                                // Example: original 5 and current 3 give change_flag "2" with
                                // quantity_change "2", and set rw_status to 2. Original 2 and
                                // current 4 give change_flag "1" with quantity_change "2". Equal
                                // quantities add no entry.
                                int quantity1 = Integer.parseInt(original.getParts_Num());
                                int quantity2 = Integer.parseInt(current.getParts_Num());
                                if (quantity1 != quantity2) {
                                    Map<String, String> newInfo = new HashMap<>();
                                    // Name, model, id, price and p_type come from the original, so
                                    // only the quantity reflects the edit.
                                    newInfo.put("dictionaries_name", original.getParts_Name());
                                    newInfo.put("dictionaries_model", original.getParts_Type());
                                    newInfo.put("p_id", original.getParts_id());
                                    newInfo.put("price", original.getParts_Price());
                                    newInfo.put("p_type",original.p_type);
                                    if (quantity1 > quantity2) {
                                        rw_status = 2;
                                        int num = quantity1 - quantity2;
                                        newInfo.put("change_flag","2");
                                        newInfo.put("quantity_change", Integer.toString(num));
                                    } else if (quantity1 < quantity2) {
                                        int num = quantity2 - quantity1;
                                        newInfo.put("change_flag","1");
                                        newInfo.put("quantity_change", Integer.toString(num));
                                    }
                                    list.add(newInfo);
                                }
                            }
                        }
                    }
                    // The request is posted even when the list is empty because nothing changed.
                    update_parts(list);
                }
            } else if (view.getId() == R.id.sure_parts) {
                switch (role_name) {
                    case "修工":
                        // Matches role(), which shows sure_parts to the main repairman from status
                        // 7 only while as_status is not 1.
                        if (order_status>=7) {
                            update_as_status(1);
                        }
                        break;
                    case "车主":
                        if (order_status==9&&as_status==1) {
                            sureParts(10);
                        }
                        break;
                    case "高管":
                        if (order_status==15) {
                            showCustomizeDialog();
                        }
                        break;
                }
            }
        }
    }
    /**
     * Reads the logged-in user from the "userInfo" preferences; the token is sent with every
     * request.
     */
    private void get_Shared() {
        SharedPreferences share = getSharedPreferences("userInfo", MODE_PRIVATE);
        role_name=share.getString("role_name", "");
        id= share.getString("id", "");
        s_id =share.getString("s_id", "");
        token= share.getString("Authorization", "");
        user_name=share.getString("user_name", "");
    }

    /**
     * Rebuilds all three part lists from the "orderJson" intent extra. Any exception, including
     * null or malformed JSON, is printed and stops loading, so the lists can end up partly filled.
     */
    void load(){
        oldList.clear();
        BX_parts.clear();
        BY_parts.clear();
        // Entries in "data" are applied in turn to the same orderModel and appended to the same
        // lists, so fields set by a later entry replace those of an earlier one.
        String data= getIntent().getStringExtra("orderJson");
        try {
            JSONObject object1 = new JSONObject(data);
            JSONArray jsonArr = object1.getJSONArray("data");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject obj = jsonArr.getJSONObject(i);
                orderModel.modelWithDict(obj);
                if (!obj.isNull("latitude")) {
                    orderModel.latitude = obj.getString("latitude");
                }
                if (!obj.isNull("longitude")) {
                    orderModel.longitude = obj.getString("longitude");
                }
                if (!obj.isNull("payment_amount")) {
                    orderModel.payment_amount = obj.getString("payment_amount");
                    // The total is shown only when the order carries payment_amount; updatePrice
                    // later sends this text as originPrice.
                    count_price.setText(orderModel.payment_amount);
                }
                orderModel.c_id = obj.getString("c_id");
                orderModel.order_status = obj.getInt("order_status");
                if (!obj.isNull("as_status"))
                    orderModel.as_status=obj.getInt("as_status");
                if (!obj.isNull("address")) {
                    orderModel.address = obj.getString("address");
                }
                // The s_id stored on orderModel is the user's s_id from preferences, not the one
                // in the order JSON.
                orderModel.s_id = s_id;
                if (obj.has("order_repairman_info")) {
                    JSONArray repairmen = obj.getJSONArray("order_repairman_info");
                    for (int j = 0; j < repairmen.length(); j++) {
                        JSONObject repairman = repairmen.getJSONObject(j);
                        u_id.add(repairman.getString("u_id"));
                        // The repairman with u_type 1 becomes zhuxiu_id, which role() compares
                        // with the user's id to decide who may act.
                        if (repairman.getInt("u_type") == 1) {
                            orderModel.zhuxiu_id = repairman.getString("u_id");
                        }
                    }
                }
                // order_parts is read from orderModel after modelWithDict, so it reflects the
                // current entry.
                JSONArray jsonArray= orderModel.order_parts;
                // Snapshot of the original quantities, used to detect changes
                for (int j = 0; j <jsonArray.length() ; j++) {
                    JSONObject object=jsonArray.getJSONObject(j);
                    PartsInfo info=new PartsInfo();
                    info.role_id=role_name;
                    info.order_status = obj.getInt("order_status");
                    if (!object.isNull("p_type"))
                        info.p_type=object.getString("p_type");

                    if (!object.isNull("dictionaries_name"))
                        info.setParts_Name(object.getString("dictionaries_name"));
                    if (!object.isNull("dictionaries_model"))
                        info.setParts_Type(object.getString("dictionaries_model"));
                    if (!object.isNull("quantity"))
                        info.setParts_Num(object.getString("quantity"));
                    if (!object.isNull("dictionaries_unit"))
                        info.setParts_Unit(object.getString("dictionaries_unit"));
                    info.setParts_id(object.getString("id"));
                    if (!object.isNull("price"))
                        info.setParts_Price(object.getString("price"));
                    oldList.add(info);
                }
                // A second pass creates separate PartsInfo objects, so edits made through the
                // adapters' lists leave the oldList snapshot as loaded.
                for (int j = 0; j <jsonArray.length() ; j++) {
                    JSONObject object=jsonArray.getJSONObject(j);
                    PartsInfo info=new PartsInfo();
                    info.role_id=role_name;
                    if (!object.isNull("p_type"))
                        info.p_type=object.getString("p_type");
                    info.order_status = obj.getInt("order_status");
                        info.setParts_id(object.getString("id"));
                    if (!object.isNull("dictionaries_name"))
                        info.setParts_Name(object.getString("dictionaries_name"));
                    if (!object.isNull("dictionaries_model"))
                        info.setParts_Type(object.getString("dictionaries_model"));
                    if (!object.isNull("quantity"))
                        info.setParts_Num(object.getString("quantity"));
                    if (!object.isNull("dictionaries_unit"))
                        info.setParts_Unit(object.getString("dictionaries_unit"));
                    if (!object.isNull("price"))
                        info.setParts_Price(object.getString("price"));
                    // getInt throws when p_type is missing or not numeric, which ends loading
                    // through the outer catch. Other numeric types stay only in oldList and are
                    // not shown.
                    if (object.getInt("p_type")==1)
                    BX_parts.add(info);
                    else if (object.getInt("p_type")==2){
                        BY_parts.add(info);
                    }
                }
                BX_Adapter.notifyDataSetChanged();
                BY_Adapter.notifyDataSetChanged();
            }} catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets button visibility from role, order_status and as_status. For "修工", only the main
     * repairman gets buttons; below status 6 the layout defaults stay.
     */
    void role(){
        order_status=orderModel.order_status;
        as_status=orderModel.as_status;

        switch (role_name){
            case "修工":
                if (orderModel.zhuxiu_id.equals(id)) {
                    if (order_status == 6) {
                        add_parts.setVisibility(View.VISIBLE);
                        add_parts.setText("领取配件");
                    }else if (order_status >= 7&&as_status !=1&&order_status<10){
                        add_parts.setVisibility(View.VISIBLE);
                        sure_parts.setVisibility(View.VISIBLE);
                    }else if (order_status >= 7&&as_status ==1&&order_status<10){
                        add_parts.setVisibility(View.VISIBLE);
                        sure_parts.setVisibility(View.GONE);
                    }
                    else if (order_status>=10){
                        add_parts.setVisibility(View.GONE);
                        sure_parts.setVisibility(View.GONE);
                    }
                }
                break;
            case "车主":
                if (order_status==9&&as_status==1) {
                    sure_parts.setVisibility(View.VISIBLE);
                }else {
                    sure_parts.setVisibility(View.GONE);
                }
                break;
            case "高管":
                // sure_parts relabels to "确认优惠" for this role; its click opens the password
                // dialog.
                if (order_status==15) {
                    sure_parts.setVisibility(View.VISIBLE);
                    sure_parts.setText("确认优惠");
                }else {
                    sure_parts.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * Posts a new order_status. Only code 10000 shows a toast, refreshes and closes; other codes
     * do nothing visible, and parse errors are only printed.
     */
    void sureParts(int newStatus) {
        Map params=new HashMap<>();
        params.put("order_id", orderModel.id);
        params.put("s_id", s_id);
        params.put("order_status", newStatus);
        Log.d("UpdateOrder","Parts");
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, params, token);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 10000) {
                ToastUtils.showShort(this, "操作成功");
                myapp.refresh_activity();
                PartsActivity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Submits the parts change with as_status 2 and order_status 5, the repairman id, the change
     * list and rw_status. It closes the screen only on code 10000.
     */
    void update_parts(ArrayList<Map<String, String>> list) {
        Map params=new HashMap<>();
        params.put("repairman_id", id);
        params.put("order_id", orderModel.id);
        params.put("s_id", s_id);
        params.put("as_status", 2);
        params.put("order_status", 5);
        params.put("order_parts", list);
        params.put("rw_status", rw_status);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, params, token);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 10000) {
                ToastUtils.showShort(this, "操作成功，等待仓管配件");
                myapp.refresh_activity();
                PartsActivity.this.finish();
            } else {
                ToastUtils.showShort(this, "操作失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts a new as_status. The repairman's sure_parts click uses 1, which role() treats as done:
     * sure_parts is then hidden.
     */
    void update_as_status(int newStatus) {
        Map params=new HashMap<>();
        params.put("order_id", orderModel.id);
        params.put("s_id", s_id);
        params.put("as_status", newStatus);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, params, token);
        Log.d("order","order"+json);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 10000) {
                Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
                myapp.refresh_activity();
                PartsActivity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only for "高管", after load, because it needs orderModel.id. It puts the returned
     * privilegeMoney into privilegeprice.
     */
    void getPrice(){
        Map params=new HashMap<>();
        params.put("orderId", orderModel.id);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.privilegeMoney, params, token);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 10000) {
                JSONObject data =obj.getJSONObject("data");
                privilegeprice.setText(data.getString("privilegeMoney"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the shown total as originPrice and the privilegeprice text as changePrice, together
     * with the typed password. The server's message is shown whether the call succeeds or not. The
     * screen closes only on code 10000.
     */
    void updatePrice(String auth_password){
        Map params=new HashMap<>();
        params.put("order_id", orderModel.id);
        params.put("s_id", s_id);
        params.put("c_id", orderModel.c_id);
        params.put("auth_password", auth_password);
        params.put("userName",user_name);
        params.put("userId",id);
        params.put("originPrice",count_price.getText().toString());
        params.put("changePrice",privilegeprice.getText().toString());
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.changePrivilegeMoney, params, token);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            String msg=obj.getString("message");
            if (code == 10000) {
                ToastUtils.showShort(this, msg);
                myapp.refresh_activity();
                PartsActivity.this.finish();
            }else{
                ToastUtils.showShort(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The dialog's confirm view passes the typed password to updatePrice and then calls
     * refresh_activity again, whatever the outcome.
     */
    private void showCustomizeDialog() {
        final AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialogview, null);
        customizeDialog.setView(dialogView);
        final EditText et_pwd = dialogView.findViewById(R.id.et_pwd);
        TextView tv_sure = dialogView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePrice(et_pwd.getText().toString());
                myapp.refresh_activity();
            }
        });
        customizeDialog.show();
    }

    /**
     * Moves the order to a new status. Unlike the other calls, it does not close the screen;
     * isLocation or the permission callback does that.
     */
    void update_order(int newStatus) {
        Map params=new HashMap<>();
        params.put("order_id", orderModel.id);
        params.put("s_id", s_id);
        params.put("order_status", newStatus);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, params, token);
        Log.d("order", "order" + json);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 10000) {
                ToastUtils.showShort(this, "正在前往现场");
                myapp.refresh_activity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When permission is missing, only the request (code 200) is made here; its answer starts
     * location and closes the screen. Location starts at once when it is already granted.
     */
    void isLocation() {
        if (ContextCompat.checkSelfPermission(PartsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 200 is the only request code this class uses; onRequestPermissionsResult does not
            // check it.
            ActivityCompat.requestPermissions(PartsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        } else {
            init();
            PartsActivity.this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only if the first result is a grant. An empty result from a cancelled
        // request starts nothing. The screen closes in every case.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            init();
        }
        PartsActivity.this.finish();
    }

    /**
     * Creates and starts an AMap client with high accuracy, no mock locations and no cached fix.
     * It is not a single-shot request, but the listener stops it after its first non-null
     * callback. finish() is requested right after this returns, so the callback arrives on a
     * finishing activity.
     */
    private void init() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Guarded because the client exists only after init has run.
     */
    private void stopLocation() {
        // 停止定位
        if (mLocationClient != null)
            mLocationClient.stopLocation();
    }
    /**
     * Route starts at the device fix and ends at the order address. Double.valueOf throws if the
     * order had no latitude or longitude, since load sets them only when present.
     */
    void naviContr() {
        Poi start = new Poi(startAddress, new LatLng(startlatitude, startlongitude), "");
        Poi end = new Poi(orderModel.address, new LatLng(Double.valueOf(orderModel.latitude), Double.valueOf(orderModel.longitude)), "");
        // Driving mode, with no waypoint between start and end.
        AmapNaviPage.getInstance().showRouteActivity(PartsActivity.this, new AmapNaviParams(start, null, end, AmapNaviType.DRIVER), null);
    }

    private class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {// 判断是否为null
            // Any non-null callback stops location, even an error, so each init makes only one
            // attempt. Only error code 0 leads to navigation; other codes are only logged.
            if (aMapLocation != null) {
                stopLocation();
                if (aMapLocation.getErrorCode() == 0) {
                    startAddress = aMapLocation.getAddress();
                    startlatitude = aMapLocation.getLatitude();
                    startlongitude = aMapLocation.getLongitude();
                    Log.e("位置：",aMapLocation.getAddress());
                    naviContr();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }
    /**
     * This activity sets its layout itself in onCreate; it returns 0 here.
     */
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }
}
