/*
 * Holds board data as public JSON fields; the day fragments read yuWeiXi and yuBaoYang from the
 * four today objects.
 */
package com.lorberex.mechlion.board.model;

import org.json.JSONObject;

public class BoardInfo {
    //今日受理-维修保养信息
    public JSONObject todayShouLi;
    //今日预约-维修保养信息
    public JSONObject todayYuYue;
    //今日出工-维修保养信息
    public JSONObject todayChuGong;
    //今日完成-维修保养信息
    public JSONObject todayFinish;
    public JSONObject liShiCount;
    public JSONObject shouRuCount;
    public JSONObject liShiFinish;
}
