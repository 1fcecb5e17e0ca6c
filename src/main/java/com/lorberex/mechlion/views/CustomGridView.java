/*
 * GridView that asks for as much height as its rows need, so every item is laid out instead of
 * scrolling.
 */
package com.lorberex.mechlion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits store the
     * mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度不受限制，使全部子项都能展开显示
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
