/*
 * Declares the operations behind a work order's detail screen: submitting and confirming orders,
 * fetching status, accessories, balance, workers, location, order info and evaluations, and paying
 * by balance, cash or WeChat Pay. Every method returns void and reports through a listener, where
 * OnGetHttpDataListener delivers either a result string or an error message.
 */
package com.lorberex.mechlion.base.pay.model;

import com.lorberex.mechlion.order.model.OrderModel;

public interface IWorkOrderDetailModel {
    void onSubmitOrder(OrderModel orderModel, OnGetHttpDataListener listener);

    void onResponse(String roleId, String orderId, String statusId, OnGetHttpDataListener listener);

    void onResponseAccessories(String orderId, OnGetHttpDataListener listener);

    void onResponseBalance(String userId, OnGetHttpDataListener listener);

    void onAffirmResult(String amount, OnGetHttpDataListener listener);

    void onAffirmService(OrderModel orderModel, OnGetHttpDataListener listener);

    void onPayment(OrderModel orderModel, OnGetHttpDataListener listener);

    void onBalancePay(String clientNum, String fee, String mdpassword, OnGetHttpDataListener listener);

    void onCashPay(String clientNum, String fee, OnGetHttpDataListener listener);

    void onResponseLongitude(String orderId, OnGetHttpDataListener listener);

    void onResponseWorkers(String clientCode, OnGetHttpDataListener listener);

    void onUpdateActive(String orderId, OnGetHttpDataListener listener);

    /**
     * The final on clientId has no effect on implementing methods, which may declare the parameter
     * either way.
     */
    void onWechatPay(String orderId, final String clientId, OnGetHttpDataListener listener);

    void onGetOrderInfo(String orderId, OnGetHttpDataListener listener);

    void onGetRoleId(OnGetHttpDataListener listener);

    void onReWechatPay(String alipayCount, String customerId, String wxpayFee, OnGetHttpDataListener listener);

    /**
     * Takes the narrower onEvaluationListener, which carries only a success string.
     */
    void onResponseEvaluation(String driverPhone, String evaluation, String remark, String orderId, String openid, onEvaluationListener listener);

    void onGetEvaluate(String orderId, OnGetHttpDataListener listener);


    /**
     * Results arrive as raw strings, leaving parsing to the receiver.
     */
    interface OnGetHttpDataListener {
        void onGetData(String result);
        void onErrorMessage(String message);
    }

    interface  onEvaluationListener {
        void onSuccess(String result);
    }
}
