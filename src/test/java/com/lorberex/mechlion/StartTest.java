/*
 * Robolectric test that starts the backend, launches MainActivity through its lifecycle and checks
 * the home screen it shows.
 */
package com.lorberex.mechlion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorberex.mechlion.index.BusinessFragment;
import com.lorberex.mechlion.index.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheHomeTab() {
        // Runs first so the mechlion.server property is set before MainActivity is created.
        TestBackend.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // setup() drives the activity from create through to visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(BaseApplication.getInstance());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        // The fragment shown in R.id.fl_fragment must be a BusinessFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment) instanceof BusinessFragment);
        // Prints the view tree into the test output and asserts nothing.
        Screen.print(activity.getWindow().getDecorView());
    }
}
