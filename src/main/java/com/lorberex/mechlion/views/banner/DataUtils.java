/*
 * Returns a new list per call, one item per picture resource, with captions numbered from 1; for
 * example, the second picture gets title2.
 */
package com.lorberex.mechlion.views.banner;

import com.lorberex.mechlion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner's built-in pages.
 */
public class DataUtils {

    public static List<BannerItem> getItems() {
        int[] pics = {R.mipmap.roller, R.mipmap.weixiu};
        List<BannerItem> items = new ArrayList<>();
        for (int i = 0; i < pics.length; i++) {
            BannerItem item = new BannerItem();
            item.setPic(pics[i]);
            item.setTitle("title" + (i + 1));
            items.add(item);
        }
        return items;
    }
}
