// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a View that
// keeps the data and settings it is given and draws them in onDraw — axes with their labels and
// grid lines, the data (by the subclass), a legend of the data sets' labels, the description, and
// the marker above the entry last tapped. Only the left value axis is drawn (the right one's
// settings are kept). setScaleMinima's x factor widens the drawing, which a
// horizontal drag then scrolls when x scaling is enabled; vertical zoom is not offered.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    private static final int DEFAULT_HEIGHT_DP = 250;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private T data;
    private MarkerView marker;
    private boolean scaleXEnabled = true;
    private float minScaleX = 1f;
    private float scrollPx;
    private float downX;
    private float lastX;
    private Entry highlighted;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The data area, in pixels, set at each onDraw. */
    protected final RectF content = new RectF();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    /** Vertical zoom is not offered, so there is nothing to enable. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** The drawing is at least scaleX times as wide as the view (scaleY: no vertical zoom). */
    public void setScaleMinima(float scaleX, float scaleY) {
        minScaleX = Math.max(1f, scaleX);
        invalidate();
    }

    /** Half the room left beside the first and last x, in x units. */
    protected abstract float xSpace();

    /** Draws the data inside {@link #content}. */
    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return content.left - scrollPx + (x - xMin) / (xMax - xMin) * content.width() * minScaleX;
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(w, resolveSize((int) dp(DEFAULT_HEIGHT_DP), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] range = data == null ? null : data.getRange();
        // With no data, or data without entries, this draws nothing at all, unlike MPAndroidChart,
        // which draws its no-data text in the empty chart.
        if (range == null) {
            return;
        }
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : range[0] - xSpace();
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : range[1] + xSpace();
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        // When no minimum is set, the value axis always reaches down to 0 and the top stops
        // exactly at the largest value, unlike MPAndroidChart, which by default fits the axis to
        // the data with a margin of a tenth of the range below and above.
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : Math.min(0, range[2]);
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : range[3];
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        float xLabelsHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(xAxis.getTextSize()) * 2.5f : 0;
        float legendHeight = dp(16);
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float yLabelsWidth = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? paint.measureText(label(axisLeft, yMax)) + dp(6) : 0;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        content.set(getPaddingLeft() + yLabelsWidth,
                getPaddingTop() + dp(8) + (xTop ? xLabelsHeight : 0),
                getWidth() - getPaddingRight() - dp(8),
                getHeight() - getPaddingBottom() - legendHeight - (xTop ? 0 : xLabelsHeight));
        scrollPx = Math.max(0, Math.min(scrollPx, content.width() * (minScaleX - 1)));

        drawYAxis(canvas);
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        drawXAxis(canvas, xTop);
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
        drawLegendAndDescription(canvas);
        drawMarker(canvas);
    }

    private String label(YAxis axis, float value) {
        return axis.getFormattedLabel(Math.round(value * 100) / 100f);
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) {
            return;
        }
        int count = Math.max(1, axisLeft.getLabelCount() - 1);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(dp(axisLeft.getTextSize()));
        for (int i = 0; i <= count; i++) {
            float v = yMin + (yMax - yMin) * i / count;
            float y = py(v);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFDDDDDD);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(label(axisLeft, v), content.left - dp(3), y + paint.getTextSize() / 3, paint);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(0xFF888888);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, boolean top) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float lineY = top ? content.top : content.bottom;
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(0xFF888888);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
        float step = Math.max(xAxis.getGranularity(), (xMax - xMin) / Math.max(1, xAxis.getLabelCount()) / minScaleX);
        if (step <= 0) {
            return;
        }
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v = (float) Math.ceil(xMin / step) * step; v <= xMax + step / 1000; v += step) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(0xFFDDDDDD);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                float y = top ? content.top - paint.getTextSize() : content.bottom + paint.getTextSize() * 1.5f;
                paint.setColor(xAxis.getTextColor());
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(xAxis.getFormattedLabel(v), x, y, paint);
                canvas.restore();
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float baseline = getHeight() - getPaddingBottom() - dp(4);
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.LEFT);
        float x = getPaddingLeft() + dp(4);
        for (Object o : data.getDataSets()) {
            DataSet<?> set = (DataSet<?>) o;
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - dp(8), x + dp(8), baseline, paint);
            x += dp(12);
            String text = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(0xFF333333);
            canvas.drawText(text, x, baseline, paint);
            x += paint.measureText(text) + dp(12);
        }
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(dp(description.getTextSize()));
            paint.setColor(description.getTextColor());
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4), baseline, paint);
        }
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        marker.refreshContent(highlighted);
        marker.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        float left = Math.max(0, Math.min(px(highlighted.getX()) - marker.getWidth() / 2f, getWidth() - marker.getWidth()));
        float top = Math.max(0, py(highlighted.getY()) - marker.getHeight());
        canvas.save();
        canvas.translate(left, top);
        marker.draw(canvas);
        canvas.restore();
    }

    /** The entry drawn nearest to the x pixel, or null. */
    private Entry entryNear(float x) {
        Entry best = null;
        float bestDistance = Float.MAX_VALUE;
        for (Object o : data.getDataSets()) {
            for (Entry e : ((DataSet<?>) o).getEntries()) {
                float d = Math.abs(px(e.getX()) - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = e;
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                lastX = downX;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag only scrolls a drawing widened by setScaleMinima; there is no pinch or
                // double-tap zoom, both of which MPAndroidChart offers by default.
                if (scaleXEnabled && minScaleX > 1) {
                    scrollPx += lastX - event.getX();
                    invalidate();
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (data != null && !content.isEmpty()) {
                        highlighted = entryNear(event.getX());
                        invalidate();
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
