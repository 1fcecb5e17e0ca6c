// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// an AppCompatActivity whose root fragment is really added through the support FragmentManager
// (tagged with its class name) and committed at once.
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Adds the fragment as the root of the container and shows it. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commitNowAllowingStateLoss();
    }

    /** The fragment of exactly this class added to this activity, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }
}
