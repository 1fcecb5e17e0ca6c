/*
 * Fills a day work panel the same way. It sets captions and titles, takes the model from
 * BoardFragment.getmodel(), and reads yuWeiXi and yuBaoYang from todayChuGong and todayFinish. It
 * writes the four numbers into tv1 to tv4 and charts them as two series over two x positions.
 * onCreateView must bind the views before setText runs, and must fetch the model before
 * showBarChartMore, which reads both.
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

public class DayWorkFragment extends SupportFragment {
    View view;
    View include;
    TextView title1, title2;
    TextView tv_tv1,tv_tv2,tv_tv3,tv_tv4;
    TextView tv1, tv2, tv3, tv4;
    BoardInfo model = new BoardInfo();
    public static DayWorkFragment newInstance() {
        return new DayWorkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_day_work, container, false);
        initView();
        setText();
        // Replaces the placeholder BoardInfo, whose JSON fields are null, before the chart code
        // reads todayChuGong and todayFinish.
        model = BoardFragment.getmodel();
        showBarChartMore();
        return view;
    }

    /**
     * Binds every text view from inside the included in_board layout rather than the root view.
     */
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
        tv_tv1.setText("维修人次");
        tv_tv2.setText("保养人次");
        tv_tv3.setText("维修单数");
        tv_tv4.setText("保养单数");
        title1.setText("今日出工");
        title2.setText("今日完成工单");
    }

    BarChart chart;

    /**
     * Builds two series keyed by JSON name, each with one value per x position 1 and 2, and hands
     * them to BarChartManager with the x labels.
     */
    private void showBarChartMore() {
        chart = view.findViewById(R.id.chart);
        BarChartManager barChartManager = new BarChartManager(chart);
       /*
       柱子的数据、名字和颜色按下标一一对应
        */
        List<Float> list = new ArrayList<>(); // x 轴位置

        List<List<Integer>> lists = new ArrayList<>(); // 数据的数组
        List<String> names = new ArrayList<>(); // 柱子名字的集合
        List<Integer> colors = new ArrayList<>(); // 柱子颜色的集合

        // yuWeiXi values: index 0 from todayChuGong and index 1 from todayFinish, matching the two
        // x labels.
        List<Integer> repairCounts = new ArrayList<>();

        // Maintenance counts (yuBaoYang), in the same index order as repairCounts.
        List<Integer> upkeepCounts = new ArrayList<>();

        list.add(1f);
        list.add(2f);
        // Every getInt runs before any add, so a null object or a missing key leaves both series
        // empty and the counters unchanged. Example: todayChuGong {yuWeiXi:4, yuBaoYang:1} and
        // todayFinish {yuWeiXi:3, yuBaoYang:1} give repairCounts [4,3], upkeepCounts [1,1] and
        // counters 4, 1, 3, 1.
        try {
            JSONObject todayChuGong = model.todayChuGong;
            int yuWeiXi1 = todayChuGong.getInt("yuWeiXi");
            int yuBaoYang1 = todayChuGong.getInt("yuBaoYang");
            JSONObject todayFinish = model.todayFinish;
            int yuWeiXi2 = todayFinish.getInt("yuWeiXi");
            int yuBaoYang2 = todayFinish.getInt("yuBaoYang");
            repairCounts.add(yuWeiXi1);
            upkeepCounts.add(yuBaoYang1);
            repairCounts.add(yuWeiXi2);
            upkeepCounts.add(yuBaoYang2);
            tv1.setText(String.valueOf(yuWeiXi1));
            tv2.setText(String.valueOf(yuBaoYang1));
            tv3.setText(String.valueOf(yuWeiXi2));
            tv4.setText(String.valueOf(yuBaoYang2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Series 0 is the yuWeiXi list, so it takes the first colour below; series 1 takes the
        // second.
        lists.add(repairCounts);
        lists.add(upkeepCounts);
        names.add("");
        names.add("");
        colors.add(Color.parseColor("#2D94FE"));
        colors.add(Color.parseColor("#AFAFAF"));


        // 初始化图表
        barChartManager.showMoreBarChart(list, lists, names, colors, new String[]{"今日出工", "今日完成"});
        barChartManager.setXAxis(3, 0f, 3);
    }

}
