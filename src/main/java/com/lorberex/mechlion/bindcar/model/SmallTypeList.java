package com.lorberex.mechlion.bindcar.model;

/**
 * A sub-type of a machine type, with the id of the type it belongs to.
 */
public class SmallTypeList {
    private String small_type;
    private String type_id;

    public void setSmall_type(String small_type) {
        this.small_type = small_type;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
