/*
 * Payment tests, together with static helpers that other tests of the package use: login, token,
 * newOrder, stored and fromDetail. newOrder creates an order with the owner's token, then updates
 * its status, repairmen and parts count in one or two calls, and stored reads the order back. Each
 * payment goes through the detail screen's tv_do button. Credit and cash are settled at once;
 * Alipay answers through the static PayTask.answer stub, and a WeChat result arrives by building
 * WXPayEntryActivity from a hand-made intent. The @After method clears the stub and destroys the
 * last pay screen, because both would otherwise outlive their test.
 */
package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private ActivityController<PayActivity> shown;

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void unpaid() {
        // The stub is static, so a paid answer set in one test would otherwise answer the next
        // test's payment too.
        PayTask.answer = null;
        if (shown != null) {
            shown.destroy(); // no longer waits for WeChat's answers
        }
    }

    // ---- helpers for the tests of this package ----

    static JSONObject login(String phone) throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("mobile_phone", phone);
        p.put("type", "1");
        // Signs in without a token; the returned data object holds the Authorization value and the
        // remaining_sum the tests read.
        return TestBackend.post("SpeedyLogin_new", p, null).getJSONObject("data");
    }

    static String token(String phone) throws Exception {
        return login(phone).getString("Authorization");
    }

    /** A new shop-1 order of the car's owner at this status: main repairman 8, helper 9, part 202 (85.00) x count. */
    static String newOrder(String carId, int status, int asStatus, int count) throws Exception {
        // All orders are created and updated with the car owner's token.
        String token = token("13800000000");
        Map<String, Object> p = new HashMap<>();
        p.put("c_id", carId);
        p.put("order_type", 1);
        p.put("latitude", "30.2741");
        p.put("longitude", "120.1552");
        String id = TestBackend.post("CreateOrderUrl", p, token).getJSONObject("data").getString("id");
        // The map is reused, so it is cleared to keep the creation fields out of the updates.
        p.clear();
        p.put("order_id", id);
        if (status == 9) { // an arrival is taken only for an order on its way
            p.put("order_status", 7);
            // Every update here must come back with code 10000.
            assertEquals(10000, TestBackend.post("UpdateOrderInfo", p, token).getInt("code"));
        }
        // When the status-7 step ran, the map still holds order_status 7, and this put overwrites
        // it with the final status.
        p.put("order_status", status);
        p.put("as_status", asStatus);
        p.put("order_repairman_info", new JSONArray("[{u_type:'1',u_id:'8'},{u_type:'2',u_id:'9'}]"));
        // The count is sent as a string; a count of 2 gives 170.00 and a count of 10 gives 850.00.
        p.put("order_parts", new JSONArray("[{p_id:'202',change_flag:'1',quantity_change:'" + count + "'}]"));
        assertEquals(10000, TestBackend.post("UpdateOrderInfo", p, token).getInt("code"));
        return id;
    }

    static JSONObject stored(String orderId) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("order_id", orderId);
        // The first element of data is taken as the order itself.
        return TestBackend.post("OrderInfoUrl", p, token("13800000000")).getJSONArray("data").getJSONObject(0);
    }

    /** The signed-in user opens the order's detail and clicks the button: the screen it starts, or null. */
    static Intent fromDetail(String orderId, int button) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_Id", orderId);
        // The detail screen is built for the signed-in user, so the same button can lead to
        // different screens for different roles.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
        detail.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // Null when the click started nothing, for instance when a credit payment is settled on
        // the detail screen itself.
        return shadowOf(detail).getNextStartedActivity();
    }

    /** Owner 李明 (credit 500) pays a new 850.00 order this way. */
    private PayActivity pay(String orderId, int way) throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "13900000002");
        shown = Robolectric.buildActivity(PayActivity.class, fromDetail(orderId, R.id.tv_do)).setup();
        PayActivity screen = shown.get();
        // 850.00 is 10 x 85.00, so callers pass a count of 10.
        assertEquals("850.00", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        ((RadioGroup) screen.findViewById(R.id.radio_group)).check(way);
        screen.findViewById(R.id.payButton).performClick();
        // Idling lets the payment's result be handled before the caller asserts on it.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void creditLimitPaysAndLowersTheRemainingSum() throws Exception {
        String id = newOrder("1", 15, 0, 2);
        double before = login("13800000000").getDouble("remaining_sum");
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "13800000000");
        // For this owner tv_do starts no screen: the credit payment happens on the detail screen.
        assertNull(fromDetail(id, R.id.tv_do));
        assertEquals("额度支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("170.00元", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_pay_limit)).getText().toString());
        JSONObject o = stored(id);
        assertEquals(1, o.getInt("payment_type"));
        assertEquals(17, o.getInt("order_status"));
        // The stored balance drops by exactly the 170.00 order, compared with a 0.001 tolerance
        // because the balance is a double.
        assertEquals(before - 170, login("13800000000").getDouble("remaining_sum"), 0.001);
    }

    @Test
    public void creditLimitBelowTheAmountOrUnknownIsRefused() throws Exception {
        String id = newOrder("3", 15, 0, 10);
        pay(id, R.id.rb_limit);
        assertEquals("额度值不足，无法进行支付", ShadowToast.getTextOfLatestToast());
        // A refused credit payment shows no dialog and leaves payment_status 0.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, stored(id).getInt("payment_status"));

        // no balance stored at sign-in: refused the same way
        ShadowToast.reset();
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().remove("remaining_sum").commit();
        shown.destroy();
        // A new screen is built from the same intent after the balance was removed from the
        // "userInfo" preferences.
        shown = Robolectric.buildActivity(PayActivity.class, shown.get().getIntent()).setup();
        ((RadioGroup) shown.get().findViewById(R.id.radio_group)).check(R.id.rb_limit);
        shown.get().findViewById(R.id.payButton).performClick();
        assertEquals("额度值不足，无法进行支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashPaymentWaitsForTheRepairmansReceipt() throws Exception {
        String id = newOrder("3", 15, 0, 10);
        // Cash finishes the screen at once, with the order at status 16 and rc_status 2 until the
        // repairman confirms the receipt.
        assertTrue(pay(id, R.id.rb_cash).isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        JSONObject o = stored(id);
        assertEquals(4, o.getInt("payment_type"));
        assertEquals(16, o.getInt("order_status"));
        assertEquals(2, o.getInt("rc_status"));
    }

    @Test
    public void alipayPaysOnlyWhenAlipayAnswersPaid() throws Exception {
        String id = newOrder("3", 15, 0, 10);
        PayActivity screen = pay(id, R.id.rb_alipay);
        // With the stub cleared in @After, Alipay gives no paid answer; the failure toast arrives
        // later, so the test waits for it.
        TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stored(id).getInt("payment_status"));

        final String[] asked = new String[1];
        PayTask.answer = orderInfo -> {
            asked[0] = orderInfo;
            Map<String, String> r = new HashMap<>();
            // The status string that the test uses as Alipay's paid answer.
            r.put("resultStatus", "9000");
            return r;
        };
        screen.findViewById(R.id.payButton).performClick();
        TestBackend.waitFor(screen::isFinishing);
        // The order info is URL-encoded, so %22%3A%22 is the text ":" and the check finds
        // "total_amount":"850.00".
        assertTrue(asked[0].contains("total_amount%22%3A%22850.00"));
        JSONObject o = stored(id);
        assertEquals(3, o.getInt("payment_type"));
        assertEquals(17, o.getInt("order_status"));
    }

    @Test
    public void paidButTheOrderRefusesItIsShownAsFailed() throws Exception {
        String id = newOrder("3", 15, 0, 10);
        Map<String, Object> p = new HashMap<>();
        p.put("order_id", id);
        // The order is marked paid before the app pays, so even a paid Alipay answer must end as a
        // failure.
        p.put("payment_status", "2"); // paid meanwhile
        TestBackend.post("UpdateOrderInfo", p, token("13800000000"));
        PayTask.answer = orderInfo -> Collections.singletonMap("resultStatus", "9000");
        PayActivity screen = pay(id, R.id.rb_alipay);
        TestBackend.waitFor(screen::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatPayResultArrivesThroughThePayEntry() throws Exception {
        String id = newOrder("3", 15, 0, 10);
        PayActivity screen = pay(id, R.id.rb_wechat);
        // Choosing WeChat stores nothing until the pay entry receives an answer.
        assertEquals(0, stored(id).getInt("payment_status"));

        // WeChat's part: the paid answer, handed to the app's pay entry as WeChat sends it
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://paid";
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // first with the server out of reach: the order is not updated, and the screen says so
        String url = HttpUtils.URL;
        // Port 1 on the loopback address refuses connections; the finally block restores the URL
        // so that later requests use the real server.
        HttpUtils.URL = "http://127.0.0.1:1/api/";
        try {
            Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        } finally {
            HttpUtils.URL = url;
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed update leaves the pay screen open.
        assertFalse(screen.isFinishing());
        // The same answer delivered again, with the server back, finishes both the entry screen
        // and the waiting pay screen.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        assertTrue(screen.isFinishing());
        JSONObject o = stored(id);
        assertEquals(2, o.getInt("payment_type"));
        // payment_type 2 marks a WeChat payment; the order reaches status 17, as the Alipay
        // payment does.
        assertEquals(17, o.getInt("order_status"));
    }
}
