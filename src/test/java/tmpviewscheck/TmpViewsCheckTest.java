package tmpviewscheck;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.car.model.FlowLayout;
import com.lorberex.mechlion.views.ProperRatingBar;
import com.lorberex.mechlion.views.SlidingTabStrip;
import com.lorberex.mechlion.views.pickers.optionpicker.OnItemPickListener;
import com.lorberex.mechlion.views.pickers.optionpicker.SinglePicker;
import com.lorberex.mechlion.views.refresh.XListView;
import com.lorberex.mechlion.widget.BottomBar;
import com.lorberex.mechlion.widget.BottomBarTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TmpViewsCheckTest {
    @Test
    public void all() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(a);
        int[] layouts = {R.layout.fragment_shouye, R.layout.activity_comment, R.layout.fragment_tool, R.layout.fragment_car,
                R.layout.zhibiao, R.layout.fragment_main, R.layout.fragment_board, R.layout.fragment_order, R.layout.activity_aus_detail,
                R.layout.fragment_business, R.layout.fragment_data, R.layout.fragment_reservation, R.layout.activity_order_detail};
        for (int l : layouts) inf.inflate(l, null);

        // XListView
        View root = inf.inflate(R.layout.activity_my_driver, null);
        a.setContentView(root);
        final XListView lv = root.findViewById(R.id.lv_driver);
        final int[] calls = new int[2];
        lv.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });
        List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
        lv.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, data));
        final int[] clicked = {-1};
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) { clicked[0] = pos; }
        });
        lv.setPullLoadEnable(true);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals(5, lv.getCount());
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        assertEquals(1, clicked[0]);
        long t = 0;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 20; i++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 20, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 500, 0));
        assertEquals(1, calls[0]);
        lv.stopRefresh();
        lv.setRefreshTime("now");
        ((TextView) a.findViewById(R.id.xlistview_footer_hint)).performClick();
        assertEquals(1, calls[1]);
        lv.stopLoadMore();

        // BottomBar
        BottomBar bar = new BottomBar(a, null);
        BottomBarTab t0 = new BottomBarTab(a, R.mipmap.shouye, "a");
        BottomBarTab t1 = new BottomBarTab(a, R.mipmap.gongdan, "b");
        bar.addItem(t0).addItem(t1);
        final int[] sel = {-1, -1};
        bar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            public void onTabSelected(int p, int pre) { sel[0] = p; sel[1] = pre; }
            public void onTabUnselected(int p) {}
            public void onTabReselected(int p) {}
        });
        t1.performClick();
        assertEquals(1, sel[0]); assertEquals(0, sel[1]); assertTrue(t1.isSelected()); assertFalse(t0.isSelected());

        // Picker
        List<String> items = new ArrayList<>(Arrays.asList("x", "y", "z"));
        SinglePicker<String> picker = new SinglePicker<>(a, items);
        picker.setAnimationStyle(R.style.Animation_CustomPopup);
        final Object[] picked = new Object[2];
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            public void onItemPicked(int i, String s) { picked[0] = i; picked[1] = s; }
        });
        picker.show();
        picker.setSelectedIndex(2);
        picker.findViewById(R.id.picker_submit).performClick();
        assertEquals(2, picked[0]); assertEquals("z", picked[1]);

        // Rating
        ProperRatingBar rb = new ProperRatingBar(a, null);
        rb.getChildAt(3).performClick();
        assertEquals(4, rb.getRating());
        rb.setClickable(false);
        rb.getChildAt(0).performClick();
        assertEquals(4, rb.getRating());

        // Flow
        FlowLayout fl = new FlowLayout(a, null);
        for (int i = 0; i < 5; i++) {
            View c = inf.inflate(R.layout.zhibiao_item, fl, false);
            c.setLayoutParams(new ViewGroup.MarginLayoutParams(300, 50));
            fl.addView(c);
        }
        fl.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        fl.layout(0, 0, fl.getMeasuredWidth(), fl.getMeasuredHeight());
        assertEquals(100, fl.getMeasuredHeight());
        assertEquals(50, fl.getChildAt(3).getTop());

        SlidingTabStrip ts = new SlidingTabStrip(a, null);
        ts.setTabs(new String[]{"1", "2"});
        ts.setIndicatorColor(R.color.second_level_select);
        final int[] tab = {-1};
        ts.setOnTabClickListener(new SlidingTabStrip.OnTabClickListener() { public void onTabClick(int p) { tab[0] = p; } });
        ts.getChildAt(1).performClick();
        assertEquals(1, tab[0]);
    }
}
