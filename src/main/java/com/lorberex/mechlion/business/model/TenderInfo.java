/*
 * Public fields for one tender entry; TenderAdapter uses type to choose the row icon.
 */
package com.lorberex.mechlion.business.model;

public class TenderInfo {
    public String project;
    public String type;
    public String address;
    public String time;
    public String content;
}
