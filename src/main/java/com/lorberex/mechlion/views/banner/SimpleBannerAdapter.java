/*
 * Builds each page in code when the pager asks for it and removes it when the pager discards it.
 * The page itself is the key object, so isViewFromObject compares by identity. Subclasses fill the
 * image and caption for each item.
 */
package com.lorberex.mechlion.views.banner;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Banner pages over a list: each page is a full-size image with a caption along its bottom edge,
 * both filled in by the subclass.
 */
public abstract class SimpleBannerAdapter<T> extends PagerAdapter {

    /**
     * getCount reads this list each time, so after changing it the pager needs
     * notifyDataSetChanged.
     */
    private final List<T> items;

    public SimpleBannerAdapter(List<T> items) {
        this.items = items;
    }

    public abstract void bindImage(ImageView imageView, T item);

    public abstract void bindTitle(TextView tv, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(container.getContext());
        ImageView imageView = new ImageView(container.getContext());
        page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(container.getContext());
        title.setTextColor(Color.WHITE);
        // 0x66 alpha is 102 of 255, about 40% black, so the white text stays readable over the
        // picture.
        title.setBackgroundColor(0x66000000);
        // 8dp on the sides and half that above and below; at density 2 this is 16px and 8px.
        int padding = (int) (8 * container.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding / 2, padding, padding / 2);
        page.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        T item = items.get(position);
        bindImage(imageView, item);
        bindTitle(title, item);
        // The adapter adds the page to the container itself; returning it alone would not show it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page that instantiateItem returned.
        container.removeView((View) object);
    }
}
