/*
 * Builds a screen on which a user books a repair or a maintenance order for one of their vehicles
 * and posts it as a form map to the order endpoint. onCreateView reads the stored user fields,
 * wires the views and starts background requests that fill the fault-type grid and the vehicle
 * list. Choosing a vehicle starts a third request for that vehicle's upkeep-time options.
 * vehicleModelList, upkeepTimeArr, selectUpkeepTime, selectList and imgList are shared between
 * those request threads, the picker callbacks, activity results and the submit path. On submit,
 * the radio group decides whether BXisEmpty and submitBX or BYisEmpty and submitBY run; the check
 * must return true before its submit method builds and posts the map, and a reply code of 10000
 * resets the form.
 */
package com.lorberex.mechlion.reservation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.order.model.VehicleModel;
import com.lorberex.mechlion.reservation.adapter.BaoXiuAdapter;
import com.lorberex.mechlion.reservation.adapter.GridImageAdapter;
import com.lorberex.mechlion.reservation.model.BaoXiuInfo;
import com.lorberex.mechlion.reservation.model.ReservationInfo;
import com.lorberex.mechlion.reservation.model.TimeInfo;
import com.lorberex.mechlion.utils.BitmapToBase64Util;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.FullyGridLayoutManager;
import com.lorberex.mechlion.views.LastInputEditText;
import com.lorberex.mechlion.views.MyGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the reservation form and receives taps on picked images through GridImageAdapter's item
 * callback. View fields are bound once in initView and init_BXview and are then read by every
 * later handler.
 */
public class ReservationFragment extends SupportFragment implements GridImageAdapter.OnItemClickListener {

    /**
     * view is the inflated layout root. item_baoxiu is the repair-only section: the radio group
     * shows or hides it, and init_BXview searches it for the description box, the fault grid and
     * the image list.
     */
    View view, item_baoxiu;
    RadioGroup radioGroup;
    RadioButton rb_baoxiu, rb_baoyang;
    LastInputEditText et_name, et_phone;
    TextView tv_dev, tv_time, tv_voice, tv_submit, et_address;
    List<String> dev_data;
    List<String> Time_data;
    EditText et_voice;
    RecyclerView recycler_view;
    MyGridView gv_DefultType;
    /**
     * getDev_data fills this on a background thread and the vehicle picker reads it. The picker's
     * row index selects the entry here, so the labels built in clickListener and this list must
     * keep the same order.
     */
    ArrayList<VehicleModel> vehicleModelList = new ArrayList<>();
    /**
     * Starts as an empty model so c_id can be read before any vehicle loads. getDev_data sets it
     * to the first vehicle, and the vehicle picker replaces it.
     */
    VehicleModel selectVehicleModel = new VehicleModel();
    // 保养时间JSONArray
    JSONArray upkeepTimeArr = new JSONArray();
    // 选中保养时间JSON
    JSONObject selectUpkeepTime = new JSONObject();
    // 保养时间
    ArrayList<TimeInfo> TimeList = new ArrayList<>();
    // 选中保养时间
    TimeInfo selectTimeModel;
    // 屏幕尺寸
    DisplayMetrics dm;
    // 高度单位（屏幕高度的1/12）
    int unit;
    // 图片适配器
    GridImageAdapter adapter;
    int maxSelectNum = 9;// 最大图片可选数量
    /**
     * onActivityResult replaces this reference with the picker's result and passes the new list to
     * the adapter again, which keeps the grid and this field pointing at the same list.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    // 存放传递的图片
    List<Map> imgList = new ArrayList<>();
    // 故障类型
    ArrayList<BaoXiuInfo> defult_data;
    /**
     * Grid adapter over defult_data. The check and submit methods read its getMap(), and the code
     * uses each key of that map as a position in defult_data.
     */
    BaoXiuAdapter defult_adpter;
    ArrayList<BaoXiuInfo> selectFaultArr = new ArrayList<>();
    VehicleModel vehicleModel = new VehicleModel();
    String voice = "";

