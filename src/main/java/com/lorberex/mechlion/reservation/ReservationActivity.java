/*
 * Builds a screen for creating a repair or maintenance work order for one of the user's vehicles.
 * On start it reads login values from the userInfo preferences. Background threads then fetch the
 * fault-type list, the user's vehicles and, once a vehicle is picked, that vehicle's maintenance
 * intervals, storing them in fields that the pickers and submit code read later. The user picks a
 * vehicle and an interval on wheel pickers, ticks fault types, attaches up to nine images and
 * picks an address on a map screen. Submit checks the form for the checked radio button and posts
 * a field map with the stored token; a response code of 10000 refreshes the app, sets result 1 and
 * finishes.
 */
package com.lorberex.mechlion.reservation;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.model.VehicleModel;
import com.lorberex.mechlion.reservation.adapter.BaoXiuAdapter;
import com.lorberex.mechlion.reservation.adapter.GridImageAdapter;
import com.lorberex.mechlion.reservation.model.BaoXiuInfo;
import com.lorberex.mechlion.reservation.model.TimeInfo;
import com.lorberex.mechlion.utils.BitmapToBase64Util;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.FullyGridLayoutManager;
import com.lorberex.mechlion.views.LastInputEditText;
import com.lorberex.mechlion.views.MyGridView;
import com.lorberex.mechlion.views.pickers.optionpicker.OnItemPickListener;
import com.lorberex.mechlion.views.pickers.optionpicker.OnSingleWheelListener;
import com.lorberex.mechlion.views.pickers.optionpicker.SinglePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and for the image grid, so onClick and
 * onItemClick both receive events from this instance.
 */
public class ReservationActivity extends CompatActivity implements GridImageAdapter.OnItemClickListener,View.OnClickListener{
    /**
     * getShared fills these from preferences: o_id holds the stored "id" value and phone holds
     * "user_account", and each defaults to "" when its key is absent.
     */
    String token,s_id,o_id,user_name,phone,role_name;
    private OptionsPickerView chooseView;
    TextView tv_submit;
    RadioGroup radioGroup;
    RadioButton rb_baoxiu,rb_baoyang;
    TextView tv_dev,tv_time,et_address;
    View item_baoxiu;
    View view;

    /**
     * One twelfth of the screen height in pixels, set in init_BXview and used to size the fault
     * description box.
     */
    int unit;
    LastInputEditText et_name,et_phone;
    EditText et_voice;
    TextView tv_voice;
    MyGridView gv_DefultType;
    BaoXiuAdapter defult_adpter;
    RecyclerView recycler_view;
    /**
     * Fault types shown in the grid; the integer keys of the adapter's getMap are positions in
     * this list, so its order must not change after the user ticks items.
     */
    ArrayList<BaoXiuInfo> defult_data;
    List<String> dev_data,Time_data;
    DisplayMetrics dm;

    /**
     * Filled by the getDev_data thread and read on the UI thread by the vehicle picker, whose
     * label list is built in the same order so a picked index maps straight back here.
     */
    ArrayList<VehicleModel> vehicleModelList = new ArrayList<>();
    VehicleModel selectVehicleModel = new VehicleModel();
    /**
     * Replaced with the server's list each time getUpkeepTime succeeds; the time picker shows
     * these entries shifted one place down, after the no-maintenance entry.
     */
    JSONArray upkeepTimeArr = new JSONArray();
    JSONObject selectUpkeepTime = new JSONObject();
    ArrayList<TimeInfo> TimeList = new ArrayList<>();
    /**
     * Stays null until the user picks a real interval in the time picker; submitBY and the type-3
     * branch of submitBX read its id.
     */
    TimeInfo selectTimeModel;

    private String type;
    String latitude,longitude,area;

    int maxSelectNum = 9;
    GridImageAdapter adapter;
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Holds one map per attached image, each with a base64 "img_str", and is posted as "img_info".
     */
    List<Map> imgList = new ArrayList<>();
    ArrayList<BaoXiuInfo> selectFaultArr = new ArrayList<>();
    VehicleModel vehicleModel = new VehicleModel();
    String voice = "";
    int flag = 0;
    BaseApplication myapp = BaseApplication.getInstance();
    String TAG = "ReservationActivity";

