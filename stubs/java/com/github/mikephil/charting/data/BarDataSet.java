// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the bars
// of one series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
