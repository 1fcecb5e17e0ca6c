package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.navi.AmapNaviPage;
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

    @Before
    public void setUp() {
        TestBackend.start();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("satellites", 9);
        l.setExtras(extras);
        shadowOf(gps).simulateGnssStatusStarted();
        shadowOf(gps).simulateGnssStatusFirstFix(500);
        shadowOf(gps).simulateLocation(l);
    }

    @Test
    public void repairmanPicksUpPartsAndArrivesByHimself() throws Exception {
        String id = PayTest.newOrder("1", 6, 0, 1);
        PartsActivity screen = PartsTest.parts("15800000008", id, R.id.tv_do);
        assertEquals("领取配件", ((TextView) screen.findViewById(R.id.add_parts)).getText().toString());
        screen.findViewById(R.id.add_parts).performClick();
        fix(30.2765, 120.1505);
        assertEquals("正在前往现场", ShadowToast.getTextOfLatestToast());
        assertEquals(7, PayTest.stored(id).getInt("order_status"));
        SharedPreferences kept = app.getSharedPreferences("order_info", Context.MODE_PRIVATE);
        assertEquals(id, kept.getString("order_id", ""));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        System.out.println("REQ " + shadowOf(gps).getGpsStatusListeners() + shadowOf(gps).getLegacyLocationRequests(LocationManager.GPS_PROVIDER) + " " + shadowOf(gps).getLocationRequests(LocationManager.NETWORK_PROVIDER)+ " " + shadowOf(gps).getLocationUpdateListeners());
        for (int i = 0; i < 70 && PayTest.stored(id).getInt("order_status") != 9; i++) {
            fix(30.2765, 120.1505);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        TestBackend.waitFor(() -> PayTest.stored(id).getInt("order_status") == 9);
        assertEquals("", kept.getString("order_id", ""));
        for (int i = 0; i < 90 && screen.startlatitude == null; i++) {
            fix(30.2765, 120.1505);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
        Intent nav = shadowOf(app).getNextStartedActivity();
        System.out.println("NAV " + nav + " " + screen.startlatitude + " " + screen.mLocationClient.isStarted() + " " + shadowOf(screen).getNextStartedActivity());
    }
}
