/*
 * setTabs replaces the children with equal-width TextViews and selects the first. select records
 * the position, recolours the tab texts and invalidates the view. dispatchDraw then paints the
 * indicator under the selected child, on top of what the children drew. A click selects its tab
 * first and only then tells the listener.
 */
package com.lorberex.mechlion.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberex.mechlion.R;

/**
 * A row of equal-width text tabs with a coloured line under the selected one. Tapping a tab
 * selects it and reports its position.
 */
public class SlidingTabStrip extends LinearLayout {

    /**
     * Its colour also serves as the selected tab's text colour.
     */
    private final Paint indicatorPaint = new Paint();
    /**
     * 2dp in pixels; at density 3 this is 6px.
     */
    private final int indicatorHeight;
    /**
     * Not range-checked; a position with no child simply draws no line.
     */
    private int selected;
    private OnTabClickListener onTabClickListener;

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colortheme));
    }

    public void setTabs(CharSequence[] titles) {
        // Drops the old tabs so each call starts from an empty strip.
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the width evenly; for example, three tabs in 900px get
            // 300px each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the first tab without notifying the listener; with no titles no child exists and
        // nothing is drawn.
        select(0);
    }

    /**
     * @param colorRes a colour resource id, used for the line and the selected tab's text
     */
    public void setIndicatorColor(int colorRes) {
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        // Selecting the same position again repaints its text and the line in the new colour.
        select(selected);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Marks a tab as selected without reporting it.
     */
    protected void select(int position) {
        selected = position;
        int unselected = ContextCompat.getColor(getContext(), R.color.color_text);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? indicatorPaint.getColor() : unselected);
        }
        // Needed because dispatchDraw draws the line from selected.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the line lies on top of them.
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        // getChildAt returns null for a position outside the children.
        if (tab != null) {
            // Spans the tab's left to right edge across the bottom indicatorHeight pixels; with
            // height 48 and indicator 6 that is y 42 to 48.
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
