package com.lorberex.mechlion.reservation;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class TmpFragTest {
    @Test
    public void frag() throws Exception {
        TestBackend.start();
        TestBackend.signIn(RuntimeEnvironment.getApplication(), "13800000000");
        SupportActivity host = Robolectric.buildActivity(SupportActivity.class).setup().get();
        final ReservationFragment f = ReservationFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        TestBackend.waitFor(() -> f.vehicleModelList.size() > 0 && f.gv_DefultType.getCount() > 0);
        ShadowLooper.idleMainLooper();
        f.selectVehicleModel = f.vehicleModelList.get(0);
        f.tv_dev.setText("x");
        ((GridView) f.view.findViewById(R.id.gv_DefultType)).getChildAt(0).performClick();
        f.et_address.setText("frag addr");
        f.tv_submit.performClick();
        System.out.println("FRAG toast " + ShadowToast.getTextOfLatestToast());
    }
}
