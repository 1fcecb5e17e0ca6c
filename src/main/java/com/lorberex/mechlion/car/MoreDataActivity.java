/*
 * Shows a landscape, full-screen view of one vehicle's historical data over a chosen time range,
 * with a form fragment and a fault fragment stacked in one container and toggled by a button.
 * onCreate builds the views and the indicator popup, reads the stored login values, and finds the
 * vehicle id by matching the "title" extra against the "result" JSON. It then calls load(), which
 * posts the range from a worker thread and parses the reply into three lists. Those lists are put
 * into this activity's intent before the application is asked to refresh. Indicator names fill a
 * searchable popup, and tapping one sends that name to brokenFragment's handler.
 */
package com.lorberex.mechlion.car;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.base.activity.WeiboDialogUtils;
import com.lorberex.mechlion.car.adapter.MoreDateAdapter;
import com.lorberex.mechlion.car.model.DateInfo;
import com.lorberex.mechlion.car.model.FlowLayout;
import com.lorberex.mechlion.car.model.OrderInfo;
import com.lorberex.mechlion.car.model.RoomInfo;
import com.lorberex.mechlion.order.model.VehicleModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.CommonPopupWindow;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks for the toggle, indicator, back and both time fields through onClick.
 */
public class MoreDataActivity extends CompatActivity implements View.OnClickListener {
    @Override
    protected int fragmentLayoutId() {
        // Returns 0; the layout is set directly in onCreate with setContentView.
        return 0;
    }

    MoreDateAdapter adapter;

    ArrayList<VehicleModel> listData = new ArrayList<>();

    Context context;

    GridView lv_more;

    private LinearLayout index;

    ImageView leftbreak, form_broken;

    TextView start_time, end_time;

    // 指标选择弹窗
    private CommonPopupWindow window;
    // 弹出菜单布局添加文字的流式布局
    private FlowLayout flowLayout;
    //定义fragment的管理器Fragment和FragmentManager用来切换管理我们的Fragment的现实
    private FragmentManager manager;//用v4包中的
    // 表单Fragment
    private FormFragment formFragment;
    // 故障Fragment
    private BrokenFragment brokenFragment;
    private List<TextView> tv_list = new ArrayList<TextView>();
    private List<ImageView> iv_list = new ArrayList<ImageView>();
    // 存放来回切换的Fragment,方便控制
    private Fragment fragment_now = null;

    /**
     * Used once load finishes, to ask the application to refresh after the parsed lists are stored
     * in the intent.
     */
    private BaseApplication application = BaseApplication.getInstance();

    // PopupWindow 位置
    CommonPopupWindow.LayoutGravity layoutGravity = null;

    // 获取时间
    Calendar cd = Calendar.getInstance();
    int YEAR = cd.get(Calendar.YEAR);
    int MONTH = cd.get(Calendar.MONTH) + 1;
    int DATE = cd.get(Calendar.DATE);
    int HOUR = cd.get(Calendar.HOUR);
    int MINUTE = cd.get(Calendar.MINUTE);
    int SECOND = cd.get(Calendar.SECOND);

    /**
     * C_YEAR, C_MONTH and C_DATE are reset to today each time a time is picked in showDate; a 1 is
     * added to the month because Calendar.MONTH counts from 0.
     */
    int C_YEAR = cd.get(Calendar.YEAR);
    int C_MONTH = cd.get(Calendar.MONTH) + 1;
    int C_DATE = cd.get(Calendar.DATE);

