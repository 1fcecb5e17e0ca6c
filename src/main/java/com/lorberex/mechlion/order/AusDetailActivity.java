/*
 * Shows one work order, passed in as JSON, in one of two modes chosen by the "flag" intent extra.
 * For "false" it locks every input and fills the screen from a server fetch in load(). Otherwise
 * it shows the order from the intent and lets the user either pick a main repairer, an optional
 * helper and fill in the plan fields, or refer the order to someone else. onCreate reads the
 * stored login values, binds the views, parses the order and then picks the branch. In the
 * editable branch it starts two background fetches of the worker list. The picker in
 * onOptionPicker writes the chosen people into shared fields and maps, and the submit case in
 * onClick later sends them through updateData() or updateZhuan().
 */
package com.lorberex.mechlion.order;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.adpter.PictureAdapter;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.order.model.WorkModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.LastInputEditText;
import com.lorberex.mechlion.views.MyGridView;
import com.lorberex.mechlion.views.pickers.optionpicker.OnItemPickListener;
import com.lorberex.mechlion.views.pickers.optionpicker.OnSingleWheelListener;
import com.lorberex.mechlion.views.pickers.optionpicker.SinglePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AusDetailActivity extends CompatActivity implements View.OnClickListener, View.OnTouchListener {

    TextView order_no,car_model,manufacturing_Num,defult_type,
            defult_des,tv_address,time,tv_ordertype,keeptime,
            tv_voice1,tv_voice2,tv_voice3,tv_voice4;
    RelativeLayout rl_zhuxiu, rl_fuxiu, rl_zhuan, rl_obj;
    LinearLayout ll_fault_des, ll_fault_type, ll_bx;
    TextView tv_zhuxiu, tv_fuxiu, tv_zhuan;
    LastInputEditText et_obj;
    EditText et_voice1,et_voice2,et_voice3,et_voice4;
    Button btn_submit;
    MyGridView gv_pic;

    /**
     * Raw JSON from the "orderJson" extra; getInten() parses it into intentModel.
     */
    String orderJson;
    DisplayMetrics dm;
    /**
     * A twelfth of the screen height in pixels. Each of the four plan fields is set to twice this,
     * so a 1920 px high screen gives w = 160 and fields 320 px high.
     */
    int w;
    /**
     * flag holds the "flag" extra: "false" selects the read-only view and any other value the
     * editable one. s_id, user_name and token are filled by getShared() and sent with every
     * request.
     */
    String s_id, user_name,token,flag;
    /**
     * Id of the chosen main repairer, kept so that the helper pick can refuse the same person.
     */
    String zhuxiu_id;
    /**
     * Id of the referral target. It is only sent when tv_zhuan shows a name, and the two are
     * always set together in onItemPicked.
     */
    String zhuanid;
    /**
     * Sent as pageSize and currentPage in load(); nothing in this class changes them.
     */
    int limit=10;
    int offset=1;

    /**
     * xiugong holds the r_id 3 workers from getXiu_data() and feeds both the main and helper
     * pickers in the same order, so a picked position indexes it directly. zhengong holds the r_id
     * 2 workers from getZhen_data() for the referral picker, which is shifted by one.
     */
    List<WorkModel> xiugong = new ArrayList<>(), zhengong = new ArrayList<>();
    WorkModel model=new WorkModel();
    OrderModel orderModel = new OrderModel(),intentModel = new OrderModel();
    /**
     * Each map holds "u_type" ("1" for main, "2" for helper) and "u_id". fuxiu_map stays empty
     * until a valid helper is picked, and updateData() uses that to leave it out.
     */
    Map<String,String> zhuxiu_map = new HashMap<>(), fuxiu_map = new HashMap<>();
    PictureAdapter pictureAdapter;
    /**
     * Image URLs shown in gv_pic. The whole list is handed to ImagePagerActivity on a tap. It is
     * filled from the intent model in setText() or from the server in load().
     */
    ArrayList<String> piclist=new ArrayList<>();

    BaseApplication myapp = BaseApplication.getInstance();
    OptionsPickerView chooseView;
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aus_detail);
        // Order matters here. getShared() must come before any request so that s_id and token are
        // set. initView() must bind the views before hidden() and setText() write to them.
        // getInten() must precede hidden(), because hidden() copies the plan text from
        // intentModel.
        getShared();
        initView();
        getInten();
        hidden();

        // permitAll lifts the thread policy checks for this thread. load(), run just below, and
        // the submit methods call HttpUtils.RequestPost directly on it rather than on a worker
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        flag = getIntent().getStringExtra("flag");
        // Order type 2 is the one setText() badges "养". For it the three fault and related
        // sections are hidden, and at submit time only a main repairer is required.
        if(intentModel.order_type == 2){
            ll_bx.setVisibility(View.GONE);
            ll_fault_des.setVisibility(View.GONE);
            ll_fault_type.setVisibility(View.GONE);
        }
        // "false" means a detail view: the referral row is hidden and the data comes from the
        // server. Any other flag shows the intent data and loads the pickable workers. Only this
        // branch asks for the audio permission.
        if (flag.equals("false")) {
            rl_zhuan.setVisibility(View.GONE);
            load();
        }else{
            setText();
            getXiu_data();
            getZhen_data();
            isOpenVoice();
        }
    }

    void initView() {
        dm = getResources().getDisplayMetrics();
        w = dm.heightPixels/12;

        order_no = findViewById(R.id.order_no);
        car_model = findViewById(R.id.car_model);
        manufacturing_Num = findViewById(R.id.manufacturing_Num);
        defult_type = findViewById(R.id.defult_type);
        defult_des = findViewById(R.id.defult_des);
        tv_address = findViewById(R.id.tv_address);
        time = findViewById(R.id.time);
        tv_ordertype = findViewById(R.id.tv_ordertype);
        keeptime = findViewById(R.id.keeptime);

        ll_bx = findViewById(R.id.ll_bx);
        ll_fault_type = findViewById(R.id.ll_fault_type);
        ll_fault_des = findViewById(R.id.ll_fault_des);

        rl_zhuxiu = findViewById(R.id.rl_zhuxiu);
        rl_fuxiu = findViewById(R.id.rl_fuxiu);
        rl_obj = findViewById(R.id.rl_obj);
        rl_zhuan = findViewById(R.id.rl_zhuan);

        tv_zhuxiu = findViewById(R.id.tv_zhuxiu);
        tv_fuxiu = findViewById(R.id.tv_fuxiu);
        tv_zhuan = findViewById(R.id.tv_zhuan);
        et_obj = findViewById(R.id.et_obj);

        // The three picker rows and the submit button are all handled in onClick, by view id.
        rl_zhuxiu.setOnClickListener(this);
        rl_fuxiu.setOnClickListener(this);
        rl_zhuan.setOnClickListener(this);

        et_voice1 = findViewById(R.id.et_voice1);
        et_voice2 = findViewById(R.id.et_voice2);
        et_voice3 = findViewById(R.id.et_voice3);
        et_voice4 = findViewById(R.id.et_voice4);
        et_voice1.setHeight(2*w);
        et_voice2.setHeight(2*w);
        et_voice3.setHeight(2*w);
        et_voice4.setHeight(2*w);
        tv_voice1 = findViewById(R.id.tv_voice1);
        tv_voice2 = findViewById(R.id.tv_voice2);
        tv_voice3 = findViewById(R.id.tv_voice3);
        tv_voice4 = findViewById(R.id.tv_voice4);
        // The four voice labels share the single onTouch handler, which tells them apart by id.
        tv_voice1.setOnTouchListener(this);
        tv_voice2.setOnTouchListener(this);
        tv_voice3.setOnTouchListener(this);
        tv_voice4.setOnTouchListener(this);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The adapter is built on piclist before setText() or load() add URLs to it. load() calls
        // notifyDataSetChanged once its loop ends.
        pictureAdapter=new PictureAdapter(this,piclist);
        gv_pic = findViewById(R.id.gv_pic);
        gv_pic.setAdapter(pictureAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pager receives the full URL list plus the tapped position as its starting
                // index.
                Intent intent_ImagePager = new Intent(AusDetailActivity.this, ImagePagerActivity.class);
                intent_ImagePager.putExtra("image_urls", piclist);
                intent_ImagePager.putExtra("image_index", position);
                startActivity(intent_ImagePager);
            }
        });
    }
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zhuxiu:
                // The names are listed in xiugong order so that the picker position maps straight
                // back to a WorkModel. If getXiu_data() has not finished, the list is shorter or
                // empty.
                ArrayList<String> xiulist = new ArrayList<>();
                for (int i= 0;i<xiugong.size();i++){
                    xiulist.add(xiugong.get(i).user_name);
                }
                onOptionPicker(tv_zhuxiu,xiulist);
                break;

            case R.id.rl_fuxiu:
                // The main repairer must be chosen first so zhuxiu_id holds that person's id for the
                // same-person check on the helper pick.
                if (tv_zhuxiu.getText().toString().equals("")){
                    ToastUtils.showShort(AusDetailActivity.this,"请先选择主修");
                }else {
                    ArrayList<String> fuxiulist = new ArrayList<>();
                    for (int j = 0; j < xiugong.size(); j++) {
                        fuxiulist.add(xiugong.get(j).user_name);
                    }
                    onOptionPicker(tv_fuxiu,fuxiulist);
                }
                break;

            case R.id.rl_zhuan:
                ArrayList<String> zhuanlist = new ArrayList<>();
                // The "暂不转诊" (no referral) entry takes index 0, so each diagnostician sits one
                // place after its zhengong index. onItemPicked subtracts one to undo this.
                zhuanlist.add("暂不转诊");
                for (int k= 0;k<zhengong.size();k++){
                    zhuanlist.add(zhengong.get(k).user_name);
                }
                onOptionPicker(tv_zhuan,zhuanlist);
                break;

            case R.id.btn_submit:
                // A referral name takes precedence. When tv_zhuan shows a name, only updateZhuan()
                // runs, and the repairer and plan fields are neither checked nor sent.
                if (!tv_zhuan.getText().toString().equals("")){
                    updateZhuan();
                }else if(intentModel.order_type == 2){
                    // Type 2 orders need only the main repairer. The plan fields are sent as they
                    // stand, even if empty.
                    if (tv_zhuxiu.getText().toString().equals("")){
                        ToastUtils.showShort(AusDetailActivity.this,"请选择主修");
                    }else {
                        updateData();
                    }
                }else {
                    // isFilled() returns true only when every required field is filled, and shows a
                    // toast for the first missing one otherwise.
                    if (isFilled()) {
                        updateData();
                    }
                }
                break;

        }
    }

    /**
     * Asks for RECORD_AUDIO with request code 200, and only when it has not already been granted.
     */
    void isOpenVoice() {


        final String[] PERMISSIONS_RECORD_AUDIO = {
                Manifest.permission.RECORD_AUDIO,
        };
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请录音权限
            ActivityCompat.requestPermissions(this, PERMISSIONS_RECORD_AUDIO,
                    200);
        }
    }

    private void dev_choose( List<String> list, final TextView textView,final String str) {
         ArrayList options2Items = new ArrayList<>();
         ArrayList options3Items = new ArrayList<>();
        chooseView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (tv_zhuxiu.equals(textView.findViewById(R.id.tv_zhuxiu))){
                    try{
                        WorkModel switchModel = xiugong.get(option2);
                        zhuxiu_map.put("u_type","1");
                        zhuxiu_map.put("u_id",switchModel.id);
                        textView.setText(switchModel.user_name);
                        zhuxiu_id = switchModel.id;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tv_fuxiu.equals(textView.findViewById(R.id.tv_fuxiu))){
                    WorkModel switchModel = xiugong.get(option2);
                    try {
                        if(switchModel.id.equals(zhuxiu_id)){
                            ToastUtils.showShort(AusDetailActivity.this,"主修与辅修不能为同一个人");
                        }else {
                            fuxiu_map.put("u_type", "2");
                            fuxiu_map.put("u_id", switchModel.id);
                            textView.setText(switchModel.user_name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tv_zhuan.equals(textView.findViewById(R.id.tv_zhuan))){
                    try {
                        WorkModel switchModel = zhengong.get(option2);
                        textView.setText(switchModel.user_name);
                        zhuanid = switchModel.id;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        })
                .setCancelColor(Color.parseColor("#0469ba"))
                .setSubmitColor(Color.parseColor("#0469ba"))
                .build();

        chooseView.setNPicker(options2Items, list, options3Items);
        chooseView.show();
    }

    /**
     * On a new thread, posts s_id and the order's area with the token to the worker endpoint. Each
     * r_id 3 entry is appended to xiugong as an id and name pair. A code other than 10000, or any
     * parse or network error, leaves the list as it was; the error is only printed.
     */
    void getXiu_data(){
        new Thread(){
            public void run() {
                try {
                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("s_id",s_id);
                    map.put("area",intentModel.area);
                    String response= HttpUtils.RequestPost(HttpUtils.URL+ NetHOSTConfig.GetWorker, map,token);
                    try {
                        JSONObject object=new JSONObject(response);
                        int code=object.getInt("code");
                        if(code==10000){
                            JSONArray array=object.getJSONArray("data");
                            for(int i=0;i<array.length();i++){
                                JSONObject ob=array.getJSONObject(i);
                                if (ob.getInt("r_id")==3){
                                    WorkModel model=new WorkModel();
                                    model.id=ob.getString("id");
                                    model.user_name=ob.getString("user_name");
                                    xiugong.add(model);
                                }

                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Same worker endpoint as getXiu_data(), but it keeps r_id 2 entries other than the logged-in
     * user (by the name read in getShared()): the diagnosticians the order can be referred to.
     */
    void getZhen_data(){
        new Thread(){
            public void run() {
                try {
                    Map<String,Object> map=new HashMap<String, Object>();
                    map.put("s_id",s_id);
                    map.put("area",intentModel.area);
                    String response= HttpUtils.RequestPost(HttpUtils.URL+ NetHOSTConfig.GetWorker, map,token);
                    LogUtil.e("转诊对象",response);
                    try {
                        JSONObject object=new JSONObject(response);
                        int code=object.getInt("code");
                        if(code==10000){
                            JSONArray array=object.getJSONArray("data");
                            for(int i=0;i<array.length();i++){
                                JSONObject ob=array.getJSONObject(i);
                                if (ob.getInt("r_id")==2){
                                    WorkModel model = new WorkModel();
                                    model.id = ob.getString("id");
                                    model.user_name = ob.getString("user_name");
                                    // The comparison is by display name, so a different worker
                                    // sharing the logged-in user's name is also left out.
                                    if (!model.user_name.equals(user_name)) {
                                        zhengong.add(model);
                                    }
                                }

                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

//获取s_id、token和用户名
    void  getShared(){
        // Each value falls back to an empty string when its key is missing. user_name is later
        // compared in getZhen_data() to drop the current user.
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                MODE_PRIVATE);
        s_id = sharedPreferences.getString("s_id", "");
        token = sharedPreferences.getString("Authorization","");
        user_name = sharedPreferences.getString("user_name","");
    }

    //获取Intent传来的OrderModel
    void getInten(){
        Gson gson =new Gson();
        orderJson = getIntent().getStringExtra("orderJson");
        // Replaces the default OrderModel from the field initialiser with the one described by the
        // extra. Every later read of intentModel depends on this having run.
        intentModel = gson.fromJson(orderJson, OrderModel.class);
    }

    //传入数据
    void setText(){
        // Fills the header views from the intent model; it runs only in the editable branch of
        // onCreate.
        order_no.setText(intentModel.order_no);
        car_model.setText(intentModel.vehicleModel.model);
        manufacturing_Num.setText(intentModel.vehicleModel.manufacturing_num);
        defult_type.setText(intentModel.getD_NAME());
        // A literal "null" string is treated like an empty one, so a fault_desc of "null" shows a
        // blank field rather than the word.
        if (!TextUtils.isEmpty(intentModel.fault_desc)&&!intentModel.fault_desc.equals("null")) {
            defult_des.setText(intentModel.fault_desc);
        }else {
            defult_des.setText("");
        }
        tv_address.setText(intentModel.address);
        time.setText(intentModel.create_time);
        if (intentModel.order_type == 2){
            tv_ordertype.setBackgroundResource(R.drawable.bg_car_yang);
            tv_ordertype.setText("养");
        }else {
            tv_ordertype.setBackgroundResource(R.drawable.bg_car_xiu);
            tv_ordertype.setText("修");
        }
        // The same "null" string rule as for fault_desc, applied to m_id, which is shown in
        // keeptime.
        if(!TextUtils.isEmpty(intentModel.m_id)&&!intentModel.m_id.equals("null")){
            keeptime.setText(intentModel.m_id);
        }else {
            keeptime.setText("");
        }
        // Only the map's values are used, in the map's iteration order; the keys are ignored.
        for (Map.Entry<String, String> entry : intentModel.img_info.entrySet()) {
            piclist.add(entry.getValue());
        }
    }


    //修改提交数据
    void updateData(){
        // The main map always comes first, and the helper map is added only once one has been
        // picked. With only a main repairer, the list is one map of u_type "1" and its u_id; with
        // a helper, it has two entries.
        List<Map<String, String>> listmap = new ArrayList<>();
        listmap.add(zhuxiu_map);
        if (fuxiu_map.size() != 0) {
            listmap.add(fuxiu_map);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", intentModel.id);
        map.put("s_id", s_id);
        map.put("order_status", 5);
        map.put("cz_plan", et_voice1.getText().toString());
        map.put("jj_plan", et_voice2.getText().toString());
        map.put("pj_plan", et_voice3.getText().toString());
        map.put("zj_plan", et_voice4.getText().toString());
        map.put("sg_obj", et_obj.getText().toString());
        map.put("order_repairman_info", listmap);
        // The request runs synchronously on the UI thread, so the screen waits until the server
        // answers.
        String jsonStr= HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.UpdateOrderInfo,map,token);
        try{
            JSONObject object = new JSONObject(jsonStr);
            int code = object.getInt("code");
            // 10000 is the success code. The caller gets result 1, the app-wide refresh runs, and
            // the screen closes. Any other code shows a retry toast. A parse failure is only
            // printed and shows nothing.
            if (code == 10000) {

                ToastUtils.showShort(AusDetailActivity.this, "提交成功");
                setResult(1);
                myapp.refresh_activity();
                finish();
            } else {
                ToastUtils.showShort(AusDetailActivity.this, "提交失败，请重试");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    //检查主修和各输入框是否已填写
    boolean isFilled(){
        // The checks run in screen order: main repairer, the four plan fields, then the site
        // environment. Only the first gap gets a toast.
        if (tv_zhuxiu.getText().toString().equals("")){
            ToastUtils.showShort(AusDetailActivity.this, "请选择主修");
            return false;
        }

        if (et_voice1.getText().toString().equals("")){
            ToastUtils.showShort(AusDetailActivity.this, "请填写初步诊断");
            return false;
        }
        if (et_voice2.getText().toString().equals("")){
            ToastUtils.showShort(AusDetailActivity.this, "请填写解决方案");
            return false;
        }
        if (et_voice3.getText().toString().equals("")){
            ToastUtils.showShort(AusDetailActivity.this, "请填写配件方案");
            return false;
        }
        if (et_voice4.getText().toString().equals("")){
            ToastUtils.showShort(AusDetailActivity.this, "请填写自检项目");
            return false;
        }
        if (et_obj.getText().toString().equals("")){
            ToastUtils.showShort(AusDetailActivity.this, "请填写施工环境");
            return false;
        }
        return true;
    }

//转诊
    void updateZhuan(){
        // Sends only the order id, s_id and the target in u_t_id to the same update endpoint as
        // updateData(). No status, plans or repairers are included.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", intentModel.id);
        map.put("s_id", s_id);
        map.put("u_t_id", zhuanid);
        String jsonStr= HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.UpdateOrderInfo,map,token);
        try {
            JSONObject object = new JSONObject(jsonStr);
            int code = object.getInt("code");
            // On success it sets result 1 and closes, without the refresh_activity call that
            // updateData() makes.
            if (code == 10000) {
                ToastUtils.showShort(AusDetailActivity.this, "操作成功");
                setResult(1);
                finish();
            } else {
               ToastUtils.showShort(AusDetailActivity.this, "操作失败，请重新提交");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    //点击详情隐藏多余按钮
    void hidden(){
        // Re-reads the flag itself, since onCreate assigns the field only after this call.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("false")) {
            // In the detail view the inputs cannot take focus, the voice labels and submit button
            // are hidden, and the picker rows ignore taps. The plan fields are prefilled from the
            // intent model, and load() may then overwrite them.
            et_voice1.setFocusable(false);
            et_voice2.setFocusable(false);
            et_voice3.setFocusable(false);
            et_voice4.setFocusable(false);
            tv_voice1.setVisibility(View.GONE);
            tv_voice2.setVisibility(View.GONE);
            tv_voice3.setVisibility(View.GONE);
            tv_voice4.setVisibility(View.GONE);
            rl_zhuxiu.setClickable(false);
            rl_fuxiu.setClickable(false);
            rl_zhuan.setClickable(false);
            et_obj.setFocusable(false);
            btn_submit.setVisibility(View.GONE);
            et_voice1.setText(intentModel.cz_plan);
            et_voice2.setText(intentModel.jj_plan);
            et_voice3.setText(intentModel.pj_plan);
            et_voice4.setText(intentModel.zj_plan);
            et_obj.setText(intentModel.sg_obj);
        }
    }

//修改提交数据
    void updateBY(){

        List<Map<String, String>> listmap = new ArrayList<>();
        listmap.add(zhuxiu_map);
        if (fuxiu_map.size() != 0) {
            listmap.add(fuxiu_map);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", intentModel.id);
        map.put("s_id", s_id);
        map.put("order_status", 5);
        map.put("cz_plan", et_voice1.getText().toString());
        map.put("jj_plan", et_voice2.getText().toString());
        map.put("pj_plan", et_voice3.getText().toString());
        map.put("zj_plan", et_voice4.getText().toString());
        map.put("sg_obj", et_obj.getText().toString());
        map.put("order_repairman_info", listmap);
        String jsonStr= HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.UpdateOrderInfo,map,token);
        try {
            JSONObject object = new JSONObject(jsonStr);
            int code = object.getInt("code");
            if (code == 10000) {
                ToastUtils.showShort(AusDetailActivity.this, "提交成功");
                finish();
            } else {
                ToastUtils.showShort(AusDetailActivity.this, "提交失败，请重试");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获详情信息
    void load(){
        // Posts the order id and s_id with page size 10 and page 1 to the order detail endpoint,
        // synchronously. On code 10000 it walks every entry in "data". Text views are overwritten
        // by each entry, so the last one wins, while images from all entries accumulate in
        // piclist.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", intentModel.id);
        map.put("s_id", s_id);
        map.put("pageSize",limit);
        map.put("currentPage",offset);
        String jsonStr=HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.OrderInfoUrl,map,token);
        try {
            JSONObject object = new JSONObject(jsonStr);
            int code = object.getInt("code");
                if (code == 10000) {
                    JSONArray array = object.getJSONArray("data");
                    for(int i=0;i<array.length();i++) {
                        JSONObject ob = array.getJSONObject(i);
                        order_no.setText(ob.getString("order_no"));
                        // A JSON null leaves the text that hidden() copied from the intent model
                        // in place instead of clearing it.
                        if (!ob.isNull("cz_plan")) {
                            et_voice1.setText(ob.getString("cz_plan"));
                        }
                        if (!ob.isNull("jj_plan")) {
                            et_voice2.setText(ob.getString("jj_plan"));
                        }
                        if (!ob.isNull("pj_plan")) {
                            et_voice3.setText(ob.getString("pj_plan"));
                        }
                        if (!ob.isNull("zj_plan")) {
                            et_voice4.setText(ob.getString("zj_plan"));
                        }
                        if (!ob.isNull("sg_obj")) {
                            et_obj.setText(ob.getString("sg_obj"));
                        }
                        // m_id is blanked both when it is JSON null and when it is the literal
                        // string "null".
                        if (!ob.isNull("m_id")&&!ob.getString("m_id").equals("null")) {
                            keeptime.setText(ob.getString("m_id"));
                        }else {
                            keeptime.setText("");
                        }
                        if (ob.getInt("order_type") == 2){
                            tv_ordertype.setBackgroundResource(R.drawable.bg_car_yang);
                            tv_ordertype.setText("养");
                        }else {
                            tv_ordertype.setBackgroundResource(R.drawable.bg_car_xiu);
                            tv_ordertype.setText("修");
                        }
                        if (ob.has("car_info")){
                            // Compares with Java null, not JSONObject.NULL, so a JSON null
                            // car_info reaches getJSONObject and the exception handler ends the
                            // whole parse.
                            if(!ob.get("car_info").equals(null)) {
                                JSONObject jsonObject = ob.getJSONObject("car_info");
                                if(!jsonObject.isNull("model")){
                                    car_model.setText(jsonObject.getString("model"));
                                }
                                if(!jsonObject.isNull("manufacturing_num")){
                                    manufacturing_Num.setText(jsonObject.getString("manufacturing_num"));
                                }
                            }
                        }

                        if(ob.has("order_fault_info")) {
                            JSONArray faultInfo = ob.getJSONArray("order_fault_info");
                            String def_type="";
                            for (int a=0;a<faultInfo.length();a++){
                                // The names are joined with single spaces. A separator is added
                                // only once text exists, so names [null, "B", "C"] give "B C" with
                                // no leading space.
                                if (!TextUtils.isEmpty(def_type)){
                                    def_type = def_type + " ";
                                }
                                JSONObject fault = faultInfo.getJSONObject(a);
                                if(!fault.isNull("dictionaries_name")){
                                    def_type = def_type + fault.getString("dictionaries_name");
                                }
                            }
                            defult_type.setText(def_type);
                        }
                        if (!ob.isNull("fault_desc")&&!ob.getString("fault_desc").equals("null")) {
                            defult_des.setText(ob.getString("fault_desc"));
                        }else {
                            defult_des.setText("");
                        }
                        if (!ob.isNull("address")&&!ob.getString("address").equals("null")) {
                            tv_address.setText(ob.getString("address"));
                        }else {
                            tv_address.setText("");
                        }

                        time.setText(ob.getString("create_time"));

                        if(ob.has("img_info")) {
                            JSONArray imgInfo = ob.getJSONArray("img_info");
                            for (int b = 0; b < imgInfo.length(); b++) {
                                JSONObject img = imgInfo.getJSONObject(b);
                                // Server image names are relative and get the IMG_HOST prefix,
                                // whereas setText() uses the intent's image values as they are.
                                piclist.add(HttpUtils.IMG_HOST+img.getString("pic_name"));

                            }
                        }
                        if(ob.has("order_repairman_info")){
                            JSONArray repairmen = ob.getJSONArray("order_repairman_info");
                            for (int j=0;j<repairmen.length();j++){
                                JSONObject repairman = repairmen.getJSONObject(j);
                                // u_type 1 marks the main repairer, and any other value is shown
                                // as the helper. With several helpers, the last one in the array
                                // is what tv_fuxiu shows.
                                if (repairman.getInt("u_type") == 1){
                                    tv_zhuxiu.setText(repairman.getString("user_name"));
                                }else {
                                    tv_fuxiu.setText(repairman.getString("user_name"));
                                }
                            }
                        }
                    }
                    // A single refresh after the loop picks up every URL appended above.
                    pictureAdapter.notifyDataSetChanged();
                }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.tv_voice1:
                //按下状态
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //松开状态
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                }
                break;
        }

        switch (view.getId()) {
            case R.id.tv_voice2:
                //按下状态
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //松开状态
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
            break;
        }
        switch (view.getId()) {
            case R.id.tv_voice3:
                //按下状态
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //松开状态
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
            break;
        }
        switch (view.getId()) {
            case R.id.tv_voice4:
                //按下状态
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    //松开状态
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
            break;
        }

        return true;
    }
    /**
     * Builds a non-looping single-wheel picker over the given names. It routes the pick by the id
     * of the passed view: main and helper positions index xiugong, and the referral position is
     * shifted by one into zhengong. Any exception in the handler is printed, and the pick then has
     * no effect.
     */
    public void onOptionPicker(final View view, ArrayList list){

        final SinglePicker<String> picker = new SinglePicker<>(this,list );
        picker.setCanLoop(false);
        picker.setLineVisible(true);
        picker.setTextSize(18);
        picker.setWheelModeEnable(true);
        picker.setWeightEnable(false);
        picker.setItemWidth(-1);
        //设置动画效果
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        picker.setSelectedTextColor(Color.BLACK);
        picker.setUnSelectedTextColor(Color.GRAY);

        picker.setOnSingleWheelListener(new OnSingleWheelListener() {
            @Override
            public void onWheeled(int index, String item) {
            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int position, String item) {
                switch (view.getId()){
                    case R.id.tv_zhuxiu:
                        try{
                            WorkModel switchModel = xiugong.get(position);
                            zhuxiu_map.put("u_type","1");
                            zhuxiu_map.put("u_id",switchModel.id);
                            tv_zhuxiu.setText(switchModel.user_name);
                            // zhuxiu_id is kept so the helper pick can refuse the same person.
                            // Changing the main repairer later does not recheck a helper already
                            // chosen.
                            zhuxiu_id = switchModel.id;
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_fuxiu:
                        WorkModel switchModel = xiugong.get(position);
                        try {
                            // A refused helper leaves fuxiu_map and tv_fuxiu exactly as they were,
                            // including any earlier valid helper.
                            if(switchModel.id.equals(zhuxiu_id)){
                                ToastUtils.showShort(AusDetailActivity.this,"主修与辅修不能为同一个人");
                            }else {
                                fuxiu_map.put("u_type", "2");
                                fuxiu_map.put("u_id", switchModel.id);
                                tv_fuxiu.setText(switchModel.user_name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.tv_zhuan:
                        try {
                            WorkModel switchModel1=new WorkModel();
                            // 第0项为“暂不转诊”
                            if (position == 0){
                                // Clearing the text makes submit skip the referral. zhuanid keeps
                                // its old value, but it is not sent while tv_zhuan is empty.
                                tv_zhuan.setText("");
                            }else {
                                // Undoes the shift from the extra first entry: picking position 3
                                // selects zhengong.get(2).
                                switchModel1 = zhengong.get(position-1);
                                tv_zhuan.setText(switchModel1.user_name);
                                zhuanid = switchModel1.id;
                            }


                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });
        picker.show();
    }
}
