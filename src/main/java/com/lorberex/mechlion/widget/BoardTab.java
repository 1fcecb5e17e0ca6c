package com.lorberex.mechlion.widget;

import android.content.Context;

/**
 * A tab of the {@link BoardBottomBar}; the same view as {@link BottomBarTab}.
 */
public class BoardTab extends BottomBarTab {

    public BoardTab(Context context, int iconRes, String title) {
        super(context, iconRes, title);
    }
}
