// Stand-in for AMap track's QueryTerminalResponse (com.amap.api.track.query.model), which no
// registry serves: the terminal's id, or 0 when no terminal has that name.
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends BaseResponse {
    private final long tid;

    public QueryTerminalResponse(String errorMsg, long tid) {
        super(errorMsg);
        this.tid = tid;
    }

    public long getTid() {
        return tid;
    }

    public boolean isTerminalExist() {
        return tid > 0;
    }
}
