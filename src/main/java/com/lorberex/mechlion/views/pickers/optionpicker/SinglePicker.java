/*
 * Shows a bottom-anchored dialog with cancel and submit buttons and a wheel drawn by the inner
 * WheelView. The shared selection state is selectedIndex. Touch handling turns a drag or tap into
 * a step count, moveBy wraps or clamps it, and setSelectedIndex stores it, redraws and notifies
 * the wheel listener. Width options are applied in onStart, while text size, colours and the loop
 * and line flags are read at each measure or draw. Submit dismisses first, then passes the stored
 * index and its entry to the pick listener.
 */
package com.lorberex.mechlion.views.pickers.optionpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.lorberex.mechlion.R;

import java.util.List;

/**
 * Bottom dialog with one wheel of entries. Dragging or tapping the wheel chooses an entry (told to
 * the OnSingleWheelListener); the confirm button hands the chosen entry to the OnItemPickListener.
 */
public class SinglePicker<T> extends Dialog {

    /**
     * Five rows show, so the wheel is five row heights tall and the chosen row is the middle one.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<T> items;
    private final WheelView wheel;
    /**
     * Index into items of the chosen entry. It starts at 0 and is what submit reports.
     */
    private int selectedIndex;

    private boolean canLoop;
    private boolean lineVisible = true;
    private int textSize = 16;
    private boolean wheelModeEnable;
    private boolean weightEnable;
    private int itemWidth = -1;
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;

    private OnSingleWheelListener onSingleWheelListener;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(activity).inflate(R.layout.picker_single, null);
        wheel = new WheelView(activity);
        ((ViewGroup) root.findViewById(R.id.picker_wheel_box)).addView(wheel);
        root.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // An empty list has no entry to report, so the listener is skipped.
                if (onItemPickListener != null && !SinglePicker.this.items.isEmpty()) {
                    onItemPickListener.onItemPicked(selectedIndex, SinglePicker.this.items.get(selectedIndex));
                }
            }
        });
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Wheel rows wrap around from the last entry to the first.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /**
     * Lines above and below the chosen row.
     */
    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    /**
     * Text size in sp; rows are 2.2 times as tall.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Rows shrink with their distance from the chosen row, like a turning wheel.
     */
    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    /**
     * The wheel takes the whole row's width by layout weight.
     */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /**
     * Wheel width in dp; -1 fills the dialog's width.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setAnimationStyle(int animationStyle) {
        getWindow().setWindowAnimations(animationStyle);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener onSingleWheelListener) {
        this.onSingleWheelListener = onSingleWheelListener;
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    /**
     * Chooses the entry at index, as the wheel does when it stops on it.
     */
    public void setSelectedIndex(int index) {
        // When a wheel listener is set, index must lie within items, because items.get(index) is
        // read for it.
        selectedIndex = index;
        wheel.invalidate();
        if (onSingleWheelListener != null) {
            onSingleWheelListener.onWheeled(index, String.valueOf(items.get(index)));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Full width and content height; the wheel's own height comes from onMeasure.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp;
        // Weight takes precedence over itemWidth. Otherwise a negative width fills the row, and
        // any other value is converted from dp, so 100 dp at density 2 gives 200 px.
        if (weightEnable) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        } else if (itemWidth < 0) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp = new LinearLayout.LayoutParams((int) dp(itemWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wheel.setLayoutParams(lp);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Draws the rows around the chosen entry; a drag moves them and picks the row nearest the
     * middle when released, a tap picks the tapped row.
     */
    private class WheelView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downY;
        private float lastY;
        private float offset;

        WheelView(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        private float textPx() {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        }

        private float itemHeight() {
            // 16 sp at scaled density 2 gives 32 px text and 70.4 px rows, and onMeasure then
            // makes the view 352 px tall.
            return textPx() * 2.2f;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    (int) (itemHeight() * VISIBLE_ITEMS));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = items.size();
            float rowHeight = itemHeight();
            float centerY = getHeight() / 2f;
            // half is 3, one row beyond the two visible on each side, so a row sliding in during a
            // drag is already drawn.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int d = -half; d <= half; d++) {
                int i = selectedIndex + d;
                if (canLoop && count > 0) {
                    // The double modulo keeps negatives in range: with 10 entries, index -1
                    // becomes 9.
                    i = ((i % count) + count) % count;
                } else if (i < 0 || i >= count) {
                    continue;
                }
                float y = centerY + d * rowHeight + offset;
                // distance is measured in rows from the middle. Under half a row a row takes the
                // selected colour. In wheel mode text shrinks 12% per row down to 60%, so a row
                // two away draws at 76%.
                float distance = Math.abs(y - centerY) / rowHeight;
                paint.setColor(distance < 0.5f ? selectedTextColor : unSelectedTextColor);
                paint.setTextSize(textPx() * (wheelModeEnable ? Math.max(0.6f, 1 - 0.12f * distance) : 1));
                // Subtracting half of descent plus ascent centres the glyphs vertically on y.
                canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
            }
            if (lineVisible) {
                paint.setColor(unSelectedTextColor);
                canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
                canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    lastY = downY;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    offset += event.getY() - lastY;
                    lastY = event.getY();
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int steps;
                    // Movement under the touch slop counts as a tap, and the steps are the tapped
                    // row's distance from the middle. For example, 1.4 rows below rounds to 1.
                    if (Math.abs(event.getY() - downY) < touchSlop) {
                        steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
                    } else {
                        // Rows follow the finger, so dragging down 2.6 rows (positive offset)
                        // rounds to -3 steps and selects three entries earlier.
                        steps = -Math.round(offset / itemHeight());
                    }
                    // The offset is cleared before moveBy so the redraw shows the new selection
                    // centred.
                    offset = 0;
                    moveBy(steps);
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        private void moveBy(int steps) {
            int count = items.size();
            // With no entries there is nothing to select; the view is only redrawn to drop the
            // drag offset.
            if (count == 0) {
                invalidate();
                return;
            }
            int index = selectedIndex + steps;
            // Looping wraps; otherwise the index is clamped, so from 1 with -3 steps it stops at
            // 0.
            index = canLoop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
            setSelectedIndex(index);
        }
    }
}
