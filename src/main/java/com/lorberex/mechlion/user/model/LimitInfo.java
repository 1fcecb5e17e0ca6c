package com.lorberex.mechlion.user.model;

/**
 * One work order paid from the credit limit (getOrderListByPayType), as LimitActivity fills it.
 */
public class LimitInfo {
    /** 1 repair, 2 maintenance, 3 repair + maintenance. */
    public int order_type;
    public String order_no;
    /** "model(things_id)"; null when the order has no car. */
    public String carInfo;
    public String use_limit;
    public String creat_time;
}
