/*
 * Tests OrderDetailActivity for each role, using the account constants from OrderListSupport. Each
 * test builds an order with newOrder and sets its status with update. It opens the screen signed
 * in as a role with open() and taps the single action button tv_do with tapDo(). It then reads the
 * order back from the server to check the status moved. The label on tv_do depends on role and
 * status, so tapDo checks it before clicking. Some tests also drive picker and choice dialogs, a
 * pull-to-refresh, or requests that fail because offline() points HttpUtils.URL at a closed port.
 */
package com.lorberex.mechlion.order;

import static com.lorberex.mechlion.order.OrderListSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.order.model.OrderDetailInfo;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.views.pickers.optionpicker.SinglePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The order detail screen: what it shows and the status step each role takes from it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    private static OrderDetailActivity open(String orderId, String phone) throws Exception {
        // Signing in before the build makes the screen load as that role. Idling the main looper
        // afterwards runs posted callbacks, so the views are filled on return.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_Id", orderId);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The text of a view, or "" while it is hidden. */
    private static String text(OrderDetailActivity activity, int id) {
        TextView view = activity.findViewById(id);
        // Hidden views read as "", so a role with no action gives "" for tv_do.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Taps the action button, which must carry this label, and lets the screen take the answers in. */
    private static void tapDo(OrderDetailActivity activity, String label) {
        // Checking the label first makes the test fail at once if the screen offers a different
        // step.
        assertEquals(label, text(activity, R.id.tv_do));
        activity.findViewById(R.id.tv_do).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String newestStep(OrderDetailActivity activity) {
        ListView timeline = activity.findViewById(R.id.lv_detail);
        // Takes adapter item 0 as the newest step, so this relies on the timeline listing the
        // newest first.
        return ((OrderDetailInfo) timeline.getAdapter().getItem(0)).getStatus();
    }

    private static String checks(String id) throws Exception {
        StringBuilder out = new StringBuilder();
        // check_status of each repairman in stored order, main first. Both self-checked gives
        // "11", both mutual-checked gives "22", only the main self-checked gives "10". The order
        // is fetched again on each pass.
        for (int i = 0; i < stored(id).getJSONArray("order_repairman_info").length(); i++) {
            out.append(stored(id).getJSONArray("order_repairman_info").getJSONObject(i).getString("check_status"));
        }
        return out.toString();
    }

    @Test
    public void ownerSeesDetailTimelinePicturesAndPullsForProgress() throws Exception {
        // At status 2 the owner has no action, so tv_do reads "" below.
        String id = newOrder(map("order_status", 2));
        OrderDetailActivity activity = open(id, OWNER);
        assertEquals(stored(id).getString("order_no"), text(activity, R.id.orderid));
        assertEquals("液压系统故障", text(activity, R.id.defult_type));
        assertEquals("动臂下沉", text(activity, R.id.fault_desc));
        assertEquals("SY75C", text(activity, R.id.car_type));
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_detail)).getAdapter().getCount());
        assertEquals("工单提交成功，等待客服受理", newestStep(activity));
        assertEquals("", text(activity, R.id.tv_do));

        GridView pictures = activity.findViewById(R.id.gv_pic);
        // newOrder sends one picture. Tapping it opens the pager with IMG_HOST +
        // "order_<id>_1.png".
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(HttpUtils.IMG_HOST + "order_" + id + "_1.png", pager.getStringArrayListExtra("image_urls").get(0));

        // Changed on the server only, so the screen shows it only after a refresh.
        update(id, map("order_status", 3, "u_t_id", "6"));
        View refresh = activity.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // A pull gesture: down at y 10, move to 300, up at 600. Two seconds of main-looper time
        // then let the reload finish.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("客服已受理，等待听诊", newestStep(activity));
    }

    @Test
    public void ownerConfirmsTheOrderAndDriverConfirmsTheEnd() throws Exception {
        // With no updates the order keeps the status it was created with, and the owner's confirm
        // moves it to 2.
        String id = newOrder();
        tapDo(open(id, OWNER), "确认工单");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored(id).getInt("order_status"));

        // The driver's end tap on a status-13 order leaves it at 15, and the history holds both a
        // 14 and a 15 entry.
        update(id, map("order_status", 13));
        tapDo(open(id, DRIVER), "确认结束");
        JSONObject order = stored(id);
        assertEquals(15, order.getInt("order_status"));
        String steps = order.getJSONArray("order_detail_info").toString();
        // The steps JSON is the failure message, so a miss shows the whole history.
        assertTrue(steps, steps.contains("\"order_status\":14") && steps.contains("\"order_status\":15"));
    }

    @Test
    public void customerServiceAssignsADiagnostician() throws Exception {
        String id = newOrder(map("order_status", 2));
        final OrderDetailActivity activity = open(id, SERVICE);
        // The picker is filled from zhen_list, so the test waits until both diagnosticians have
        // loaded.
        TestBackend.waitFor(() -> activity.zhen_list.size() == 2);
        tapDo(activity, "指派听诊");
        SinglePicker<?> picker = (SinglePicker<?>) ShadowDialog.getLatestDialog();
        // Entry 1 is the diagnostician with id "7"; confirming moves the order to 3 and closes the
        // screen.
        picker.setSelectedIndex(1);
        picker.findViewById(R.id.picker_submit).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        JSONObject order = stored(id);
        assertEquals(3, order.getInt("order_status"));
        assertEquals("7", order.getString("u_t_id"));
        assertEquals("5", order.getString("u_s_id"));
    }

    @Test
    public void repairmenSelfCheckMutualCheckAndEndTheRepair() throws Exception {
        String id = newOrder(repairmen(true), map("order_status", 10));
        // Both self checks give "11", both mutual checks give "22" and status 11, then the main
        // repairman's end gives 13.
        tapDo(open(id, REPAIRMAN), "完成自检");
        tapDo(open(id, HELPER), "完成自检");
        assertEquals("11", checks(id));
        tapDo(open(id, REPAIRMAN), "完成互检");
        tapDo(open(id, HELPER), "完成互检");
        assertEquals("22", checks(id));
        assertEquals(11, stored(id).getInt("order_status"));
        tapDo(open(id, REPAIRMAN), "维修结束");
        assertEquals(13, stored(id).getInt("order_status"));
    }

    @Test
    public void mutualCheckWaitsForEveryoneAndASoleRepairmanSkipsIt() throws Exception {
        String pair = newOrder(repairmen(true), map("order_status", 10));
        // With a helper, the mutual check is refused until every repairman has self-checked, so
        // the toast shows and checks stay "10".
        tapDo(open(pair, REPAIRMAN), "完成自检");
        tapDo(open(pair, REPAIRMAN), "完成互检");
        assertEquals("请等待其他修工自检完成", ShadowToast.getTextOfLatestToast());
        assertEquals("10", checks(pair));

        String sole = newOrder(repairmen(false), map("order_status", 10));
        // A sole repairman's self check jumps straight to status 12, skipping the mutual check,
        // and ending gives 13.
        tapDo(open(sole, REPAIRMAN), "完成自检");
        assertEquals(12, stored(sole).getInt("order_status"));
        tapDo(open(sole, REPAIRMAN), "维修结束");
        assertEquals(13, stored(sole).getInt("order_status"));
    }

    @Test
    public void mainRepairmanTakesTheCashThenSettlesMoneyAndParts() throws Exception {
        // At status 16 with cash due (rc_status 2) the helper has no action, and the main
        // repairman's collect moves the order to 17.
        String id = newOrder(repairmen(true), map("order_status", 16, "rc_status", 2));
        assertEquals("", text(open(id, HELPER), R.id.tv_do));
        OrderDetailActivity screen = open(id, REPAIRMAN);
        tapDo(screen, "收取现金");
        assertEquals(17, stored(id).getInt("order_status"));

        // the next step's button shows on the same screen
        tapDo(screen, "提交回款");
        // Handing in the cash moves rc_status from 2 to 3.
        assertEquals("提交回款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored(id).getInt("rc_status"));

        update(id, map("rw_status", 2));
        // Returning parts moves rw_status from 2 to 3.
        tapDo(open(id, REPAIRMAN), "提交返仓");
        assertEquals("配件入仓成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored(id).getInt("rw_status"));

        // both to hand in: the dialog offers the two and sends the chosen one
        update(id, map("rc_status", 2, "rw_status", 2));
        open(id, REPAIRMAN).findViewById(R.id.tv_do).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 moves rw_status and leaves rc_status at 2, so it is the parts return.
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, stored(id).getInt("rw_status"));
        assertEquals(2, stored(id).getInt("rc_status"));
    }

    /** Takes the step with the server out of reach. */
    private static void offline(Runnable step) {
        // The old URL is restored in finally, so a step that throws cannot leave later tests
        // pointed at the closed port.
        String url = HttpUtils.URL;
        HttpUtils.URL = "http://127.0.0.1:1/api/";
        try {
            step.run();
        } finally {
            HttpUtils.URL = url;
        }
    }

    @Test
    public void aStepWhoseRequestFailsClosesItsLoadingDialogOrSaysSo() throws Exception {
        String pair = newOrder(repairmen(true), map("order_status", 10));
        // The self check is done online first, so the offline mutual check gets as far as a
        // request, and its loading dialog must be closed within a second of the failure.
        tapDo(open(pair, REPAIRMAN), "完成自检");
        OrderDetailActivity repairman = open(pair, REPAIRMAN);
        offline(() -> tapDo(repairman, "完成互检"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        offline(repairman::resume); // a failed reload leaves the history list empty, told so
        // A layout pass plus idling lets the emptied history list draw its empty state.
        repairman.getWindow().getDecorView().requestLayout();
        ShadowLooper.idleMainLooper();

        // Paying from the stored balance with the server out of reach shows the failure toast.
        String unpaid = newOrder(repairmen(false), map("order_status", 15, "payment_amount", "300.00"));
        OrderDetailActivity owner = open(unpaid, OWNER);
        offline(() -> tapDo(owner, "支付工单"));
        assertEquals("额度支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerWithoutAStoredBalanceIsSentToThePayScreen() throws Exception {
        String id = newOrder(repairmen(false), map("order_status", 15, "payment_amount", "300.00"));
        // Removing remaining_sum from the prefs signIn returns leaves no stored balance. The
        // screen is built directly, not with open(), which would sign in again.
        TestBackend.signIn(RuntimeEnvironment.getApplication(), OWNER).edit().remove("remaining_sum").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_Id", id);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        tapDo(activity, "支付工单");
        // With no balance, paying starts PayActivity and the order stays at 15.
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(15, stored(id).getInt("order_status"));
    }
}
