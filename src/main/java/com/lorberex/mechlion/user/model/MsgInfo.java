package com.lorberex.mechlion.user.model;

/**
 * One pushed message (recordList), as MessageActivity fills it; id is the work order's id.
 */
public class MsgInfo {
    public String id;
    public String context;
    public String order_no;
    public String time;
}
