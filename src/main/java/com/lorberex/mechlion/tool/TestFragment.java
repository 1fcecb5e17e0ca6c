/*
 * Hosts an AMap MapView inside a fragment and forwards the lifecycle calls it needs. onCreate
 * receives the saved state when the view is made; onResume, onPause, onSaveInstanceState and
 * onDestroy are passed on from the matching fragment callbacks.
 */
package com.lorberex.mechlion.tool;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.lorberex.mechlion.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 地图
 */

public class TestFragment extends Fragment {

    View view;
    MapView mMapView = null;
    AMap aMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_car_new, null);
        mMapView = view.findViewById(R.id.map);
        // Must run before the map is shown; the mMapView.onDestroy call in onDestroyView pairs
        // with it.
        mMapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }
}
