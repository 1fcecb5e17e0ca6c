// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the
// entries of one series, with its label (shown in the legend) and colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private String label;
    private int color = Color.rgb(45, 148, 254);

    /** entries may be null: the set starts empty. */
    protected DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public void addEntry(T entry) {
        entries.add(entry);
    }

    public List<T> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
