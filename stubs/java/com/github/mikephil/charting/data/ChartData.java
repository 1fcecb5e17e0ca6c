// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the data
// sets a chart draws, and the range of their values.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** {xMin, xMax, yMin, yMax} over all entries, or null when there are none. */
    public float[] getRange() {
        float[] r = null;
        for (T set : dataSets) {
            for (Entry e : set.getEntries()) {
                if (r == null) {
                    r = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                } else {
                    r[0] = Math.min(r[0], e.getX());
                    r[1] = Math.max(r[1], e.getX());
                    r[2] = Math.min(r[2], e.getY());
                    r[3] = Math.max(r[3], e.getY());
                }
            }
        }
        return r;
    }
}