    /**
     * One RoomInfo per data row, holding that row's sampling-time cell and its row index.
     */
    ArrayList<RoomInfo> roomInfoList = new ArrayList<>();
    /**
     * Indicator labels (every field label except the sampling time) shown in the popup; cleared at
     * the start of each load.
     */
    ArrayList<DateInfo> dateInfoList = new ArrayList<>();
    /**
     * Search hits copied from dateInfoList; cleared and refilled on each SearchView call.
     */
    ArrayList<DateInfo> dateInfoList_sc = new ArrayList<>();
    /**
     * One OrderInfo list per data row, with one entry per non-time field, indexed like
     * roomInfoList.
     */
    ArrayList<List<OrderInfo>> ordersList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape before the layout is set, together with the full-screen flag below.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //隐藏顶部栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_more_data);
        context = this;
        LogUtil.d(TAG, "历史数据");
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The order matters: initView sets the time fields and fragments, and initPopupWindow
        // creates flowLayout. getShared sets s_id, token and o_id, and load() reads all of these.
        initView();
        initPopupWindow();
        getShared();
        load();
    }
    Dialog dialog;


    /**
     * Missing preference keys read as "". The "result" extra is expected to be
     * {"code":10000,"data":[{brand, model, id}, ...]}. o_id becomes the id of the car whose
     * "brand(model)" equals the title; for brand "A" and model "B", the title must be "A(B)". When
     * several cars match, the last one wins. When none match or parsing fails, o_id stays unset
     * and the exception is only printed.
     */
    void getShared() {
        SharedPreferences sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        s_id = sp.getString("s_id", "");
        token = sp.getString("Authorization", "");
        user_name = sp.getString("user_name", "");
        phone = sp.getString("user_account", "");
        role_name = sp.getString("role_name", "");

        String msg = getIntent().getStringExtra("result");
        String title = getIntent().getStringExtra("title");

        try {
            JSONObject jsonObject1 = new JSONObject(msg);
            int status = jsonObject1.getInt("code");
            if (status == 10000) {
                JSONArray jsonArray = jsonObject1.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject car = (JSONObject) jsonArray.get(i);
                    String brand = car.getString("brand");
                    String model = car.getString("model");

                    String name = brand + "(" + model + ")";

                    if (name.equals(title)) {
                        o_id = car.getString("id");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String TAG = "MoreDataActivity";

    private void initView() {
        layoutGravity = new CommonPopupWindow.LayoutGravity(CommonPopupWindow.LayoutGravity.ALIGN_LEFT | CommonPopupWindow.LayoutGravity.TO_BOTTOM);

        // An extra of 1 opens the fault fragment first; a missing extra defaults to 0, which opens
        // the form.
        int broken = getIntent().getIntExtra("broken", 0);
        index = findViewById(R.id.index);

        leftbreak = findViewById(R.id.leftbreak);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);

        form_broken = findViewById(R.id.form_broken);

        form_broken.setOnClickListener(this);

        leftbreak.setOnClickListener(this);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        index.setOnClickListener(this);


        // Floors the current local time (UTC plus the zone's offset now) to a whole day, then
        // subtracts that offset to get local midnight. For example, at +8 h and 07:00 local (23:00
        // UTC the day before), the floor gives 00:00 local today, which is 16:00 UTC the day
        // before.
        long now = System.currentTimeMillis(), offset = TimeZone.getDefault().getOffset(now);
        Timestamp tsTemp = new Timestamp(
                (now + offset) / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) - offset);
        start_time.setText(getTime(tsTemp));

        // The end of the default range is the current moment, so the range runs from local
        // midnight to now.
        end_time.setText(getTime(new Date()));


        //获取fragment 事务管理器
        manager = getSupportFragmentManager();

        FragmentTransaction transaction = null;
        transaction = manager.beginTransaction();
        // Both fragments are added to the same container once and later only hidden or shown, so
        // each keeps its view state across toggles.
        formFragment = FormFragment.newInstance();
        brokenFragment = BrokenFragment.newInstance();

        //添加
        transaction.add(R.id.fragment, formFragment);
        transaction.add(R.id.fragment, brokenFragment);
        // Sets position to 1 so that the setView call below shows brokenFragment again and flips
        // position to 0; on the other path position stays 0, setView shows the form, and position
        // becomes 1.
        if (1 == broken) {
            position = 1;
            transaction.show(brokenFragment);
            transaction.hide(formFragment);
        } else {
            transaction.show(formFragment);
            transaction.hide(brokenFragment);
        }


        transaction.commit();
        // Applies the matching button icon and indicator visibility, and primes position for the
        // next toggle.
        setView();

    }

    /**
     * Holds which fragment the next setView call will show: 1 means the fault fragment, 0 means
     * the form.
     */
    private int position = 0;

    /**
     * With position 1 it shows the fault fragment, makes the indicator button visible and switches
     * the toggle icon to "form". Otherwise it shows the form, hides the indicator and sets the
     * "broken" icon. Position is then flipped, so repeated clicks alternate; with position 1 the
     * views go fault, then form, then fault.
     */
    public void setView() {
        FragmentTransaction transaction = manager.beginTransaction();
        if (position == 1) {
            index.setVisibility(View.VISIBLE);
            form_broken.setImageResource(R.mipmap.form);

            transaction.hide(formFragment).show(brokenFragment).commit();
            position = 0;
        } else {
            index.setVisibility(View.GONE);
            form_broken.setImageResource(R.mipmap.broken);

            transaction.hide(brokenFragment).show(formFragment).commit();
            position = 1;
        }

    }

    /**
     * Lazily creates the target fragment and sets position to the value setView needs to show the
     * other fragment next: 0 after showing the fault view, 1 after showing the form.
     */
    public void changePageFragment(int i) {
        if ("".equals(token)) {
            switch (i) {
                case R.id.brokenFragment:
                    if (brokenFragment == null) {
                        brokenFragment = BrokenFragment.newInstance();
                    }
                    position = 0;
                    switchFragment(formFragment, brokenFragment);
                    break;
                case R.id.formFragment:
                    if (formFragment == null) {
                        formFragment = FormFragment.newInstance();
                    }
                    position = 1;
                    switchFragment(brokenFragment, formFragment);
                    break;
            }
        }
    }


    /**
     * 切换功能Fragment
     *
     * @param from 来之的Fragment
     * @param to   去的Fragment
     */
    public void switchFragment(Fragment from, Fragment to) {
        // A null target leaves everything unchanged. A target not yet added is added to the
        // fragment container, with the source hidden first when one is given. A target already
        // added is only shown while the source is hidden. commitAllowingStateLoss lets the second
        // branch commit even after state has been saved, where commit would throw.
        if (to == null) return;
        //获取fragment事务管理类 （v4包中已经有了 兼容了API11以上）
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //如果最新的fragment 没有被添加过
        if (!to.isAdded()) {
            //判断是否有父Fragment
            if (from == null) {
                //没有父Fragment，只添加需要添加的Fragment就是第二个参数
                transaction.add(R.id.fragment, to).show(to).commit();
            } else {
                //如果有父Fragment ,就需要传入第一个参数，就以及需要添加的到Fragment
                transaction.hide(from).add(R.id.fragment, to).show(to).commitAllowingStateLoss();
            }
        } else {
            //如果最新的fragment被添加过，那么父Fragment隐藏了就行了，主要调用transaction.show(to)
            transaction.hide(from).show(to).commit();
        }
        // Records the fragment now on screen.
        fragment_now = to;
        stopLoadingDialog(300);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.form_broken:
                setView();
                break;
            case R.id.index:
                // Rebuilds the tags from the full indicator list each time the popup opens, before
                // it is shown below the indicator button and centred horizontally.
                ScrollViewLayout(context, dateInfoList, flowLayout);
                window.getPopupWindow().setAnimationStyle(R.style.animTranslate);
                layoutGravity.setHoriGravity(CommonPopupWindow.LayoutGravity.CENTER_HORI);
                window.showBashOfAnchor(index, layoutGravity, 0, 0);

                // Dims the activity to alpha 0.7 behind the popup; the dismiss listener set in
                // initWindow restores 1.0 and clears the dim flag.
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                wl.alpha = 0.7f;
                //设置显示效果为非是模糊 背影后的界面效果显示得比较模糊
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(wl);
                break;

            // 返回按钮
            case R.id.leftbreak:
                finish();
                break;
            // 开始时间
            case R.id.start_time:
                // Passes the field's current text so the picker opens at the shown time; 1 tells
                // the callback to write back to the start field.
                showDate(1, start_time.getText().toString());
                break;
            // 结束时间
            case R.id.end_time:
                showDate(2, end_time.getText().toString());
                break;

            default:
                break;
        }
    }

    /**
     * The popup is as wide as the screen and 60% of its height; for example, 1920×1080 gives
     * 1920×648. flowLayout is only assigned in the initView override, so this must run before any
     * ScrollViewLayout call.
     */
    private void initPopupWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        window = new CommonPopupWindow(this, R.layout.zhibiao, width, (int) (height * 0.6)) {
            @Override
            protected void initView() {
                View view = getContentView();

                flowLayout = view.findViewById(R.id.warp);
            }

            @Override
            protected void initEvent(View view) {
                // The default button sends the fixed label "GPS经度" to the fault fragment's
                // handler, then closes the popup.
                view.findViewById(R.id.moren).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message message = new Message();
                        message.obj = "GPS经度";
                        brokenFragment.handler.sendMessage(message);
                        getPopupWindow().dismiss();
                    }
                });

                final EditText editText = view.findViewById(R.id.et_search);
                ImageView imageView = view.findViewById(R.id.iv_clear);
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Regaining focus with text still in the box reruns the search, so the
                        // tags match the query again.
                        if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                            SearchView(editText.getText().toString()); //事件监听触发的内容
                        }
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the text fires afterTextChanged with an empty value, which
                        // restores the full tag list.
                        editText.getText().clear();
                    }
                });

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // 当文本框中的内容为空时，不显示回删按钮
                        if (editable.toString().trim().isEmpty()) {
                            imageView.setVisibility(View.GONE);
                            ScrollViewLayout(context, dateInfoList, flowLayout);
                        } else {
                            // 当文本框内容不为空时，显示回删按钮 并搜索
                            imageView.setVisibility(View.VISIBLE);
                            SearchView(editable.toString());
                        }
                    }
                });
            }

            //初始化弹出框
            @Override
            protected void initWindow() {
                super.initWindow();
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //窗口关闭的时候
                        WindowManager.LayoutParams wl = MoreDataActivity.this.getWindow().getAttributes();
                        wl.alpha = 1.0f;
                        MoreDataActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        MoreDataActivity.this.getWindow().setAttributes(wl);
                    }
                });
            }
        };
    }

    /**
     * Matches without regard to case on a substring of each label, copying hits into
     * dateInfoList_sc in their original order before redrawing. For example, "gps" matches
     * "GPS经度". An empty query would match every label.
     */
    public void SearchView(String string) {
        dateInfoList_sc.clear();
        for (int i = 0; i < dateInfoList.size(); i++) {
            if (dateInfoList.get(i).getDate().toUpperCase().contains(string.toUpperCase())) {
                DateInfo date = new DateInfo();
                date.setDate(dateInfoList.get(i).getDate());
                dateInfoList_sc.add(date);
            }
        }
        ScrollViewLayout(context, dateInfoList_sc, flowLayout);
    }

    // 选择时间
    private void showDate(final int TYPE, String time) {
        // 选择时间
        TimePickerView pvTime = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String time = getTime(date);


                        Calendar cd = Calendar.getInstance();

                        C_YEAR = cd.get(Calendar.YEAR);
                        C_MONTH = cd.get(Calendar.MONTH) + 1;
                        C_DATE = cd.get(Calendar.DATE);
                        int HOUR = cd.get(Calendar.HOUR);
                        int MINUTE = cd.get(Calendar.MINUTE);
                        int SECOND = cd.get(Calendar.SECOND);

                        String ccctime = String.valueOf(C_YEAR) + "-" + String.valueOf(C_MONTH) + "-" + String.valueOf(C_DATE)
                                + " " + String.valueOf(HOUR) + ":" + String.valueOf(MINUTE) + ":" + String.valueOf(SECOND);

                        if (TYPE == 1) {
                            start_time.setText(time);
                        }
                        if (TYPE == 2) {
                            end_time.setText(time);
                        }
                        // A reload happens only when start is not after end, and the new bounds
                        // are first saved as intent extras. An invalid pick shows a toast but
                        // leaves the new text in its field, so a later valid pick is checked
                        // against it.
                        boolean validRange = CheckDates(start_time.getText().toString(), end_time.getText().toString());
                        if (validRange != true) {
                            ToastUtils.showShort(getApplication(), "无效的时间范围");
                        } else {
                            getIntent().putExtra("start_time", start_time.getText().toString());
                            getIntent().putExtra("end_time", end_time.getText().toString());
                            //获取历史数据
                            load();
                        }
                    }
                }).setType(new boolean[]{true, true, true, true, true, true})
                .setCancelText("取消").setSubmitText("确定").setOutSideCancelable(false)
                .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).build();

        pvTime.setDate(getCalender(time));// 注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
        pvTime.show();
    }


    /**
     * Parses a field's text in the same pattern getTime writes, so the picker can start at the
     * displayed moment.
     */
    private Calendar getCalender(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return calendar;
    }

    /**
     * Formats as zero-padded, 24-hour "yyyy-MM-dd HH:mm:ss", the form that CheckDates, getCalender
     * and the request all parse.
     */
    private String getTime(Date date) {// 可根据需要自行截取数据显示、
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }


    /**
     * Starts from the current time and replaces it only on a successful parse, so unparsable text
     * yields "now".
     */
    Calendar stringtoclander(String date1) {
        String s = date1;
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cl = Calendar.getInstance();
        try {
            Date date = formatter.parse(s);
            cl = Calendar.getInstance();
            cl.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cl;
    }

    /**
     * True when date1 is before or equal to date2; for example, two identical strings give true.
     * If either string fails to parse, it returns false.
     */
    public static boolean CheckDates(String date1, String date2) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean valid = false;
        try {
            if (dateFormat.parse(date1).before(dateFormat.parse(date2))
                    || dateFormat.parse(date1).equals(
                    dateFormat.parse(date2))) {
                valid = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * s_id and o_id are sent as "s_id" and "c_id", and token goes with the history request.
     */
    String s_id, o_id, token, user_name, role_name, phone;

    /**
     * Created during construction on the main thread, so the worker thread in load can post toasts
     * through it: 1 for a non-10000 reply code, 2 for a null dataList.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtils.showLong(context, "获取车辆数据失败");
                    break;
                case 2:
                    ToastUtils.showLong(context, "没有获取到历史数据");
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog and clears the result lists on the calling thread, then runs the
     * request and parsing on a new thread.
     */
    void load() {
        dialog = WeiboDialogUtils.createLoadingDialog(this, "正在查询数据");
        roomInfoList.clear();
        dateInfoList.clear();
        ordersList.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();

                params.put("s_id", s_id);
                params.put("c_id", o_id);
                params.put("startTime", start_time.getText().toString());
                params.put("endTime", end_time.getText().toString());
                String response = HttpUtils.RequestPost(HttpUtils.URL +
                        NetHOSTConfig.getHistoricalData, params, token);
                // The dialog is closed as soon as the reply arrives, whatever it contains.
                WeiboDialogUtils.closeDialog(dialog);
                LogUtil.e("历史数据", response);
                try {


                    // An empty reply returns early, so the intent extras and the refresh are
                    // skipped while the lists stay cleared.
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }

                    JSONObject m_item = new JSONObject(response);
                    if (m_item.getInt("code") == 10000) {

                        JSONObject object = m_item.getJSONObject("data");

                        // A null dataList still publishes the (empty) lists and triggers the
                        // refresh, after the "no data" toast is posted.
                        if (object.isNull("dataList")) {
                            handler.sendEmptyMessage(2);
                            getIntent().putExtra("room", roomInfoList);
                            getIntent().putExtra("order", ordersList);
                            getIntent().putExtra("date", dateInfoList);
                            application.refresh_activity();
                            return;
                        }

                        JSONArray dataList = object.getJSONArray("dataList");
                        JSONArray dataName = object.getJSONArray("dataName");

                        Calendar calendar = Calendar.getInstance();

                        for (int i = 0; i < dataList.length(); i++) {
                        }


                        // Only the first element of dataName is read; it maps each row key to its
                        // display label. The column order below follows this map's entry order.
                        Map dateNameToMap = (Map) JSON.parse(dataName.getJSONObject(0).toString());
                        Set set = dateNameToMap.entrySet();
                        Iterator iterator = set.iterator();

                        // 除采样时间外的字段名作为可选指标
                        for (Map.Entry me : (Set<Map.Entry>) dateNameToMap.entrySet()) {
                            // The sampling-time label is kept out of the indicator list; it
                            // becomes a row heading instead.
                            if ("采样时间".equals(me.getValue())) {

                            } else {
                                DateInfo date = new DateInfo();
                                date.setDate((String) me.getValue());
                                calendar.add(Calendar.DATE, 1);
                                dateInfoList.add(date);

                            }
                        }

                        Set set1 = dateNameToMap.entrySet();

                        // For row i, the sampling-time cell becomes a RoomInfo with id i, and
                        // every other field becomes an OrderInfo. Each OrderInfo holds the cell
                        // text ("" when JSON null), the label as its y-axis name, and line i. For
                        // example, dataName {"t":"采样时间","v":"Speed"} with row {"t":"…","v":"30"}
                        // gives one RoomInfo and one OrderInfo "30"/"Speed"/0.
                        for (int i = 0; i < dataList.length(); i++) {

                            List<OrderInfo> orderInfoList = new ArrayList<>();
                            for (Map.Entry me : (Set<Map.Entry>) dateNameToMap.entrySet()) {


                                JSONObject row = dataList.getJSONObject(i);

                                if ("采样时间".equals(me.getValue())) {
                                    RoomInfo room = new RoomInfo();
                                    room.setRoomType("");
                                    room.setRoomId(i);
                                    room.setRoomName(row.getString((String) me.getKey()));
                                    roomInfoList.add(room);
                                } else {
                                    OrderInfo orderInfo = new OrderInfo();
                                    if (row.isNull((String) me.getKey())) {
                                        orderInfo.setGuestName("");
                                    } else {
                                        orderInfo.setGuestName(row.getString((String) me.getKey()));
                                    }
                                    orderInfo.setBegin(true);
                                    orderInfo.setStatus(OrderInfo.Status.randomStatus());
                                    orderInfo.setyXais((String) me.getValue());
                                    orderInfo.setLine(i);

                                    orderInfoList.add(orderInfo);
                                }

                            }
                            ordersList.add(orderInfoList);
                        }

                        // The parsed lists go out as intent extras "room", "order" and "date", and
                        // then the application is asked to refresh.
                        getIntent().putExtra("room", roomInfoList);
                        getIntent().putExtra("order", ordersList);
                        getIntent().putExtra("date", dateInfoList);
                        application.refresh_activity();


                    } else {

                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {

                    // Any parse error is only printed, so the lists may stay partly filled, and no
                    // extras are set and no refresh happens.
                    e.printStackTrace();
                }


            }
        }).start();

    }


    /**
     * The flow layout is cleared first, so an empty or null list leaves the popup blank. Each
     * entry gets an inflated tag, but the "采样时间" and "设备时间" labels are never added. A tap closes
     * the popup and sends that label as message.obj to brokenFragment's handler.
     */
    public void ScrollViewLayout(Context context, List<DateInfo> list, FlowLayout flowLayout) {
        flowLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            //动态添加子布局
            View view = mInflater.inflate(R.layout.zhibiao_item, flowLayout, false);
            TextView textView = view.findViewById(R.id.zhibiao);
            textView.setText(list.get(i).getDate());

            // Copies the loop index into a final local so the click listener can read the entry
            // for its own tag.
            final int finalI = i;
            //点击事件(或者listview的item点击事件)
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    window.getPopupWindow().dismiss();
                    Message message = new Message();
                    message.obj = list.get(finalI).getDate();
                    brokenFragment.handler.sendMessage(message);
                }
            });
            if ("采样时间".equals(list.get(i).getDate())
                    || "设备时间".equals(list.get(i).getDate())) {
            } else {
                flowLayout.addView(view);
            }
        }
    }

}
