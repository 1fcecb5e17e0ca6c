package com.lorberex.mechlion.order.model;

/**
 * One row of a work order's progress timeline: the status text and the time it was reached.
 */
public class OrderDetailInfo {
    private String status;
    private String time;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