    // 必需信息
    String o_id, s_id, user_name, phone, role_name, token, longitude, latitude;
    int flag = 0;
    /**
     * Rebuilt on every call to dev_choose, so it refers to the picker most recently shown.
     */
    private OptionsPickerView chooseView;//初始化选择器
    private ArrayList<ReservationInfo> options1Items = new ArrayList<>();

    /**
     * Takes no arguments. Everything the fragment needs comes from the userInfo preferences and
     * the network once its view is created.
     */
    public static ReservationFragment newInstance() {
        ReservationFragment fragment = new ReservationFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        view = inflater.inflate(R.layout.fragment_reservation, null);
        // getShared must run first: initView copies phone and user_name into the inputs, and the
        // requests send s_id, o_id and token.
        getShared();
        initView();
        init_BXview();
        // Relaxes StrictMode for the main thread, where the click handlers call
        // HttpUtils.RequestPost and use its returned string directly.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The vehicle request starts after init_BXview has already started the fault-type request.
        // Both run on their own threads and can finish in either order.
        getDev_data();
        return view;
    }

    /*******************************
     ** 名称: getShared
     ** 参数：无
     ** 返回值：无
     ** 功能描述：获取共享数据
     ********************************/
    void getShared() {
        // Each value falls back to an empty string when its key is missing, so later equals checks
        // do not meet null from here. o_id is read from the id key and token from Authorization.
        SharedPreferences share = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        this.o_id = share.getString("id", "");
        this.s_id = share.getString("s_id", "");
        this.token = share.getString("Authorization", "");
        this.user_name = share.getString("user_name", "");
        this.phone = share.getString("user_account", "");
        this.role_name = share.getString("role_name", "");

    }

    /*******************************
     ** 名称: initView
     ** 参数：无
     ** 返回值：无
     ** 功能描述：初始化
     ********************************/
    void initView() {
        // in_baoxiu is the repair section. init_BXview looks up the fields inside it from this
        // view, so it has to run after this method.
        item_baoxiu = view.findViewById(R.id.in_baoxiu);
        tv_submit = view.findViewById(R.id.tv_submit);

        tv_dev = view.findViewById(R.id.tv_dev);  // 选择车辆
        tv_time = view.findViewById(R.id.tv_time);// 选择保养时间
        et_name = view.findViewById(R.id.et_name);
        et_phone = view.findViewById(R.id.et_phone);
        et_address = view.findViewById(R.id.et_address);
        // The address field opens the map screen instead of taking typed text. The chosen address
        // comes back through onActivityResult.
        et_address.setOnClickListener(new clickListener());// 选择地址
        radioGroup = view.findViewById(R.id.radioGroup);
        rb_baoxiu = view.findViewById(R.id.rb_baoxiu);  // 报修
        rb_baoyang = view.findViewById(R.id.rb_baoyang);// 保养
        dev_data = new ArrayList<>();
        Time_data = new ArrayList<>();

        // 维修or保养切换
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    // 报修
                    case R.id.rb_baoxiu:
                        item_baoxiu.setVisibility(View.VISIBLE);
                        break;
                    // 保养
                    case R.id.rb_baoyang:
                        item_baoxiu.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // clickListener routes by view id, so one class serves the vehicle, time, address and
        // submit taps.
        tv_dev.setOnClickListener(new clickListener());
        tv_time.setOnClickListener(new clickListener());

        tv_submit.setOnClickListener(new clickListener());
        // Prefills the contact phone and name from stored user_account and user_name; the user may
        // overwrite them before submitting.
        et_phone.setText(phone);
        et_name.setText(user_name);
    }

