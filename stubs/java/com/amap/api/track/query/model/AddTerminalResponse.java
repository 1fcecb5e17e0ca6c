// Stand-in for AMap track's AddTerminalResponse (com.amap.api.track.query.model), which no
// registry serves: the new terminal's id.
package com.amap.api.track.query.model;

public class AddTerminalResponse extends BaseResponse {
    private final long tid;

    public AddTerminalResponse(String errorMsg, long tid) {
        super(errorMsg);
        this.tid = tid;
    }

    public long getTid() {
        return tid;
    }
}
