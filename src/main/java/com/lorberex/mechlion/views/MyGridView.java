package com.lorberex.mechlion.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid used inside scrolling screens; the same view as {@link CustomGridView}.
 */
public class MyGridView extends CustomGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
