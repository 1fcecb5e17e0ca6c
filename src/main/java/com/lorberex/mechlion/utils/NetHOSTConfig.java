/*
 * Holds the backend endpoint names that callers append to HttpUtils.URL; each value equals its
 * field name.
 */
package com.lorberex.mechlion.utils;

/** Paths of the backend, appended to HttpUtils.URL. */
public class NetHOSTConfig {
    public static String CreateOrderUrl = "CreateOrderUrl";
    public static String GetCarInfo = "GetCarInfo";
    public static String GetFaultInfo = "GetFaultInfo";
    public static String GetOrderInfo = "GetOrderInfo";
    /**
     * Lists the owner's drivers; MyDriverActivity fills DriverInfo from it.
     */
    public static String GetOwnerDriver = "GetOwnerDriver";
    public static String GetUpkeepInfo = "GetUpkeepInfo";
    public static String GetVehicleUrl = "GetVehicleUrl";
    public static String GetWorker = "GetWorker";
    public static String OrderInfoUrl = "OrderInfoUrl";
    public static String Register = "Register";
    public static String SendPhoneInfo = "SendPhoneInfo";
    public static String SpeedyLogin_new = "SpeedyLogin_new";
    public static String UpdateOrderInfo = "UpdateOrderInfo";
    public static String UpdatePassWord = "UpdatePassWord";
    public static String WeiXinPay = "WeiXinPay";
    public static String alipay = "alipay";
    public static String alipayAuthInfoStr = "alipayAuthInfoStr";
    public static String bindWx = "bindWx";
    public static String bindingAccount = "bindingAccount";
    public static String bindingMobilePhone = "bindingMobilePhone";
    public static String changePrivilegeMoney = "changePrivilegeMoney";
    public static String doLoginUrl = "doLoginUrl";
    public static String getBrandAttribute = "getBrandAttribute";
    public static String getCarRecord = "getCarRecord";
    public static String getHistoricalData = "getHistoricalData";
    public static String getIsServerDevice = "getIsServerDevice";
    public static String getKanBanInfo = "getKanBanInfo";
    /**
     * Orders paid from the credit limit, shown in LimitActivity.
     */
    public static String getOrderListByPayType = "getOrderListByPayType";
    public static String getSaleMechanicsType = "getSaleMechanicsType";
    public static String getService = "getService";
    public static String privilegeMoney = "privilegeMoney";
    /**
     * Pushed messages, read by MessageActivity into MsgInfo.
     */
    public static String recordList = "recordList";
    public static String removeOwnerDriver = "removeOwnerDriver";
    public static String trajectory = "trajectory";
    public static String unbindWx = "unbindWx";
    public static String uploadImg = "uploadImg";
    public static String uploadVideo = "uploadVideo";
    public static String bindDevice = "bindDevice";
    /**
     * Adds or edits a driver. DriverActivity posts s_id, o_id, user_name, mobile_phone and card_id
     * here, plus d_id when editing.
     */
    public static String saveOwnerDriver = "saveOwnerDriver";
}
