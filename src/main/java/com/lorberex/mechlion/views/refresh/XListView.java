/*
 * Extends ListView with a header whose height follows the finger and a footer hint that works as a
 * button. onTouchEvent grows the header while the list is at its top. On release it either opens
 * the header to its content height and calls onRefresh, or collapses it. The footer calls
 * onLoadMore on a tap or when scrolling stops at the end. refreshing and loading flag calls in
 * progress until the caller ends them with stopRefresh and stopLoadMore.
 */
package com.lorberex.mechlion.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.mechlion.R;

/**
 * ListView with pull-to-refresh and a load-more footer. The header is always row 0, so item
 * positions seen by click listeners are one ahead of the adapter's data.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    // The header grows by the finger distance divided by this, so pulling feels damped.
    private static final float PULL_RATIO = 1.8f;

    /**
     * -1 means no touch is tracked. It is reset on every event other than down and move.
     */
    private float lastY = -1;
    private IXListViewListener listener;

    private final View headerContainer;
    private final TextView headerHint;
    private final TextView headerTime;
    private final int headerContentHeight;
    private boolean refreshing;

    private final TextView footerHint;
    private boolean pullLoadEnable;
    private boolean loading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContainer = header.findViewById(R.id.xlistview_header_container);
        headerHint = header.findViewById(R.id.xlistview_header_hint);
        headerTime = header.findViewById(R.id.xlistview_header_time);
        // This is the height declared in the layout, so the header content needs a fixed size for
        // the pull comparisons to work.
        headerContentHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // Not selectable, so a tap on it never reaches the caller's item listeners.
        addHeaderView(header, null, false);

        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = footer.findViewById(R.id.xlistview_footer_hint);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Like the header, the footer is not selectable; taps reach startLoadMore through the
        // hint's own click listener.
        addFooterView(footer, null, false);
        // Load-more starts disabled with its hint hidden until the caller enables it.
        setPullLoadEnable(false);

        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Enabling or disabling also ends any load in progress and restores the idle footer text.
        loading = false;
        footerHint.setText(R.string.xlistview_footer_more);
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText(R.string.xlistview_header_pull);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText(R.string.xlistview_footer_more);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(getContext().getString(R.string.xlistview_header_time, time));
    }

    private int getHeaderHeight() {
        return headerContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Negative heights clamp to 0, so an upward drag can close the header but not push it
        // below zero.
        lp.height = Math.max(height, 0);
        headerContainer.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // Refresh and load-more never run together, and a load is not repeated while one is
        // pending.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footerHint.setText(R.string.xlistview_footer_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top of the list, and only while pulling down or adjusting an already
                // open header. Upward scrolling with the header closed is left to the list.
                if (!refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // A 90 px finger move grows the header by 50 px.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    headerHint.setText(getHeaderHeight() > headerContentHeight
                            ? R.string.xlistview_header_release : R.string.xlistview_header_pull);
                    // Keeps the list pinned to its first row while the header changes height.
                    setSelection(0);
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    if (getHeaderHeight() > headerContentHeight) {
                        // Pulled past the full header: stay open while the caller reloads.
                        refreshing = true;
                        setHeaderHeight(headerContentHeight);
                        headerHint.setText(R.string.xlistview_header_loading);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        // A pull short of the content height springs back closed without
                        // refreshing.
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll that stops on the footer of a list longer than the screen loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
