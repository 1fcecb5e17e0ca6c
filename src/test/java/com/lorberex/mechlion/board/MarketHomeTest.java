/*
 * Hosts ShouYeFragment_new in a plain SupportActivity with no backend and checks its banner,
 * marquee and rent list. It then clicks menu cells and checks which activity each one starts.
 * entry() finds a cell by its label on the first page of the menu pager and fails the test when
 * none matches. The test ends by detaching and reattaching the fragment to check that the rebuilt
 * view still lists the same rents.
 */
package com.lorberex.mechlion.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.business.activity.RepairServiceActivity;
import com.lorberex.mechlion.business.activity.SecondSaleActivity;
import com.lorberex.mechlion.business.activity.TenderActivity;
import com.lorberex.mechlion.new_activity.ShouYeFragment_new;
import com.lorberex.mechlion.views.ScrollTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import me.yokeyword.fragmentation.SupportActivity;

/** J47: the marketplace home (no backend) and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeTest {

    /** The menu cell showing this name, on the menu's first page. */
    private static View entry(View home, String name) {
        // The menu's first child is its ViewPager, whose first child is taken as the grid of page
        // one.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.pagemenu)).getChildAt(0);
        RecyclerView grid = (RecyclerView) pager.getChildAt(0);
        // Only the grid's current child views are searched, so an entry on a later page or not
        // laid out is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.entrance_name)).getText().toString())) {
                return cell;
            }
        }
        // Fails the test, naming the entry that is missing.
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void homeShowsBannerMarqueeAndRentsAndOpensItsEntries() {
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ShouYeFragment_new shouYe = ShouYeFragment_new.newInstance();
        // Loads the fragment into the activity's content area.
        host.loadRootFragment(android.R.id.content, shouYe);
        // Lets the load transaction and view creation run before the view tree is read.
        ShadowLooper.idleMainLooper();
        // The root view is used so that the search covers the whole window.
        View home = host.findViewById(R.id.mysv).getRootView();

        assertEquals(3, ((ViewPager) home.findViewById(R.id.banner_view)).getAdapter().getCount());
        assertEquals("今日测试股票 上市", ((TextView) ((ScrollTextView) home.findViewById(R.id.marqueeText)).getCurrentView()).getText().toString());
        ListView rents = home.findViewById(R.id.lv_rent);
        assertEquals(6, rents.getAdapter().getCount());
        // A fresh row is built from the adapter at position 0 to read its name.
        View row = rents.getAdapter().getView(0, null, rents);
        assertEquals("进口挖掘机出租", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // Each class lines up by index with the entry name below it.
        Class<?>[] opened = {SecondSaleActivity.class, TenderActivity.class, RepairServiceActivity.class};
        String[] names = {"二手出售", "招标中标", "维修服务"};
        for (int i = 0; i < names.length; i++) {
            entry(home, names[i]).performClick();
            // getNextStartedActivity consumes the intent, so each pass sees only the start caused
            // by its own click.
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
        }
        entry(home, "机械出租").performClick();
        // The rent entry is expected to start no activity.
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        TenderActivity tender = Robolectric.buildActivity(TenderActivity.class).setup().get();
        ListView list = tender.findViewById(R.id.lv_list);
        assertEquals("招标中标", ((TextView) tender.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(list.getAdapter().getCount() > 0);
        // The back control finishes the activity.
        tender.findViewById(R.id.back).performClick();
        assertTrue(tender.isFinishing());

        // its view made again (the fragment kept) still lists six rents
        host.getSupportFragmentManager().beginTransaction().detach(shouYe).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(shouYe).commitNow();
        assertEquals(6, ((ListView) shouYe.getView().findViewById(R.id.lv_rent)).getAdapter().getCount());
    }
}
