/*
 * Runs the rating screen under Robolectric against the test backend, signed in as the owner
 * account before each test. Each test builds an order at a set status through PayTest. It opens
 * CommentActivity with the intent PayTest.fromDetail makes for a detail-screen button. Then it
 * either submits a rating and reads the stored order back, or checks that a rating already stored
 * is shown and cannot be sent again.
 */
package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.views.ProperRatingBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "13800000000");
    }

    /**
     * setup() runs the activity through create, start and resume, so its views are filled before
     * the test touches them.
     */
    private static CommentActivity comment(String orderId, int button) {
        return Robolectric.buildActivity(CommentActivity.class, PayTest.fromDetail(orderId, button)).setup().get();
    }

    private static ProperRatingBar bar(CommentActivity screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void ownerRatesTheOrder() throws Exception {
        String id = PayTest.newOrder("1", 17, 0, 1);
        CommentActivity screen = comment(id, R.id.tv_do);
        // Clicking child n of a ProperRatingBar gives n+1 stars, as the stored values show: child
        // 4 gives appraise_manner 5, child 3 gives appraise_result 4 and child 2 gives
        // appraise_productivity 3.
        bar(screen, R.id.service_attitude).getChildAt(4).performClick();
        bar(screen, R.id.service_end).getChildAt(3).performClick();
        bar(screen, R.id.service_speed).getChildAt(2).performClick();
        // The two checked boxes are stored as their labels joined in box order, each followed by
        // ";".
        screen.findViewById(R.id.cb_1).performClick();
        screen.findViewById(R.id.cb_3).performClick();
        ((TextView) screen.findViewById(R.id.et_suggestion)).setText("来得很快");
        screen.findViewById(R.id.btn_submit).performClick();
        // A good submit shows the success toast, closes the screen and moves the order from status
        // 17 to 18.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        JSONObject o = PayTest.stored(id);
        assertEquals(18, o.getInt("order_status"));
        assertEquals(5, o.getInt("appraise_manner"));
        assertEquals(4, o.getInt("appraise_result"));
        assertEquals(3, o.getInt("appraise_productivity"));
        assertEquals("服务热情;到场及时;", o.getString("appraise_lable"));
        assertEquals("来得很快", o.getString("appraise_context"));
    }

    @Test
    public void ratingWithoutATagIsRefused() throws Exception {
        String id = PayTest.newOrder("1", 17, 0, 1);
        CommentActivity screen = comment(id, R.id.tv_diagnoseResult);
        bar(screen, R.id.service_attitude).getChildAt(4).performClick();
        // Stars but no tag: the screen refuses before any request is sent, so it stays open and
        // the status stays 17.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(17, PayTest.stored(id).getInt("order_status"));
    }

    @Test
    public void ownerViewsTheStoredRating() throws Exception {
        // The rating is written straight through UpdateOrderInfo with appraise_status "2", so the
        // screen opens on a rating that already exists.
        String id = PayTest.newOrder("1", 18, 0, 1);
        Map<String, Object> p = new HashMap<>();
        p.put("order_id", id);
        p.put("appraise_status", "2");
        p.put("appraise_manner", 4);
        p.put("appraise_result", 5);
        p.put("appraise_productivity", 2);
        p.put("appraise_lable", "技术过硬;现场整洁;");
        p.put("appraise_context", "很好");
        TestBackend.post("UpdateOrderInfo", p, PayTest.token("13800000000"));
        CommentActivity screen = comment(id, R.id.tv_do);
        // getRating returns the stored star counts unchanged, not child positions.
        assertEquals(4, bar(screen, R.id.service_attitude).getRating());
        assertEquals(5, bar(screen, R.id.service_end).getRating());
        assertEquals(2, bar(screen, R.id.service_speed).getRating());
        // The stored label string checks cb_2 and cb_6 again.
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_2)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_6)).isChecked());
        assertEquals("很好", ((TextView) screen.findViewById(R.id.et_suggestion)).getText().toString());
        // The service line lists the order's repairmen, each name after two spaces.
        assertEquals("  周斌  吴涛", ((TextView) screen.findViewById(R.id.tv_service)).getText().toString());
        // A stored rating hides the submit button, so it cannot be rated twice.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_submit).getVisibility());
    }
}
