/*
 * Passes work-order detail, payment and evaluation requests from a screen to a model, then sends
 * each result back to that screen. Each public method hands its arguments unchanged to the
 * matching model call, together with an anonymous listener. The listener's success branch calls
 * one specific view method with the raw response string, and its error branch calls the view's
 * shared onErrorMessage. The presenter keeps no request state, so calls may come in any order and
 * each reply is delivered on its own. The view also serves as the model's Context, so it must be
 * an Android Context such as an Activity.
 */
package com.lorberex.mechlion.base.pay.presenter;

import android.content.Context;

import com.lorberex.mechlion.base.pay.model.IWorkOrderDetailModel;
import com.lorberex.mechlion.base.pay.model.WorkOrderDetailModel;
import com.lorberex.mechlion.base.pay.view.IWorkOrderDetilView;
import com.lorberex.mechlion.order.model.OrderModel;

public class WorkOrderDetailPresenter {
    /**
     * Created once in the constructor and shared by every request; the presenter never replaces
     * it.
     */
    private IWorkOrderDetailModel model;
    /**
     * Receives every callback and is held for the presenter's lifetime, so a reply that arrives
     * after the screen is gone is still delivered to it.
     */
    private IWorkOrderDetilView view;

    public WorkOrderDetailPresenter(IWorkOrderDetilView view) {
        this.view = view;
        // The cast throws ClassCastException here, before any request is made, if the view
        // implementation is not a Context.
        this.model = new WorkOrderDetailModel((Context) view);
    }

    /**
     * Requests the order detail for the given token, id and version; the body reaches
     * view.onRespoonse as the unparsed string the model returns.
     */
    public void getDetailData(String token, String id, String version) {
        this.model.onResponse(token, id, version, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onRespoonse(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void getWorkers(String order_id) {
        this.model.onResponseWorkers(order_id, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseWorkers(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    /**
     * Fetches the balance for an order; the result goes to onResponseBalance, which is separate
     * from onResponseBalancePay used by onBalancePay.
     */
    public void getBalanceData(String order_id) {
        this.model.onResponseBalance(order_id, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseBalance(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    /**
     * Unlike the other requests, this one uses the model's evaluation listener, which has only a
     * success callback. The view's onErrorMessage is therefore never called from this path, and
     * the view hears back through onResponseEvaluate only when the model reports success.
     */
    public void onSumbitEvaluation(String token, String star, String content, String imgUrls, String evaluateId) {
        this.model.onResponseEvaluation(token, star, content, imgUrls, evaluateId, new IWorkOrderDetailModel.onEvaluationListener() {
            public void onSuccess(String response) {
                WorkOrderDetailPresenter.this.view.onResponseEvaluate(response);
            }
        });
    }

    public void onSubmitOrder(OrderModel om) {
        this.model.onSubmitOrder(om, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onSubmitSuccess(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void onPayment(OrderModel om) {
        this.model.onPayment(om, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onPaymentSuccess(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    /**
     * Pays with account balance for a specific order; the version string is passed to the model
     * unchanged.
     */
    public void onBalancePay(String balance, String version, String order_id) {
        this.model.onBalancePay(balance, version, order_id, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseBalancePay(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    /**
     * Cash payment takes no order id, only the balance and version strings, so any order context
     * is left to the model.
     */
    public void onCashPay(String balance, String version) {
        this.model.onCashPay(balance, version, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseCashPay(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void getLongitudeData(String orderId) {
        this.model.onResponseLongitude(orderId, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseLongitude(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void getAccessoriesData(String orderId) {
        this.model.onResponseAccessories(orderId, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseAccessories(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    /**
     * Sends the whole OrderModel to confirm service, as onSubmitOrder and onPayment do; the reply
     * goes to onResponseAffirmService.
     */
    public void affirmService(OrderModel om) {
        this.model.onAffirmService(om, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseAffirmService(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void getOrderInfo(String token) {
        this.model.onGetOrderInfo(token, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onGetOrderInfoSuccess(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void affirmResult(String token) {
        this.model.onAffirmResult(token, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseAffirmResult(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    /**
     * Takes no arguments, so whatever identifies the user for this query is chosen inside the
     * model.
     */
    public void getRoleId() {
        this.model.onGetRoleId(new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseRoleId(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void updateActive(String orderId) {
        this.model.onUpdateActive(orderId, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseActive(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    public void getEvaluation(String token) {
        this.model.onGetEvaluate(token, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onResponseEvaluateContent(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }

    /**
     * Forwards a prepay id for a WeChat payment; success reaches onWechatPaySuccess, and failure
     * goes to the shared error callback, as with every other request except evaluation.
     */
    public void onWechatPay(String version, String prepay_id) {
        this.model.onWechatPay(version, prepay_id, new IWorkOrderDetailModel.OnGetHttpDataListener() {
            public void onGetData(String data) {
                WorkOrderDetailPresenter.this.view.onWechatPaySuccess(data);
            }

            public void onErrorMessage(String error) {
                WorkOrderDetailPresenter.this.view.onErrorMessage(error);
            }
        });
    }
}
