package com.lorberex.mechlion.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The board screen's bottom bar; the same view as {@link BottomBar}, with {@link BoardTab}s.
 */
public class BoardBottomBar extends BottomBar {

    public BoardBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
