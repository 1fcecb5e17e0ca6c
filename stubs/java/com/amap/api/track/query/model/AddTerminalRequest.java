// Stand-in for AMap track's AddTerminalRequest (com.amap.api.track.query.model), which no registry
// serves: create a terminal with this name under the service.
package com.amap.api.track.query.model;

public class AddTerminalRequest {
    private final String terminal;
    private final long serviceId;

    public AddTerminalRequest(String terminal, long serviceId) {
        this.terminal = terminal;
        this.serviceId = serviceId;
    }

    public String getTerminal() {
        return terminal;
    }

    public long getServiceId() {
        return serviceId;
    }
}
