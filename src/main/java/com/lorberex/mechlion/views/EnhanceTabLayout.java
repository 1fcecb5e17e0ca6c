package com.lorberex.mechlion.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a support TabLayout whose tabs are added by title.
 */
public class EnhanceTabLayout extends FrameLayout {

    private final TabLayout tabLayout;
    private ViewPager viewPager;

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a tab; the tab of the page being shown (the first one before a pager is set) becomes
     * the selected tab, so rebuilding the tabs keeps the pager on its page.
     */
    public void addTab(String title) {
        int position = tabLayout.getTabCount();
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        tabLayout.addTab(tabLayout.newTab().setText(title), position == current);
    }

    /**
     * Removes all tabs.
     */
    public void delTab() {
        tabLayout.removeAllTabs();
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Tapping a tab shows the page at its position. The tabs themselves stay the ones added with
     * addTab.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
