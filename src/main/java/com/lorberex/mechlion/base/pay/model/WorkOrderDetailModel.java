package com.lorberex.mechlion.base.pay.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Work-order requests against the app's server. Each request runs on a worker thread with the
 * stored token; the listener is answered on the main thread: the raw response when its code is
 * 10000, otherwise its message. The calls that name no order act on the order named last.
 */
public class WorkOrderDetailModel implements IWorkOrderDetailModel {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String orderId = "";
    private String amount = "";

    public WorkOrderDetailModel(Context context) {
        this.context = context;
    }

    @Override
    public void onSubmitOrder(OrderModel orderModel, OnGetHttpDataListener listener) {
        Map<String, Object> p = order(orderModel);
        p.put("order_status", orderModel.order_status);
        post(NetHOSTConfig.UpdateOrderInfo, p, listener);
    }

    @Override
    public void onResponse(String roleId, String orderId, String statusId, OnGetHttpDataListener listener) {
        detail(orderId, listener);
    }

    @Override
    public void onResponseAccessories(String orderId, OnGetHttpDataListener listener) {
        detail(orderId, listener);
    }

    /** The user's orders paid from the credit balance. */
    @Override
    public void onResponseBalance(String userId, OnGetHttpDataListener listener) {
        Map<String, Object> p = new HashMap<>();
        p.put("o_id", userId);
        p.put("currentPage", 1);
        p.put("pageSize", 10);
        post(NetHOSTConfig.getOrderListByPayType, p, listener);
    }

    /** Confirms the end of the repair at the given amount; the order then awaits payment. */
    @Override
    public void onAffirmResult(String amount, OnGetHttpDataListener listener) {
        this.amount = amount;
        Map<String, Object> p = order(null);
        p.put("order_status", 15);
        p.put("payment_amount", amount);
        post(NetHOSTConfig.UpdateOrderInfo, p, listener);
    }

    @Override
    public void onAffirmService(OrderModel orderModel, OnGetHttpDataListener listener) {
        Map<String, Object> p = order(orderModel);
        p.put("order_status", 14);
        post(NetHOSTConfig.UpdateOrderInfo, p, listener);
    }

    /** Asks for the signed Alipay order string of the order. */
    @Override
    public void onPayment(OrderModel orderModel, OnGetHttpDataListener listener) {
        order(orderModel);
        Map<String, Object> p = new HashMap<>();
        p.put("orderId", orderId);
        p.put("orderDes", "机修狮维修费用支付");
        p.put("payMoney", amount);
        post(NetHOSTConfig.alipay, p, listener);
    }

    @Override
    public void onBalancePay(String clientNum, String fee, String mdpassword, OnGetHttpDataListener listener) {
        post(NetHOSTConfig.UpdateOrderInfo, paid("1", fee, 17), listener);
    }

    @Override
    public void onCashPay(String clientNum, String fee, OnGetHttpDataListener listener) {
        Map<String, Object> p = paid("4", fee, 16);
        p.put("rc_status", 2);
        post(NetHOSTConfig.UpdateOrderInfo, p, listener);
    }

    /** The order's detail, which carries its latitude and longitude. */
    @Override
    public void onResponseLongitude(String orderId, OnGetHttpDataListener listener) {
        detail(orderId, listener);
    }

    /** The workers of the given area. */
    @Override
    public void onResponseWorkers(String area, OnGetHttpDataListener listener) {
        Map<String, Object> p = new HashMap<>();
        p.put("s_id", pref("s_id"));
        p.put("area", area);
        post(NetHOSTConfig.GetWorker, p, listener);
    }

    /** Marks the order's parts as confirmed by the repairman. */
    @Override
    public void onUpdateActive(String orderId, OnGetHttpDataListener listener) {
        this.orderId = orderId;
        Map<String, Object> p = order(null);
        p.put("as_status", 1);
        post(NetHOSTConfig.UpdateOrderInfo, p, listener);
    }

