package com.lorberex.mechlion.car.model;

import android.content.Context;
import android.util.AttributeSet;

import com.lorberex.mechlion.views.CustomGridView;

/**
 * The full-height grid of the real-time data page; the same view as {@link CustomGridView}.
 */
public class MyGridView extends CustomGridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
