package com.lorberex.mechlion.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.lorberex.mechlion.R;

import java.util.List;

/**
 * Chart marker showing the tapped point's x label (from the list given, indexed by the entry's x)
 * and its value.
 */
public class DetailsMarkerView extends MarkerView {
    private final TextView content;
    private final List<String> xLabels;

    public DetailsMarkerView(Context context, int layoutResource, List<String> xLabels) {
        super(context, layoutResource);
        this.xLabels = xLabels;
        content = (TextView) findViewById(R.id.marker_content);
    }

    @Override
    public void refreshContent(Entry e) {
        int i = Math.round(e.getX());
        String label = i >= 0 && i < xLabels.size() ? xLabels.get(i) : "";
        content.setText(label + "\n" + e.getY());
    }
}
