/*
 * Holds one vehicle's identity fields and a real_time_data array of tagged readings.
 * modelWithObject fills them from a JSON object; ausModel fills only the model, brand and
 * manufacturing number. The reading getters do not return their private fields. Instead, each
 * scans real_time_data for the first object whose ValueTag matches and returns one of three forms:
 * the raw DataValue, the value with its DataUnit appended, or 是/否 for flag readings. When nothing
 * matches, each returns a fixed default.
 */
package com.lorberex.mechlion.order.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleModel {
    public String car_type;
    public String model = "";
    public String id;
    public String s_id;
    public String things_id;
    public String o_d_id;
    /**
     * Starts as an empty array, not null, so the getters' loop headers need no null check and
     * return their defaults until data arrives.
     */
    public JSONArray real_time_data = new JSONArray();
    /**
     * Assigned only by ausModel; modelWithObject leaves it at "".
     */
    public String manufacturing_num = "";
    public String engine_no;
    public String brand;

    public String valueName;
    public String DataValue;
    public String DataUnit;
    public String DataTime;


    /**
     * 经度
     */
    private String longitude;

    /**
     * 纬度
     */
    private String latitude;

    /**
     * 运行时间
     */
    private String dayRunHours;

    /**
     * 是否在线
     */
    private String onLine;

    /**
     * 地址
     */
    private String address;

    /**
     * 燃油表
     */
    private String fuelGauge;

    /**
     * 水温
     */
    private String WTM;

    /**
     * 信号强度
     */
    private String CSQ;

    /**
     * These private fields, like the documented ones above, hold only what their setters store;
     * the matching getters read real_time_data instead.
     */
    private String chargeIndicator;

    private String LEOPA;

    private String HTHA;

    private String PA;

    private String AFBA;


    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns DataValue of the first entry tagged GPSlongitude, or "0" when none is found. Entries
     * missing ValueTag or DataValue are skipped and the search goes on. real_time_data stays empty
     * when it was never set, because modelWithObject only assigns it when the key is present and
     * non-null.
     */
    public String getLongitude() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("GPSlongitude")) {
                    return valueInfo.getString("DataValue");
                }
            } catch (Exception e) {

            }
        }
        return "0";
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Same search as getLongitude, keyed on GPSlatitude; it returns the raw DataValue text with no
     * unit.
     */
    public String getLatitude() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("GPSlatitude")) {
                    return valueInfo.getString("DataValue");
                }
            } catch (Exception e) {

            }
        }
        return "0";
    }

    public void setDayRunHours(String dayRunHours) {
        this.dayRunHours = dayRunHours;
    }

    /**
     * Returns the raw DataValue of the OperatingHours entry, or "0" when there is none.
     */
    public String getDayRunHours() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("OperatingHours")) {
                    return valueInfo.getString("DataValue");
                }
            } catch (Exception e) {

            }
        }
        return "0";
    }

    public void setOnLine(String onLine) {
        this.onLine = onLine;
    }

    /**
     * Returns 否 when the OnLineFlag entry's DataValue is exactly "0", and 是 for any other text
     * such as "1" or "0.0". With no such entry it also returns 否, so missing data and offline look
     * the same.
     */
    public String getOnLine() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("OnLineFlag")) {
                    if (valueInfo.getString("DataValue").equals("0")) {
                        return "否";
                    } else {
                        return "是";
                    }
                }
            } catch (Exception e) {

            }
        }
        return "否";
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the fixed text 暂无, whatever address holds or real_time_data contains.
     */
    public String getAddress() {
        return "暂无";
    }

    public void setFuelGauge(String fuelGauge) {
        this.fuelGauge = fuelGauge;
    }

    /**
     * Appends DataUnit to DataValue with no separator, so a value "50" with unit "%" gives "50%".
     * An entry without DataUnit throws inside the try and is skipped, and the search goes on. The
     * "0" fallback carries no unit.
     */
    public String getFuelGauge() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("FuelGauge")) {
                    return valueInfo.getString("DataValue") + valueInfo.getString("DataUnit");
                }
            } catch (Exception e) {

            }
        }
        return "0";
    }

    public void setWTM(String wTM) {
        this.WTM = wTM;
    }

    /**
     * Same value-plus-unit form as getFuelGauge, for the WTM tag.
     */
    public String getWTM() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("WTM")) {
                    return valueInfo.getString("DataValue") + valueInfo.getString("DataUnit");
                }
            } catch (Exception e) {

            }
        }
        return "0";
    }

    public void setCSQ(String cSQ) {
        this.CSQ = cSQ;
    }

    /**
     * Same value-plus-unit form, for the CSQ tag; returns "0" when the tag is absent.
     */
    public String getCSQ() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("CSQ")) {
                    return valueInfo.getString("DataValue") + valueInfo.getString("DataUnit");
                }
            } catch (Exception e) {

            }
        }
        return "0";
    }

    public void setChargeIndicator(String chargeIndicator) {
        this.chargeIndicator = chargeIndicator;
    }

    /**
     * Same 是/否 rule as getOnLine, for the ChargeIndicator tag.
     */
    public String getChargeIndicator() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("ChargeIndicator")) {
                    if (valueInfo.getString("DataValue").equals("0")) {
                        return "否";
                    } else {
                        return "是";
                    }
                }
            } catch (Exception e) {

            }
        }
        return "否";
    }

    public void setLEOPA(String lEOPA) {
        this.LEOPA = lEOPA;
    }

    /**
     * Same 是/否 rule, for the LEOPA tag: among found entries, only DataValue "0" yields 否.
     */
    public String getLEOPA() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("LEOPA")) {
                    if (valueInfo.getString("DataValue").equals("0")) {
                        return "否";
                    } else {
                        return "是";
                    }
                }
            } catch (Exception e) {

            }
        }
        return "否";
    }

    public void setHTHA(String hTHA) {
        this.HTHA = hTHA;
    }

    /**
     * Same 是/否 rule, for the HTHA tag.
     */
    public String getHTHA() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("HTHA")) {
                    if (valueInfo.getString("DataValue").equals("0")) {
                        return "否";
                    } else {
                        return "是";
                    }
                }
            } catch (Exception e) {

            }
        }
        return "否";
    }

    public void setPA(String pA) {
        this.PA = pA;
    }

    /**
     * Same 是/否 rule, for the PA tag.
     */
    public String getPA() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("PA")) {
                    if (valueInfo.getString("DataValue").equals("0")) {
                        return "否";
                    } else {
                        return "是";
                    }
                }
            } catch (Exception e) {

            }
        }
        return "否";
    }

    public void setAFBA(String aFBA) {
        this.AFBA = aFBA;
    }

    /**
     * Same 是/否 rule, for the AFBA tag.
     */
    public String getAFBA() {
        for (int i=0; i<real_time_data.length();i++) {
            try {
                JSONObject valueInfo = (JSONObject) real_time_data.get(i);
                String tag = valueInfo.getString("ValueTag");
                if (tag.equals("AFBA")) {
                    if (valueInfo.getString("DataValue").equals("0")) {
                        return "否";
                    } else {
                        return "是";
                    }
                }
            } catch (Exception e) {

            }
        }
        return "否";
    }

    /**
     * Copies each key only when it is present and non-null, so absent keys keep their earlier
     * values. Values are cast to String, so a non-string value such as a number throws
     * ClassCastException. The single catch then stops all remaining keys: a numeric brand, for
     * example, leaves engine_no, things_id, id, s_id and real_time_data unchanged.
     */
    public void modelWithObject(JSONObject dict) {
        try {
            if (!dict.isNull("model")) {
                this.model = (String) dict.get("model");
            }

            if (!dict.isNull("car_type")) {
                this.car_type = (String) dict.get("car_type");
            }

            if (!dict.isNull("brand")) {
                this.brand = (String) dict.get("brand");
            }

            if (!dict.isNull("engine_no")) {
                this.engine_no = (String) dict.get("engine_no");
            }


            if (!dict.isNull("things_id")) {
                this.things_id = (String) dict.get("things_id");
            }

            if (!dict.isNull("id")) {
                this.id = (String) dict.get("id");
            }

            if (!dict.isNull("s_id")) {
                this.s_id = (String) dict.get("s_id");
            }

            // Read last, so any earlier failing cast leaves the previous readings in place.
            if (!dict.isNull("real_time_data")) {
                this.real_time_data = dict.getJSONArray("real_time_data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all three keys without guards. An absent key makes get throw JSONException. A JSON
     * null comes back as JSONObject.NULL, and its cast to String throws. In either case the fields
     * after the failing one keep their old values.
     */
    public void ausModel(JSONObject dict) {
        try {
            this.model = (String) dict.get("model");
            this.brand = (String) dict.get("brand");
            this.manufacturing_num = (String) dict.get("manufacturing_num");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
