package com.lorberex.mechlion.user.model;

/**
 * One driver of the logged-in owner. MyDriverActivity fills it from GetOwnerDriver and hands it
 * to DriverActivity as Gson JSON (extra "orderJson").
 */
public class DriverInfo {
    public String id;
    public String name;
    public String phone;
    public String card_id;
    /** Model of the driver's car; null when the driver has none. */
    public String model;
}
