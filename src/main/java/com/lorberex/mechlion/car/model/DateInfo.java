package com.lorberex.mechlion.car.model;

import java.io.Serializable;

/**
 * The display name of one indicator (column) of the historical data.
 */
public class DateInfo implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
