// Stand-in for AMap track's TrackParam (com.amap.api.track), which no registry serves: the
// service and terminal a started track service reports for.
package com.amap.api.track;

public class TrackParam {
    private final long serviceId;
    private final long terminalId;

    public TrackParam(long serviceId, long terminalId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTerminalId() {
        return terminalId;
    }
}
