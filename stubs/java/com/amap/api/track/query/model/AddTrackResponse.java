// Stand-in for AMap track's AddTrackResponse (com.amap.api.track.query.model), which no registry
// serves: the new track's id.
package com.amap.api.track.query.model;

public class AddTrackResponse extends BaseResponse {
    private final long trid;

    public AddTrackResponse(String errorMsg, long trid) {
        super(errorMsg);
        this.trid = trid;
    }

    public long getTrid() {
        return trid;
    }
}
