// Stand-in for AMap track's LatestPointRequest (com.amap.api.track.query.model), which no registry
// serves: ask for a terminal's last recorded position.
package com.amap.api.track.query.model;

public class LatestPointRequest {
    private final long serviceId;
    private final long terminalId;

    public LatestPointRequest(long serviceId, long terminalId) {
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
