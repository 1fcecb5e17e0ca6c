// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the bar
// series of a BarChart; at each x the series' bars stand side by side, each barWidth wide (in x
// units).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