    /** Asks for a WeChat prepay order; productId is the order number shown to WeChat. */
    @Override
    public void onWechatPay(String orderId, String productId, OnGetHttpDataListener listener) {
        this.orderId = orderId;
        Map<String, Object> p = new HashMap<>();
        p.put("payBody", "机修狮-工单支付");
        p.put("order_id", orderId);
        p.put("payMoney", amount);
        p.put("product_id", productId);
        post(NetHOSTConfig.WeiXinPay, p, listener);
    }

    @Override
    public void onGetOrderInfo(String orderId, OnGetHttpDataListener listener) {
        detail(orderId, listener);
    }

    /** The signed-in user's role name, as stored at login. */
    @Override
    public void onGetRoleId(final OnGetHttpDataListener listener) {
        final String role = pref("role_name");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetData(role);
            }
        });
    }

    /** Records a finished WeChat payment of wxpayFee. */
    @Override
    public void onReWechatPay(String alipayCount, String customerId, String wxpayFee, OnGetHttpDataListener listener) {
        post(NetHOSTConfig.UpdateOrderInfo, paid("2", wxpayFee, 17), listener);
    }

    /** Rates the order: evaluation is the star count given to all three marks, remark the comment. */
    @Override
    public void onResponseEvaluation(String driverPhone, String evaluation, String remark, String orderId, String openid,
                                     final onEvaluationListener listener) {
        this.orderId = orderId;
        Map<String, Object> p = order(null);
        p.put("appraise_status", "2");
        p.put("appraise_manner", evaluation);
        p.put("appraise_result", evaluation);
        p.put("appraise_productivity", evaluation);
        p.put("appraise_context", remark);
        p.put("order_status", 18);
        post(NetHOSTConfig.UpdateOrderInfo, p, new OnGetHttpDataListener() {
            @Override
            public void onGetData(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onErrorMessage(String message) {
            }
        });
    }

    @Override
    public void onGetEvaluate(String orderId, OnGetHttpDataListener listener) {
        this.orderId = orderId;
        Map<String, Object> p = order(null);
        p.put("o_id", pref("id"));
        p.put("limit", "10");
        p.put("offset", "1");
        post(NetHOSTConfig.GetOrderInfo, p, listener);
    }

    private void detail(String orderId, OnGetHttpDataListener listener) {
        this.orderId = orderId;
        Map<String, Object> p = order(null);
        p.put("pageSize", 50);
        p.put("currentPage", 1);
        post(NetHOSTConfig.OrderInfoUrl, p, listener);
    }

    /** Parameters naming the order (the given one, which becomes the current order, or the current one). */
    private Map<String, Object> order(OrderModel orderModel) {
        if (orderModel != null) {
            orderId = orderModel.id;
            amount = orderModel.payment_amount;
        }
        Map<String, Object> p = new HashMap<>();
        p.put("order_id", orderId);
        p.put("s_id", pref("s_id"));
        return p;
    }

    private Map<String, Object> paid(String paymentType, String fee, int orderStatus) {
        Map<String, Object> p = order(null);
        p.put("payment_type", paymentType);
        p.put("payment_amount", fee);
        p.put("payment_status", "2");
        p.put("order_status", orderStatus);
        return p;
    }

    private String pref(String key) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString(key, "");
    }

    private void post(final String path, final Map<String, Object> params, final OnGetHttpDataListener listener) {
        final String token = pref("Authorization");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUtils.RequestPost(HttpUtils.URL + path, params, token);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(result, listener);
                    }
                });
            }
        }).start();
    }

    private static void answer(String result, OnGetHttpDataListener listener) {
        String error;
        try {
            JSONObject json = new JSONObject(result);
            error = json.getInt("code") == 10000 ? null : json.optString("message");
        } catch (Exception e) {
            error = result == null ? "网络异常" : e.getMessage();
        }
        if (error == null) {
            listener.onGetData(result);
        } else {
            listener.onErrorMessage(error);
        }
    }
}
