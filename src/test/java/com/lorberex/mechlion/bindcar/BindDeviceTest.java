/*
 * Drives device binding through Robolectric against the local test backend. ScanOneActivity takes
 * an SN, either typed or decoded from a QR picture returned by QRcodeActivity. ScanTwoActivity
 * collects a form shown in steps, and ScanThreeActivity submits it. The helpers build a PNG
 * holding a QR code, answer the activity's picture request with it, and find picker widgets by
 * walking dialog view trees. Each test starts the backend and signs in first, and later posts with
 * that token to check what the app stored. Steps that wait on network replies poll with
 * TestBackend.waitFor.
 */
package com.lorberex.mechlion.bindcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** J43: binding a device by its SN, and the refusals on the way. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {
    /**
     * Value stored under Authorization by the sign-in in setUp, or an empty string when absent;
     * check and the vehicle query post with it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // The backend must be running before signIn, which talks to it.
        TestBackend.start();
        token = TestBackend.signIn(RuntimeEnvironment.getApplication(), "13800000000").getString("Authorization", "");
    }

    /** A picture of a QR code holding text, as the phone's camera or gallery would hand it over; null: no code. */
    private static Uri picture(String text) throws Exception {
        // Every pixel is overwritten by the loop below, so the image's initial colour never shows.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // A null text gives no matrix, so the loop paints the whole image white and it holds no
        // code to find.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set bits become black (0) and the rest white, giving a dark code on a light
                // ground.
                image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The text is part of the file name so each picture gets its own file; null becomes
        // "qrnull" through string concatenation.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + text + ".png");
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Starts QRcodeActivity as the caller did and answers its picture request. */
    private static QRcodeActivity scan(Intent start, Uri picture) {
        // setup() runs create, start and resume, during which the activity is expected to request
        // a picture; without that request, pick is null and the next line fails.
        QRcodeActivity qr = Robolectric.buildActivity(QRcodeActivity.class, start).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(qr).getNextStartedActivityForResult();
        // The picture arrives as the data Uri of a RESULT_OK reply to that same request intent.
        shadowOf(qr).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        return qr;
    }

    /**
     * Opens a fresh ScanOneActivity, clicks tx_sn, puts the SN into tx_e and presses next; the
     * caller checks the outcome through toasts or started activities.
     */
    private static ScanOneActivity typeSn(String sn) {
        ScanOneActivity one = Robolectric.buildActivity(ScanOneActivity.class).setup().get();
        one.findViewById(R.id.tx_sn).performClick();
        ((EditText) one.findViewById(R.id.tx_e)).setText(sn);
        one.findViewById(R.id.next).performClick();
        return one;
    }

    /**
     * Depth-first, pre-order search that returns the root itself when it matches, otherwise the
     * first matching descendant, or null when none matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // Non-groups fail the instanceof test on the first pass, so leaves end the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View openPicker() {
        // Takes the most recently shown dialog, so it must be called right after the click that
        // opens the picker.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Presses the picker's confirm button (the second of its bar). */
    private static void confirm(View picker) {
        ((ViewGroup) find(picker, Button.class).getParent()).getChildAt(1).performClick();
    }

    /**
     * Opens the row's picker, checks the option at that index in its first ListView, and confirms.
     */
    private static void choose(Activity a, int rowId, int option) {
        a.findViewById(rowId).performClick();
        View picker = openPicker();
        find(picker, ListView.class).setItemChecked(option, true);
        confirm(picker);
    }

    private static void next(Activity a) {
        a.findViewById(R.id.next).performClick();
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedDeviceIsBoundThroughTheThreeSteps() throws Exception {
        // Full path: scan, step two's three pages, step three's submit, then backend checks of the
        // stored vehicle.
        final ScanOneActivity one = Robolectric.buildActivity(ScanOneActivity.class).setup().get();
        one.findViewById(R.id.ks_scan).performClick();
        // Kept so that the QR result can be handed back against this exact request below.
        ShadowActivity.IntentForResult qrStart = shadowOf(one).getNextStartedActivityForResult();
        QRcodeActivity qr = scan(qrStart.intent, picture("JXS2026100001"));
        // Finishing shows that the activity decoded the picture and returned a result.
        assertTrue(qr.isFinishing());
        // The QR activity's result is delivered to ScanOneActivity by hand, using the original
        // request intent so that the matching request code is found.
        shadowOf(one).receiveResult(qrStart.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        // ScanOneActivity checks the SN with the backend before opening step two; peek leaves the
        // pending start for the next line to take.
        TestBackend.waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null);

        final ScanTwoActivity two = Robolectric.buildActivity(ScanTwoActivity.class,
                shadowOf(one).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("SN：JXS2026100001", text(two, R.id.sn));
        // Waits until the company field is disabled, after which it is expected to hold the
        // company name.
        TestBackend.waitFor(() -> !two.findViewById(R.id.edit_qy).isEnabled());
        assertEquals("杭州西湖工程机械服务中心", text(two, R.id.edit_qy));
        setText(two, R.id.edit_shb, "3号挖机");
        next(two);
        choose(two, R.id.jixing, 0);
        choose(two, R.id.pinpai, 1);
        choose(two, R.id.zhibiao, 8);
        setText(two, R.id.jixing_e, "PC60-7");
        next(two);
        two.findViewById(R.id.time_cc).performClick();
        View datePicker = openPicker();
        // DatePicker months are zero-based, so 4 is May and the summary reads 2020-05-06.
        find(datePicker, DatePicker.class).updateDate(2020, 4, 6);
        confirm(datePicker);
        setText(two, R.id.time_h, "1200");
        next(two);

        ShadowActivity.IntentForResult threeStart = shadowOf(two).getNextStartedActivityForResult();
        final ScanThreeActivity three = Robolectric.buildActivity(ScanThreeActivity.class, threeStart.intent).setup().get();
        assertTrue(text(three, R.id.tv_bind_info).contains("品牌：小松\n型号：PC60-7\n指标模板：标准模板\n出厂时间：2020-05-06"));
        three.findViewById(R.id.tv_bind_submit).performClick();
        // Submitting posts to the backend, so the test waits for the activity to finish rather
        // than checking at once.
        TestBackend.waitFor(three::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(three).getResultCode());
        // A successful bind also finishes the two earlier steps.
        assertTrue(one.isFinishing() && two.isFinishing());

        Map<String, Object> q = new HashMap<>();
        q.put("o_id", "1");
        JSONArray cars = TestBackend.post("GetVehicleUrl", q, token).getJSONArray("data");
        // Takes the last vehicle in the list as the one just bound.
        JSONObject car = cars.getJSONObject(cars.length() - 1);
        assertEquals("JXS2026100001", car.getString("things_id"));
        assertEquals("挖掘机", car.getString("car_type"));
        assertEquals("1200", car.getString("running"));
        // The same SN is now refused as already bound.
        assertEquals("该设备已被绑定", check("JXS2026100001").getString("message"));
    }

    /**
     * Asks the backend whether the SN can be bound, with version 3.0 in the request.
     */
    private JSONObject check(String sn) throws Exception {
        Map<String, Object> q = new HashMap<>();
        q.put("version", "3.0");
        q.put("things_id", sn);
        return TestBackend.post("getIsServerDevice", q, token);
    }

    @Test
    public void typedSnIsRefusedWhenEmptyUnknownOrBound() {
        // An empty SN is refused locally, so its toast is already the latest one with no wait.
        typeSn("");
        assertEquals("请填写SN", ShadowToast.getTextOfLatestToast());
        // Each pair holds an SN and its expected refusal: an unknown SN, then a seeded device that
        // is already bound.
        for (String[] c : new String[][]{{"NOSUCH0001", "设备不存在，请核对设备编号"}, {"JXS2021000001", "该设备已被绑定"}}) {
            // The count is taken before typing so that the wait sees a new toast and not the
            // previous one.
            final int shown = ShadowToast.shownToastCount();
            ScanOneActivity one = typeSn(c[0]);
            TestBackend.waitFor(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A refused SN must not open step two.
            assertNull(shadowOf(one).getNextStartedActivity());
        }
    }

    @Test
    public void pictureWithoutQrCodeIsSaidOnScreen() throws Exception {
        // A plain Intent stands in for the caller, and the all-white picture holds no code.
        QRcodeActivity qr = scan(new Intent(), picture(null));
        // With no code found, the activity stays open and reports on screen instead of returning.
        assertFalse(qr.isFinishing());
        assertEquals("未识别到二维码，请重新选择图片", text(qr, R.id.tv_qr_result));
    }

    @Test
    public void formStepsRefuseMissingFields() {
        // Step two is opened directly with the SN extra, skipping the scan.
        ScanTwoActivity two = Robolectric.buildActivity(ScanTwoActivity.class,
                new Intent().putExtra("SN", "JXS2021000005")).setup().get();
        // The personal option hides the company field, and the form then reads the name from
        // edit_shb1.
        two.findViewById(R.id.rb_gr).performClick();
        assertEquals(View.GONE, two.findViewById(R.id.edit_qy).getVisibility());
        next(two);
        assertEquals("请输入设备名称", ShadowToast.getTextOfLatestToast());
        setText(two, R.id.edit_shb1, "个人设备");
        next(two);
        // item2 visible means the form moved on to its second page.
        assertEquals(View.VISIBLE, two.findViewById(R.id.item2).getVisibility());
        next(two);
        assertEquals("请选择机型", ShadowToast.getTextOfLatestToast());
        choose(two, R.id.jixing, 1);
        choose(two, R.id.pinpai, 0);
        // Picking a brand writes it into jixing_p.
        assertEquals("柳工", text(two, R.id.jixing_p));
        next(two);
        assertEquals("请选择指标模板", ShadowToast.getTextOfLatestToast());
        choose(two, R.id.zhibiao, 0);
        setText(two, R.id.jixing_e, "LG936");
        // The first press moves to page three; the second is refused because no date was chosen.
        next(two);
        next(two);
        assertEquals("请选择出厂时间", ShadowToast.getTextOfLatestToast());
        // tx_sn steps back a page: item2 is shown again and item3 hidden.
        two.findViewById(R.id.tx_sn).performClick();
        assertEquals(View.VISIBLE, two.findViewById(R.id.item2).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.item3).getVisibility());
        assertNull(shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void bindingABoundDeviceShowsTheServersMessage() {
        // Extras for a seeded device that is already bound, given straight to step three.
        Intent form = new Intent().putExtra("things_id", "JXS2021000002").putExtra("car_type", "挖掘机")
                .putExtra("brand", "小松").putExtra("model", "PC200-8").putExtra("s_id", "1");
        final ScanThreeActivity three = Robolectric.buildActivity(ScanThreeActivity.class, form).setup().get();
        three.findViewById(R.id.tv_bind_submit).performClick();
        // Any toast will do here, since none was shown earlier in this test.
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("该设备已被绑定", ShadowToast.getTextOfLatestToast());
        // On refusal the activity stays open so that the user can see the server's message.
        assertFalse(three.isFinishing());
    }
}
