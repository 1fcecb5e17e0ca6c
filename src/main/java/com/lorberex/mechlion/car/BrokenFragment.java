/*
 * Draws a line chart of one selected series taken from order readings, with x-axis labels cut from
 * room names. Data comes in through a "refresh" broadcast, registered in onCreateView and
 * unregistered in onDestroy. On receipt the fragment rereads the room, date and order lists from
 * the host activity's intent and redraws through setView. A Handler message swaps the selected
 * series label and also redraws. initView sets up the axes once, and setView reuses those axis
 * fields, so the view must be created first.
 */
package com.lorberex.mechlion.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.car.model.DateInfo;
import com.lorberex.mechlion.car.model.OrderInfo;
import com.lorberex.mechlion.car.model.RoomInfo;
import com.lorberex.mechlion.utils.DetailsMarkerView;

import java.util.ArrayList;
import java.util.List;

public class BrokenFragment extends Fragment {
    LineChart mChart;
    ArrayList<RoomInfo> roomInfoList;
    ArrayList<DateInfo> dateInfoList;
    ArrayList<List<OrderInfo>> ordersList;
    private XAxis xAxis;                //X轴
    private YAxis leftAxis;             //左侧Y轴
    /**
     * Selects which readings are plotted: only OrderInfo whose getyXais equals this text becomes a
     * point.
     */
    private String label = "GPS经度";
    /**
     * Rewritten in setView from each matching reading, so the last match decides the unit in the
     * legend.
     */
    private String unit = "";
    String title, s_id, user_name, phone, role_name, result, o_id, token;
    List<String> Xlist = new ArrayList<>();
    List<String> Ylist = new ArrayList<>();
    public static BrokenFragment newInstance() {
        return new BrokenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broken, container, false);
        // Registered here and released in onDestroy, which keeps the receiver alive for the
        // fragment's whole life.
        notice();
        initView(view);
        return view;
    }

    public void initView(View view) {
        mChart = view.findViewById(R.id.chart);
        mChart.getAxisRight().setEnabled(false);
        leftAxis = mChart.getAxisLeft();
        mChart.setPadding(80, 0, 0, 0);
        xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#333333"));    //设置轴标签的颜色
        xAxis.setTextSize(11f);                            //设置轴标签的大小
        // Starting at 0 puts the point for the first outer list at the left edge.
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawAxisLine(true);//绘制轴
        xAxis.setDrawGridLines(false);//不绘制网格线
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴线的位置
        xAxis.setGranularity(1f);       //设置最小间隔，防止当放大时，出现重复标签。
        xAxis.setLabelRotationAngle(-30f);//X坐标轴显示时候的旋转角度
        mChart.setScaleXEnabled(true);//设置x轴可缩放
        mChart.setScaleYEnabled(false);//设置y轴不可缩放

        Description description = new Description();//坐标轴标签的描述
        description.setText("时间");//描述的内容
        mChart.setDescription(description);//坐标轴标签的描述
    }

    public void setView() {
        // Nothing is drawn until the first refresh broadcast supplies the order lists.
        if(ordersList == null){
            return;
        }
        Xlist.clear();
        Ylist.clear();
        // Starts empty; entries are added below, and the legend text is set once all values are
        // known.
        LineDataSet set1 = new LineDataSet(null, "");
        for (int i = 0; i < ordersList.size(); i++) {
            List<OrderInfo> orderList = ordersList.get(i);
            for (int j = 0; j < orderList.size(); j++) {
                OrderInfo orderInfo = orderList.get(j);
                // Each point's x is the outer index i, so the points line up with Xlist labels by
                // position. Two matches in the same inner list share one x.
                if (label.equals(orderInfo.getyXais())) {
                    // 值与单位以空格分隔
                    if (orderInfo.getGuestName().contains(" ")) {
                        // Splits at the first space, so "12.5 km" gives the value 12.5 and the
                        // unit "(km)". A non-numeric value part throws NumberFormatException,
                        // which nothing here catches.
                        String valueText = orderInfo.getGuestName().substring(0, orderInfo.getGuestName().indexOf(" "));
                        String unitText = orderInfo.getGuestName().substring(orderInfo.getGuestName().indexOf(" ") + 1);
                        set1.addEntry(new Entry(i, Float.parseFloat(valueText)));
                        unit = "(" + unitText + ")";
                    } else {
                        if (TextUtils.isEmpty(orderInfo.getGuestName())) {
                            // An empty reading stops the whole redraw, so the chart keeps showing
                            // its previous data.
                            return;
                        }
                        set1.addEntry(new Entry(i, Float.parseFloat(orderInfo.getGuestName())));
                        unit = "";
                    }
                }
            }
        }
        for (int i = 0; i < roomInfoList.size(); i++) {
            // Drops the first 11 characters of each room name, so a 19-character name becomes its
            // last 8 characters. A name shorter than 11 characters throws.
            Xlist.add(roomInfoList.get(i).getRoomName().substring(11));
        }

        // Keeps about seven labels on screen: 14 rooms give a minimum x scale of 2.0, and 7 or
        // fewer give no zoom.
        if (roomInfoList.size() > 7) {
            mChart.setScaleMinima(roomInfoList.size() / 7f, 1f);
        } else {
            mChart.setScaleMinima(1f, 1f);
        }
        // The legend shows the series name followed by the unit, for example the default label
        // plus "(km)".
        set1.setLabel(label + unit);

        xAxis.setValueFormatter(new IndexAxisValueFormatter(Xlist));
        // The marker gets the same Xlist, so a tapped point can show the label for its index.
        DetailsMarkerView mv = new DetailsMarkerView(getActivity(), R.layout.fugaiwu, Xlist);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        LineData lineData = new LineData(set1);
        mChart.setData(lineData);
        mChart.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in notice; without it the activity would keep delivering
        // broadcasts to a destroyed fragment.
        getActivity().unregisterReceiver(mRefreshBrodcast);
    }

    private BroadcastReceiver mRefreshBrodcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh")) {     //收到刷新广播后重新读取数据
                // The data comes from the host activity's current intent, not from the broadcast's
                // own extras. The sender must therefore place the lists there before broadcasting.
                Intent intent1 = getActivity().getIntent();
                roomInfoList = (ArrayList<RoomInfo>) intent1.getSerializableExtra("room");
                dateInfoList = (ArrayList<DateInfo>) intent1.getSerializableExtra("date");
                ordersList = (ArrayList<List<OrderInfo>>) intent1.getSerializableExtra("order");
                setView();
            }
        }
    };

    void notice() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("refresh");
        getActivity().registerReceiver(mRefreshBrodcast, mFilter);
    }

    /**
     * msg.obj must be a String naming the new series, otherwise the cast throws; the chart then
     * redraws with the new filter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            label = (String) msg.obj;
            setView();
        }

    };
}
