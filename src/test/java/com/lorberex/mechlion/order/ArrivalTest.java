/*
 * Covers an order from parts pickup to arrival at the site, and the owner's live view of the
 * repairman. Simulated GPS fixes go through the shadow LocationManager while the main looper
 * advances, and order status is read back from TestBackend through PayTest.stored: 7 after pickup,
 * 9 on arrival. The order id sits in order_info preferences from pickup until arrival. Track
 * terminals are added and queried with AMapTrackClient, and screens that poll must leave no
 * handler message 1 queued once destroyed.
 */
package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.CheZhuActivity;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.utils.map.SimpleOnTrackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Travel to the site and arrival, and watching the repairman's live position. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * The order id is held here from pickup until arrival, and the tests read it to check that
     * hand-over.
     */
    private final SharedPreferences kept = app.getSharedPreferences("order_info", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestBackend.start();
        // Location permission and an enabled GPS provider let the app's location client receive
        // the simulated fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Repairman 周斌 picks up the parts of a new order. */
    private String pickUp() throws Exception {
        String id = PayTest.newOrder("1", 6, 0, 1);
        PartsActivity screen = PartsTest.parts("15800000008", id, R.id.tv_do);
        // The parts screen's button offers pickup, and clicking it moves the order to status 7 and
        // stores its id.
        assertEquals("领取配件", ((TextView) screen.findViewById(R.id.add_parts)).getText().toString());
        screen.findViewById(R.id.add_parts).performClick();
        assertEquals("正在前往现场", ShadowToast.getTextOfLatestToast());
        assertEquals(7, PayTest.stored(id).getInt("order_status"));
        assertEquals(id, kept.getString("order_id", ""));
        return id;
    }

    /** The phone's GPS reports this point each second for 70 s, or until the order is at status 9. */
    private void travel(String id, double lat, double lng) throws Exception {
        // Each pass first checks the server status, so the loop returns soon after arrival. If the
        // status never becomes 9, all 70 passes run, advancing 70 s of looper time and at least
        // 3.5 s of real time through the 50 ms sleeps.
        for (int i = 0; i < 70 && PayTest.stored(id).getInt("order_status") != 9; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(l);
            // Advances scheduled tasks by one second, and the short real sleep gives background
            // requests time to reach the server.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void repairmanPicksUpPartsAndArrivesByHimself() throws Exception {
        String id = pickUp();
        travel(id, 30.2765, 120.1505);
        // Reaching the site point on its own moves the order to 9 and clears the kept id.
        assertEquals(9, PayTest.stored(id).getInt("order_status"));
        assertEquals("", kept.getString("order_id", ""));
    }

    @Test
    public void farFromTheSiteTheRepairmanArrivesByHand() throws Exception {
        String id = pickUp();
        // This point is too far from the site, so the status stays 7 and the id stays kept.
        travel(id, 30.3100, 120.2100);
        assertEquals(7, PayTest.stored(id).getInt("order_status"));
        assertEquals(id, kept.getString("order_id", ""));
        PayTest.fromDetail(id, R.id.tv_do);
        assertEquals(9, PayTest.stored(id).getInt("order_status"));
        // the order goes on to its end; the arrival his phone sends later near the site is refused
        Map<String, Object> done = new HashMap<>();
        done.put("order_id", id);
        done.put("order_status", 18);
        // Status 18 is written directly on the server as that repairman.
        TestBackend.post("UpdateOrderInfo", done, PayTest.token("15800000008"));
        ((BaseApplication) app).onCreate(); // the app starts again
        // The status is 18, never 9, so travel runs all 70 fixes, and the status must still read
        // 18 afterwards.
        travel(id, 30.2765, 120.1505);
        assertEquals(18, PayTest.stored(id).getInt("order_status"));
    }

    /** The track terminal a device reports as (made when missing): its id. */
    private long terminal(String name) {
        AMapTrackClient client = new AMapTrackClient(app);
        // The addTerminal answer is not awaited; queryTerminal fills tid, and waitFor spins until
        // it is positive.
        client.addTerminal(new AddTerminalRequest(name, 9111), new SimpleOnTrackListener());
        final long[] tid = new long[1];
        client.queryTerminal(new QueryTerminalRequest(9111, name), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response) {
                tid[0] = response.getTid();
            }
        });
        TestBackend.waitFor(() -> tid[0] > 0);
        return tid[0];
    }

    @Test
    public void ownerWatchesTheMainRepairmanComing() throws Exception {
        String id = PayTest.newOrder("1", 7, 0, 1);
        // Repairman terminal "8" gets one point before the owner's screen opens.
        AMapTrackClient.addPoint(terminal("8"), 30.2841, 120.1552);
        TestBackend.signIn(app, "13800000000");
        ActivityController<CheZhuActivity> controller = Robolectric.buildActivity(CheZhuActivity.class,
                PayTest.fromDetail(id, R.id.tv_diagnoseResult)).setup();
        CheZhuActivity screen = controller.get();
        screen.onMapLoaded(); // the map loads before the repairman's first point is in
        TextView distance = screen.findViewById(R.id.tv_dis);
        TestBackend.waitFor(() -> distance.getText().length() > 0);
        // The distance text ends in "km", and once that suffix is stripped it must read 1.11
        // within 0.01.
        assertEquals(1.11, Double.parseDouble(distance.getText().toString().replace("km", "")), 0.01);
        assertTrue(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().endsWith(" min"));
        // a later poll replaces the markers already on the map
        Marker before = ((MapView) screen.findViewById(R.id.route_map)).getMap().addMarker(new MarkerOptions());
        // A marker the test added must be gone after 7 s of looper time, which shows that a poll
        // inside that window cleared the map.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(before.isRemoved());
        // the screen is destroyed (not left with back): polling stops
        controller.pause().stop().destroy();
        // Message 1 drives the polling, and none may stay queued after destroy.
        assertFalse(screen.mHandler.hasMessages(1));
    }

    @Test
    public void aSecondOrderStopsTrackingTheFirst() throws Exception {
        OrderModel order = new OrderModel();
        // Only the site coordinates are set on the order.
        order.latitude = "30.2765";
        order.longitude = "120.1505";
        ((BaseApplication) app).setOrder(order);
        // locationClient is private, so reflection fetches the client that the first setOrder
        // started.
        Field client = BaseApplication.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        AMapLocationClient first = (AMapLocationClient) client.get(app);
        TestBackend.waitFor(first::isStarted);
        ((BaseApplication) app).setOrder(order);
        // Setting an order again must stop the earlier client, which is watched through the
        // reference taken before.
        TestBackend.waitFor(() -> !first.isStarted());
    }

    @Test
    public void trackSearchShowsTerminal33WhenItReportsUntilClosed() throws Exception {
        ActivityController<TrackSearchActivity> track = Robolectric.buildActivity(TrackSearchActivity.class).setup();
        TrackSearchActivity screen = track.get();
        ShadowLooper.idleMainLooper();
        // Before terminal 33 has any point, the screen reports it as missing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("终端不存在"));
        AMapTrackClient.addPoint(terminal("33"), 30.25, 120.16);
        // Six seconds of looper time let the next poll pick up the point.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // locationMarker is private and is read by reflection to check where the marker sits.
        Field shown = TrackSearchActivity.class.getDeclaredField("locationMarker");
        shown.setAccessible(true);
        assertEquals(30.25, ((Marker) shown.get(screen)).getPosition().latitude, 1e-6);
        track.destroy(); // closed with Back: it asks no more
        // As on the owner's screen, no poll message 1 may stay queued after destroy.
        assertFalse(screen.mHandler.hasMessages(1));
    }
}
