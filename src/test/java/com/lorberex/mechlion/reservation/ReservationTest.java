/*
 * Tests for the reservation forms: ReservationActivity, the older ReActivity and
 * ReservationFragment. Each test fills the form, sometimes with a picture added through a gallery
 * result, and submits it. The chosen vehicle, upkeep time, fault types and an address picked on
 * MapSelectActivity make up the form. The test then finds the stored order by a unique text among
 * the owner's orders and checks its order_type, m_id, faults and pictures. Other tests check the
 * order in which the form refuses missing fields, its recovery after an expired token or an
 * unreachable server, and pickers that have no vehicles. The pick and choose helpers drive the two
 * kinds of picker dialog, which are found through the latest shown dialog.
 */
package com.lorberex.mechlion.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.views.pickers.optionpicker.SinglePicker;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.SupportActivity;

/** J14/J20: work orders created from the reservation form, and the form's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    /**
     * The owner's token from setUp, used for the order lookups and for restoring a form's token
     * after an "expired" one.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        token = signIn("13800000000");
    }

    private static String signIn(String phone) throws Exception {
        // Yields an empty string when the sign-in stored no Authorization value.
        return TestBackend.signIn(RuntimeEnvironment.getApplication(), phone).getString("Authorization", "");
    }

    /** Opens the form as the web tabs do and waits for fault types and vehicles. */
    private static ReservationActivity open(String type) {
        final ReservationActivity a = Robolectric.buildActivity(ReservationActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        // Waits until the vehicles and fault types have loaded. The fault grid must also be laid
        // out unless it is hidden, because tapFault clicks child views that exist only after
        // layout.
        TestBackend.waitFor(() -> a.vehicleModelList.size() > 0 && a.gv_DefultType.getCount() > 0
                && (!a.gv_DefultType.isShown() || a.gv_DefultType.getChildCount() > 0));
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Chooses an entry of the open single picker and confirms it. */
    private static void pick(int index) {
        // The latest dialog must be a SinglePicker; any other dialog makes the cast fail.
        SinglePicker<?> picker = (SinglePicker<?>) ShadowDialog.getLatestDialog();
        picker.setSelectedIndex(index);
        picker.findViewById(R.id.picker_submit).performClick();
    }

    private static void pickVehicle(final ReservationActivity a, int index) {
        a.findViewById(R.id.tv_dev).performClick();
        pick(index);
        // Upkeep times load after a vehicle is chosen, so the test waits before tv_time is used.
        TestBackend.waitFor(() -> a.upkeepTimeArr.length() > 0);
    }

    private static void tapFault(Activity a, int index) {
        ((GridView) a.findViewById(R.id.gv_DefultType)).getChildAt(index).performClick();
    }

    private static void setText(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Picks the address on MapSelectActivity, as the form starts it, and hands its result back. */
    private static void pickAddress(ReservationActivity a, String address) {
        a.findViewById(R.id.et_address).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // MapSelectActivity is built from the very intent the form started, so its result matches
        // that request.
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class, started.intent).setup().get();
        // The tapped point sets the coordinates, which later tests read back as latitude "30.25".
        map.onMapClick(new LatLng(30.25, 120.16));
        setText(map, R.id.et_map_address, address);
        setText(map, R.id.et_map_area, "西湖区");
        map.findViewById(R.id.btn_map_confirm).performClick();
        // Delivers the map's result code and intent as the framework would return them to the
        // form.
        shadowOf(a).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    private static void submit(Activity a) {
        a.findViewById(R.id.tv_submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The owner's newest order whose key holds this text, as the order lists get it. */
    private JSONObject order(String key, String text) throws Exception {
        Map<String, Object> q = new HashMap<>();
        q.put("o_id", "1");
        q.put("s_id", "1");
        JSONArray orders = TestBackend.post("OrderInfoUrl", q, token).getJSONArray("data");
        for (int i = 0; i < orders.length(); i++) {
            // Matches the whole text of the key; optString gives "" for a missing key, so such
            // orders never match a non-empty text.
            if (text.equals(orders.getJSONObject(i).optString(key))) {
                return orders.getJSONObject(i);
            }
        }
        // Failing with the key and text names the order that the form did not create.
        throw new AssertionError("no order with " + key + " " + text);
    }

    private static void assertSubmitted(Activity a) {
        assertEquals("工单提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // get(0) requires the "refresh" broadcast to be the first one sent during the test.
        assertEquals("refresh", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void repairWithUpkeepTimeAndPictureIsOrderType3() throws Exception {
        ReservationActivity a = open("1");
        pickVehicle(a, 0);
        a.findViewById(R.id.tv_time).performClick();
        // Upkeep entry 2 of vehicle 0 is stored as "500小时保养" with m_id "302".
        pick(2);
        tapFault(a, 1);
        setText(a, R.id.et_voice, "液压缸漏油-3");
        pickAddress(a, "文二路1号");
        ShadowLooper.idleMainLooper();
        ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        // The gallery is started with request code 188.
        assertEquals(188, gallery.requestCode);
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fault.jpg");
        // A real 40x30 JPEG is written to the cache, so the upload carries real image bytes.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        ShadowLooper.idleMainLooper();
        // Two children: the chosen picture plus the add cell.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildCount());
        submit(a);

        assertSubmitted(a);
        JSONObject o = order("fault_desc", "液压缸漏油-3");
        assertEquals(3, o.getInt("order_type"));
        assertEquals(1, o.getInt("order_status"));
        assertEquals("1", o.getString("c_id"));
        assertEquals("302", o.getString("m_id"));
        assertEquals("500小时保养", o.getString("upkeep_time"));
        assertEquals("液压系统故障", o.getJSONArray("order_fault_info").getJSONObject(0).getString("dictionaries_name"));
        assertEquals("文二路1号", o.getString("address"));
        assertEquals("西湖区", o.getString("area"));
        assertEquals("30.25", o.getString("latitude"));
        String picture = o.getJSONArray("img_info").getJSONObject(0).getString("pic_name");
        try (InputStream in = new URL(HttpUtils.IMG_HOST + picture).openStream()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the server holds the uploaded JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void repairWithoutUpkeepTimeIsOrderType1() throws Exception {
        ReservationActivity a = open("1");
        pickVehicle(a, 1);
        a.findViewById(R.id.tv_time).performClick();
        // Upkeep entry 0 means no upkeep time, so the order is type 1 and m_id stays null.
        pick(0);
        tapFault(a, 0);
        tapFault(a, 2);
        setText(a, R.id.et_voice, "无法启动-1");
        pickAddress(a, "文三路90号");
        submit(a);

        assertSubmitted(a);
        JSONObject o = order("fault_desc", "无法启动-1");
        assertEquals(1, o.getInt("order_type"));
        assertEquals("2", o.getString("c_id"));
        assertTrue(o.isNull("m_id"));
        assertEquals(2, o.getJSONArray("order_fault_info").length());
        // Two faults were tapped, and the second one stored, fault 2, is named "电气故障".
        assertEquals("电气故障", o.getJSONArray("order_fault_info").getJSONObject(1).getString("dictionaries_name"));
    }

    @Test
    public void maintenanceOpenedWithType2IsOrderType2() throws Exception {
        ReservationActivity a = open("2");
        // Type "2" checks the maintenance button and hides the fault section.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_baoyang)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.in_baoxiu).getVisibility());
        pickVehicle(a, 1);
        a.findViewById(R.id.tv_time).performClick();
        pick(1);
        pickAddress(a, "保养-天目山路2号");
        submit(a);

        assertSubmitted(a);
        // Maintenance takes no fault text, so the order is looked up by its address.
        JSONObject o = order("address", "保养-天目山路2号");
        assertEquals(2, o.getInt("order_type"));
        assertEquals("2", o.getString("c_id"));
        assertEquals("303", o.getString("m_id"));
        assertEquals(0, o.getJSONArray("order_fault_info").length());
    }

    @Test
    public void repairFormRefusesMissingFieldsInOrder() {
        ReservationActivity a = open("1");
        submit(a);
        // With nothing filled in, the vehicle is the first field refused.
        assertEquals("请选择维修或保养的车辆", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_time).performClick();
        // Upkeep times cannot be picked before a vehicle.
        assertEquals("请先选择设备", ShadowToast.getTextOfLatestToast());
        pickVehicle(a, 0);
        submit(a);
        assertEquals("请选择故障类型", ShadowToast.getTextOfLatestToast());
        tapFault(a, 0);
        // A second tap deselects the fault, so the form still refuses.
        tapFault(a, 0);
        submit(a);
        assertEquals("请选择故障类型", ShadowToast.getTextOfLatestToast());
        tapFault(a, 0);
        // The contact name and phone are emptied here, because the form starts with them filled.
        setText(a, R.id.et_name, "");
        submit(a);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        setText(a, R.id.et_name, "张建国");
        setText(a, R.id.et_phone, "");
        submit(a);
        assertEquals("请输入联系人电话", ShadowToast.getTextOfLatestToast());
        setText(a, R.id.et_phone, "13800000000");
        submit(a);
        // Address is checked last, and the form stays open.
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void maintenanceRefusesTheNoUpkeepEntry() {
        ReservationActivity a = open("1");
        a.findViewById(R.id.rb_baoyang).performClick();
        // The maintenance button hides the fault section as type "2" does.
        assertEquals(View.GONE, a.findViewById(R.id.in_baoxiu).getVisibility());
        pickVehicle(a, 0);
        pickAddress(a, "文二路3号");
        submit(a);
        assertEquals("请选择保养时长", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_time).performClick();
        pick(0);
        submit(a);
        // Upkeep entry 0, which is no upkeep, counts as missing for maintenance.
        assertEquals("请选择保养时长", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void driverIsOfferedOnlyTheVehicleTheyDrive() throws Exception {
        signIn("13700000003");
        ReservationActivity a = open("1");
        // This driver is offered exactly one vehicle, labelled as model(serial).
        assertEquals(1, a.vehicleModelList.size());
        pickVehicle(a, 0);
        assertEquals("SY75C(JXS2021000001)", ((TextView) a.findViewById(R.id.tv_dev)).getText().toString());
    }

    @Test
    public void olderFormReActivityOrdersTheChosenVehicle() throws Exception {
        final ReActivity a = Robolectric.buildActivity(ReActivity.class).setup().get();
        TestBackend.waitFor(() -> a.gv_DefultType.getCount() > 0);
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.tv_dev).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The older form's picker is a dialog with a ListView, searched for in its decor view.
        ListView wheel = find(picker.getWindow().getDecorView(), ListView.class);
        wheel.setItemChecked(1, true);
        ((ViewGroup) find(picker.getWindow().getDecorView(), Button.class).getParent()).getChildAt(1).performClick();
        assertEquals("PC200-8(JXS2021000002)", ((TextView) a.findViewById(R.id.tv_dev)).getText().toString());
        tapFault(a, 3);
        setText(a, R.id.et_voice, "旧版报修-跑偏");
        // The older form takes a typed address instead of one picked on the map.
        setText(a, R.id.et_address, "文一路5号");
        submit(a);

        assertEquals("工单提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", order("fault_desc", "旧版报修-跑偏").getString("c_id"));
    }

    /** Checks this row of the open option picker (none when it is empty) and confirms. */
    private static void choose(int index) {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A negative index leaves the picker unchecked, which is needed for an empty picker.
        if (index >= 0) {
            find(picker, ListView.class).setItemChecked(index, true);
        }
        ((ViewGroup) find(picker, Button.class).getParent()).getChildAt(1).performClick();
    }

    /** Adds one JPEG through the gallery the form's add cell opens; returns the kind it asked for. */
    private static String attachPicture(Activity host) throws Exception {
        ShadowLooper.idleMainLooper();
        ((RecyclerView) host.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
        // A separate file name keeps this picture apart from fault.jpg of the first test.
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "again.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        ShadowLooper.idleMainLooper();
        return gallery.intent.getType();
    }

    private static ReservationFragment fragment() {
        // A bare SupportActivity hosts the fragment in android.R.id.content.
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ReservationFragment f = ReservationFragment.newInstance();
        host.loadRootFragment(android.R.id.content, f);
        // Idling lets the fragment transaction finish so that the fragment's views exist.
        ShadowLooper.idleMainLooper();
        return f;
    }

    @Test
    public void refusedRepairStopsWaitingAndIsSentAgainWithItsPictureOnce() throws Exception {
        ReservationActivity a = open("1");
        pickVehicle(a, 0);
        tapFault(a, 0);
        setText(a, R.id.et_voice, "再次提交-1");
        pickAddress(a, "文二路7号");
        attachPicture(a);
        // An expired token makes the backend refuse the submission.
        a.token = "expired";
        submit(a);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close within 300 ms of looper time after the refusal.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        a.token = token;
        submit(a);

        assertSubmitted(a);
        // Resubmitting stores one picture, not the picture a second time from the refused attempt.
        assertEquals(1, order("fault_desc", "再次提交-1").getJSONArray("img_info").length());
    }

    @Test
    public void maintenanceWithTheServerUnreachableSaysSoAndStopsWaiting() {
        ReservationActivity a = open("2");
        pickVehicle(a, 1);
        a.findViewById(R.id.tv_time).performClick();
        pick(1);
        pickAddress(a, "文三路8号");
        String url = HttpUtils.URL;
        // Port 1 on the loopback address refuses connections; the finally block restores the URL
        // even if the submit throws.
        HttpUtils.URL = "http://127.0.0.1:1/api/";
        try {
            submit(a);
        } finally {
            HttpUtils.URL = url;
        }
        assertEquals("抱歉，网络出错", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The loading dialog closes and the form stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void olderFormSendsTheUpkeepTimeChosenForTheChosenVehicle() throws Exception {
        ReActivity a = Robolectric.buildActivity(ReActivity.class).setup().get();
        a.findViewById(R.id.rb_baoyang).performClick();
        a.findViewById(R.id.tv_time).performClick();
        // Time row 1 with the default vehicle must store m_id "302".
        choose(1);
        setText(a, R.id.et_address, "旧版保养-1");
        submit(a);
        a.findViewById(R.id.tv_dev).performClick();
        choose(1);
        a.findViewById(R.id.tv_time).performClick();
        // After vehicle 1 is chosen, time row 0 must store m_id "303", so the upkeep follows the
        // chosen vehicle.
        choose(0);
        setText(a, R.id.et_address, "旧版保养-2");
        submit(a);

        assertEquals("302", order("address", "旧版保养-1").getString("m_id"));
        assertEquals("303", order("address", "旧版保养-2").getString("m_id"));
    }

    @Test
    public void vehiclePickersWithNoVehiclesConfirmNothing() throws Exception {
        // This user has no vehicles, so both pickers are confirmed with no row checked.
        signIn("13600000005");
        ReActivity a = Robolectric.buildActivity(ReActivity.class).setup().get();
        a.findViewById(R.id.tv_dev).performClick();
        choose(-1);
        assertEquals("", ((TextView) a.findViewById(R.id.tv_dev)).getText().toString());
        ReservationFragment f = fragment();
        f.tv_dev.performClick();
        choose(-1);
        // Confirming an empty picker leaves the vehicle text empty in the fragment as well.
        assertEquals("", f.tv_dev.getText().toString());
    }

    @Test
    public void fragmentFormSendsTheUpkeepIdPicturesOnceAndNoUpkeepAsRepairOnly() throws Exception {
        final ReservationFragment f = fragment();
        Activity host = f.getActivity();
        TestBackend.waitFor(() -> f.vehicleModelList.size() > 0 && f.gv_DefultType.getChildCount() > 0);
        f.tv_dev.performClick();
        choose(0);
        TestBackend.waitFor(() -> f.upkeepTimeArr.length() > 0);
        f.tv_time.performClick();
        // Time row 1 gives m_id "302" and order type 3.
        choose(1);
        tapFault(host, 0);
        setText(host, R.id.et_voice, "碎片报修-1");
        setText(host, R.id.et_address, "文一路9号");
        assertEquals("image/*", attachPicture(host));
        f.token = "expired";
        // The refused submit comes first, so the valid one must still send the picture only once.
        submit(host);
        f.token = token;
        submit(host);
        f.tv_dev.performClick();
        choose(0);
        f.tv_time.performClick();
        // Time row 2 in the fragment is the no-upkeep choice, so the second order is repair-only:
        // type 1 with a null m_id.
        choose(2);
        tapFault(host, 1);
        setText(host, R.id.et_voice, "碎片报修-2");
        setText(host, R.id.et_address, "文一路9号");
        submit(host);

        JSONObject o = order("fault_desc", "碎片报修-1");
        assertEquals(3, o.getInt("order_type"));
        assertEquals("302", o.getString("m_id"));
        assertEquals(1, o.getJSONArray("img_info").length());
        o = order("fault_desc", "碎片报修-2");
        assertEquals(1, o.getInt("order_type"));
        assertTrue(o.isNull("m_id"));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks a view before its children and returns the first match,
        // or null when none is found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // A view that is not a ViewGroup runs no iterations, so the search falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
