// Stand-in for AMap track's response base (com.amap.api.track.query.model), which no registry
// serves: whether a query succeeded, and why not.
package com.amap.api.track.query.model;

public class BaseResponse {
    private final String errorMsg;

    /** errorMsg null means success. */
    BaseResponse(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorMsg == null;
    }

    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }
}
