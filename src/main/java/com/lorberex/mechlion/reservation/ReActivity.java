/*
 * Builds a service-order form where the user chooses repair or maintenance, picks one of their
 * vehicles and, for maintenance, an upkeep time, ticks fault types, adds photos and posts the
 * order as JSON to the server. onCreate reads the stored user data first, because the views and
 * the requests depend on it. It then wires the views, starts a background load of fault types, and
 * loads vehicles and the first vehicle's upkeep times on the calling thread. Picker choices in
 * dev_choose update selectVehicleModel and selectUpkeepTime, which submitRequest reads along with
 * the fault positions checked in BaoXiuAdapter. Photos picked through PictureSelector come back in
 * onActivityResult as selectList, which GridImageAdapter displays.
 */
package com.lorberex.mechlion.reservation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.model.VehicleModel;
import com.lorberex.mechlion.reservation.adapter.BaoXiuAdapter;
import com.lorberex.mechlion.reservation.adapter.GridImageAdapter;
import com.lorberex.mechlion.reservation.model.BaoXiuInfo;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.FullyGridLayoutManager;
import com.lorberex.mechlion.views.LastInputEditText;
import com.lorberex.mechlion.views.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReActivity extends CompatActivity implements
        GridImageAdapter.OnItemClickListener {
    /**
     * Rebuilt on each dev_choose call, so it always holds the most recently opened picker.
     */
    private OptionsPickerView chooseView;
    View item_baoxiu;
    View view;
    EditText et_voice;
    TextView et_address;
    LastInputEditText et_name;
    LastInputEditText et_phone;
    TextView tv_submit;
    MyGridView gv_DefultType;
    RecyclerView recycler_view;

    TextView tv_dev;
    TextView tv_time;
    TextView tv_voice;

    RadioGroup radioGroup;
    RadioButton rb_baoxiu;
    RadioButton rb_baoyang;

    DisplayMetrics dm;
    int unit;

    String o_id;
    String s_id;
    String token;
    String user_name;
    String phone;
    BaoXiuAdapter defult_adpter;
    /**
     * Fault types in server order; the integer keys of defult_adpter.getMap() are positions in
     * this list.
     */
    ArrayList<BaoXiuInfo> defult_data;
    List<String> Time_data;
    List<String> dev_data;

    /**
     * Filled only by getDev_data; its order matches the labels built for the tv_dev picker, so a
     * picker index is also an index here.
     */
    ArrayList<VehicleModel> vehicleModelList = new ArrayList<>();

    /**
     * Starts empty, so the tv_time picker has no entries until getUpkeepTime succeeds; each
     * successful call replaces the whole array.
     */
    JSONArray upkeepTimeArr = new JSONArray();

    VehicleModel selectVehicleModel;

    /**
     * Starts as an empty object, so optString("id") in submitRequest yields "" until an upkeep
     * time is chosen or preselected.
     */
    JSONObject selectUpkeepTime = new JSONObject();

    /**
     * One cap shared by the grid adapter and the gallery picker, so both limit the selection to 9
     * images.
     */
    int maxSelectNum = 9;
    private List<LocalMedia> selectList = new ArrayList<>();
    GridImageAdapter adapter;

    ArrayList<BaoXiuInfo> selectFaultArr = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getShared must run before initView, which copies user_name and phone into the form, and
        // before the requests, which read s_id, o_id and token.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reservation);
        getShared();
        initView();
        init_BXview();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // getDev_data posts on this thread and parses the returned string directly, so the
        // permissive thread policy is installed first.
        getDev_data();
    }

    void getShared(){
        // Each missing key falls back to "", so an empty token or id is sent as-is rather than
        // failing here.
        SharedPreferences userconfig = this.getSharedPreferences("userInfo", MODE_PRIVATE);
        o_id = userconfig.getString("id", "");
        s_id=userconfig.getString("s_id", "");
        token=userconfig.getString("Authorization", "");
        user_name=userconfig.getString("user_name", "");
        phone=userconfig.getString("user_account", "");
    }

    protected int fragmentLayoutId() {
        return 0;
    }

    void initView(){
        item_baoxiu=findViewById(R.id.in_baoxiu);
        tv_submit = findViewById(R.id.tv_submit);

        tv_dev = findViewById(R.id.tv_dev);
        tv_time = findViewById(R.id.tv_time);

        et_name= findViewById(R.id.et_name);
        et_phone= findViewById(R.id.et_phone);
        et_address=findViewById(R.id.et_address);

        radioGroup=findViewById(R.id.radioGroup);
        rb_baoxiu=findViewById(R.id.rb_baoxiu);
        rb_baoyang=findViewById(R.id.rb_baoyang);
        dev_data=new ArrayList<>();
        Time_data=new ArrayList<>();

        // Only the repair option shows the fault section; submitRequest reads rb_baoxiu to choose
        // order_type, so this visibility and the submitted type stay in step.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_baoxiu:
                        item_baoxiu.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_baoyang:
                        item_baoxiu.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        // One listener class serves tv_dev, tv_time, tv_submit and tv_voice, dispatching on the
        // clicked view's id.
        tv_dev.setOnClickListener(new clickListener());

        tv_time.setOnClickListener(new clickListener());

        tv_submit.setOnClickListener(new clickListener());

        et_phone.setText(phone);
        et_name.setText(user_name);
    }

    void init_BXview(){
        dm=getResources().getDisplayMetrics();
        // One twelfth of the screen height. For example, 1920 px gives unit = 160, so et_voice
        // becomes 320 px tall.
        unit=dm.heightPixels/12;
        et_voice=item_baoxiu.findViewById(R.id.et_voice);
        tv_voice=item_baoxiu.findViewById(R.id.tv_voice);
        gv_DefultType=item_baoxiu.findViewById(R.id.gv_DefultType);
        recycler_view=item_baoxiu.findViewById(R.id.recycler_view);


        // Four columns per row for the photo thumbnails.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // The adapter receives the same list the gallery picker is seeded with, so thumbnails and
        // preselected images start out matching.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler_view.setAdapter(adapter);

        et_voice.setHeight(unit*2);
        defult_data=new ArrayList<>();
        defult_adpter=new BaoXiuAdapter(this,defult_data);
        gv_DefultType.setAdapter(defult_adpter);
        // The adapter is bound to the empty list first; the background load later appends rows and
        // notifies it.
        getFaultType_data();

        tv_voice.setOnClickListener(new clickListener());
    }

    void submitRequest(){
        // Keys are positions of checked fault types. For example, if rows 0 and 2 are checked,
        // defult_data.get(0) and defult_data.get(2) each become one order_fault entry.
        Map<Integer,Object> faultSelectMap = defult_adpter.getMap();
        ArrayList<Map<String,Object>> faultList = new ArrayList<>();
        for (Map.Entry<Integer,Object> entry : faultSelectMap.entrySet()){
            Map<String,Object> faultMap = new HashMap<>();
            BaoXiuInfo faultType = defult_data.get(entry.getKey());
            faultMap.put("s_id",s_id);
            // getName holds dictionaries_type and getType holds dictionaries_name, as set in
            // getFaultType_data, so each value returns under the field it was read from.
            faultMap.put("dictionaries_type",faultType.getName());
            faultMap.put("dictionaries_name",faultType.getType());
            faultMap.put("id",faultType.getId());
            faultList.add(faultMap);
        }
        Map<String,Object> jsonMap = new HashMap<>();
        jsonMap.put("s_id",s_id);
        // With no vehicle loaded, c_id is sent as an empty string rather than omitted.
        jsonMap.put("c_id",selectVehicleModel == null ? "" : selectVehicleModel.id);
        jsonMap.put("platform","A");
        jsonMap.put("fault_desc",et_voice.getText().toString());
        jsonMap.put("order_fault",faultList);
        // Repair orders carry type 1 and no m_id; every other case is type 2, with the id of the
        // chosen upkeep time, or "" if none is selected.
        if(rb_baoxiu.isChecked()){
            jsonMap.put("order_type",1);
        }else {
            jsonMap.put("order_type",2);
            jsonMap.put("m_id",selectUpkeepTime.optString("id"));
        }

        jsonMap.put("contacts",et_name.getText().toString());
        jsonMap.put("phone",et_phone.getText().toString());
        jsonMap.put("address",et_address.getText().toString());

        // The result is handled synchronously, and a non-10000 code or a parse failure leaves the
        // form unchanged with no message.
        String submitResult = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.CreateOrderUrl,jsonMap,token);
        try {
            JSONObject jsonObject = new JSONObject(submitResult);
            // On success only the description and address are cleared; contact name, phone,
            // selections and photos stay for the next order.
            if(jsonObject.getInt("code")==10000){
                et_voice.setText("");
                et_address.setText("");
                ToastUtils.showShort(this,"工单提交成功");
            }
        }catch (Exception e){

        }
    }

    /**
     * Runs on its own thread, so it does not depend on the thread policy set later in onCreate.
     * Rows are read here and added to defult_data on the UI thread, where the adapter is notified.
     */
    void getFaultType_data(){
        new Thread(){
            @Override
            public void run() {
                // 请求本身抛出异常时重试
                while (true) {
                    try {

                        Map<String,Object> jsonmap=new HashMap<String, Object>();
                        jsonmap.put("dictionaries_type",6);
                        jsonmap.put("s_id",s_id);
                        String result = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.GetFaultInfo,jsonmap,token);
                        Log.d("defult","defult"+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.getInt("code")==10000){

                                JSONArray dataArray = jsonObject.getJSONArray("data");

                                // Rows are collected in a local list, so defult_data is only
                                // touched on the UI thread.
                                final ArrayList<BaoXiuInfo> rows = new ArrayList<>();
                                for(int i=0;i<dataArray.length();i++){
                                    JSONObject item = dataArray.getJSONObject(i);
                                    BaoXiuInfo info=new BaoXiuInfo();
                                    info.setName(item.getString("dictionaries_type"));
                                    info.setType(item.getString("dictionaries_name"));
                                    info.setId(item.getString("id"));
                                    rows.add(info);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        defult_data.addAll(rows);
                                        defult_adpter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    void getDev_data(){
        Map<String,Object> jsonMap = new HashMap<>();
        jsonMap.put("o_id",o_id);
        // A successful response appends to vehicleModelList, so calling this again would add
        // duplicate vehicles; onCreate calls it once.
        String result = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.GetVehicleUrl,jsonMap,token);


        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.getInt("code")==10000){
                JSONArray dataArray = jsonObject.getJSONArray("data");
                for(int i=0;i<dataArray.length();i++){
                    JSONObject item = dataArray.getJSONObject(i);
                    VehicleModel vehicleModel = new VehicleModel();
                    vehicleModel.modelWithObject(item);
                    vehicleModelList.add(vehicleModel);
                }

                // The first vehicle is preselected and its upkeep times loaded, so a maintenance
                // order has a c_id and m_id even if the user never opens the pickers.
                if(!vehicleModelList.isEmpty()){
                    selectVehicleModel = vehicleModelList.get(0);
                    getUpkeepTime(selectVehicleModel);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    void getUpkeepTime(VehicleModel vehicleModel){
        Map<String,Object> jsonMap = new HashMap<>();
        jsonMap.put("brand",vehicleModel.brand);
        jsonMap.put("id",vehicleModel.id);
        jsonMap.put("s_id",vehicleModel.s_id);
        jsonMap.put("car_type",vehicleModel.car_type);
        jsonMap.put("model",vehicleModel.model);
        String result = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.GetUpkeepInfo,jsonMap,token);
        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.getInt("code")==10000){
                // On a non-10000 code or a parse error, upkeepTimeArr and selectUpkeepTime keep
                // their previous values; an empty data array replaces the list but leaves the old
                // selection, which is why dev_choose resets selectUpkeepTime before calling this.
                upkeepTimeArr = jsonObject.getJSONArray("data");
                if(upkeepTimeArr.length()>0){
                    selectUpkeepTime = (JSONObject) upkeepTimeArr.get(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tv_dev:
                    List<String> list=new ArrayList<>();
                    for(int i=0;i<vehicleModelList.size();i++){
                        VehicleModel  vehicleModel = vehicleModelList.get(i);
                        // Labels read as model followed by things_id in parentheses, one per
                        // vehicle in list order.
                        list.add(vehicleModel.model+"("+vehicleModel.things_id+")");
                    }
                    dev_choose(list, tv_dev, "");
                    break;
            }

            if(view.getId()==R.id.tv_time){
                List<String> list=new ArrayList<>();
                // Entries whose upkeep_time cannot be read are left out of the list.
                for(int i=0;i<upkeepTimeArr.length();i++){
                    try {
                        JSONObject upkeepTime = (JSONObject) upkeepTimeArr.get(i);
                        list.add(upkeepTime.getString("upkeep_time"));
                    }catch (Exception e){

                    }
                }

                dev_choose(list,tv_time,"");
            }

            switch (view.getId()){
                case R.id.tv_submit:
                    submitRequest();
                    break;
            }
        }
    }


    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            // selectionMedia seeds the gallery with the current photos; the new selection returns
            // through onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(ReActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .compressGrade(3)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .selectionMedia(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);

        }
    };

    @Override
    public void onItemClick(int position, View v) {
        // position indexes selectList, and pictureToVideo turns the stored picture type into one
        // of the TYPE_ constants matched below.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            int mimeType = PictureMimeType.pictureToVideo(media.getPictureType());
            switch (mimeType) {
                case PictureConfig.TYPE_IMAGE:
                    // 预览图片
                    PictureSelector.create(this).externalPicturePreview(position, selectList);
                    break;
                case PictureConfig.TYPE_VIDEO:
                    // 预览视频
                    PictureSelector.create(this).externalPictureVideo(media.getPath());
                    break;
                case PictureConfig.TYPE_AUDIO:
                    // 预览音频
                    PictureSelector.create(this).externalPictureAudio(media.getPath());
                    break;
            }
        }
    }

    private void dev_choose(final List<String> options, final TextView textView, String title){
        final List<String> emptyColumn=new ArrayList<>();
        chooseView = new OptionsPickerView.Builder(ReActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // An empty option list returns before options.get, which would otherwise throw on
                // any index.
                if(options.isEmpty()){
                    return;
                }
                // Only the middle wheel holds entries, so option2 is the chosen index; picking the
                // second vehicle gives option2 = 1 and selects vehicleModelList.get(1).
                String s = options.get(option2).toString();
                textView.setText(s);
                //车辆选择事件绑定
                if(tv_dev.equals(textView.findViewById(R.id.tv_dev))){
                    try {
                        selectVehicleModel = vehicleModelList.get(option2);
                        // The selection is cleared before reloading, so an empty upkeep list for
                        // the new vehicle cannot leave the previous vehicle's time selected;
                        // tv_time is blanked for the same reason.
                        selectUpkeepTime = new JSONObject();
                        getUpkeepTime(selectVehicleModel);
                        tv_time.setText("");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                //保养时间绑定
                if(tv_time.equals(textView.findViewById(R.id.tv_time))){
                    try {
                        // Uses the same index as the displayed list, so it matches the shown label
                        // only when every entry had an upkeep_time.
                        selectUpkeepTime = (JSONObject) upkeepTimeArr.get(option2);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        })
                .setCancelColor(Color.parseColor("#0469ba"))
                .setSubmitColor(Color.parseColor("#0469ba"))
                .build();
        // Non-linked columns. The empty outer lists leave options as the only visible wheel.
        chooseView.setNPicker(emptyColumn,options,emptyColumn);
        chooseView.show();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the image picker is handled; cancelled or other results leave the
        // current photos unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        // 图片选择结果回调
                        selectList = PictureSelector.obtainMultipleResult(data);
                        // selectList now refers to the list returned by the picker, so it is
                        // passed to the adapter again before the grid is redrawn.
                        adapter.setList(selectList);
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }
}
