/*
 * History statistics tab of the board. It finds the included cells, sets their captions, and takes
 * the shared BoardInfo from BoardFragment. It then fills four number cells and a grouped bar chart
 * from liShiCount and liShiFinish. initView must run before setText, and the model must be taken
 * before showBarChartMore, or the chart reads an empty model.
 */
package com.lorberex.mechlion.board;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.board.model.BoardInfo;
import com.lorberex.mechlion.utils.BarChartManager;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONObject;

/**
 * 管理告板---历史统计
 */
public class DayCountFragment extends SupportFragment {

    View view;
    View include;

    BarChart chart;

    TextView tv_tv1,tv_tv2,tv_tv3,tv_tv4,tv1,tv2,tv3,tv4,title1,title2;

    /**
     * Placeholder only; onCreateView replaces it with BoardFragment's shared instance.
     */
    BoardInfo model = new BoardInfo();


    public static DayCountFragment newInstance() {
        return new DayCountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_day_count, container, false);
        initView();
        setText();
        model = BoardFragment.getmodel();
        showBarChartMore();
        return view;
    }

    void initView(){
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
    }

    void setText(){
        tv_tv1.setText("信用额度");
        tv_tv2.setText("总营收");
        tv_tv3.setText("维修单数");
        tv_tv4.setText("保养单数");

        title1.setText("总收入");
        title2.setText("总完成工单");
    }

    /**
     * Builds two value groups from the model and passes them with one name and one colour per
     * group to BarChartManager.
     */
    private void showBarChartMore() {
        chart = view.findViewById(R.id.chart);
        BarChartManager barChartManager = new BarChartManager(chart);
        List<Float> x=new ArrayList<>();
        List<List<Integer>> y=new ArrayList<>();
        List<String> names=new ArrayList<>();
        List<Integer> colour=new ArrayList<>();
        //-------添加：
        //多少组数据就 new 几个集合
        List<Integer> group1=new ArrayList<>();
        List<Integer> group2=new ArrayList<>();
        // Two x positions, each paired with one label from the labels array below.
        x.add(1f);
        x.add(2f);
        // For example, liShiCount {zongCount:50, xinYong:20} and liShiFinish {yuWeiXi:7,
        // orderCount:12} give group1 [20, 7], group2 [50, 12], and cells 20, 50, 7, 12. A null
        // object or missing key jumps to the catch, so the groups may hold only part of the
        // values.
        try {
            JSONObject liShiCount = model.liShiCount;
            Integer zongCount = liShiCount.getInt("zongCount");
            Integer xinYong = liShiCount.getInt("xinYong");
            JSONObject liShiFinish = model.liShiFinish;
            Integer yuWeiXi = liShiFinish.getInt("yuWeiXi");
            Integer orderCount = liShiFinish.getInt("orderCount");

            group1.add(xinYong);
            group2.add(zongCount);

            group1.add(yuWeiXi);
            group2.add(orderCount);

            tv1.setText(String.valueOf(xinYong));
            tv2.setText(String.valueOf(zongCount));
            tv3.setText(String.valueOf(yuWeiXi));
            tv4.setText(String.valueOf(orderCount));

        }catch (Exception e){
            e.printStackTrace();
        }


        // The chart is drawn even after a failure, possibly with empty or short groups.
        y.add(group1);
        y.add(group2);

        // One empty name per group, in the same order as y.
        names.add("");
        names.add("");

        // Colours pair with the groups by index: blue for group1, grey for group2.
        colour.add(Color.parseColor("#2D94FE"));
        colour.add(Color.parseColor("#AFAFAF"));
        String[] labels = {"总收入","总完成工单"};
        barChartManager.showMoreBarChart(x, y, names, colour,labels);
        barChartManager.setXAxis(3, 0F, 3);

    }



}
