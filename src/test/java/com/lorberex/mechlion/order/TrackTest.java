package com.lorberex.mechlion.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.lorberex.mechlion.CheZhuActivity;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.utils.map.SimpleOnTrackListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The terminal a device reports as (made when missing); returns its id. */
    private static long terminal(String name) {
        AMapTrackClient client = new AMapTrackClient(RuntimeEnvironment.getApplication());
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
        AMapTrackClient.addPoint(terminal("8"), 30.2841, 120.1552);
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "13800000000");
        Intent i = PayTest.fromDetail(id, R.id.tv_diagnoseResult);
        assertEquals(CheZhuActivity.class.getName(), i.getComponent().getClassName());
        CheZhuActivity screen = Robolectric.buildActivity(CheZhuActivity.class, i).setup().get();
        // the map loads before the repairman's first point arrives
        screen.onMapLoaded();
        TextView distance = screen.findViewById(R.id.tv_dis);
        TestBackend.waitFor(() -> distance.getText().length() > 0);
        assertEquals(1.11, Double.parseDouble(distance.getText().toString().replace("km", "").trim()), 0.01);
        assertTrue(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().endsWith(" min"));
    }

    @Test
    public void trackSearchShowsTerminal33WhenItReports() throws Exception {
        TrackSearchActivity screen = Robolectric.buildActivity(TrackSearchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("终端不存在"));
        AMapTrackClient.addPoint(terminal("33"), 30.25, 120.16);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Field shown = TrackSearchActivity.class.getDeclaredField("locationMarker");
        shown.setAccessible(true);
        assertEquals(30.25, ((Marker) shown.get(screen)).getPosition().latitude, 1e-6);
    }
}
