package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ArrivalTest {
    private Application app;
    private LocationManager gps;
    private SharedPreferences kept;

    @Before
    public void setUp() {
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        kept = app.getSharedPreferences("order_info", Context.MODE_PRIVATE);
    }

    /** Repairman 周斌 picks up the parts of a new order ready for pickup. */
    private String pickUp() throws Exception {
        String id = PayTest.newOrder("1", 6, 0, 1);
        PartsActivity screen = PartsTest.parts("15800000008", id, R.id.tv_do);
        assertEquals("领取配件", ((TextView) screen.findViewById(R.id.add_parts)).getText().toString());
        screen.findViewById(R.id.add_parts).performClick();
        assertEquals("正在前往现场", ShadowToast.getTextOfLatestToast());
        assertEquals(7, PayTest.stored(id).getInt("order_status"));
        assertEquals(id, kept.getString("order_id", ""));
        return id;
    }

    /** The phone's GPS reports this point once a second for the given seconds, or until the order is at status 9. */
    private void travel(String id, double lat, double lng, int seconds) throws Exception {
        for (int i = 0; i < seconds && PayTest.stored(id).getInt("order_status") != 9; i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(gps).simulateLocation(l);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    public void repairmanPicksUpPartsAndArrivesByHimself() throws Exception {
        String id = pickUp();
        travel(id, 30.2765, 120.1505, 70);
        assertEquals(9, PayTest.stored(id).getInt("order_status"));
        assertEquals("", kept.getString("order_id", ""));
    }

    @Test
    public void farFromTheSiteTheRepairmanArrivesByHand() throws Exception {
        String id = pickUp();
        travel(id, 30.3100, 120.2100, 70);
        assertEquals(7, PayTest.stored(id).getInt("order_status"));
        assertEquals(id, kept.getString("order_id", ""));

        PayTest.fromDetail(id, R.id.tv_do);
        assertEquals(9, PayTest.stored(id).getInt("order_status"));
    }
}
