/*
 * Callback contract driven by the work-order presenter: each request has its own success method
 * taking the raw response string, while model-reported failures share onErrorMessage.
 * Implementations must also be a Context, because the presenter casts them to one.
 */
package com.lorberex.mechlion.base.pay.view;

public interface IWorkOrderDetilView {
    void onErrorMessage(String str);

    void onGetOrderInfoSuccess(String str);

    void onPaymentSuccess(String str);

    void onResponseAccessories(String str);

    void onResponseActive(String str);

    void onResponseAffirmResult(String str);

    void onResponseAffirmService(String str);

    void onResponseBalance(String str);

    void onResponseBalancePay(String str);

    void onResponseCashPay(String str);

    void onResponseEvaluate(String str);

    void onResponseEvaluateContent(String str);

    void onResponseLongitude(String str);

    void onResponseRoleId(String str);

    void onResponseWorkers(String str);

    void onRespoonse(String str);

    void onSubmitSuccess(String str);

    void onWechatPaySuccess(String str);
}
