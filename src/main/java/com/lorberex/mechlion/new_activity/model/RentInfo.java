/*
 * Holds six public string fields and has no behaviour; the no-argument constructor leaves every
 * field null.
 */
package com.lorberex.mechlion.new_activity.model;

public class RentInfo {

    public RentInfo(){
    }
    public String name;

    public String type;
    public String address;
    public String img_url;
    public String count_price;
    public String first_price;
}
