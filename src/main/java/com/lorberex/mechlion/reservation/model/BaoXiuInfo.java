package com.lorberex.mechlion.reservation.model;

/**
 * One fault type offered in the repair form. flag tells whether it is selected in the grid.
 */
public class BaoXiuInfo {
    private String name;
    private String type;
    private String id;
    private boolean flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
