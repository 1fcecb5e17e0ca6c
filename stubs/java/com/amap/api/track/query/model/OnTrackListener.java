// Stand-in for AMap track's OnTrackListener (com.amap.api.track.query.model), which no registry
// serves: the answers to AMapTrackClient's queries.
package com.amap.api.track.query.model;

public interface OnTrackListener {
    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onCreateTerminalCallback(AddTerminalResponse response);

    void onAddTrackCallback(AddTrackResponse response);

    void onLatestPointCallback(LatestPointResponse response);
}
