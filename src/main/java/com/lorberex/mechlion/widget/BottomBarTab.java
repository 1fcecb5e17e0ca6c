/*
 * Builds a vertical icon-over-title tab in code and recolours both parts on every selection change
 * by overriding setSelected.
 */
package com.lorberex.mechlion.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberex.mechlion.R;

/**
 * One tab of a {@link BottomBar}: an icon over a title, both tinted in the theme colour while
 * selected and grey otherwise.
 */
public class BottomBarTab extends LinearLayout {

    private final ImageView icon;
    private final TextView title;

    public BottomBarTab(Context context, int iconRes, String text) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        // Padding and icon size are in dp scaled by density: at density 3 the padding is 12 px and
        // the icon 72 px square.
        int padding = (int) (4 * density);
        setPadding(0, padding, 0, padding);

        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int iconSize = (int) (24 * density);
        addView(icon, new LayoutParams(iconSize, iconSize));

        title = new TextView(context);
        title.setText(text);
        // setTextSize with a single argument uses sp.
        title.setTextSize(12);
        addView(title);

        // Called last, once icon and title exist, because the override tints both of them.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.colortheme : R.color.third_level_unselect);
        icon.setColorFilter(color);
        title.setTextColor(color);
    }
}
