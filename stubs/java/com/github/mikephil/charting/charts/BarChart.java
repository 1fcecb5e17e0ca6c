// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: at each x
// the data sets' bars stand side by side, centred on x, each BarData.getBarWidth() wide and in the
// set's colour (see BarLineChartBase).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return getData().getBarWidth() * getData().getDataSets().size() / 2 + 0.1f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        List<BarDataSet> sets = data.getDataSets();
        float w = data.getBarWidth();
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < sets.size(); k++) {
            BarDataSet set = sets.get(k);
            paint.setColor(set.getColor());
            float shift = (k - (sets.size() - 1) / 2f) * w;
            for (BarEntry e : set.getEntries()) {
                float left = px(e.getX() + shift - w / 2);
                float right = px(e.getX() + shift + w / 2);
                canvas.drawRect(left, Math.min(py(e.getY()), py(0)), right, Math.max(py(e.getY()), py(0)), paint);
            }
        }
    }
}
