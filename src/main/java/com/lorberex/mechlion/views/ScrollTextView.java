/*
 * A TextSwitcher whose two line views come from makeView. setList shows the first line without
 * animation, and startScroll posts the next runnable. Each run of that runnable moves the index
 * forward, sets the text with the slide animations and posts itself again, until the view is
 * detached.
 */
package com.lorberex.mechlion.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical marquee: shows one line at a time, and every few seconds the next line slides up from
 * below, starting over after the last one.
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long INTERVAL = 3000;
    private static final long SLIDE_DURATION = 500;

    private List<String> list = new ArrayList<>();
    /**
     * Position in list of the line being shown.
     */
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!list.isEmpty()) {
                // Wraps around; with three lines the index goes 0, 1, 2, 0.
                index = (index + 1) % list.size();
                setText(list.get(index));
            }
            // Posts itself again even when the list is empty, so lines set later start showing
            // without calling startScroll again.
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The new line slides up from one view-height below into place, while the old one leaves
        // upward by one height.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SLIDE_DURATION);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public void setList(List<String> list) {
        this.list = list;
        index = 0;
        if (!list.isEmpty()) {
            // setCurrentText does not animate; an empty list leaves whatever text is shown now.
            setCurrentText(list.get(0));
        }
    }

    public void startScroll() {
        // Removing first means a second call restarts the timer instead of running two loops.
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the runnable does not keep posting itself after the view leaves the
        // window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
