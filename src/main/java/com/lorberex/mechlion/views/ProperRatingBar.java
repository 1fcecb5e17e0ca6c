/*
 * The constructor builds five star TextViews, each with a click handler bound to its own number.
 * setRating stores the value and recolours the stars, and every change goes through it, including
 * the starting 0.
 */
package com.lorberex.mechlion.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberex.mechlion.R;

/**
 * A row of five stars; touching a star sets the rating to that star's number. setClickable(false)
 * locks the rating.
 */
public class ProperRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private int rating;

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        // 4dp converted to pixels; at density 3 this is 12px on each side.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(24);
            star.setPadding(padding, 0, padding, 0);
            // A final copy per loop pass, so each star keeps its own value from 1 to 5.
            final int value = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the bar's own clickable flag, not the star's.
                    if (isClickable()) {
                        setRating(value);
                    }
                }
            });
            addView(star);
        }
        setRating(0);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
        int on = ContextCompat.getColor(getContext(), R.color.colorAccent);
        int off = ContextCompat.getColor(getContext(), R.color.gray);
        // The value is not bounded: rating 3 colours stars 0 to 2, any value of 5 or more colours
        // all of them, and 0 or less colours none.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? on : off);
        }
    }
}
