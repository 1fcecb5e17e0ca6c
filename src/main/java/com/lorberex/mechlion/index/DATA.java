package com.lorberex.mechlion.index;

/** State shared by MainActivity and its web tabs. */
public class DATA {
    /** Set by a tab when its page went back on the Back key, so MainActivity does not exit. */
    public static boolean CAN_GO_BACK = false;
}
