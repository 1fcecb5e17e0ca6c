/*
 * Runs a three-step form that binds the device whose serial number arrives in the "SN" extra, then
 * passes all entered values to ScanThreeActivity. Step 0 asks for a company and device name, or
 * only a device name in personal mode; step 1 asks for machine type, brand, indicator template and
 * model; step 2 asks for factory date and running hours. The step field decides which panel is
 * shown and which check the next button runs, and tx_sn steps back. Machine types load on the main
 * thread at start, while service providers load on a worker thread and reach the UI through
 * handler. Typing a company name filters those providers into a popup list, and picking one stores
 * its id in s_id.
 */
package com.lorberex.mechlion.bindcar;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.bindcar.adapter.ServersAdapter;
import com.lorberex.mechlion.bindcar.model.ProvinceBean;
import com.lorberex.mechlion.bindcar.model.SersionBean;
import com.lorberex.mechlion.bindcar.model.SmallTypeList;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.CommonPopupWindow;
import com.lorberex.mechlion.views.pickers.datepicker.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanTwoActivity extends CompatActivity implements View.OnClickListener {

    /**
     * Set to the current instance in ininView, so it refers to the most recently created screen.
     */
    public static ScanTwoActivity scanTwoActivity;
    private RelativeLayout zhibiao;
    private RelativeLayout pinpai;
    private RelativeLayout jixing;
    private RelativeLayout xinghao;
    private TextView next;
    private TextView tx_sn;
    private TextView zhibao_p;
    private EditText edit_qy;
    private EditText edit_shb;
    private RelativeLayout time_cc;
    private TextView cc_time_t;
    private TextView jinxing_t;
    private TextView jinxing_p;
    private RelativeLayout time_hh;
    private EditText time_h;
    private EditText edit_shb1;//个人用的 设备名称

    /**
     * Built by initPopupWindow. handler shows it and the list item click dismisses it.
     */
    public CommonPopupWindow window; //查询时弹
    private String s_id; //选中的 的s_id
    private ServersAdapter mAdapter; //查询时用
    private CommonPopupWindow.LayoutGravity layoutGravity;
    /**
     * Filled by the getServers worker thread; refresh reads it on the main thread to build
     * item_list.
     */
    private List<SersionBean> all_list = new ArrayList<>(); //所有数据
    /**
     * This same list object is handed to the adapter in initPopupWindow. refresh clears and
     * refills it in place, then handler calls notifyDataSetChanged so the popup redraws.
     */
    private List<SersionBean> item_list = new ArrayList<>();//过滤后的数据
    ListView searchLv; //查询时弹
    private String token;
    private List<String> typeNames = new ArrayList<>();
    private List<String> list_pinpai = new ArrayList<>();
    private List<ProvinceBean> provinceBeans = new ArrayList<>();
    private List<List<String>> smallTypeLists = new ArrayList<>();
    private TextView dian2;
    private TextView dian3;
    private TextView dian4;
    /**
     * Current wizard stage: 0 for names, 1 for machine details, 2 for date and hours. Only
     * showSecondStep, showThirdStep and stepBack change it.
     */
    private int step=0;
    private View item1;
    private View item2;
    private View item3;
    private TextView text_sn;
    private String sn;
    private EditText jixing_e;
    private View view3;
    private View view;
    RadioGroup radioGroup;
    RadioButton rb_qy;
    RadioButton rb_gr;
    private int skipTextChange=0;

    /**
     * Returns 0 because onCreate sets the layout directly with setContentView.
     */
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_two);
        // Must run before load and getServers, because both requests send the token and getServers
        // also sends the saved s_id.
        getShared();
        setData();
        ininView();
        load();
        getServers("");
        // The popup is built after the provider request starts. This still works because handler
        // messages are handled on the main thread only after onCreate returns, and by then window
        // exists.
        initPopupWindow();
    }

    /**
     * Indicator template names offered by picker type 3. The picker's selected index reads
     * straight back into this list.
     */
    private List<String> zhibo=new ArrayList<>();

    /**
     * Fills zhibo once per creation. It is not cleared first, so calling it again would duplicate
     * every entry.
     */
    private void setData() {
        zhibo.add("智能插座");
        zhibo.add("厦工装载机");
        zhibo.add("OBD车辆");
        zhibo.add("合力叉车");
        zhibo.add("湖南奥科");
        zhibo.add("凿岩机");
        zhibo.add("厦工挖掘机");
        zhibo.add("小松挖掘机");
        zhibo.add("标准模板");
        zhibo.add("标准模板1");
        zhibo.add("南京地龙");
        zhibo.add("无锡钻通");
        zhibo.add("卡特彼勒");
    }

    private void ininView() {
        scanTwoActivity=this;
        // May be null if the starting intent has no "SN" extra. It is then shown as "null" and
        // sent as things_id.
        sn=getIntent().getStringExtra("SN");
        // Not used to place the popup itself; handler only updates its horizontal gravity.
        layoutGravity = new CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.ALIGN_LEFT | CommonPopupWindow.LayoutGravity.TO_BOTTOM);
        view= findViewById(R.id.view);
        item1= findViewById(R.id.item1);
        item2= findViewById(R.id.item2);
        item3= findViewById(R.id.item3);
        view3= findViewById(R.id.view3);
        dian2= findViewById(R.id.dian2);
        dian3= findViewById(R.id.dian3);
        dian4= findViewById(R.id.dian4);
        jixing_e= findViewById(R.id.jixing_e);//型号
        text_sn= findViewById(R.id.sn);
        zhibao_p= findViewById(R.id.zhibao_p);
        tx_sn= findViewById(R.id.tx_sn);
        next= findViewById(R.id.next);
        time_h= findViewById(R.id.time_h);
        edit_shb1=  findViewById(R.id.edit_shb1);
        edit_qy=  findViewById(R.id.edit_qy);
        edit_shb=  findViewById(R.id.edit_shb);
        cc_time_t=  findViewById(R.id.cc_time_t);
        jinxing_t=  findViewById(R.id.jixing_t);
        jinxing_p=  findViewById(R.id.jixing_p);
        zhibiao=  findViewById(R.id.zhibiao);
        time_cc=  findViewById(R.id.time_cc);
        pinpai=  findViewById(R.id.pinpai);
        jixing=  findViewById(R.id.jixing);
        time_hh=  findViewById(R.id.time_hh);
        xinghao=  findViewById(R.id.xinghao);
        radioGroup=  findViewById(R.id.radioGroup);
        rb_qy=  findViewById(R.id.rb_qy);
        rb_gr=   findViewById(R.id.rb_gr);

        tx_sn.setOnClickListener(this);
        zhibiao.setOnClickListener(this);
        next.setOnClickListener(this);
        jixing.setOnClickListener(this);
        pinpai.setOnClickListener(this);
        time_cc.setOnClickListener(this);
        // Only the company field is watched, because only company names are matched against the
        // provider list.
        edit_qy.addTextChangedListener(new MyTextWatcher());
        // Personal mode hides the company field, its divider and the enterprise device name, and
        // shows edit_shb1 instead. The tints go through the support library, so they also work
        // below API 23.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_gr:
                        edit_qy.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                        edit_shb.setVisibility(View.GONE);
                        edit_shb1.setVisibility(View.VISIBLE);
                        CompoundButtonCompat.setButtonTintList(rb_qy, ContextCompat.getColorStateList(ScanTwoActivity.this, R.color.color_text));
                        CompoundButtonCompat.setButtonTintList(rb_gr, ContextCompat.getColorStateList(ScanTwoActivity.this, R.color.first_level_select));
                        break;
                    case R.id.rb_qy:
                        edit_qy.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                        edit_shb.setVisibility(View.VISIBLE);
                        edit_shb1.setVisibility(View.GONE);
                        CompoundButtonCompat.setButtonTintList(rb_qy, ContextCompat.getColorStateList(ScanTwoActivity.this, R.color.first_level_select));
                        CompoundButtonCompat.setButtonTintList(rb_gr, ContextCompat.getColorStateList(ScanTwoActivity.this, R.color.color_text));
                        break;
                }
            }
        });

        // Shows the serial number that ScanThreeActivity later receives as things_id.
        text_sn.setText("SN："+sn);

    }

    // 输入框监听
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // skipTextChange is set to 1 just before edit_qy.setText on a list tap. This skips one
            // refresh, so the popup does not reopen for the name that was just picked. It is reset
            // here, so the next edit filters again.
            if (skipTextChange==1){
                skipTextChange=0;
                return;
            }
            // An empty field does not filter, so clearing the text leaves item_list as it was.
            if (!TextUtils.isEmpty(s.toString())){
                refresh(s.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Picker types used by showPickerView are 1 for machine type, 2 for brand and 3 for
        // template.
        switch (v.getId()){
            case R.id.zhibiao:
                showPickerView(3);
                break;
            case R.id.pinpai:
                showPickerView(2);
                break;
            case R.id.jixing:
                showPickerView(1);
                break;
            case R.id.time_cc:
                showDate(cc_time_t.getText().toString());
                break;
            case R.id.next:
                // The checks run from step 2 down to step 0 on purpose. isFrist sets step to 1 and
                // isTiao sets it to 2. In the opposite order, one tap could pass through several
                // steps at once.
                if (step==2){
                    isNext();
                }
                if (step==1){
                    isTiao();
                }
                if (step==0){
                    isFrist();
                }
                break;
            case R.id.tx_sn:
                stepBack();
                break;
            default:
                break;
        }
    }

    /**
     * Validates step 0. When rb_qy is checked, company and device name are both required. Any
     * other state, including neither button checked, falls to the personal branch, which needs
     * only edit_shb1. The first empty field shows a toast and stops without moving on.
     */
    private void isFrist() {
        if (rb_qy.isChecked()){
            if (TextUtils.isEmpty(edit_qy.getText().toString())) {
                ToastUtils.showLong(this, "请输入企业名称");
                return;
            }
            if (TextUtils.isEmpty(edit_shb.getText().toString())) {
                ToastUtils.showLong(this, "请输入设备名称");
                return;
            }
        }else{
            if (TextUtils.isEmpty(edit_shb1.getText().toString())) {
                ToastUtils.showLong(this, "请输入设备名称");
                return;
            }
        }

        // Reached only when every required field for the current mode has text.
        showSecondStep();
    }

    /**
     * Marks dot 3 as reached and swaps the machine panel for the date panel. The next tap then
     * goes to isNext.
     */
    private void showThirdStep(){
        dian3.setText("3");
        dian3.setBackgroundResource(R.drawable.bg_bindcar_1);
        step=2;
        item2.setVisibility(View.GONE);
        item3.setVisibility(View.VISIBLE);
    }

   /**
    * Marks dot 2, reveals tx_sn as the back control and changes the button background. It then
    * swaps the name panel for the machine panel, so the next tap goes to isTiao.
    */
   private void showSecondStep(){
       dian2.setText("2");
       dian2.setBackgroundResource(R.drawable.bg_bindcar_1);
       step=1;
       tx_sn.setVisibility(View.VISIBLE);
       next.setBackgroundResource(R.drawable.bg_bindcar_thre);
       item1.setVisibility(View.GONE);
       item2.setVisibility(View.VISIBLE);
    }

    /**
     * Back button. It undoes the current step's view changes and then lowers step. tx_sn is only
     * made visible by showSecondStep, so it is shown from step 1 onward. Going back from step 2
     * keeps it visible.
     */
    private void stepBack(){
        if (step==2){
            dian3.setText("");
            dian3.setBackgroundResource(R.drawable.bg_bindcar_2);
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.GONE);
        }
        if (step==1){
            dian2.setText("");
            dian2.setBackgroundResource(R.drawable.bg_bindcar_2);
            tx_sn.setVisibility(View.GONE);
            next.setBackgroundResource(R.drawable.bg_bindcar_f);
            item1.setVisibility(View.VISIBLE);
            item2.setVisibility(View.GONE);
        }
        step--;
    }

    /**
     * Validates step 1 in a fixed order: machine type, brand, template, model. Only the first
     * missing one is reported per tap.
     */
    private void isTiao(){
        if (TextUtils.isEmpty(jinxing_t.getText().toString())){
            ToastUtils.showLong(this,"请选择机型");
            return;
        }
        if (TextUtils.isEmpty(jinxing_p.getText().toString())){
            ToastUtils.showLong(this,"请选择品牌");
            return;
        }
        if (TextUtils.isEmpty(zhibao_p.getText().toString())){
            ToastUtils.showLong(this,"请选择指标模板");
            return;
        }
        if (TextUtils.isEmpty(jixing_e.getText().toString())){
            ToastUtils.showLong(this,"请输入型号");
            return;
        }
        showThirdStep();
    }

    /**
     * Validates step 2, then starts ScanThreeActivity with request code 2.
     */
    private void isNext() {
        if (TextUtils.isEmpty(cc_time_t.getText().toString())){
            ToastUtils.showLong(this,"请选择出厂时间");
            return;
        }
        if (TextUtils.isEmpty(time_h.getText().toString())){
            ToastUtils.showLong(this,"请输入累计小时");
            return;
        }
        Intent intent = new Intent(this, ScanThreeActivity.class);
        // Device name comes from whichever field matches the chosen mode, the same rule isFrist
        // checked.
        intent.putExtra("device_name",rb_qy.isChecked() ? edit_shb.getText().toString() : edit_shb1.getText().toString());
        intent.putExtra("things_id",sn);
        intent.putExtra("car_type",jinxing_t.getText().toString());
        intent.putExtra("brand",jinxing_p.getText().toString());
        intent.putExtra("model",jixing_e.getText().toString());
        intent.putExtra("templet_name",zhibao_p.getText().toString());
        intent.putExtra("buy_time",cc_time_t.getText().toString());
        intent.putExtra("running",time_h.getText().toString());
        // Either the id saved in preferences, an id picked from the popup list, or an empty string
        // when neither exists.
        intent.putExtra("s_id",s_id);
        // The returned result is not handled here; onActivityResult only passes it to super.
        startActivityForResult(intent,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the calling thread. provinceBeans, typeNames and smallTypeLists are appended
     * together, so index i in each refers to the same machine type. Any parse error leaves the
     * lists holding whatever was added before it.
     */
    private void load() {
        // A response is used only when its code is 10000; any other code leaves all three lists
        // empty.
        String url = HttpUtils.URL+ NetHOSTConfig.getSaleMechanicsType;
        Map<String, String> params = new HashMap<>();
        params.put("version", "3.0");
        String json = HttpUtils.RequestPost(url, params, token);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 10000) {
                JSONArray types=obj.getJSONArray("data");
                for (int i=0;i<types.length();i++){
                    ProvinceBean provinceBean=new ProvinceBean();
                    JSONObject data = types.getJSONObject(i);
                    String type_name = data.getString("type_name");
                    String type_id = data.getString("type_id");
                    provinceBean.setType_name(type_name);
                    provinceBean.setType_id(type_id);
                    provinceBeans.add(provinceBean);
                    typeNames.add(type_name);
                    // For example, an entry with type_name "A", type_id "7" and two small types
                    // adds "A" to typeNames. It adds a bean with id "7" to provinceBeans and a
                    // two-string list to smallTypeLists, all at the same index.
                    JSONArray smallTypeList = data.getJSONArray("smallTypeList");
                    List<String> list=new ArrayList<>();
                    for (int j=0;j<smallTypeList.length();j++){
                        JSONObject smallTypeJson = smallTypeList.getJSONObject(j);
                        SmallTypeList smallTypeBean=new SmallTypeList();
                        String small_type = smallTypeJson.getString("small_type");
                        smallTypeJson.getString("type_id");
                        smallTypeBean.setSmall_type(small_type);
                        smallTypeBean.setType_id(type_id);
                        list.add(small_type);
                    }
                    smallTypeLists.add(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * The server_name filter comes from userName; onCreate passes "". The result list is built on
     * a new thread, so callers must not expect all_list to be filled on return.
     */
    private void getServers(String userName){
        // Clears on the calling thread before the worker starts, so an earlier result is dropped
        // even if the new request fails.
        all_list.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = HttpUtils.URL + NetHOSTConfig.getService;
                Map<String, String> params = new HashMap<>();
                params.put("version", "3.0");
                params.put("server_name", userName);
                // Sends the saved provider id from getShared, or "" when none was saved.
                params.put("s_id", s_id);
                String json = HttpUtils.RequestPost(url, params, token);
                try {
                    JSONObject obj = new JSONObject(json);
                    int code = obj.getInt("code");
                    if (code == 10000) {
                        JSONObject data = obj.getJSONObject("data");
                        JSONArray servers = data.getJSONArray("servers");
                        for (int i = 0; i < servers.length(); i++) {
                            JSONObject jsonObject = servers.getJSONObject(i);
                            String user_name = jsonObject.getString("user_name");
                            // This local s_id shadows the field, so the saved id below is read
                            // through ScanTwoActivity.this.
                            String s_id = jsonObject.getString("id");
                            SersionBean sersionBean = new SersionBean();
                            sersionBean.setUser_name(user_name);
                            sersionBean.setId(s_id);
                            all_list.add(sersionBean);

                            //已保存的服务商，填入并锁定企业名称
                            if (!TextUtils.isEmpty(ScanTwoActivity.this.s_id)) {
                                // When the saved id matches, the provider name goes to handler as
                                // a message with what 0. Writing it into edit_qy then runs the
                                // text watcher. refresh may then post what 1, but handler shows no
                                // popup because s_id is set.
                                if (ScanTwoActivity.this.s_id.equals(s_id)) {
                                    Message message=new Message();
                                    message.obj=user_name;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }).start();

    }

    /**
     * Runs on the main thread from the type picker callback. It replaces the brand list for the
     * chosen machine type.
     */
    private void getpinpai(String name){
        list_pinpai.clear();
        // Stays "" if no loaded type has this name, and that empty id is still sent.
        String type_id="";
        for (int i=0;i<provinceBeans.size();i++){
            ProvinceBean provinceBean = provinceBeans.get(i);
            if (name.equals(provinceBean.getType_name())){
                type_id=provinceBean.getType_id();
                break;
            }
        }

        String url = HttpUtils.URL+ NetHOSTConfig.getBrandAttribute;
        Map<String, String> params = new HashMap<>();
        params.put("version", "3.0");
        params.put("type_id", type_id);
        // Like load, a failed parse or a code other than 10000 leaves list_pinpai empty, so the
        // brand picker then ignores any selection.
        String json = HttpUtils.RequestPost(url, params, token);
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 10000) {
                JSONObject datas=obj.getJSONObject("data");
                JSONArray brandList = datas.getJSONArray("brandList");
                for (int i=0;i<brandList.length();i++) {
                    JSONObject jsonObject = brandList.getJSONObject(i);
                    String name1 = jsonObject.getString("name");
                    list_pinpai.add(name1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }



    // 展示选择器
    private void showPickerView(final int type) {
        // options1 is the index into whichever list setPicker received below. The callback reads
        // the same list field again, so the index lines up as long as that list is not refilled
        // while the picker is open.
        OptionsPickerView opvProvince = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Choosing a machine type also fetches its brands at once, so the brand picker is
                // empty until a type has been picked.
                if (type==1){
                    if (typeNames.size()==0){
                        return;
                    }
                    // For example, picking the third row gives options1 2, and typeNames.get(2)
                    // becomes the machine type text.
                    String s = typeNames.get(options1);
                    jinxing_t.setText(s);
                    getpinpai(s);
                }
                if (type==2){
                    if (list_pinpai.size()==0){
                        return;
                    }
                    String s = list_pinpai.get(options1);
                    jinxing_p.setText(s);
                }
                if (type==3){
                    // Has no empty check because zhibo always holds the entries added in setData.
                    String s = zhibo.get(options1);
                    zhibao_p.setText(s);
                }

            }
        })

                //设置分割线颜色
                .setDividerColor(Color.GRAY)

                //设置选中项文字颜色
                .setTextColorCenter(Color.BLACK)

                //设置内容文字大小
                .setContentTextSize(15)

                //设置背景色
                .setBgColor(Color.parseColor("#F6F7F6"))

                //设置确认按钮颜色
                .setSubmitColor(getResources().getColor(R.color.color_text))

                .setCancelColor(getResources().getColor(R.color.color_text))

                //设置标题文字大小
                .setTitleSize(getResources().getColor(R.color.color_text))

                .build();
        // A single picker level is used, so options2 and options3 are not read.
        if (type==1){
            opvProvince.setPicker(typeNames);
        }
        if (type==2){
            opvProvince.setPicker(list_pinpai);
        }
        if (type==3){
            opvProvince.setPicker(zhibo);
        }
        opvProvince.show(); //弹出选择器
    }

    // 时间选择器
    private void showDate(String date) {
        // Opens a date-only picker and writes the chosen day into cc_time_t.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Produces a four-digit year, then a two-digit month and day, joined by dashes.
                // This is also the text DateUtils.getCalender gets back when the picker is
                // reopened.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String format = formatter.format(date);
                cc_time_t.setText(format);
            }

        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})

                .setCancelText("取消")//取消按钮文字

                .setSubmitText("确定")//确认按钮文字

                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示

                .isCenterLabel(false) //是否显示为对齐样式

                .build();
        // The picker is preset to the previous choice only when one exists; otherwise it opens at
        // its own default.
        if (!TextUtils.isEmpty(date)){
            pvTime.setDate(DateUtils.getCalender(date));
        }
        pvTime.show();
    }

    /**
     * Builds, but does not show, the provider search popup. handler shows it.
     */
    private void initPopupWindow() {
        //获取手机的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        // The popup is 90% of the screen width, so a 1080-pixel-wide screen gives (int)(1080 *
        // 0.9) = 972 pixels; height follows the list content.
        window = new CommonPopupWindow(this, R.layout.pop_search,
                (int) (width * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                View view = getContentView();
                searchLv = view.findViewById(R.id.search_list_lv);
                // The adapter wraps item_list itself, so refresh's in-place changes reach it.
                mAdapter = new ServersAdapter(getApplicationContext(), item_list);
                searchLv.setAdapter(mAdapter);
            }

            @Override
            protected void initEvent(View view) {
                searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes item_list, the filtered list the adapter shows, not
                        // all_list.
                        SersionBean sersionBean = item_list.get(position);
                        String s1 = sersionBean.getUser_name();
                        s_id = sersionBean.getId();
                        // Must be set before setText, since setText triggers afterTextChanged
                        // synchronously. Once s_id is set, later typing still filters, but handler
                        // no longer opens the popup.
                        skipTextChange=1;
                        edit_qy.setText(s1);
                        // Dismissing fires the listener below, which undoes the dimming handler
                        // applied.
                        window.getPopupWindow().dismiss();
                    }
                });
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full opacity and removes FLAG_DIM_BEHIND, reversing the 0.3
                        // alpha and dim flag set when the popup opened.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                    }
                });
            }
        };
    }

    /**
     * Runs on the main thread, so the request thread in getServers hands its results here. A
     * message with what == 1 comes from refresh and opens the search popup. Any other message is a
     * plain new Message(), whose what is 0; it carries the saved provider's name, which is written
     * into the company field and locked.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Coming from refresh means item_list is already refilled, so notifying first makes
            // the popup show current matches.
            if (msg.what==1){
                //更新数据
                mAdapter.notifyDataSetChanged();
                //开启popue，设置动画和背景阴影
                if (all_list.size()!=0) {
                    // The popup opens only while no provider is chosen or saved, and only if the
                    // provider list is non-empty.
                    if (TextUtils.isEmpty(s_id)){
                        layoutGravity.setHoriGravity(CommonPopupWindow.LayoutGravity.CENTER_HORI);
                        window.getPopupWindow().setAnimationStyle(R.style.animTranslate);
                        layoutGravity.setHoriGravity(CommonPopupWindow.LayoutGravity.CENTER_HORI);
                        window.showAtLocation(getWindow().getDecorView(), CommonPopupWindow.LayoutGravity.CENTER_HORI, 0, 0);
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        // Dims the activity window to 30% opacity behind the popup; the popup's
                        // dismiss listener sets it back to 1.0.
                        lp.alpha = 0.3f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                    }
                }
            }else{
                // Set through the same watched field, so afterTextChanged runs here as well.
                String name = (String)msg.obj;
                edit_qy.setText(name);
                // Disabling, removing focus and dropping the key listener together stop any
                // further editing of the saved company name.
                edit_qy.setEnabled(false);
                edit_qy.setFocusable(false);
                edit_qy.setKeyListener(null);
            }
        }
    };

    //查询
    private void refresh(String str) {
        //数据源清空
        item_list.clear();
        // Matching is a plain case-sensitive substring test. For example, with names "North Works"
        // and "South Yard", typing "Works" leaves only "North Works" in item_list.
        for (int i = 0; i < all_list.size(); i++) {
            SersionBean sersionBean = all_list.get(i);
            String s = sersionBean.getUser_name();
            // Reads all_list while the getServers thread may still be adding to it, so early
            // typing sees only the providers loaded so far.
            if (s.contains(str)){
                item_list.add(sersionBean);
            }
        }
        //跟新popwindow
        if (item_list.size()!=0){
            // No message is sent when nothing matches, so the popup is not opened for an empty
            // result.
            handler.sendEmptyMessage(1);
        }
    }

    //获取token
    private void getShared() {
        // Both values default to "" when nothing is stored. An empty s_id means no provider is
        // preset and the search popup stays available.
        SharedPreferences preferences=getSharedPreferences("userInfo",MODE_PRIVATE);
        token = preferences.getString("Authorization", "");
        s_id= preferences.getString("s_id","");
    }

    //销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets result code 1 as the screen is being destroyed.
        setResult(1);
    }
}
