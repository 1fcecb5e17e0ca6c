/*
 * A fragment that only inflates the fragment_oil layout and keeps no state; newInstance takes no
 * arguments and just returns a new instance.
 */
package com.lorberex.mechlion.car;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorberex.mechlion.R;

import me.yokeyword.fragmentation.SupportFragment;

public class OilFragment extends SupportFragment {
    public OilFragment() {
    }

    public static OilFragment newInstance() {
        OilFragment fragment = new OilFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oil, null);
        return view;
    }

}
