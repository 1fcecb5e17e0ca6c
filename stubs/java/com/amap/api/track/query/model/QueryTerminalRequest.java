// Stand-in for AMap track's QueryTerminalRequest (com.amap.api.track.query.model), which no
// registry serves: look a terminal up by service and name.
package com.amap.api.track.query.model;

public class QueryTerminalRequest {
    private final long serviceId;
    private final String terminal;

    public QueryTerminalRequest(long serviceId, String terminal) {
        this.serviceId = serviceId;
        this.terminal = terminal;
    }

    public long getServiceId() {
        return serviceId;
    }

    public String getTerminal() {
        return terminal;
    }
}
