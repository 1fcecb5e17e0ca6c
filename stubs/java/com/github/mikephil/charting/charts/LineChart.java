// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: each data
// set drawn as a polyline with a dot on every entry, in the set's colour (see BarLineChartBase).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return 0;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        for (LineDataSet set : getData().getDataSets()) {
            paint.setColor(set.getColor());
            List<Entry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                // Dots are solid, with no hole, unlike MPAndroidChart, whose line circles have a
                // hole by default.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(px(e.getX()), py(e.getY()), 3 * density, paint);
                if (i > 0) {
                    Entry p = entries.get(i - 1);
                    canvas.drawLine(px(p.getX()), py(p.getY()), px(e.getX()), py(e.getY()), paint);
                }
            }
        }
        paint.setStrokeWidth(0);
    }
}
