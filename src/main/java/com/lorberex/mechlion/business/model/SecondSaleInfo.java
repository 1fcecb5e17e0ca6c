/*
 * Public string fields for one resale listing, each shown in one SecondSaleAdapter row.
 */
package com.lorberex.mechlion.business.model;

public class SecondSaleInfo {
    public String name;
    public String type;
    public String address;
    public String count_price;
    public String first_price;
    public String img_url;
    public String hour;
    public String year;
}
