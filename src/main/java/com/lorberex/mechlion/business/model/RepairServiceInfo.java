/*
 * Public fields for one repair service entry, read by RepairServiceAdapter; tag starts as an empty
 * list.
 */
package com.lorberex.mechlion.business.model;

import java.util.ArrayList;

public class RepairServiceInfo {
    public String name;
    public String evaluate;
    public String num;
    public ArrayList<String> tag = new ArrayList<>();
    public String address;
    public String img_url;
    public String content;
}