    /**
     * Returns 0; onCreate sets the layout itself with setContentView.
     */
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_reservation);
        // getShared must run first because initView reads type and copies the stored name and
        // phone into the form, and the fetch threads use s_id, o_id and token.
        getShared();
        initView();
        // init_BXview looks up children of item_baoxiu, so it has to follow initView, which
        // assigns that view.
        init_BXview();
        // permitAll lifts StrictMode's default ban on network access from the main thread;
        // submitBX and submitBY post synchronously from the click handler and depend on this.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        getDev_data();

    }

    void getShared(){
        Intent intent = getIntent();
        // type is null when the caller passes no extra; initView compares it with "2".equals,
        // which gives false for null.
        type = intent.getStringExtra("type");
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        o_id = sp.getString("id","");
        s_id = sp.getString("s_id","");
        token = sp.getString("Authorization","");
        user_name = sp.getString("user_name","");
        phone = sp.getString("user_account","");
        role_name = sp.getString("role_name","");
    }

    void initView(){
        item_baoxiu = findViewById(R.id.in_baoxiu);

        tv_submit = findViewById(R.id.tv_submit);
        tv_dev = findViewById(R.id.tv_dev);
        tv_time = findViewById(R.id.tv_time);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        et_address.setOnClickListener(this);
        radioGroup = findViewById(R.id.radioGroup);
        rb_baoxiu = findViewById(R.id.rb_baoxiu);
        rb_baoyang = findViewById(R.id.rb_baoyang);

        dev_data = new ArrayList<>();
        Time_data = new ArrayList<>();

        // Type "2" opens the screen in maintenance mode with the repair section hidden; the check
        // happens before the listener below is attached, so the tint swap in that listener does
        // not run for this first selection.
        if("2".equals(type)){
            rb_baoyang.setChecked(true);
            item_baoxiu.setVisibility(View.GONE);
        }

        // Toggles the repair section and swaps the button tints so the checked option uses
        // first_level_select and the other uses color_text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_baoxiu:
                        item_baoxiu.setVisibility(View.VISIBLE);
                        rb_baoxiu.setButtonTintList(getColorStateList(R.color.first_level_select));
                        rb_baoyang.setButtonTintList(getColorStateList(R.color.color_text));
                        break;
                    case R.id.rb_baoyang:
                        item_baoxiu.setVisibility(View.GONE);
                        rb_baoxiu.setButtonTintList(getColorStateList(R.color.color_text));
                        rb_baoyang.setButtonTintList(getColorStateList(R.color.first_level_select));
                        break;
                }
            }
        });

        tv_dev.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_phone.setText(phone);
        et_name.setText(user_name);
    }

    void init_BXview(){
        dm = getResources().getDisplayMetrics();
        // For example, a 1920-pixel-high screen gives a unit of 160, so the description box below
        // is 320 pixels high.
        unit = dm.heightPixels/12;
        et_voice = item_baoxiu.findViewById(R.id.et_voice);
        tv_voice = item_baoxiu.findViewById(R.id.tv_voice);
        gv_DefultType = item_baoxiu.findViewById(R.id.gv_DefultType);
        recycler_view = item_baoxiu.findViewById(R.id.recycler_view);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        // The adapter is given the selectList reference and a cap of maxSelectNum;
        // onActivityResult later swaps in a new list, so it calls setList again there.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler_view.setAdapter(adapter);
        et_voice.setHeight(unit*2);

        defult_data = new ArrayList<>();
        defult_adpter = new BaoXiuAdapter(this,defult_data);
        gv_DefultType.setAdapter(defult_adpter);

        // Runs here so the fault grid's adapter and backing list exist before the background
        // thread adds rows to them.
        getFaultType_data();

        // Only ACTION_DOWN triggers the microphone permission check; returning true consumes every
        // touch event on this view.
        tv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断用户是否拥有录音权限
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    isOpenVoice();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tv_dev:
                ArrayList<String> modeData = new ArrayList<>();
                // Each label is the model followed by things_id in parentheses, for example
                // "X1(42)"; the list order matches vehicleModelList so onOptionPicker can index it
                // directly.
                for(int i=0;i<vehicleModelList.size();i++){
                    vehicleModel = vehicleModelList.get(i);
                    modeData.add(vehicleModelList.get(i).model+"("+vehicleModel.things_id+")");
                }
                // The vehicle list stays empty until the getDev_data thread has finished, so an
                // early tap shows the failure toast.
                if(modeData.size() == 0){
                    ToastUtils.showLong(this,"获取设备失败");
                }else {
                    onOptionPicker(tv_dev,modeData);
                }
                break;
            case R.id.tv_time:
                if(tv_dev.getText().equals("")){
                    ToastUtils.showShort(this, "请先选择设备");
                }else {
                    ArrayList<String> timeData = new ArrayList<>();
                    // The no-maintenance entry sits at index 0, which is why onOptionPicker
                    // subtracts one to reach upkeepTimeArr.
                    timeData.add("暂不需要保养");
                    for (int i=0;i<upkeepTimeArr.length();i++){
                        try {
                            timeData.add(((JSONObject)(upkeepTimeArr.get(i))).getString("upkeep_time"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(timeData.size() == 0){
                        ToastUtils.showLong(this, "获取保养时长失败");
                    }else{
                        onOptionPicker(tv_time,timeData);
                    }
                }
                break;
            case R.id.et_address:
                ToastUtils.showShort(ReservationActivity.this,"正在开启地图");
                // Opens the map picker with request code 1; its reply is read in onActivityResult
                // by result code 1 and supplies address, coordinates and area.
                Intent intent = new Intent(ReservationActivity.this,MapSelectActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_submit:
                // The checked radio button picks the flow: repair goes through BXisEmpty and
                // submitBX, maintenance through BYisEmpty and submitBY, and each submits only when
                // its check returns true.
                if (rb_baoxiu.isChecked()){
                    if(BXisEmpty())
                        submitBX();
                }else {
                    if(BYisEmpty())
                        submitBY();
                }
                break;
        }
    }

    /**
     * Checks the form for the checked mode, builds a fault list from the adapter's selection and a
     * payload with order_type 3, 1 or 2, encodes each selected image, then posts it and clears the
     * form on a 10000 code; any exception from parsing the reply is swallowed.
     */
    void submitRequest(){
        Map<Integer, Object> selectFaultMap = defult_adpter.getMap();
        if(tv_dev.getText().toString().equals("")){
            ToastUtils.showShort(ReservationActivity.this,"请选择维修或保养的车辆");
            return;
        }
        if(rb_baoxiu.isChecked()){
            if(selectFaultMap.isEmpty()){
                ToastUtils.showShort(ReservationActivity.this,"请选择故障类型");
                return;
            }
        }else {
            if(tv_time.getText().toString().equals("")){
                ToastUtils.showShort(ReservationActivity.this,"请选择保养时长");
                return;
            }
        }
        if(et_name.getText().toString().equals("")){
            ToastUtils.showShort(ReservationActivity.this,"请输入联系人");
            return;
        }
        if(et_phone.getText().toString().equals("")){
            ToastUtils.showShort(ReservationActivity.this,"请输入联系人电话");
            return;
        }
        // Also rejects the placeholder text as well as an empty string.
        if(et_address.getText().toString().equals("请输入详细地址") || et_address.getText().toString().equals("")){
            ToastUtils.showShort(ReservationActivity.this,"请输入详细地址");
            return;
        }
        for(int img_i = 0;img_i < selectList.size();img_i++) {

        }
        ArrayList<Map> fault=new ArrayList<>();
        for (Map.Entry<Integer, Object> entry:selectFaultMap.entrySet()) {
            Map map = new HashMap();
            // The map key is a position in defult_data; the stored name and type go back out under
            // the same dictionary keys they were read from in getFaultType_data.
            BaoXiuInfo value = defult_data.get(entry.getKey());
            map.put("s_id",s_id);
            map.put("dictionaries_type",value.getName());
            map.put("dictionaries_name",value.getType());
            map.put("id",value.getId());
            fault.add(map);
        }
        Map<String,Object> submit_data = new HashMap<>();
        submit_data.put("s_id",s_id);
        submit_data.put("c_id",selectVehicleModel.id);
        submit_data.put("platform","A");

        submit_data.put("fault_desc",et_voice.getText().toString());
        submit_data.put("order_fault",fault);

        // order_type 3 means repair plus a maintenance interval, 1 repair only and 2 maintenance
        // only; here m_id is the interval's display text.
        if(rb_baoxiu.isChecked()){
            if(!tv_time.getText().toString().equals("")){
                submit_data.put("order_type",3);
                submit_data.put("m_id",tv_time.getText());
            }else{
                submit_data.put("order_type",1);
            }
        }else{
            submit_data.put("order_type",2);// 保养提交
            if(tv_time.getText().toString().equals("")){
                ToastUtils.showShort(ReservationActivity.this,"请选择保养时长");
            }else{
                submit_data.put("m_id",tv_time.getText());
            }
        }

        for (int i =0;i<selectList.size();i++){
            String img_url = selectList.get(i).getPath();
            File file = new File(img_url);

            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Each image is decoded from its original path and sent as a base64 string.
            String img_str = BitmapToBase64Util.bitmapToBase64(BitmapFactory.decodeFile(img_url));
            Map<String,String> img = new HashMap<>();
            img.put("img_str",img_str);
            imgList.add(img);
        }
        submit_data.put("contacts",et_name.getText().toString());
        submit_data.put("phone",et_phone.getText().toString());
        submit_data.put("address",et_address.getText().toString());
        submit_data.put("img_info",imgList);
        submit_data.put("latitude",latitude);
        submit_data.put("longitude",longitude);

        // A blocking post on the calling thread; the reply is expected as JSON with an integer
        // "code".
        String result_submit = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.CreateOrderUrl,submit_data,token);
        try {
            JSONObject jsonObject = new JSONObject(result_submit);
            if(jsonObject.getInt("code")==10000){
                et_voice.getText().clear();
                et_address.setText("");
                selectList.clear();
                imgList.clear();
                adapter.notifyDataSetChanged();
                onResume();
                Toast.makeText(ReservationActivity.this,"工单提交成功",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
        }
    }

    void getFaultType_data(){
        new Thread(){
            public void run(){
                // The loop repeats only when something in the outer try throws before the break,
                // such as the post itself; a parse failure is caught inside and still reaches the
                // break, so a normal run makes one request.
                while(true) {
                    try {
                        Map<String,Object> submitMap = new HashMap<>();
                        // Asks for dictionary type 6 for this s_id; each row becomes one tickable
                        // fault type.
                        submitMap.put("dictionaries_type",6);
                        submitMap.put("s_id",s_id);
                        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetFaultInfo, submitMap, token);

                        Log.d("defult","defult"+result);
                        try{
                            JSONObject jsonObject = new JSONObject(result);

                            if(jsonObject.getInt("code")==10000){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                final ArrayList<BaoXiuInfo> rows = new ArrayList<>();
                                for (int i = 0;i<jsonArray.length();i++) {
                                    JSONObject info = jsonArray.getJSONObject(i);
                                    BaoXiuInfo baoXiuInfo = new BaoXiuInfo();
                                    // The server's dictionaries_type is stored as name and
                                    // dictionaries_name as type, and the submit code maps them
                                    // back the same way, so the round trip keeps each field under
                                    // its original key.
                                    baoXiuInfo.setName(info.getString("dictionaries_type"));
                                    baoXiuInfo.setType(info.getString("dictionaries_name"));
                                    baoXiuInfo.setId(info.getString("id"));
                                    baoXiuInfo.setFlag(false);
                                    rows.add(baoXiuInfo);
                                }
                                // Rows are built off the UI thread and only added to the adapter's
                                // list on it, since the grid reads that list while drawing.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        defult_data.addAll(rows);
                                        defult_adpter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    void getDev_data(){
        new Thread(){
            public void run(){
                while(true){
                    try{
                        Map<String,String> submit = new HashMap<>();
                        // An owner role sends the stored id as o_id; any other role sends that
                        // same id as d_id.
                        if(role_name.equals("车主")){
                            submit.put("o_id",o_id);
                        }else {
                            submit.put("d_id",o_id);
                        }
                        String result_dev = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetVehicleUrl,submit,token);
                        try {
                            JSONObject jsonObject = new JSONObject(result_dev);
                            if(jsonObject.getInt("code")==10000){
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject info = jsonArray.getJSONObject(i);
                                    VehicleModel vehicleModel = new VehicleModel();
                                    vehicleModel.modelWithObject(info);
                                    vehicleModelList.add(vehicleModel);
                                }
                                // Defaults the selection to the first vehicle so
                                // selectVehicleModel holds a fetched vehicle even before the user
                                // picks one.
                                if(!vehicleModelList.isEmpty())
                                    selectVehicleModel = vehicleModelList.get(0);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    void getUpkeepTime(final VehicleModel vehicleModel){
        new Thread(){
            public void run(){
                while(true){
                    try{
                        Map<String,String> submit = new HashMap<>();
                        // Maintenance intervals are looked up by brand, s_id, car type and model
                        // of the chosen vehicle.
                        submit.put("brand",vehicleModel.brand);
                        submit.put("s_id",vehicleModel.s_id);
                        submit.put("car_type",vehicleModel.car_type);
                        submit.put("model",vehicleModel.model);
                        String result_upkeep = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetUpkeepInfo,submit,token);
                        try {
                            JSONObject jsonObject = new JSONObject(result_upkeep);
                            if(jsonObject.getInt("code")==10000){
                                upkeepTimeArr = jsonObject.getJSONArray("data");
                                // Defaults to the first interval when the list is not empty; an
                                // empty list leaves the previous selection in place.
                                if(upkeepTimeArr.length() > 0)
                                    selectUpkeepTime = (JSONObject)upkeepTimeArr.get(0);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    /**
     * Shows a three-column OptionsPickerView with options in the middle column, writes the chosen
     * text into textView and, for the vehicle field, updates the selected vehicle, reloads its
     * intervals and clears the time field.
     */
    private void dev_choose(final List<String> options, final TextView textView, String title){
        List<String> emptyColumn = new ArrayList<>();
        chooseView = new OptionsPickerView.Builder(ReservationActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String text = options.get(option2).toString();
                textView.setText(text);
                // findViewById on a view returns that view when its own id matches, so this is
                // true exactly when textView is tv_dev.
                if(tv_dev.equals(textView.findViewById(R.id.tv_dev))){
                    try {
                        selectVehicleModel = vehicleModelList.get(option2);
                        getUpkeepTime(selectVehicleModel);
                        tv_time.setText("");
                        tv_time.setHint("请选择保养时长"); //更换设备也重置保养时长
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(tv_time.equals(textView.findViewById(R.id.tv_time))){
                    try {
                        selectUpkeepTime = (JSONObject)(upkeepTimeArr.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        })
                .setCancelColor(Color.parseColor("#0469ba"))
                .setSubmitColor(Color.parseColor("#0469ba"))
                .isCenterLabel(true)
                .build();

        // The outer columns get an empty list so only options is shown.
        chooseView.setNPicker(emptyColumn, options,emptyColumn);
        chooseView.show();
    }

    @Override
    public void onItemClick(int position, View v) {
        // Opens the preview that matches the tapped item's media type: image, video or audio.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            // 预览视频·图片 分别调用不同的预览接口
            switch (PictureMimeType.pictureToVideo(media.getPictureType())) {
                case PictureConfig.TYPE_IMAGE:
                    // 预览图片
                    PictureSelector.create(ReservationActivity.this).externalPicturePreview(position,  selectList);
                    break;
                case PictureConfig.TYPE_VIDEO:
                    // 预览视频
                    PictureSelector.create(ReservationActivity.this).externalPictureVideo(media.getPath());
                    break;
                case PictureConfig.TYPE_AUDIO:
                    // 预览音频
                    PictureSelector.create(ReservationActivity.this).externalPictureAudio(media.getPath());
                    break;
            }
        }
    }

    /**
     * Opens the image-only gallery with multi-select, camera, compression and up to maxSelectNum
     * items, passing selectList so current picks start ticked; the result arrives in
     * onActivityResult under CHOOSE_REQUEST.
     */
    public GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // 进入相册
            PictureSelector.create(ReservationActivity.this)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .compressGrade(3)
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is what the map screen sends back with the extras Address, longitude,
        // latitude and area; these fill the address field and the coordinate fields used by the
        // submit methods.
        if (resultCode == 1) {
            Bundle extras = data.getExtras();

            String result_address = extras.getString("Address");
            et_address.setText(result_address);
            longitude = data.getExtras().getString("longitude");
            latitude = data.getExtras().getString("latitude");
            area = data.getExtras().getString("area");
        }

        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The gallery returns the full new selection, so it replaces selectList rather
                    // than adding to it, and the adapter is re-pointed at the new list.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Returns true if recording permission is already granted; otherwise asks for it with request
     * code 200 and returns false straight away, before the user answers.
     */
    private boolean isOpenVoice(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{
                    Manifest.permission.RECORD_AUDIO,
            },200);
            return false;
        }
        return true;
    }

    /**
     * Posts a maintenance-only order (order_type 2) without fault types or images; the success
     * path refreshes the app through refresh_activity, sets result 1 and closes the screen.
     */
    void submitBY(){
        startLoadingDialog("正在提交工单");
        Map<String,Object> submit_data = new HashMap<>();
        submit_data.put("s_id",s_id);
        submit_data.put("c_id",selectVehicleModel.id);
        submit_data.put("platform","A");
        submit_data.put("order_type",2);
        // Needs selectTimeModel to be set; BYisEmpty rejects an empty time and the no-maintenance
        // entry, and a time other than those comes from picking an index above 0 in
        // onOptionPicker, which sets it.
        submit_data.put("m_id",selectTimeModel.id);
        submit_data.put("contacts",et_name.getText().toString());
        submit_data.put("phone",et_phone.getText().toString());
        submit_data.put("address",et_address.getText().toString());
        submit_data.put("latitude",latitude);
        submit_data.put("longitude",longitude);
        submit_data.put("area",area);

        String result_submit = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.CreateOrderUrl,submit_data,token);
        try {
            JSONObject result = new JSONObject(result_submit);
            if(result.getInt("code") == 10000){
                ToastUtils.showShort(this,"工单提交成功");
                stopLoadingDialog(300);
                myapp.refresh_activity();
                setResult(1);
                finish();
            }else{
                stopLoadingDialog(300);
                // A non-10000 code shows the server's "message"; a reply that is not JSON, or
                // lacks these keys, falls into the catch and shows the network error toast.
                ToastUtils.showShort(this,result.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopLoadingDialog(300);
            ToastUtils.showShort(this,"抱歉，网络出错");
        }
    }

    /**
     * Posts a repair order: ticked fault types go in order_fault, the description text in
     * fault_desc and each attached image as base64, with maintenance added when a real interval is
     * chosen.
     */
    void submitBX(){
        startLoadingDialog("正在提交工单");
        Map<Integer,Object> map = defult_adpter.getMap();
        ArrayList<Map> fault_submit = new ArrayList<>();
        for (Map.Entry<Integer, Object> entry:map.entrySet()){
            Map<String,String> fault_type = new HashMap<>();
            BaoXiuInfo value = defult_data.get(entry.getKey());
            fault_type.put("s_id",s_id);
            fault_type.put("dictionaries_type",value.getName());
            fault_type.put("dictionaries_name",value.getType());
            fault_type.put("id",value.getId());
            fault_submit.add(fault_type);
        }
        Map<String,Object> submit_data = new HashMap<>();
        submit_data.put("s_id",s_id);
        submit_data.put("c_id",selectVehicleModel.id);
        submit_data.put("platform","A");
        submit_data.put("fault_desc",et_voice.getText().toString());
        submit_data.put("order_fault",fault_submit);
        submit_data.put("area",area);

        String time = tv_time.getText().toString();
        // With no interval or the no-maintenance entry the order is repair only (type 1);
        // otherwise it is repair plus maintenance (type 3), and m_id comes from selectTimeModel.
        if(time.equals("")||time.equals("暂不需要保养")){
            submit_data.put("order_type",1);
        }else{
            submit_data.put("order_type",3);
            submit_data.put("m_id",selectTimeModel.id);
        }

        // Clearing first keeps images from an earlier failed attempt from being sent twice when
        // the user submits again.
        imgList.clear();
        for (int i =0;i<selectList.size();i++){
            String img_url = selectList.get(i).getPath();
            File file = new File(img_url);

            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String img_str = BitmapToBase64Util.bitmapToBase64(BitmapFactory.decodeFile(img_url));
            Map<String,String> img = new HashMap<>();
            img.put("img_str",img_str);
            imgList.add(img);
        }

        submit_data.put("contacts",et_name.getText().toString());
        submit_data.put("phone",et_phone.getText().toString());
        submit_data.put("address",et_address.getText().toString());
        submit_data.put("img_info",imgList);
        submit_data.put("latitude",latitude);
        submit_data.put("longitude",longitude);

        String result_submit = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.CreateOrderUrl,submit_data,token);

        try {
            JSONObject result = new JSONObject(result_submit);
            if(result.getInt("code") == 10000){
                ToastUtils.showShort(this,"工单提交成功");
                stopLoadingDialog(300);
                myapp.refresh_activity();
                setResult(1);
                finish();
            }else{
                stopLoadingDialog(300);
                ToastUtils.showShort(this,result.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopLoadingDialog(300);
            ToastUtils.showShort(this,"抱歉，网络出错");
        }
    }

    /**
     * Returns true only when the vehicle, a real maintenance interval, contact name, phone and
     * address are all filled in; the first missing field shows its toast and stops the check.
     */
    boolean BYisEmpty(){
        if(tv_dev.getText().toString().equals("")){
            ToastUtils.showShort(this,"请选择维修或保养的车辆");
            return false;
        }else if(tv_time.getText().toString().equals("")||tv_time.getText().toString().equals("暂不需要保养")){
            ToastUtils.showShort(this,"请选择保养时长");
            return false;
        }else if(et_name.getText().toString().equals("")){
            ToastUtils.showShort(this,"请输入联系人");
            return false;
        }else if(et_phone.getText().toString().equals("")){
            ToastUtils.showShort(this,"请输入联系人电话");
            return false;
        }else if(et_address.getText().toString().equals("")){
            ToastUtils.showShort(this,"请输入详细地址");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a vehicle is chosen, at least one fault type is ticked and contact
     * name, phone and address are filled in; the maintenance interval is optional here.
     */
    boolean BXisEmpty(){
        Map<Integer, Object> selectFaultMap = defult_adpter.getMap();
        if(tv_dev.getText().toString().equals("")){
            ToastUtils.showShort(this,"请选择维修或保养的车辆");
            return false;
        }else if(selectFaultMap.isEmpty()){
            ToastUtils.showShort(this,"请选择故障类型");
            return false;
        }else if(et_name.getText().toString().equals("")){
            ToastUtils.showShort(this,"请输入联系人");
            return false;
        }else if(et_phone.getText().toString().equals("")){
            ToastUtils.showShort(this,"请输入联系人电话");
            return false;
        }else if(et_address.getText().toString().equals("")){
            ToastUtils.showShort(this,"请输入详细地址");
            return false;
        }
        return true;
    }

    /**
     * Shows a single-column wheel picker over list; a pick on the vehicle field changes the
     * selected vehicle and reloads intervals, and any other field is treated as the maintenance
     * time field.
     */
    public void onOptionPicker(final View view, final ArrayList list) {
        SinglePicker<String> picker = new SinglePicker<>(this,list);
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
            public void onWheeled(int index, String item) {
            }
        });
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // An empty list gives nothing to map an index onto, so the pick is ignored.
                if(list.size() == 0){
                    return;
                }

                if(view.getId() == R.id.tv_dev){
                    // The index maps straight into vehicleModelList because onClick built the
                    // labels from it in order; the time field is cleared because the old interval
                    // belonged to the previous vehicle.
                    selectVehicleModel = vehicleModelList.get(index);
                    tv_dev.setText(item);
                    tv_time.setText("");
                    tv_time.setHint("请选择保养时长"); //更换设备也重置保养时长
                    getUpkeepTime(selectVehicleModel);
                }else{
                    tv_time.setText(item);
                    try {
                        // index 0 is the "no maintenance" entry, so upkeep entries are shifted by one
                        if(index > 0 && index <= upkeepTimeArr.length()){
                            selectUpkeepTime = (JSONObject)(upkeepTimeArr.get(index - 1));
                            selectTimeModel = new TimeInfo();
                            selectTimeModel.id = selectUpkeepTime.getString("id");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        picker.show();
    }
}
