package com.lorberex.mechlion.utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a BarChart with grouped bars: one series per list of values, the series' bars standing
 * side by side at each x position, with the x labels under their positions.
 */
public class BarChartManager {
    private final BarChart barChart;
    private final XAxis xAxis;

    public BarChartManager(BarChart barChart) {
        this.barChart = barChart;
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisRight().setEnabled(false);
        barChart.getDescription().setEnabled(false);
    }

    /**
     * yAxisValues.get(i) is series i, named labels.get(i) and drawn in colours.get(i); its value j
     * stands at xAxisValues.get(j), which is labelled xLabels[j].
     */
    public void showMoreBarChart(List<Float> xAxisValues, List<List<Integer>> yAxisValues, List<String> labels,
                                 List<Integer> colours, String[] xLabels) {
        List<BarDataSet> sets = new ArrayList<>();
        for (int i = 0; i < yAxisValues.size(); i++) {
            List<Integer> values = yAxisValues.get(i);
            List<BarEntry> entries = new ArrayList<>();
            for (int j = 0; j < values.size() && j < xAxisValues.size(); j++) {
                entries.add(new BarEntry(xAxisValues.get(j), values.get(j)));
            }
            BarDataSet set = new BarDataSet(entries, labels.get(i));
            set.setColor(colours.get(i));
            sets.add(set);
        }
        BarData data = new BarData(sets);
        if (!sets.isEmpty()) {
            data.setBarWidth(0.8f / sets.size());
        }

        // the label of x position p sits at index round(p)
        List<String> names = new ArrayList<>();
        for (int j = 0; j < xAxisValues.size() && j < xLabels.length; j++) {
            int index = Math.round(xAxisValues.get(j));
            while (names.size() <= index) {
                names.add("");
            }
            names.set(index, xLabels[j]);
        }
        xAxis.setValueFormatter(new IndexAxisValueFormatter(names));
        barChart.setData(data);
        barChart.invalidate();
    }

    /** The x axis runs from min to max with about labelCount labels. */
    public void setXAxis(float max, float min, int labelCount) {
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        xAxis.setLabelCount(labelCount);
        barChart.invalidate();
    }
}
