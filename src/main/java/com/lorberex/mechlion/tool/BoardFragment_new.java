/*
 * Shows a dashboard of work-order figures in four tabs, with a date control. load posts the stored
 * s_id and token to the board endpoint on a worker thread. On a code 10000 reply it stores seven
 * JSON groups in model and posts setRes to the UI thread. Each tab's set method relabels the text
 * views, and its data method reads two groups from model into tv1 to tv4 and into a two-series bar
 * chart built from the shared lists. The arrows and the picker move the selected day (C_YEAR,
 * C_MONTH, C_DATE); the add arrow and the picker stop it at the day the fragment was created.
 */
package com.lorberex.mechlion.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.charts.BarChart;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.board.model.BoardInfo;
import com.lorberex.mechlion.utils.BarChartManager;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.SlidingTabStrip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BoardFragment_new extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. load's thread also uses it, through view.post, to reach the UI
     * thread.
     */
    View view;
    View include;
    ImageView add;
    ImageView delete;
    TextView tv_time;
    ScrollView scrollView;
    TextView tv_typical1;
    TextView tv_typical2;
    BarChart chart;
    /**
     * Captions of the four numbers: tv_tv1 to tv_tv4 label tv1 to tv4, and the set methods rewrite
     * both on every tab change.
     */
    TextView tv_tv1;
    TextView tv_tv2;
    TextView tv_tv3;
    TextView tv_tv4;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView title1;
    TextView title2;
    SlidingTabStrip tabStrip;

    /**
     * 存放图表数值
     */
    List<Float> xAxisValues = new ArrayList<>();
    /**
     * Holds series1 and then series2. Each of those has one value per entry of xAxisValues; for
     * example series1 = [y1, y2] sits at x = 1 and x = 2.
     */
    List<List<Integer>> yAxisValues = new ArrayList<>();
    List<String> labels = new ArrayList<>();
    List<Integer> colours = new ArrayList<>();
    List<Integer> series1 = new ArrayList<>();
    List<Integer> series2 = new ArrayList<>();

    /**
     * YEAR, MONTH and DATE are fixed when the fragment is constructed and act as the upper limit
     * for the selected day. The C_ fields start equal to them and are the only ones the arrows and
     * picker change.
     */
    Calendar cd = Calendar.getInstance();
    int YEAR = cd.get(Calendar.YEAR);//当前年月日
    int MONTH = cd.get(Calendar.MONTH) + 1;//获取到的月份是从0开始计数
    int DATE = cd.get(Calendar.DATE);
    int C_YEAR = cd.get(Calendar.YEAR);//当前选中的年月日
    int C_MONTH = cd.get(Calendar.MONTH) + 1;//获取到的月份是从0开始计数
    int C_DATE = cd.get(Calendar.DATE);

    /**
     * The data methods read their groups from here. If a group or key is missing, getInt throws
     * before any value is added, so the series stay empty and tv1 to tv4 keep their old text.
     */
    BoardInfo model = new BoardInfo();

    /**
     * TAB构造
     *
     * @return
     */
    public static BoardFragment_new newInstance() {
        BoardFragment_new fragment = new BoardFragment_new();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_boadr_new, null);
        Log.d("boadr_new", "boadr_new");
        // Must run before load, because load's thread reads s_id and token when it builds the
        // request.
        getShared();
        // load only starts a thread and returns before the response arrives. Until it is parsed,
        // model keeps its previous fields, so setRes below may find them missing and fall into its
        // catch; load's thread runs setRes again on the UI thread once the response is parsed.
        load();
        // Must run before the date text and setRes, which write to the views looked up here.
        initView();
        // The parts are not zero-padded: month 3 and day 5 give "-3-5". stringtoclander can still
        // read such strings, because SimpleDateFormat accepts a single digit for a numeric field
        // when parsing.
        String cTime = String.valueOf(C_YEAR)
                + "-" + String.valueOf(C_MONTH)
                + "-" + String.valueOf(C_DATE);
        tv_time.setText(cTime);
        setRes();
        // Registers a receiver on the activity; onDestroy unregisters it, so the two must stay
        // paired.
        notice();
        return view;
    }

    /**
     * 初始化控件
     */
    void initView() {
        add = view.findViewById(R.id.add);
        delete = view.findViewById(R.id.delete);
        add.setOnClickListener(this);
        delete.setOnClickListener(this);
        tv_time = view.findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollView);
        String[] mTabTitles = {"今日预约", "今日出工", "今日营收", "历史统计"};
        tabStrip = view.findViewById(R.id.tabStrip);
        tabStrip.setTabs(mTabTitles); // 设置标题列表
        tabStrip.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Tab indexes follow the order of mTabTitles, so reordering the titles means
                // reordering these cases too.
                switch (index) {
                    case 0:
                        setRes();
                        break;
                    case 1:
                        setWork();
                        break;
                    case 2:
                        setPro();
                        break;
                    case 3:
                        setCount();
                        break;
                }
            }
        });
        // The caption and number views belong to the included board layout, so they are looked up
        // on include rather than on view.
        include = view.findViewById(R.id.in_board);
        tv_tv1 = include.findViewById(R.id.tv_tv1);
        tv_tv2 = include.findViewById(R.id.tv_tv2);
        tv_tv3 = include.findViewById(R.id.tv_tv3);
        tv_tv4 = include.findViewById(R.id.tv_tv4);
        tv1 = include.findViewById(R.id.tv1);
        tv2 = include.findViewById(R.id.tv2);
        tv3 = include.findViewById(R.id.tv3);
        tv4 = include.findViewById(R.id.tv4);
        title1 = include.findViewById(R.id.title1);
        title2 = include.findViewById(R.id.title2);
        tv_typical1 = view.findViewById(R.id.tv_typical1);
        tv_typical2 = view.findViewById(R.id.tv_typical2);
        chart = view.findViewById(R.id.chart);
    }

    /**
     * 数据图表
     */
    private void showBarChartMore(String[] str) {
        // A new manager is built on the same chart each time a tab is drawn. Two empty labels and
        // two colours are appended per call, one for each series in yAxisValues.
        BarChartManager barChartManager = new BarChartManager(chart);
        labels.add("");
        labels.add("");
        colours.add(Color.parseColor("#2D94FE"));
        colours.add(Color.parseColor("#FE8139"));
        barChartManager.showMoreBarChart(xAxisValues, yAxisValues, labels, colours, str);
        barChartManager.setXAxis(3, 0, 3);
    }

    /**
     * Reloads credentials and data when a "finish" string event is posted, then shows the
     * reservation figures. They are drawn again once load's thread has parsed the new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String event) {
        if ("finish".equals(event)) {
            getShared();
            load();
            setRes();
        }
    }

    /**
     * 网络获取数据
     */
    private void load() {
        // Each call starts a separate thread and keeps no reference to it, so overlapping calls
        // may finish in any order; the last reply to be parsed wins.
        new Thread() {
            public void run() {
                // The body carries only s_id; the token is passed separately to RequestPost.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("s_id", s_id);

                // A reply that is not a JSON object makes the constructor below throw, and the
                // catch then drops it.
                String jsonResul = HttpUtils.RequestPost(HttpUtils.URL
                        + NetHOSTConfig.getKanBanInfo, map, token);
                try {
                    JSONObject o = new JSONObject(jsonResul);
                    // Only code 10000 replaces the model fields. Any other code, or a body that
                    // fails to parse, leaves the previous values in place. These fields are
                    // written on the worker thread and read on the UI thread, which the posted
                    // setRes orders after the writes.
                    if (o.getInt("code") == 10000) {
                        JSONObject data = o.getJSONObject("data");

                        model.todayYuYue = data.getJSONObject("todayYuYue");
                        model.liShiCount = data.getJSONObject("liShiCount");
                        model.todayShouLi = data.getJSONObject("todayShouLi");
                        model.todayChuGong = data.getJSONObject("todayChuGong");
                        model.todayFinish = data.getJSONObject("todayFinish");
                        model.shouRuCount = data.getJSONObject("shouRuCount");
                        model.liShiFinish = data.getJSONObject("liShiFinish");
                        // Only the UI thread may touch the text views and chart, so setRes is
                        // queued there instead of being called directly.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                setRes();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获取本地头部数据
     */
    String s_id;
    String token;

    /**
     * Needs getActivity() to be non-null, so it may run only while the fragment is attached.
     * Missing keys become empty strings.
     */
    void getShared() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        s_id = sharedPreferences.getString("s_id", "");
        token = sharedPreferences.getString("Authorization", "");
    }

    /**
     * 预约
     */
    void setRes() {
        // Every set method writes the same eight caption views and then calls its data method, so
        // a tab switch fully replaces the previous tab's captions.
        tv_typical1.setText("维修单");
        tv_typical2.setText("保养单");
        tv_tv1.setText("维修工单");
        tv_tv2.setText("保养工单");
        tv_tv3.setText("维修单数");
        tv_tv4.setText("保养单数");
        title1.setText("今日预约");
        title2.setText("今日受理");
        ResData();//本地数据

    }

    /**
     * 出工
     */
    void setWork() {
        tv_typical1.setText("维修单、信用额度");
        tv_typical2.setText("保养单、总营收");
        tv_tv1.setText("维修人次");
        tv_tv2.setText("保养人次");
        tv_tv3.setText("维修单数");
        tv_tv4.setText("保养单数");
        title1.setText("今日出工");
        title2.setText("今日完成工单");
        WorkData();//本地数据
    }

    /**
     * 营收
     */
    void setPro() {
        tv_typical1.setText("维修单、信用额度");
        tv_typical2.setText("保养单、总营收");
        tv_tv1.setText("信用额度");
        tv_tv2.setText("总营收");
        tv_tv3.setText("维修单数");
        tv_tv4.setText("保养单数");
        title1.setText("今日收入");
        title2.setText("今日完成工单");
        ProData();//本地数据
    }

    /**
     * 历史统计
     */
    void setCount() {
        tv_typical1.setText("维修单、信用额度");
        tv_typical2.setText("保养单、总营收");
        tv_tv1.setText("信用额度");
        tv_tv2.setText("总营收");
        tv_tv3.setText("维修单数");
        tv_tv4.setText("保养单数");
        title1.setText("总收入");
        title2.setText("总完成工单");
        CountData();//本地数据
    }

    /**
     * series1 collects the first value of each group and series2 the second, and they are added to
     * yAxisValues in that order. The lists are reused, so they are cleared first to avoid carrying
     * over old values.
     */
    void ResData() {
        series1.clear();
        series2.clear();
        xAxisValues.clear();
        yAxisValues.clear();
        // Two x positions, one per group. For example, todayYuYue {yuWeiXi: 4, yuBaoYang: 2} and
        // todayShouLi {3, 1} give series1 = [4, 3] and series2 = [2, 1], and tv1 to tv4 show 4, 2,
        // 3, 1.
        xAxisValues.add(1f);
        xAxisValues.add(2f);
        try {
            JSONObject todayYuYue = model.todayYuYue;
            int y1 = todayYuYue.getInt("yuWeiXi");
            int b1 = todayYuYue.getInt("yuBaoYang");
            JSONObject todayShouLi = model.todayShouLi;
            int y2 = todayShouLi.getInt("yuWeiXi");
            int b2 = todayShouLi.getInt("yuBaoYang");
            // Values are added only after all four reads succeed, so a failed read leaves the
            // series empty rather than half filled.
            series1.add(y1);
            series2.add(b1);
            series1.add(y2);
            series2.add(b2);
            tv1.setText(String.valueOf(y1));
            tv2.setText(String.valueOf(b1));
            tv3.setText(String.valueOf(y2));
            tv4.setText(String.valueOf(b2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a failure, so the chart always receives two series, possibly empty.
        yAxisValues.add(series1);
        yAxisValues.add(series2);
        showBarChartMore(new String[]{"今日预约", "今日处理"});
    }

    /**
     * Same steps as ResData: the first group comes from todayChuGong and the second from
     * todayFinish, both read through yuWeiXi and yuBaoYang.
     */
    void WorkData() {
        series1.clear();
        series2.clear();
        xAxisValues.clear();
        yAxisValues.clear();
        xAxisValues.add(1f);
        xAxisValues.add(2f);
        try {
            JSONObject todayChuGong = model.todayChuGong;
            int y1 = todayChuGong.getInt("yuWeiXi");
            int b1 = todayChuGong.getInt("yuBaoYang");
            JSONObject todayFinish = model.todayFinish;
            int y2 = todayFinish.getInt("yuWeiXi");
            int b2 = todayFinish.getInt("yuBaoYang");
            series1.add(y1);
            series2.add(b1);
            series1.add(y2);
            series2.add(b2);
            tv1.setText(String.valueOf(y1));
            tv2.setText(String.valueOf(b1));
            tv3.setText(String.valueOf(y2));
            tv4.setText(String.valueOf(b2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        yAxisValues.add(series1);
        yAxisValues.add(series2);
        showBarChartMore(new String[]{"今日出工", "今日完成"});
    }

    /**
     * The first group takes xinYong into series1 and zongCount into series2 from shouRuCount. The
     * second group takes the two counts from todayFinish.
     */
    void ProData() {
        series1.clear();
        series2.clear();
        xAxisValues.clear();
        yAxisValues.clear();
        xAxisValues.add(1f);
        xAxisValues.add(2f);

        try {
            JSONObject shouRuCount = model.shouRuCount;
            int zongCount = shouRuCount.getInt("zongCount");
            int xinYong = shouRuCount.getInt("xinYong");
            JSONObject todayFinish = model.todayFinish;
            int y2 = todayFinish.getInt("yuWeiXi");
            int b2 = todayFinish.getInt("yuBaoYang");
            series1.add(xinYong);
            series2.add(zongCount);
            series1.add(y2);
            series2.add(b2);
            tv1.setText(String.valueOf(xinYong));
            tv2.setText(String.valueOf(zongCount));
            tv3.setText(String.valueOf(y2));
            tv4.setText(String.valueOf(b2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        yAxisValues.add(series1);
        yAxisValues.add(series2);
        showBarChartMore(new String[]{"今日收入", "今日完成"});
    }

    /**
     * Like ProData, but reads from liShiCount and liShiFinish; the second value of the second
     * group is orderCount instead of yuBaoYang.
     */
    void CountData() {
        series1.clear();
        series2.clear();
        xAxisValues.clear();
        yAxisValues.clear();
        xAxisValues.add(1f);
        xAxisValues.add(2f);

        try {
            JSONObject liShiCount = model.liShiCount;
            int zongCount = liShiCount.getInt("zongCount");
            int xinYong = liShiCount.getInt("xinYong");
            JSONObject liShiFinish = model.liShiFinish;
            int y2 = liShiFinish.getInt("yuWeiXi");
            int orderCount = liShiFinish.getInt("orderCount");
            series1.add(xinYong);
            series2.add(zongCount);
            series1.add(y2);
            series2.add(orderCount);
            tv1.setText(String.valueOf(xinYong));
            tv2.setText(String.valueOf(zongCount));
            tv3.setText(String.valueOf(y2));
            tv4.setText(String.valueOf(orderCount));
        } catch (Exception e) {
            e.printStackTrace();
        }

        yAxisValues.add(series1);
        yAxisValues.add(series2);
        showBarChartMore(new String[]{"总收入", "总完成工单"});
    }


    /**
     * 注册退出登录广播
     */
    void notice() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver reacts only to intents carrying the "logout" action.
        intentFilter.addAction("logout");
        //注册广播
        getActivity().registerReceiver(mRefreshBrodcast, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on notice having run in onCreateView.
        getActivity().unregisterReceiver(mRefreshBrodcast);
    }

    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("logout")) {

            }
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // onRightClick moves the C_ fields forward before the check. If the new day is
                // after the creation day, onLeftClick steps them back and tv_time keeps its text.
                // For example, with today selected, add gives tomorrow, the check is true, and the
                // selection returns to today.
                String time = onRightClick(C_YEAR, C_MONTH, C_DATE);
                // Both sides go through the same parser, so both are midnight of their day and the
                // check compares whole days.
                if (stringtoclander(time).after(stringtoclander(YEAR + "-" + MONTH + "-" + DATE))) {
                    onLeftClick(C_YEAR, C_MONTH, C_DATE);
                    ToastUtils.showShort(getActivity(), "不可大于当前时间");
                } else {

                    tv_time.setText(time);
                }
                break;
            case R.id.delete:
                // No lower bound is checked here; only the picker limits earlier days, to its
                // start date.
                String timed = onLeftClick(C_YEAR, C_MONTH, C_DATE);
                tv_time.setText(timed);
                break;
            case R.id.tv_time:
                showDate();
                break;
        }
    }

    /**
     * 点击增加的监听器
     */
    public String onRightClick(int year, int month, int date) {

        // Copies its arguments into the C_ fields and then advances them by one day, returning the
        // unpadded "year-month-day" form.
        C_YEAR = year;
        C_MONTH = month;
        C_DATE = date;
        //判断这个月的天数是否超出，用于天数+1后跳转到下一月
        int days = getMonthDays(C_YEAR, C_MONTH);
        // On a month's last day it rolls over: (Y, 12, 31) becomes (Y+1, 1, 1), and in a non-leap
        // year (Y, 2, 28) becomes (Y, 3, 1). Otherwise only the day increases.
        if (days == C_DATE) {
            //判断是否跨年，如果是，则年份+1
            //不是，则月份+1，
            if (C_MONTH == 12) {
                C_MONTH = 1;
                C_YEAR = year + 1;
                C_DATE = 1;
            } else {
                C_MONTH = C_MONTH + 1;
                C_DATE = 1;
            }
        } else {
            C_DATE = date + 1;
        }
        String da = String.valueOf(C_YEAR)
                + "-" + String.valueOf(C_MONTH)
                + "-" + String.valueOf(C_DATE);
        return da;
    }

    /**
     * 获取这个月的天数
     *
     * @return
     */
    public int getMonthDays(int year, int month) {
        // Applies the Gregorian leap rule, so 2000 gives 29 days for February and 1900 gives 28. A
        // month outside 1 to 12 returns -1.
        int days = 0;
        switch (month) {
            case 2:
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0)
                    days = 29;//闰年
                else
                    days = 28;//平年
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;//大月
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;//小月
                break;
            default:
                days = -1;
                break;
        }
        return days;
    }

    /**
     * string转calendar
     *
     * @param str
     * @return
     */
    Calendar stringtoclander(String str) {
        // If parsing fails, the current moment is returned instead of the parsed day. Parsing is
        // lenient by default, so an out-of-range part rolls over; month 13 becomes January of the
        // next year.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        try {
            Date date = formatter.parse(str);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * 点击减少的监听器
     */
    public String onLeftClick(int year, int month, int date) {
        // Steps back one day: (Y, 1, 1) becomes (Y-1, 12, 31), and (Y, 3, 1) becomes the last day
        // of February, 28 or 29 from getMonthDays. Otherwise only the day decreases.
        C_YEAR = year;
        C_MONTH = month;
        C_DATE = date;
        if (C_DATE == 1) {
            if (C_MONTH - 1 == 0) {
                //如果是1月份，则变成12月的，天数为31,同时年份-1
                C_MONTH = 12;
                C_YEAR = year - 1;
                C_DATE = getMonthDays(C_YEAR, C_MONTH);
            } else {
                //不是1月则月份-1，天数为上月的天数
                C_MONTH = C_MONTH - 1;
                C_DATE = getMonthDays(C_YEAR, C_MONTH);
            }
        } else {
            C_DATE = date - 1;
        }
        String da = String.valueOf(C_YEAR)
                + "-" + String.valueOf(C_MONTH)
                + "-" + String.valueOf(C_DATE);
        return da;
    }

    /**
     * 将时间格式话
     *
     * @param date
     * @return
     */
    private String getTime(Date date) {
        // Produces zero-padded yyyy-MM-dd text, unlike the unpadded strings built elsewhere in
        // this class.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 显示时间
     */
    private void showDate() {
        // The picker shows only year, month and day, and allows days from 2018-01-01 up to the
        // creation day. A selection overwrites the C_ fields and tv_time, and an outside tap does
        // not close the picker.
        TimePickerView timePickerView = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date1, View v) {//选中事件回调
                getTime(date1);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date1);
                C_YEAR = calendar.get(Calendar.YEAR);
                // Calendar months count from 0, so 1 is added to match the 1-to-12 months used by
                // the arrows and getMonthDays.
                C_MONTH = calendar.get(Calendar.MONTH) + 1;
                C_DATE = calendar.get(Calendar.DATE);
                String cTime = String.valueOf(C_YEAR)
                        + "-" + String.valueOf(C_MONTH)
                        + "-" + String.valueOf(C_DATE);
                tv_time.setText(cTime);
            }

        })
                .setType(new boolean[]{true, true, true, false, false, false})//年月日时分秒 的显示与否，不设置则默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setOutSideCancelable(false)
                .setRangDate(stringtoclander("2018-01-01"), stringtoclander(YEAR + "-" + MONTH + "-" + DATE))
                .isCenterLabel(false)
                .build();
        timePickerView.show();
    }
}
