// Stand-in for AMap track's LatestPointResponse (com.amap.api.track.query.model), which no
// registry serves: a terminal's last recorded position.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.LatestPoint;

public class LatestPointResponse extends BaseResponse {
    private final LatestPoint latestPoint;

    public LatestPointResponse(String errorMsg, LatestPoint latestPoint) {
        super(errorMsg);
        this.latestPoint = latestPoint;
    }

    public LatestPoint getLatestPoint() {
        return latestPoint;
    }
}
