// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no registry serves:
// a support Fragment whose children are really added, shown and hidden through its child
// FragmentManager (tagged with their class names) and committed at once.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SupportFragment extends Fragment {
    /** The host activity, set when the fragment is attached. */
    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    /**
     * Adds all fragments to the container as children; the one at showPosition is shown, the
     * others are hidden.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            SupportFragment f = toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    /** Shows the given child and hides every other child in the same container. */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f != showFragment && f.getId() == showFragment.getId()) {
                ft.hide(f);
            }
        }
        ft.show(showFragment).commitNowAllowingStateLoss();
    }

    /** The child fragment of exactly this class, or null. */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    /** Called with the result a started fragment sets; nothing here starts one for a result. */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        Fragment f = fm.findFragmentByTag(fragmentClass.getName());
        return fragmentClass.isInstance(f) ? fragmentClass.cast(f) : null;
    }
}
