package com.lorberex.mechlion.bindcar.model;

/**
 * A service provider (company) a device can be bound to.
 */
public class SersionBean {
    private String user_name;
    private String id;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
