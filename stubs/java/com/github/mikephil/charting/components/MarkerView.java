// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a view
// inflated from a layout that the chart draws above the entry the user tapped, after
// refreshContent has filled it for that entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;

public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** The chart hands the marker its entry when it draws it, so nothing is kept here. */
    public void setChartView(BarLineChartBase<?> chart) {
    }

    /** Fills the marker for the tapped entry; subclasses set their views here. */
    public void refreshContent(Entry e) {
    }
}
