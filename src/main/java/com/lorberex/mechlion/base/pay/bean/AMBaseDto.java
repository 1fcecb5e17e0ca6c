/*
 * Holds a flat set of string fields from a response envelope, each reached through a plain getter
 * and setter. Being Serializable, it can travel through Java serialization, and the generic
 * subclass adds a typed payload on top.
 */
package com.lorberex.mechlion.base.pay.bean;

import java.io.Serializable;

public class AMBaseDto implements Serializable {

    /**
     * Capitalized unlike the other fields; setLoginInfo assigns it without this because the
     * parameter name differs in case.
     */
    private String LoginInfo;
    private String flag;
    private String info;
    /**
     * Kept as a String rather than a boolean, so any check must compare its text.
     */
    private String success;
    /**
     * Counts and hours are stored as text and need parsing for numeric use.
     */
    private String onlineCar;
    private String message;
    private String allCar;
    private String allHours;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLoginInfo() {
        return LoginInfo;
    }

    public void setLoginInfo(String loginInfo) {
        LoginInfo = loginInfo;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getOnlineCar() {
        return onlineCar;
    }

    public void setOnlineCar(String onlineCar) {
        this.onlineCar = onlineCar;
    }

    public String getAllCar() {
        return allCar;
    }

    public void setAllCar(String allCar) {
        this.allCar = allCar;
    }

    public String getAllHours() {
        return allHours;
    }

    public void setAllHours(String allHours) {
        this.allHours = allHours;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