    /*******************************
     ** 名称: init_BXview
     ** 参数：无
     ** 返回值：无
     ** 功能描述：初始化报修界面
     ********************************/
    void init_BXview() {
        // The description box is sized from the screen: unit is one twelfth of heightPixels. On a
        // 1920-pixel-high screen unit is 160, and the box height set below is 320.
        dm = getResources().getDisplayMetrics();
        //获取屏幕高度
        int height = dm.heightPixels;
        //自定义高度单位
        unit = height / 12;
        et_voice = item_baoxiu.findViewById(R.id.et_voice);
        tv_voice = item_baoxiu.findViewById(R.id.tv_voice);
        // 默认故障类型
        gv_DefultType = item_baoxiu.findViewById(R.id.gv_DefultType); // 默认故障类型

        // 故障图片
        recycler_view = item_baoxiu.findViewById(R.id.recycler_view); // 故障图片
        // Lays out picked images four per row, matching imageSpanCount(4) in the gallery picker.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(manager);
        // The adapter receives selectList by reference and calls back onAddPicClickListener to
        // open the gallery.
        adapter = new GridImageAdapter(getActivity(), onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        recycler_view.setAdapter(adapter);
        et_voice.setHeight(unit * 2);// 设置输入框高度

        // Starts empty. getFaultType_data appends the rows on the UI thread once the reply arrives
        // and notifies the adapter there.
        defult_data = new ArrayList<>();
        defult_adpter = new BaoXiuAdapter(getActivity(), defult_data);
        gv_DefultType.setAdapter(defult_adpter);
        getFaultType_data();

        // 语音文字
        tv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按下时检查录音权限
                    case MotionEvent.ACTION_DOWN: {
                        isOpenVoice();
                    }
                }
                return true;
            }

        });
    }

    /*******************************
     ** 名称: submitRequest
     ** 参数：无
     ** 返回值：无
     ** 功能描述：提交数据
     ********************************/
    void submitRequest() {
        // Validates the same fields as the two check methods, then builds one order map for either
        // mode. Unlike submitBX, it sends the displayed tv_time text as m_id and does not clear
        // imgList before adding images.
        Map<Integer, Object> selectFaultMap = defult_adpter.getMap();
        // 车辆检查
        if (tv_dev.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请选择维修或保养的车辆");
            return;
        }
        // 故障类型检查
        if (rb_baoxiu.isChecked()) { // 若是维修，检查选中故障类型是否为空
            // Repair needs at least one selected fault. Maintenance needs a time instead.
            if (selectFaultMap.isEmpty()) {
                ToastUtils.showShort(getActivity(), "请选择故障类型");
                return;
            }
        } else {
            // 若是保养，检查保养时间是否为空
            if (tv_time.getText().toString().equals("")) {
                ToastUtils.showShort(getActivity(), "请选择保养时长");
                return;
            }
        }
        // 联系人检查
        if (et_name.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入联系人");
            return;
        }
        // 联系电话检查
        if (et_phone.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入联系人电话");
            return;
        }
        // 详细地址检查
        if (et_address.getText().toString().equals("请输入详细地址")
                || et_address.getText().toString().equals("")) {
            // Both an empty field and the literal prompt text count as no address.
            ToastUtils.showShort(getActivity(), "请输入详细地址");
            return;
        }

        // 检查是否选中图片
        if (selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {


            }
        }

        // Each selected fault becomes a map carrying s_id and the three dictionary fields. getName
        // feeds dictionaries_type and getType feeds dictionaries_name, which undoes the swap made
        // when the rows were parsed.
        ArrayList selectMapList = new ArrayList<>();
        for (Map.Entry<Integer, Object> entry : selectFaultMap.entrySet()) {
            Map faultMap = new HashMap<>();
            BaoXiuInfo faultType = defult_data.get(entry.getKey());
            faultMap.put("s_id", s_id);// 商家ID
            faultMap.put("dictionaries_type", faultType.getName());
            faultMap.put("dictionaries_name", faultType.getType());
            faultMap.put("id", faultType.getId());
            selectMapList.add(faultMap);
        }
        // The base map carries s_id, the vehicle id, platform A, the typed description and the
        // selected faults, whatever the mode.
        Map map = new HashMap<>();
        map.put("s_id", s_id);// 商家ID
        map.put("c_id", selectVehicleModel.id);// 车辆ID
        map.put("platform", "A");// 下单平台(A商家)
        map.put("fault_desc", et_voice.getText().toString());// 手输故障
        map.put("order_fault", selectMapList); // 页面选中故障类型
        // In repair mode a non-empty time gives order_type 3 plus m_id, otherwise order_type 1.
        // Maintenance mode always sends order_type 2.
        if (rb_baoxiu.isChecked()) {

            if (!tv_time.getText().toString().equals("")) {
                map.put("order_type", 3);
                map.put("m_id", tv_time.getText());
            } else {
                map.put("order_type", 1);
            }
        } else {
            map.put("order_type", 2);
            if (tv_time.getText().toString().equals("")) {
                ToastUtils.showShort(getActivity(), "请选择保养时长");
            } else {
                map.put("m_id", tv_time.getText());
            }
        }


        // Each picked path is decoded to a bitmap and added to the shared imgList as a base64
        // string under img_str.
        for (int i = 0; i < selectList.size(); i++) {
            String imgPath = selectList.get(i).getPath();
            File f = new File(imgPath);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            String img_str = BitmapToBase64Util.bitmapToBase64(bitmap);
            Map imgMap = new HashMap<>();
            imgMap.put("img_str", img_str);
            imgList.add(imgMap);
        }

        map.put("contacts", et_name.getText().toString());// 联系人
        map.put("phone", et_phone.getText().toString());// 联系人电话
        map.put("address", et_address.getText().toString());// 详细地址
        map.put("img_info", imgList);
        map.put("latitude", latitude);
        map.put("longitude", longitude);

        // Posts with the stored Authorization token. Only a reply whose code is 10000 clears the
        // form. Any other code, or a reply that does not parse, leaves the inputs as they were and
        // shows no message.
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.CreateOrderUrl, map, token);

        try {
            JSONObject resultObject = new JSONObject(result);
            if (resultObject.getInt("code") == 10000) {
                et_voice.getText().clear();
                et_address.setText("");
                selectList.clear();
                imgList.clear();
                adapter.notifyDataSetChanged();
                onResume();
                Toast.makeText(getActivity(), "工单提交成功", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
        }
    }

    /*******************************
     ** 名称: getFaultType_data
     ** 参数：无
     ** 返回值：无
     ** 功能描述：获取故障类型
     ********************************/
    void getFaultType_data() {
        // Runs the fault-type request off the main thread. The loop repeats only when something
        // before the break throws: an exception from the request retries at once, while a parse
        // error or a non-10000 code ends the thread after one pass.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Map map = new HashMap<>();
                        // Asks for dictionary entries of type 6 for this s_id.
                        map.put("dictionaries_type", 6);
                        map.put("s_id", s_id);
                        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetFaultInfo, map, token);
                        Log.d("defult", "defult" + result);
                        try {
                            JSONObject response = new JSONObject(result);
                            if (response.getInt("code") == 10000) {
                                JSONArray data = response.getJSONArray("data");
                                final ArrayList<BaoXiuInfo> rows = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject item = data.getJSONObject(i);
                                    BaoXiuInfo faultType = new BaoXiuInfo();
                                    // The server's dictionaries_type goes into name and its
                                    // dictionaries_name into type. The submit methods map them
                                    // back the same way, so both places must change together.
                                    faultType.setName(item.getString("dictionaries_type"));
                                    faultType.setType(item.getString("dictionaries_name"));
                                    faultType.setId(item.getString("id"));
                                    // Every row starts unselected.
                                    faultType.setFlag(false);
                                    rows.add(faultType);
                                }
                                // Rows are collected on this thread and added on the UI thread,
                                // where the adapter bound to defult_data is also notified.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        defult_data.addAll(rows);
                                        defult_adpter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }.start();
    }

    /*******************************
     ** 名称: getDev_data
     ** 参数：无
     ** 返回值：无
     ** 功能描述：获取车辆信息
     ********************************/
    void getDev_data() {
        // Same retry shape as getFaultType_data: only an exception thrown before the break causes
        // another pass.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Map map = new HashMap<>();
                        // A user whose role_name is 车主 is queried by o_id. Any other role sends
                        // the same stored id under d_id.
                        if (role_name.equals("车主")) {
                            map.put("o_id", o_id);
                        } else {
                            map.put("d_id", o_id);
                        }
                        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetVehicleUrl, map, token);

                        try {
                            JSONObject response = new JSONObject(result);
                            if (response.getInt("code") == 10000) {
                                JSONArray data = response.getJSONArray("data");
                                // Each call appends vehicles to vehicleModelList rather than
                                // replacing its contents.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject item = data.getJSONObject(i);
                                    VehicleModel vehicle = new VehicleModel();
                                    vehicle.modelWithObject(item);
                                    vehicleModelList.add(vehicle);
                                }
                                // Preselects the first vehicle so selectVehicleModel is set even
                                // if the user never opens the picker. tv_dev stays blank, so
                                // validation still asks for a choice.
                                if (!vehicleModelList.isEmpty()) {
                                    selectVehicleModel = vehicleModelList.get(0);

                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }.start();
    }

    /**
     * 获取车辆的保养时间
     */
    void getUpkeepTime(final VehicleModel searchModel) {
        // Requests the upkeep-time options for the given vehicle by brand, s_id, car_type and
        // model, using the same retry-on-exception loop as the other requests.
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Map map = new HashMap<>();
                        map.put("brand", searchModel.brand);
                        map.put("s_id", searchModel.s_id);
                        map.put("car_type", searchModel.car_type);
                        map.put("model", searchModel.model);
                        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetUpkeepInfo, map, token);
                        try {
                            JSONObject response = new JSONObject(result);
                            if (response.getInt("code") == 10000) {
                                // The whole array is replaced, so the time picker lists the
                                // options from the latest reply. The first entry becomes the
                                // default selection; an empty array keeps the previous
                                // selectUpkeepTime.
                                upkeepTimeArr = response.getJSONArray("data");
                                if (upkeepTimeArr.length() > 0) {
                                    selectUpkeepTime = (JSONObject) upkeepTimeArr.get(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }.start();
    }


    /*******************************
     ** 名称: dev_choose
     ** 参数：options:选项  textView:显示选中项的控件
     ** 返回值：无
     ** 功能描述：选择设备
     ********************************/
    private void dev_choose(final List<String> options, final TextView textView, String title) {
        // The first and third picker columns use this empty list, so only the middle column shows
        // options, and its index arrives as options2.
        ArrayList emptyColumn = new ArrayList();

        chooseView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // An empty option list leaves the text view as it was.
                if (options.isEmpty()) {
                    return;
                }
                //返回的分别是三个级别的选中位置
                String selecttext = options.get(options2).toString();
                textView.setText(selecttext);
                // findViewById on a plain view returns the view itself only when its id matches,
                // so this test is true only when the picker was opened for tv_dev.
                if (tv_dev.equals(textView.findViewById(R.id.tv_dev))) {
                    try {
                        selectVehicleModel = vehicleModelList.get(options2);
                        // A new vehicle fetches its own upkeep times and clears tv_time, since a
                        // time chosen for the previous vehicle no longer applies.
                        getUpkeepTime(selectVehicleModel);
                        tv_time.setText("");
                        tv_time.setHint("请选择保养时长");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // For the time picker, the row is looked up in upkeepTimeArr. The trailing 暂不需要保养
                // row has no entry there: with two times, picking row 2 throws and is caught, so
                // selectUpkeepTime keeps its previous value while tv_time shows that text.
                if (tv_time.equals(textView.findViewById(R.id.tv_time))) {
                    try {
                        selectUpkeepTime = (JSONObject) upkeepTimeArr.get(options2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        })
                .setCancelColor(Color.parseColor("#0469ba"))
                .setSubmitColor(Color.parseColor("#0469ba")).build();

        //三级选择器
        chooseView.setNPicker(emptyColumn, options, emptyColumn);

        chooseView.show();
    }

    /*******************************
     ** 名称: onItemClick
     ** 参数：无
     ** 返回值：无
     ** 功能描述：点击图片
     ********************************/
    @Override
    public void onItemClick(int position, View v) {
        // position indexes selectList. The media's picture type decides whether the image, video
        // or audio preview opens; any other type does nothing.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
            switch (pictureType) {
                case PictureConfig.TYPE_IMAGE:
                    // 预览图片 可自定长按保存路径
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

    /*******************************
     ** 名称: onActivityResult
     ** 参数：requestcode:请求码   resultcode：返回函数，intent
     ** 返回值：无
     ** 功能描述：获取地图获取的数据；获取图片数据
     ********************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is taken as the map screen's answer, whatever the request code. It
        // supplies the address text and the longitude and latitude strings that both submit
        // methods send; those fields stay null until this runs.
        if (resultCode == 1) {
            String details = data.getExtras().getString("Address");
            et_address.setText(details);
            longitude = data.getExtras().getString("longitude");
            latitude = data.getExtras().getString("latitude");
        }
        // 选择图片回调
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            //图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // The adapter is given the new list because selectList now refers to a different
            // object than the one passed in init_BXview.
            adapter.setList(selectList);
            adapter.notifyDataSetChanged();
        }
    }

    /*******************************
     ** 名称: isOpenVoice
     ** 参数：无
     ** 返回值：是否开启语音权限
     ** 功能描述：判断是否开启语音权限
     ********************************/
    private boolean isOpenVoice() {
        //1.判断有没有授权
        int permissionResult = ContextCompat.
                checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        // Without RECORD_AUDIO, it requests the permission with request code 200 and returns
        // false. The user's answer arrives later through the permission callback, not through this
        // return value.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            //没有授权,申请授权
            ActivityCompat.requestPermissions(getActivity(), new String[]
                            {Manifest.permission.RECORD_AUDIO},
                    200);
            return false;
        } else {
            return true;
            //已经授权
        }
    }

    /*******************************
     ** 名称: onAddPicClickListener
     ** 参数：无
     ** 返回值：无
     ** 功能描述：点击添加图片
     ********************************/
    public GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        // selectionMedia passes the current selectList as the preselected media, and
        // onActivityResult replaces the whole list with the returned selection.
        @Override
        public void onAddPicClick() {
            // The gallery opens with ofImage. maxSelectNum caps both this picker and the adapter
            // at 9.
            PictureSelector.create(ReservationFragment.this).openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(true)// 是否可预览视频
                    .compressGrade(3)// luban压缩档次
                    .isCamera(true)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(160, 160)// 宽高，小于多少不展示
                    .selectionMedia(selectList)// 是否传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    /*******************************
     ** 名称: submitBY
     ** 参数：无
     ** 返回值：无
     ** 功能描述：提交保养工单
     ********************************/
    void submitBY() {
        // Builds a maintenance-only order: order_type 2, m_id taken from the id of
        // selectUpkeepTime, and no fault list, description or images.
        Map map = new HashMap<>();
        map.put("s_id", s_id);// 商家ID
        map.put("c_id", selectVehicleModel.id);// 车辆ID
        map.put("platform", "A");// 下单平台(A商家)
        map.put("order_type", 2);
        // optString gives an empty string when id is absent. selectUpkeepTime starts as an empty
        // object until upkeep times load.
        map.put("m_id", selectUpkeepTime.optString("id"));
        map.put("contacts", et_name.getText().toString());// 联系人
        map.put("phone", et_phone.getText().toString());// 联系人电话
        map.put("address", et_address.getText().toString());// 详细地址
        map.put("latitude", latitude);
        map.put("longitude", longitude);

        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.CreateOrderUrl, map, token);
        try {
            JSONObject resultObject = new JSONObject(result);
            // On code 10000 the vehicle, time, description, address and images are cleared and
            // every fault row is unflagged. The radio choice and the contact name and phone are
            // kept.
            if (resultObject.getInt("code") == 10000) {
                tv_dev.setText("");
                tv_dev.setHint("请选择设备");
                tv_time.setText("");
                tv_time.setHint("请选择设备");
                et_voice.getText().clear();
                et_address.setText("");
                et_address.setHint("请输入详细地址");
                selectList.clear();
                imgList.clear();
                adapter.notifyDataSetChanged();
                for (int i = 0; i < defult_data.size(); i++) {
                    defult_data.get(i).setFlag(false);
                }
                defult_adpter.notifyDataSetChanged();
                imgList.clear();
                adapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "工单提交成功", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************
     ** 名称: submitBX
     ** 参数：无
     ** 返回值：无
     ** 功能描述：提交维修工单
     ********************************/
    void submitBX() {
        // Reads the selected positions the same way as BXisEmpty, which has already confirmed the
        // map is not empty.
        Map<Integer, Object> selectFaultMap = defult_adpter.getMap();
        ArrayList selectMapList = new ArrayList<>();
        for (Map.Entry<Integer, Object> entry : selectFaultMap.entrySet()) {
            Map faultMap = new HashMap<>();
            BaoXiuInfo faultType = defult_data.get(entry.getKey());
            faultMap.put("s_id", s_id);// 商家ID
            faultMap.put("dictionaries_type", faultType.getName());
            faultMap.put("dictionaries_name", faultType.getType());
            faultMap.put("id", faultType.getId());
            selectMapList.add(faultMap);
        }
        Map map = new HashMap<>();
        map.put("s_id", s_id);// 商家ID
        map.put("c_id", selectVehicleModel.id);// 车辆ID
        map.put("platform", "A");// 下单平台(A商家)
        map.put("fault_desc", et_voice.getText().toString());// 手输故障
        map.put("order_fault", selectMapList); // 页面选中故障类型
        // order_type is 3 when an upkeep time is chosen, meaning repair plus maintenance, and 1 for
        // repair only: no time, or the "暂不需要保养" option.
        if (!tv_time.getText().toString().equals("") && !tv_time.getText().toString().equals("暂不需要保养")) {
            map.put("order_type", 3);
            // m_id is the id of the chosen entry of upkeepTimeArr.
            map.put("m_id", selectUpkeepTime.optString("id"));
        } else {
            map.put("order_type", 1);
        }


        // Cleared first so images from an earlier submission are not sent again. Each picked path
        // is then decoded and added as a base64 img_str entry.
        imgList.clear();
        for (int i = 0; i < selectList.size(); i++) {
            String imgPath = selectList.get(i).getPath();
            File f = new File(imgPath);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            String img_str = BitmapToBase64Util.bitmapToBase64(bitmap);
            Map imgMap = new HashMap<>();
            imgMap.put("img_str", img_str);
            imgList.add(imgMap);
        }

        map.put("contacts", et_name.getText().toString());// 联系人
        map.put("phone", et_phone.getText().toString());// 联系人电话
        map.put("address", et_address.getText().toString());// 详细地址
        map.put("img_info", imgList);
        map.put("latitude", latitude);
        map.put("longitude", longitude);

        // The post runs on the calling thread, here the click handler. A failed or unparsable
        // reply is dropped without a message.
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.CreateOrderUrl, map, token);

        try {
            JSONObject resultObject = new JSONObject(result);
            // Success resets the form the same way submitBY does.
            if (resultObject.getInt("code") == 10000) {
                tv_dev.setText("");
                tv_dev.setHint("请选择设备");
                tv_time.setText("");
                tv_time.setHint("请选择设备");
                et_voice.getText().clear();
                et_address.setText("");
                et_address.setHint("请输入详细地址");
                selectList.clear();
                imgList.clear();
                adapter.notifyDataSetChanged();
                for (int i = 0; i < defult_data.size(); i++) {
                    defult_data.get(i).setFlag(false);
                }
                defult_adpter.notifyDataSetChanged();
                onResume();
                Toast.makeText(getActivity(), "工单提交成功", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
        }
    }

    /*******************************
     ** 名称: BYisEmpty
     ** 参数：无
     ** 返回值：必填项是否齐全
     ** 功能描述：检查保养工单必填项
     ********************************/
    boolean BYisEmpty() {
        // 车辆检查
        if (tv_dev.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请选择维修或保养的车辆");
            return false;
        }
        // 若是保养，检查保养时间是否为空
        if (tv_time.getText().toString().equals("") || tv_time.getText().toString().equals("暂不需要保养")) {
            ToastUtils.showShort(getActivity(), "请选择保养时长");
            return false;
        }

        // 联系人检查
        if (et_name.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入联系人");
            return false;
        }
        // 联系电话检查
        if (et_phone.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入联系人电话");
            return false;
        }
        // 详细地址检查
        if (et_address.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入详细地址");
            return false;
        }
        return true;
    }

    /*******************************
     ** 名称: BXisEmpty
     ** 参数：无
     ** 返回值：必填项是否齐全
     ** 功能描述：检查维修工单必填项
     ********************************/
    boolean BXisEmpty() {
        // Returns true when the repair form is complete. The upkeep time is optional here;
        // submitBX turns its absence into order_type 1.
        Map<Integer, Object> selectFaultMap = defult_adpter.getMap();
        // 车辆检查
        if (tv_dev.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请选择维修或保养的车辆");
            return false;
        }
        // 故障类型检查
        // 若是维修，检查选中故障类型是否为空
        if (selectFaultMap.isEmpty()) {
            ToastUtils.showShort(getActivity(), "请选择故障类型");
            return false;
        }

        // 联系人检查
        if (et_name.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入联系人");
            return false;
        }
        // 联系电话检查
        if (et_phone.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入联系人电话");
            return false;
        }
        // 详细地址检查
        if (et_address.getText().toString().equals("")) {
            ToastUtils.showShort(getActivity(), "请输入详细地址");
            return false;
        }
        return true;
    }

    /**
     * 点击事件
     */
    class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Starts the map screen with request code 1; onActivityResult matches its reply by
            // result code 1.
            if (v.getId() == R.id.et_address) {
                ToastUtils.showShort(getActivity(), "正在开启地图");
                Intent intent = new Intent(getActivity(), MapSelectActivity.class);
                startActivityForResult(intent, 1);
            }
            if (v.getId() == R.id.tv_dev) {
                // Each label is the model followed by things_id in parentheses, in
                // vehicleModelList order, so a picker row maps straight back to a list index.
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < vehicleModelList.size(); i++) {
                    VehicleModel vehicle = vehicleModelList.get(i);
                    vehicleModel = vehicleModelList.get(i);
                    strings.add(vehicle.model + "(" + vehicle.things_id + ")");

                }
                dev_choose(strings, tv_dev, "");
            }
            if (v.getId() == R.id.tv_time) {
                ArrayList<String> strings = new ArrayList<>();
                // Each upkeep entry adds its upkeep_time text. 暂不需要保养 is appended last, so even
                // with no loaded times the picker offers that one choice.
                for (int i = 0; i < upkeepTimeArr.length(); i++) {
                    try {
                        strings.add(((JSONObject) upkeepTimeArr.get(i)).getString("upkeep_time"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                strings.add("暂不需要保养");

                // The same picker serves both fields; dev_choose tells them apart by the TextView
                // passed in.
                dev_choose(strings, tv_time, "");
            }

            if (v.getId() == R.id.tv_submit) {

                // The checked radio button picks the check and submit pair. A failed check has
                // already shown its toast, so nothing else happens.
                if (rb_baoxiu.isChecked()) {
                    // 报修
                    if (BXisEmpty()) {
                        submitBX();// 提交维修工单
                    }

                } else {
                    // 保养
                    if (BYisEmpty()) {
                        submitBY();// 提交保养工单
                    }

                }

            }
        }
    }
}
