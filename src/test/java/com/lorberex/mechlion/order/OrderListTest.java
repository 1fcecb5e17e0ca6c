/*
 * Robolectric tests that seed orders on the test backend, sign in as one role and check which
 * order ids each list tab shows. They also check how a row or a notice opens the detail screen,
 * how the list pulls to refresh and loads a second page, and how the business web tab behaves. The
 * last tests cover the diagnostician's worklist. The shell helper signs in, builds MainActivity
 * and clicks one bottom-bar child, and the tab helper then switches the inner tab strip. Each
 * click is followed by idling the main looper, so that the list shows the click's result before
 * anything is asserted.
 */
package com.lorberex.mechlion.order;

import static com.lorberex.mechlion.order.OrderListSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.board.BoardActivity;
import com.lorberex.mechlion.fragment.MainActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.views.refresh.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

/** The order lists of the bottom-bar shell and the diagnostician's worklist. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void setUp() {
        // Runs before each test, because signing in and seeding orders both post to the backend.
        TestBackend.start();
    }

    /** Signs in, starts the shell and picks one bottom-bar tab. */
    private static MainActivity shell(String phone, int tab) throws Exception {
        // Signs in before the activity is built, so that setup() creates the shell for this user's
        // role.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued during setup before the bottom-bar child is clicked.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Clicks the tab-strip child at this zero-based position and returns the order ids that
     * lv_order then lists.
     */
    private static List<String> tab(MainActivity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.tabStrip)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
        return ids((ListView) activity.findViewById(R.id.lv_order));
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, so delayed messages also run; idleMainLooper runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void repairmanSeesHisOrdersByStatusTabAndOpensOne() throws Exception {
        String working = newOrder(repairmen(false), map("order_status", 10));
        String unpaid = newOrder(repairmen(false), map("order_status", 15));
        // The third order names a single repairman entry, u_type 1 with u_id 9, and the signed-in
        // repairman must not see it.
        String others = newOrder(map("order_repairman_info", java.util.Collections.singletonList(map("u_type", "1", "u_id", "9"))),
                map("order_status", 10));
        MainActivity activity = shell(REPAIRMAN, 1);
        // Bottom-bar child 1 opens on its first tab, so its rows are read without clicking the tab
        // strip.
        List<String> waiting = ids((ListView) activity.findViewById(R.id.lv_order));
        assertTrue(waiting.contains(working));
        // One assertion covers both exclusions: neither the status-15 order nor the other
        // repairman's order may appear among the status-10 rows.
        assertFalse(waiting.contains(unpaid) || waiting.contains(others));

        List<String> toPay = tab(activity, 1);
        assertTrue(toPay.contains(unpaid));
        assertFalse(toPay.contains(working));
        XListView list = activity.findViewById(R.id.lv_order);
        // ListView positions count header rows, so the header count is added to the index. With
        // one header and the order at index 2, position 3 is clicked.
        list.performItemClick(null, toPay.indexOf(unpaid) + list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the id under the key "order_Id", with a capital I.
        assertEquals(unpaid, detail.getStringExtra("order_Id"));
    }

    @Test
    public void executiveTabsHoldDiscountsUnpaidCashAndComplaints() throws Exception {
        String travelling = newOrder(map("order_status", 7), map("order_status", 9));
        String cash = newOrder(map("order_status", 17, "rc_status", 2));
        // The appraisal scores 2, 3, 2 count as a complaint, while 3, 3, 3 in the next order do
        // not.
        String complaint = newOrder(map("order_status", 18, "appraise_manner", 2, "appraise_productivity", 3, "appraise_result", 2));
        String praised = newOrder(map("order_status", 18, "appraise_manner", 3, "appraise_productivity", 3, "appraise_result", 3));
        MainActivity activity = shell(BOSS, 1);
        // The executive's shell has exactly four bottom-bar children.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildCount());
        assertTrue(tab(activity, 0).contains(travelling));
        List<String> unpaidCash = tab(activity, 1);
        assertTrue(unpaidCash.contains(cash));
        assertFalse(unpaidCash.contains(travelling));
        List<String> complaints = tab(activity, 2);
        assertTrue(complaints.contains(complaint));
        assertFalse(complaints.contains(praised));
        // Tab 3 of the strip lists every one of the four orders, whatever its status.
        assertTrue(tab(activity, 3).containsAll(java.util.Arrays.asList(travelling, cash, complaint, praised)));

        ((ViewGroup) activity.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        // Bottom-bar child 3 starts BoardActivity instead of switching the shown list.
        assertEquals(BoardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownerPullsNewOrdersInAndLoadsTheNextPage() throws Exception {
        newOrder();
        newOrder();
        newOrder();
        MainActivity activity = shell(OWNER, 1);
        // The first page holds exactly 10 rows, so the owner already has at least 10 orders, the
        // three just made included.
        assertEquals(10, tab(activity, 3).size());

        // This order is created after the list has loaded, so it can only appear through a
        // refresh.
        String latest = newOrder();
        XListView list = activity.findViewById(R.id.lv_order);
        // Both the event times and the y positions grow, so the drag looks like one pull-down
        // gesture.
        long t = SystemClock.uptimeMillis();
        // Touch down at y=10, then moves to 40, 200 and 400 at x=100: a downward drag of 390 px.
        // It goes through dispatchTouchEvent so that XListView's own touch handling sees it.
        for (int y : new int[]{10, 40, 200, 400}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // Two seconds of looper time let the delayed end of the refresh run.
        idle(2);
        assertEquals(latest, ids(list).get(0));
        // A refresh replaces the rows instead of adding to them: the newest order is first and the
        // count stays 10, not 11.
        assertEquals(10, ids(list).size());

        // The total number of the owner's orders, which caps the size of the second page.
        int all = TestBackend.post(NetHOSTConfig.OrderInfoUrl, map("o_id", "1", "s_id", "1"), token(OWNER)).getJSONArray("data").length();
        // Clicking the footer hint asks for the next page.
        activity.findViewById(R.id.xlistview_footer_hint).performClick();
        idle(2);
        List<String> shown = ids(list);
        // With 14 orders in all, 14 rows are expected; with 30, only 20, which is two pages of 10.
        assertEquals(Math.min(20, all), shown.size());
        // Equal set and list sizes mean that no order is shown twice across the two pages.
        assertEquals(shown.size(), new java.util.HashSet<>(shown).size());
    }

    @Test
    public void aNoticeOpensTheOrderItNamesAndNoneWithoutOne() throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), OWNER);
        Bundle notice = new Bundle();
        notice.putString("regId", "7");
        // The notice Bundle is passed under "notice"; its regId "7" must open the detail of order
        // "7".
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("notice", notice)).setup().get();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("order_Id"));

        // The same Bundle is reused; the literal string "null" as regId must start no activity at
        // all.
        notice.putString("regId", "null");
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("notice", notice)).setup().get();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void businessTabLoadsItsPage() throws Exception {
        MainActivity activity = shell(OWNER, 2);
        // One second of looper time lets the web tab issue its load before the loaded URL is read.
        idle(1);
        WebView web = activity.findViewById(R.id.web_business);
        assertEquals(HttpUtils.WEB_URL + "business", shadowOf(web).getLastLoadedUrl());
        // a failed load shows the retry layout; a retry that loads hides it
        View empty = ((View) web.getParent().getParent()).findViewById(R.id.layout_empty);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, -2, "offline", HttpUtils.WEB_URL + "business");
        // A finish that follows an error must leave the retry layout visible.
        client.onPageFinished(web, HttpUtils.WEB_URL + "business");
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Clicking the retry layout retries, and a finish with no error before it hides the
        // layout.
        empty.performClick();
        client.onPageFinished(web, HttpUtils.WEB_URL + "business");
        assertEquals(View.GONE, empty.getVisibility());
        // the shop's own pages may locate the phone, other sites may not
        final boolean[] allowed = {false, true};
        String own = HttpUtils.WEB_URL.substring(0, HttpUtils.WEB_URL.indexOf('/', 8) + 1);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt(own, (o, allow, retain) -> allowed[0] = allow);
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://elsewhere.example/", (o, allow, retain) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }

    @Test
    public void diagnosticianWorklistShowsOwnOrdersAndOpensTheDiagnosis() throws Exception {
        // u_t_id "6" belongs in the signed-in diagnostician's worklist; "7" belongs to someone
        // else.
        String mine = newOrder(map("order_status", 3, "u_t_id", "6"));
        String colleagues = newOrder(map("order_status", 3, "u_t_id", "7"));
        TestBackend.signIn(RuntimeEnvironment.getApplication(), DOCTOR);
        AuscultationActivity activity = Robolectric.buildActivity(AuscultationActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lv_auscultation);
        // The worklist fills asynchronously after setup, so the test waits for the row instead of
        // asserting at once.
        TestBackend.waitFor(() -> ids(list).contains(mine));
        assertFalse(ids(list).contains(colleagues));

        // The row is clicked at its index in ids, with no header offset added.
        list.performItemClick(null, ids(list).indexOf(mine), 0);
        Intent diagnosis = shadowOf(activity).getNextStartedActivity();
        assertEquals(AusDetailActivity.class.getName(), diagnosis.getComponent().getClassName());
        // The diagnosis screen receives the flag as the string "true" and the whole order as JSON,
        // whose id must match.
        assertEquals("true", diagnosis.getStringExtra("flag"));
        assertEquals(mine, new JSONObject(diagnosis.getStringExtra("orderJson")).getString("id"));
    }

    @Test
    public void diagnosticianWorklistTabsTappedQuicklyKeepTheirOwnRows() throws Exception {
        String waiting = newOrder(map("order_status", 3, "u_t_id", "6"));
        String diagnosed = newOrder(map("order_status", 5, "u_t_id", "6"));
        TestBackend.signIn(RuntimeEnvironment.getApplication(), DOCTOR);
        AuscultationActivity activity = Robolectric.buildActivity(AuscultationActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.tabStrip);
        // Switches to tab 1 and back to tab 0 before the first rows arrive, so answers for several
        // tabs are still outstanding.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick(); // before the first rows are in
        final ListView list = activity.findViewById(R.id.lv_auscultation);
        TestBackend.waitFor(() -> ids(list).contains(waiting));
        // Real time passes so that the other tabs' answers also arrive, and idling then delivers
        // them.
        Thread.sleep(2000); // the other loads answer too
        ShadowLooper.idleMainLooper();
        // Late answers of another tab must neither bring in the status-5 order nor append rows
        // twice.
        assertFalse(ids(list).contains(diagnosed));
        assertEquals(ids(list).size(), new java.util.HashSet<>(ids(list)).size());
    }
}
