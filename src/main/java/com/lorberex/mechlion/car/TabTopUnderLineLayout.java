package com.lorberex.mechlion.car;

import android.content.Context;
import android.util.AttributeSet;

import com.lorberex.mechlion.views.SlidingTabStrip;

import java.util.ArrayList;

/**
 * The vehicle page's top tabs: a {@link SlidingTabStrip} (text tabs with an underline) with this
 * page's method names.
 */
public class TabTopUnderLineLayout extends SlidingTabStrip {

    public TabTopUnderLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabList(ArrayList<CharSequence> titles) {
        setTabs(titles.toArray(new CharSequence[0]));
    }

    public void setOnTopTabSelectedListener(final OnTopTabUnderLineSelectListener listener) {
        setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                listener.onTopTabSelected(position);
            }
        });
    }

    /**
     * Highlights a tab without reporting it to the listener.
     */
    public void setTabsDisplay(int index) {
        select(index);
    }

    public interface OnTopTabUnderLineSelectListener {
        void onTopTabSelected(int position);
    }
}
