/*
 * Every answer from a track query is received here and ignored, so any callback a subclass does
 * not override drops its response.
 */
package com.lorberex.mechlion.utils.map;

import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalResponse;

/** Track query listener that ignores every answer; callers override the one they wait for. */
public class SimpleOnTrackListener implements OnTrackListener {

    /**
     * Answer to a terminal lookup; dropped unless overridden.
     */
    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {
    }

    /**
     * Answer to creating a terminal; dropped unless overridden.
     */
    @Override
    public void onCreateTerminalCallback(AddTerminalResponse response) {
    }

    @Override
    public void onAddTrackCallback(AddTrackResponse response) {
    }

    /**
     * Answer to a latest-point query; dropped unless overridden.
     */
    @Override
    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
