/*
 * Builds a ViewPager whose pages are ImageViews created on demand, each loaded by Glide from the
 * URL at its position, and then opens on the requested page.
 */
package com.lorberex.mechlion.order;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorberex.mechlion.R;

import java.util.ArrayList;

/**
 * Shows an order's pictures one per page, starting at the tapped one. Extras: "image_urls"
 * (ArrayList of picture URLs) and "image_index" (the page to open).
 */
public class ImagePagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
        final int index = getIntent().getIntExtra("image_index", 0);
        ViewPager pager = findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing URL list gives an empty pager instead of a crash.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The object returned by instantiateItem is the page view itself, so identity is
                // the whole match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide.with(activity) ties the load to this activity's lifecycle, so pending
                // loads stop when it is destroyed.
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager clamps the index into the page range, so an index past the last picture opens
        // the last one.
        pager.setCurrentItem(index);
    }
}
