/*
 * Checks the shop executive's dashboard for seeded shop 3. As the owner, the test books two orders
 * today and pays an older order through the backend. It then signs in as the executive and opens
 * BoardActivity. BoardFragment's tab fragments are read through mFragments and switched with the
 * bottom bar, and the main looper is idled after each step so that queued UI work runs before the
 * asserts. The expected counts rely on the seed plus these three posts being the only changes to
 * shop 3.
 */
package com.lorberex.mechlion.board;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.widget.BoardBottomBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** J46: shop 3 of the seed (its executive 18600000031, owner 13800000032, vehicle 31) is used by these tests alone. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * Application context used for each sign-in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(R.id.in_board).findViewById(id)).getText().toString();
    }

    /**
     * Books an order for shop 3's vehicle 31 and returns the backend's code, which the test
     * expects to be 10000.
     */
    private static String createOrder(int type, String token) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("s_id", "3");
        params.put("c_id", "31");
        params.put("platform", "A");
        params.put("order_type", type);
        return TestBackend.post(NetHOSTConfig.CreateOrderUrl, params, token).getString("code");
    }

    @Test
    public void dashboardShowsTodaysAndAllTimeCountsOfTheShop() throws Exception {
        // The owner's token authorizes the orders and the payment below.
        String owner = TestBackend.signIn(app, "13800000032").getString("Authorization", "");
        assertEquals("10000", createOrder(1, owner));
        assertEquals("10000", createOrder(2, owner));
        // the owner pays an order booked long ago
        Map<String, Object> pay = new HashMap<>();
        // Seeded order 34 is marked paid with an amount of 400, which counts toward today's
        // income.
        pay.put("order_id", "34");
        pay.put("payment_status", 2);
        pay.put("payment_type", 3);
        pay.put("payment_amount", 400);
        assertEquals("10000", TestBackend.post(NetHOSTConfig.UpdateOrderInfo, pay, owner).getString("code"));
        // The executive signs in after the owner's posts and before the activity is built.
        TestBackend.signIn(app, "18600000031");

        BoardActivity activity = Robolectric.buildActivity(BoardActivity.class).setup().get();
        // Runs the queued fragment transactions and view creation so that the tab views exist.
        ShadowLooper.idleMainLooper();
        BoardFragment board = (BoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The first tab holds the day's figures.
        View today = board.mFragments[BoardFragment.FIRST].getView();
        assertEquals("今日预约", text(today, R.id.title1));
        // booked today: one repair, one maintenance; none accepted yet
        assertEquals("1", text(today, R.id.tv1));
        assertEquals("1", text(today, R.id.tv2));
        assertEquals("0", text(today, R.id.tv3));
        // Two data sets are expected in today's bar chart.
        assertEquals(2, ((BarChart) today.findViewById(R.id.chart1)).getData().getDataSets().size());

        ((BoardBottomBar) board.getView().findViewById(R.id.bottomBar)).getChildAt(BoardFragment.THIRD).performClick();
        // Idling lets the tab switch and any loading it triggers run before reading the third tab.
        ShadowLooper.idleMainLooper();
        // today's income: what was paid today
        assertEquals("400", text(board.mFragments[BoardFragment.THIRD].getView(), R.id.tv2));

        ((BoardBottomBar) board.getView().findViewById(R.id.bottomBar)).getChildAt(BoardFragment.FOUR).performClick();
        ShadowLooper.idleMainLooper();
        View history = board.mFragments[BoardFragment.FOUR].getView();
        // Only the selected tab is shown; the first one is hidden.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, today.getVisibility());
        // seed: paid 500 (credit) + 300 + 200, and 400 today; finished: one repair, two maintenance orders
        assertEquals("500", text(history, R.id.tv1));
        // 500 + 300 + 200 from the seed plus today's 400 gives 1400.
        assertEquals("1400", text(history, R.id.tv2));
        assertEquals("1", text(history, R.id.tv3));
        assertEquals("保养单数", text(history, R.id.tv_tv4));
        assertEquals("2", text(history, R.id.tv4));
        BarChart chart = history.findViewById(R.id.chart);
        // The second data set's second entry is expected to be 2.
        assertEquals(2f, chart.getData().getDataSets().get(1).getEntries().get(1).getY(), 0f);
    }
}
