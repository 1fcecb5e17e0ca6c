/*
 * Describes one spare part in two independent shapes. One is a set of public fields named like
 * JSON keys. The other is a set of private fields reached through getters, setters and a
 * six-argument constructor. Setting a value in one set never changes the other.
 */
package com.lorberex.mechlion.order.model;

public class PartsInfo {

    /**
     * Neither constructor touches these public fields, so they stay null, or 0 for order_status,
     * until assigned directly.
     */
    public String dictionaries_name;
    public String dictionaries_model;
    public String p_id;
    public String quantity_change;
    public int order_status;
    public String price;
    public String change_flag;
    public String p_type;
    public String role_id;

    private String parts_id;   //配件id
    private String parts_Name;  //配件名称
    private String parts_Type;  //型号
    private String parts_Num;  //数量
    private String parts_Unit;  //单位
    private String parts_Price;  //价格
    /**
     * Separate from the public p_type field; getP_Type and setP_Type use only this private one.
     */
    private String p_Type;

    public String getP_Type() {
        return p_Type;
    }

    public void setP_Type(String p_Type) {
        this.p_Type = p_Type;
    }

    public String getParts_id() {
        return parts_id;
    }

    public void setParts_id(String parts_id) {
        this.parts_id = parts_id;
    }

    public String getParts_Name() {
        return parts_Name;
    }

    public void setParts_Name(String parts_Name) {
        this.parts_Name = parts_Name;
    }

    public String getParts_Type() {
        return parts_Type;
    }

    public void setParts_Type(String parts_Type) {
        this.parts_Type = parts_Type;
    }

    public String getParts_Num() {
        return parts_Num;
    }

    public void setParts_Num(String parts_Num) {
        this.parts_Num = parts_Num;
    }

    public String getParts_Unit() {
        return parts_Unit;
    }

    public void setParts_Unit(String parts_Unit) {
        this.parts_Unit = parts_Unit;
    }

    public String getParts_Price() {
        return parts_Price;
    }

    public void setParts_Price(String parts_Price) {
        this.parts_Price = parts_Price;
    }

    public PartsInfo(){
        super();
    }

    /**
     * Sets the six private parts fields in parameter order; p_Type and all public fields stay
     * unset.
     */
    public PartsInfo(String parts_id,String parts_Name,String parts_Type,String parts_Num,String parts_Unit,String parts_Price){
        super();
        this.parts_id=parts_id;
        this.parts_Name=parts_Name;
        this.parts_Type=parts_Type;
        this.parts_Num=parts_Num;
        this.parts_Unit=parts_Unit;
        this.parts_Price=parts_Price;
    }

}
