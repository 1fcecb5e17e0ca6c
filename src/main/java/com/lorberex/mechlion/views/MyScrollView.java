package com.lorberex.mechlion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to a listener.
 */
public class MyScrollView extends ScrollView {

    /**
     * Holds a single listener: setting another one replaces it, and null stops the reports.
     */
    private ScrollListener scrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // l and t are the new horizontal and vertical offsets and oldl and oldt the previous
            // ones, so t - oldt is positive while scrolling down.
            scrollListener.scrollOritention(l, t, oldl, oldt);
        }
    }

    public interface ScrollListener {
        void scrollOritention(int l, int t, int oldl, int oldt);
    }
}
