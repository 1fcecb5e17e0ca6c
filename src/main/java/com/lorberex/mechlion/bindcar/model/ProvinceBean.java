package com.lorberex.mechlion.bindcar.model;

/**
 * A machine type offered when binding a device: its name and the id sent to the server.
 */
public class ProvinceBean {
    private String type_name;
    private String type_id;

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
