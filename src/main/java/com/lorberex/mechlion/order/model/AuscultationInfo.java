/*
 * Carries one order summary as eight plain string fields. They are set either one by one through
 * the setters or all at once through the eight-argument constructor. Nothing is parsed or checked,
 * every value is stored exactly as given, and any field left unset stays null.
 */
package com.lorberex.mechlion.order.model;

public class AuscultationInfo {

    /**
     * The time is kept as free text, so no date format is enforced anywhere in this class.
     */
    private String aus_OrderType;  //工单类型
    private String aus_OrderId;  //工单号
    private String aus_Brand;  //车品牌
    private String aus_Model;  //车型号
    private String aus_BuildNum;  //制造编号
    private String aus_FaultType;  //故障类型
    private String aus_ClientName;  //客户名称
    private String aus_Time;  //时间

    public String getAus_OrderType() {
        return aus_OrderType;
    }

    public void setAus_OrderType(String aus_OrderType) {
        this.aus_OrderType = aus_OrderType;
    }

    public String getAus_OrderId() {
        return aus_OrderId;
    }

    public void setAus_OrderId(String aus_OrderId) {
        this.aus_OrderId = aus_OrderId;
    }

    public String getAus_Brand() {
        return aus_Brand;
    }

    public void setAus_Brand(String aus_Brand) {
        this.aus_Brand = aus_Brand;
    }

    public String getAus_Model() {
        return aus_Model;
    }

    public void setAus_Model(String aus_Model) {
        this.aus_Model = aus_Model;
    }

    public String getAus_BuildNum() {
        return aus_BuildNum;
    }

    public void setAus_BuildNum(String aus_BuildNum) {
        this.aus_BuildNum = aus_BuildNum;
    }

    public String getAus_FaultType() {
        return aus_FaultType;
    }

    public void setAus_FaultType(String aus_FaultType) {
        this.aus_FaultType = aus_FaultType;
    }

    public String getAus_ClientName() {
        return aus_ClientName;
    }

    public void setAus_ClientName(String aus_ClientName) {
        this.aus_ClientName = aus_ClientName;
    }

    public String getAus_Time() {
        return aus_Time;
    }

    public void setAus_Time(String aus_Time) {
        this.aus_Time = aus_Time;
    }

    /**
     * Leaves every field null, so callers must fill the object through the setters before reading
     * it.
     */
    public AuscultationInfo(){
        super();
    }

    /**
     * The argument order matches the field order above. Every parameter is a String, so swapping
     * two arguments still compiles and stores the values in the wrong fields.
     */
    public AuscultationInfo(String aus_OrderType,String aus_OrderId,String aus_Brand,String aus_Model,String aus_BuildNum,
                          String aus_FaultType,String aus_ClientName,String aus_Time){
        super();
        this.aus_OrderType=aus_OrderType;
        this.aus_OrderId=aus_OrderId;
        this.aus_Brand=aus_Brand;
        this.aus_Model=aus_Model;
        this.aus_BuildNum=aus_BuildNum;
        this.aus_FaultType=aus_FaultType;
        this.aus_ClientName=aus_ClientName;
        this.aus_Time=aus_Time;
    }
}
