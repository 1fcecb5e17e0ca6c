// Stand-in for MaterialRefreshLayout (com.cjj), which no registry serves: a FrameLayout holding its
// content that starts refreshing, and tells its listener, when the user pulls down (touch down,
// move down at least PULL_DISTANCE_DP while the content is scrolled to its top, then up). It
// refreshes once at a time, until finishRefresh(). No wave is drawn.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE_DP = 70;

    private MaterialRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;
    private final float pullDistance;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // take the gesture from the content once it is a pull down at the top
                return !refreshing && ev.getY() - downY > touchSlop && contentAtTop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (ev.getY() - downY >= pullDistance && contentAtTop()) {
                    startRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
