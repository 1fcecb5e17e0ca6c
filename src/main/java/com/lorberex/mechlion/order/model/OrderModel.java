/*
 * Holds one work order built from a JSON object, either fully by modelWithDict or in a shorter
 * form by ausModel. It answers questions about the repairmen's check progress by scanning
 * order_repairman_info. Vehicle data goes into the embedded VehicleModel, which modelWithDict
 * fills from car_info. Only modelWithDict assigns order_repairman_info, so it must run before the
 * check-status queries, whose loop header calls length() outside their try. setMap supplies status
 * labels keyed by the decimal text of a status number.
 */
package com.lorberex.mechlion.order.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderModel {
    /**
     * These private camel-cased fields are reached only through their getters and setters. Neither
     * parser writes them; both write the public lower-case fields instead.
     */
    private String order_Id;  //工单id
    private String order_No;  //工单号
    private String manufacturing_Num="";  //制造编号
    private String d_NAME="";  //设备名称
    private String order_Status;  //工单状态
    private String order_Creat_Time;  //时间
    private String model="";
    public OrderModel() {
        super();
    }

    /**
     * The int fields default to 0 and keep that value when a parser skips a null or absent key.
     */
    public int as_status;
    public int order_type;
    public int order_status;
    public String id;
    public String s_id;
    public String parent_id = "";
    /**
     * vehicleModel starts non-null so modelWithDict can fill it in place. Without car_info it
     * stays unfilled, and its real_time_data stays empty.
     */
    public VehicleModel vehicleModel = new VehicleModel();
    public String brand = "";
    public String cz_name;
    /**
     * Both parsers fill create_time from the order_creat_time key; the separate order_creat_time
     * field is never assigned by them.
     */
    public String create_time = "";
    public String address = "";
    public Map<String, String> img_info = new HashMap<>();
    public String payment_amount = "";
    public JSONArray order_repairman_info;
    public JSONArray order_parts;

    public JSONArray order_detail_info;
    public Map<String, Object> order_fault_info;
    public Map<String, Object> car_info;
    public String update_time = "";
    public int urgent;
    public String repair_cause;
    public String upkeep_time = "";
    public int payment_status;
    public String latitude;
    public String longitude;
    public String order_creat_time;
    public String o_id;
    public String order_no = "";
    public int payment_type;
    public String payment_time;
    public String week = "";
    public String zj_plan;
    public String appraise_lable = "";
    public String pj_plan = "";
    public String appraise_time;
    public String area = "";
    public String default_type = "";
    public int auth_type;
    public String create_user;
    public String update_user;
    public int appraise_result;
    public int appraise_productivity;
    public int appraise_status;
    public String appraise_context = "";
    public String jj_plan;
    public String cz_plan = "";
    public int appraise_manner;
    public String sg_obj;
    public String contacts;
    public String phone;
    public String tz_name;
    public String m_id;
    public String sj_name;
    public String kf_name;
    public String remark;
    public int rc_status;
    public int rw_status;
    public String d_id;
    public String c_id;
    public int delete_flag;
    public String u_t_id;
    public String u_s_id;
    public String repairman = "";
    public String zhuxiu_id = "";
    public String dictionaries_name = "";
    public String fault_desc = "";
    /**
     * Written only by setMap into this same instance, so repeated calls overwrite the same 18 keys
     * instead of growing the map.
     */
    Map<String, String> map_value = new HashMap<>();

    public String getOrder_Id() {
        return order_Id;
    }

    public void setOrder_Id(String order_Id) {
        this.order_Id = order_Id;
    }

    public String getOrder_No() {
        return order_No;
    }

    public void setOrder_No(String order_No) {
        this.order_No = order_No;
    }

    public String getManufacturing_Num() {
        return manufacturing_Num;
    }

    public void setManufacturing_Num(String manufacturing_Num) {
        this.manufacturing_Num = manufacturing_Num;
    }

    public String getD_NAME() {
        return d_NAME;
    }

    public void setD_NAME(String d_NAME) {
        this.d_NAME = d_NAME;
    }

    public String getOrder_Status() {
        return order_Status;
    }

    public void setOrder_Status(String order_Status) {
        this.order_Status = order_Status;
    }

    public String getOrder_Creat_Time() {
        return order_Creat_Time;
    }

    public void setOrder_Creat_Time(String order_Creat_Time) {
        this.order_Creat_Time = order_Creat_Time;
    }


    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Uses the first entry whose u_id equals userId: a check_status of "0" gives false, any other
     * value gives true, and no match gives false. check_status is read before u_id is compared, so
     * an entry without check_status is skipped even if it belongs to the user. A null userId
     * throws inside the try for every entry, so the result is false.
     */
    public Boolean getIsSelfDone(String userId) {

        for (int i=0; i<order_repairman_info.length();i++) {
            try {
                JSONObject repairmanInfo = (JSONObject) order_repairman_info.get(i);
                String checkStatus = repairmanInfo.getString("check_status");
                if (userId.equals(repairmanInfo.getString("u_id"))) {
                    if (checkStatus.equals("0")) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * An empty array gives true, and entries that fail to parse are ignored. Example: statuses "1"
     * and "2" give true here, while getAllIsMutualDone gives false because "1" is not "2".
     */
    public Boolean getAllIsSelfDone() {

        for (int i=0; i<order_repairman_info.length();i++) {
            try {
                JSONObject repairmanInfo = (JSONObject) order_repairman_info.get(i);
                String checkStatus = repairmanInfo.getString("check_status");
                if (checkStatus.equals("0")) {
                    return false;
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    private Boolean isSelfDone;

    public void setIsSelfDone(Boolean bool) {
        this.isSelfDone = bool;
    }

    /**
     * Stricter than getIsSelfDone: the user's entry counts only when check_status is exactly "2".
     * A "1" therefore returns false here but true from getIsSelfDone.
     */
    public Boolean getIsMutualDone(String userId) {

        for (int i=0; i<order_repairman_info.length();i++) {
            try {
                JSONObject repairmanInfo = (JSONObject) order_repairman_info.get(i);
                String checkStatus = repairmanInfo.getString("check_status");
                if (userId.equals(repairmanInfo.getString("u_id"))) {
                    if (checkStatus.equals("2")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Stops with false at the first readable entry whose status is not "2". An empty array, or one
     * whose entries all fail to parse, returns true.
     */
    public Boolean getAllIsMutualDone() {

        for (int i=0; i<order_repairman_info.length();i++) {
            try {
                JSONObject repairmanInfo = (JSONObject) order_repairman_info.get(i);
                String checkStatus = repairmanInfo.getString("check_status");
                if (!checkStatus.equals("2")) {
                    return false;
                }
            } catch (Exception e) {

            }
        }
        return true;
    }

    private Boolean isMutualDone;

    public void setIsMutualDone(Boolean bool) {
        this.isMutualDone = bool;
    }

    /**
     * Keys read without an isNull guard must be present, or a JSONException jumps to the catch.
     * Fields assigned before the failure keep their new values, and every later field keeps its
     * old one. For example, a missing order_parts leaves order_status, as_status, order_type,
     * vehicleModel, cz_name and create_time untouched.
     */
    public void modelWithDict(JSONObject dict) {
        try {
            this.id = dict.getString("id");
            this.s_id = dict.getString("s_id");

            // A null or absent payment_amount keeps the "" default rather than becoming null.
            if (!dict.isNull("payment_amount")) {
                this.payment_amount = dict.getString("payment_amount");
            }
            this.order_no = dict.getString("order_no");

            // When this key is null or absent, order_repairman_info stays null, and the four
            // check-status methods then throw from their loop header.
            if (!dict.isNull("order_repairman_info")) {
                this.order_repairman_info = dict.getJSONArray("order_repairman_info");
            }

            this.order_parts = dict.getJSONArray("order_parts");

            this.order_status = dict.getInt("order_status");


            if (!dict.isNull("as_status")) {
                this.as_status = dict.getInt("as_status");
            }

            this.order_type = dict.getInt("order_type");

            // car_info is parsed into the existing vehicleModel instead of replacing it, so a
            // reference taken earlier sees the new values.
            if (!dict.isNull("car_info")) {
                this.vehicleModel.modelWithObject(dict.getJSONObject("car_info"));
            }

            this.cz_name = dict.getString("cz_name");
            this.create_time = dict.getString("order_creat_time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never touches order_repairman_info, order_parts or vehicleModel. id, order_no, order_status,
     * cz_name, order_creat_time and order_type are required, with the same stop-at-first-failure
     * behaviour as modelWithDict. fault_desc and address keep their "" defaults when they are null
     * or absent.
     */
    public void ausModel(JSONObject dict) {
        try {
            this.id = dict.getString("id");
            this.order_no = dict.getString("order_no");
            this.order_status = dict.getInt("order_status");

            if (!dict.isNull("fault_desc")) {
                this.fault_desc = dict.getString("fault_desc");
            }

            this.cz_name = dict.getString("cz_name");
            this.create_time = dict.getString("order_creat_time");

            if (!dict.isNull("address")) {
                this.address = dict.getString("address");
            }

            this.order_type = dict.getInt("order_type");


        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Returns map_value itself, not a copy. Keys are strings, so an int status must be converted
     * first: order_status 12 becomes "12", which maps to 互检. A code outside 1 to 18 gets null from
     * get.
     */
    public Map<String, String> setMap() {
        map_value.put("1", "等待车主确认");
        map_value.put("2", "工单提交成功，等待客服受理");
        map_value.put("3", "客服已受理，等待听诊");
        map_value.put("4", "已听诊完成");
        map_value.put("5", "仓管已接单，正在分配配件");
        map_value.put("6", "仓管已配件，等待修工领取配件");
        map_value.put("7", "修工已领取配件，正在前往现场");
        map_value.put("8", "前往现场");
        map_value.put("9", "到达现场");
        map_value.put("10", "确认方案");
        map_value.put("11", "自检");
        map_value.put("12", "互检");
        map_value.put("13", "维修结束");
        map_value.put("14", "确认结束");
        map_value.put("15", "待支付");
        map_value.put("16", "确认收款");
        map_value.put("17", "待评价");
        map_value.put("18", "完成");
        return map_value;
    }
}
