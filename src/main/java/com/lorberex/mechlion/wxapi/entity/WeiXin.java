package com.lorberex.mechlion.wxapi.entity;

/**
 * EventBus event carrying a WeChat answer: type 1 is a login (code is the auth code), type 2 a
 * share (code is empty); errCode 0 means success.
 */
public class WeiXin {

    private int type;
    private int errCode;
    private String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
