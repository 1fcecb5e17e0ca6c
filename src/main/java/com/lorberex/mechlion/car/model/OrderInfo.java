/*
 * Holds one cell of the historical data grid as a plain serializable record: a value string, its
 * indicator name, its row number, a begin flag and a display status.
 */
package com.lorberex.mechlion.car.model;

import java.io.Serializable;
import java.util.Random;

/**
 * One cell of the historical data: the value (guestName, e.g. "12.5 km/h") of the indicator
 * yXais on row line.
 */
public class OrderInfo implements Serializable {
    private String guestName;
    private String yXais;
    private boolean begin;
    private int line;
    private Status status;

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getyXais() {
        return yXais;
    }

    public void setyXais(String yXais) {
        this.yXais = yXais;
    }

    public void setBegin(boolean begin) {
        this.begin = begin;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public enum Status {
        BLANK, FILLED, MARKED;

        private static final Random RANDOM = new Random();

        /**
         * Picks one of the three statuses uniformly from a shared Random, so each comes up with a
         * one in three chance.
         */
        public static Status randomStatus() {
            Status[] values = values();
            return values[RANDOM.nextInt(values.length)];
        }
    }
}
