// Stand-in for AMap search's DistanceItem (com.amap.api.services.route): one origin's distance
// (metres) and duration (seconds) to the destination; ids count from 1 (see DistanceSearch).
package com.amap.api.services.route;

public class DistanceItem {
    private final int originId;
    private final int destId;
    private final float distance;
    private final float duration;

    DistanceItem(int originId, int destId, float distance, float duration) {
        this.originId = originId;
        this.destId = destId;
        this.distance = distance;
        this.duration = duration;
    }

    public int getOriginId() {
        return originId;
    }

    public int getDestId() {
        return destId;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    /** Always 0: every item that is answered was computed. */
    public int getErrorCode() {
        return 0;
    }

    /** Always null: every item that is answered was computed. */
    public String getErrorInfo() {
        return null;
    }

    @Override
    public String toString() {
        return "origin " + originId + " -> dest " + destId + ": " + distance + " m, " + duration + " s";
    }
}
