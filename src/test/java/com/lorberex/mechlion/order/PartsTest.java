/*
 * Tests for the parts screen, which is opened the way a user reaches it: the order's detail screen
 * is built and one of its buttons is clicked. Each test seeds an order with PayTest.newOrder,
 * which sets part 202 at 85.00 and a chosen count, and opens the screen as a repairman, the car's
 * owner or an executive. It then changes quantities, confirms or submits, and checks the toast and
 * the order as PayTest.stored reads it back. The parts helper signs in first, because the detail
 * screen acts for the signed-in user.
 */
package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The user with this phone opens the parts screen from the order's detail. */
    static PartsActivity parts(String phone, String orderId, int button) throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone);
        // The intent that the detail screen starts when the button is clicked is the one this
        // screen is built from.
        return Robolectric.buildActivity(PartsActivity.class, PayTest.fromDetail(orderId, button)).setup().get();
    }

    private static View row(PartsActivity screen, int index) {
        // Each call asks the adapter for a new row view with no view to recycle, so a second call
        // shows the adapter's state after a click.
        ListView list = screen.findViewById(R.id.lv_parts);
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void repairmanAddsAPartForTheWarehouse() throws Exception {
        String id = PayTest.newOrder("1", 9, 0, 2);
        PartsActivity screen = parts("15800000008", id, R.id.tv_do);
        // Raises the count of the first part from 2 to 3.
        row(screen, 0).findViewById(R.id.tv_add).performClick();
        assertEquals("3", ((TextView) row(screen, 0).findViewById(R.id.parts_Num)).getText().toString());
        // Once the count has changed, the confirm button is no longer clickable, which leaves
        // add_parts as the way to submit.
        assertFalse(screen.findViewById(R.id.sure_parts).isClickable());
        screen.findViewById(R.id.add_parts).performClick();
        assertEquals("操作成功，等待仓管配件", ShadowToast.getTextOfLatestToast());
        JSONObject o = PayTest.stored(id);
        assertEquals(2, o.getInt("as_status"));
        assertEquals(5, o.getInt("order_status"));
        // A higher count leaves rw_status 0; the lower count in the next test sets it to 2.
        assertEquals(0, o.getInt("rw_status"));
        assertEquals("255.00", o.getString("payment_amount")); // 3 x 85.00
    }

    @Test
    public void fewerPartsMarkAReturnToTheWarehouse() throws Exception {
        // This order is at status 8, and the screen is reached through the detail screen's
        // tv_parts button instead of tv_do.
        String id = PayTest.newOrder("1", 8, 0, 2);
        PartsActivity screen = parts("15800000008", id, R.id.tv_parts);
        row(screen, 0).findViewById(R.id.tv_cut).performClick();
        screen.findViewById(R.id.add_parts).performClick();
        JSONObject o = PayTest.stored(id);
        assertEquals(2, o.getInt("rw_status"));
        // The count goes from 2 to 1, so the amount is 1 x 85.00.
        assertEquals("85.00", o.getString("payment_amount"));
    }

    @Test
    public void repairmanThenOwnerConfirmTheParts() throws Exception {
        String id = PayTest.newOrder("1", 9, 0, 2);
        PartsActivity screen = parts("15800000008", id, R.id.tv_do);
        // The repairman confirms the unchanged parts, which closes the screen and sets as_status
        // 1.
        screen.findViewById(R.id.sure_parts).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, PayTest.stored(id).getInt("as_status"));

        // The same order is opened by the owner, who now sees the confirm button and the total of
        // 2 x 85.00.
        screen = parts("13800000000", id, R.id.tv_do);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sure_parts).getVisibility());
        assertEquals("170.00", ((TextView) screen.findViewById(R.id.count_price)).getText().toString());
        screen.findViewById(R.id.sure_parts).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The owner's confirmation moves the order to status 10.
        assertEquals(10, PayTest.stored(id).getInt("order_status"));
    }

    @Test
    public void executiveApprovesTheDiscountWithHisPassword() throws Exception {
        String id = PayTest.newOrder("1", 15, 0, 2);
        PartsActivity screen = parts("18600000010", id, R.id.tv_do);
        // At status 15 the screen shows a discounted price of 153.00 against the 170.00 total, and
        // the confirm button reads as a discount confirmation.
        assertEquals("153.00", ((TextView) screen.findViewById(R.id.privilegeprice)).getText().toString());
        assertEquals("确认优惠", ((TextView) screen.findViewById(R.id.sure_parts)).getText().toString());

        screen.findViewById(R.id.sure_parts).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.et_pwd)).setText("123456");
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals("授权密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the stored amount at the full 170.00.
        assertEquals("170.00", PayTest.stored(id).getString("payment_amount"));

        ((TextView) dialog.findViewById(R.id.et_pwd)).setText("888888");
        // The same dialog is still usable after a wrong password, so the right one is entered into
        // it.
        dialog.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("价格修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject o = PayTest.stored(id);
        assertEquals("153.00", o.getString("payment_amount"));
        // The accepted discount stores the new amount and auth_type 1.
        assertEquals(1, o.getInt("auth_type"));
    }

    @Test
    public void pickingUpAsksForLocationAndStartsItOnceAllowed() throws Exception {
        // A status-6 order with a single part.
        String id = PayTest.newOrder("1", 6, 0, 1);
        PartsActivity screen = parts("15800000008", id, R.id.tv_do);
        screen.findViewById(R.id.add_parts).performClick();
        // add_parts on a status-6 order moves it to status 7 and then asks for the location
        // permission.
        assertEquals(7, PayTest.stored(id).getInt("order_status"));
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.isFinishing()); // the answer comes back to this screen
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is made first and the answer delivered by hand with request code 200, because
        // Robolectric does not deliver it.
        screen.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(screen.mLocationClient); // the fix that leads to the site's route
        assertTrue(screen.isFinishing());
    }
}
