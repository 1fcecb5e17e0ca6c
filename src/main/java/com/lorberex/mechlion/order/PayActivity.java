/*
 * Takes payment for one work order passed in as JSON and records it on the server. The user picks
 * a method with a radio group, and credit limit, cash, Alipay and WeChat each end in a POST to the
 * order-update endpoint with its own payment_type and order_status. Credit payment first confirms
 * in a dialog and writes the reduced limit back to the userInfo preferences. Alipay runs the SDK
 * on a worker thread and returns through mHandler, while WeChat sends a request to the WeChat app
 * and resumes when a WeiXin event arrives over EventBus. Each successful update asks the
 * application to refresh.
 */
package com.lorberex.mechlion.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.PayResult;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.wxapi.entity.WeiXin;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class PayActivity extends CompatActivity {

    /**
     * The default instance is replaced in onCreate by the model parsed from the orderJson extra,
     * and every payment method reads the order id, amount and numbers from it.
     */
    OrderModel orderModel = new OrderModel();

    RadioGroup radioGroup;
    RadioButton rb;
    TextView tv_price, tv_bot_price;
    TextView payButton;

    /**
     * Loaded from the userInfo preferences by getShared, with an empty string when a key is
     * absent. remaining_sum is the credit limit as text. new_sum is the limit after this payment:
     * showNormalDialog and limitPay compute it, and limit_success shows it.
     */
    String id, s_id, token, remaining_sum, new_sum;
    String orderJson;

    /**
     * Created only when WeChat is chosen in the click handler, which must run before WEChat_load
     * uses it.
     */
    private IWXAPI wxAPI;

    BaseApplication myapp = BaseApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        Gson gson = new Gson();
        // payment_amount is kept as a string and parsed to a double only for the credit-limit
        // arithmetic.
        orderJson = getIntent().getStringExtra("orderJson");
        orderModel = gson.fromJson(orderJson, OrderModel.class);
        Log.d("id",orderModel.payment_amount);
        initView();
        // Must run before any payment method, since token goes with every request and
        // remaining_sum feeds the limit check.
        getShared();
        radioGroup = findViewById(R.id.radio_group);
        // Lifts StrictMode limits for this thread, where the click handlers call
        // HttpUtils.RequestPost directly and wait for its string result.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        //注册事件总线
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the label of the checked button. The click handler dispatches on this exact text, so
     * changing a button's label changes which payment runs.
     */
    private String selectRadioButton() {
        rb = findViewById(radioGroup.getCheckedRadioButtonId());
        return rb.getText().toString();
    }

    private void initView() {
        tv_price = findViewById(R.id.tv_price);
        tv_bot_price = findViewById(R.id.tv_bot_price);
        payButton = findViewById(R.id.payButton);
        payButton.setOnClickListener(new payBtnClick());
        tv_price.setText(orderModel.payment_amount);
        tv_bot_price.setText(orderModel.payment_amount);
    }

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    void getShared() {
        SharedPreferences preferences = getSharedPreferences("userInfo", 0);
        id = preferences.getString("id", "");
        s_id = preferences.getString("s_id", "");
        remaining_sum = preferences.getString("remaining_sum", "");
        token = preferences.getString("Authorization", "");
    }


    /**
     * Called from the confirmation dialog after showNormalDialog has checked the limit. It
     * recomputes new_sum, so a limit of "500" minus an amount of "120" gives "380.0". Only a 10000
     * code stores that as the new remaining_sum; any other code, an unparsable reply or an
     * exception leaves the stored limit unchanged.
     */
    void limitPay() {
        new_sum = String.valueOf(Double.valueOf(remaining_sum).doubleValue() - Double.valueOf(orderModel.payment_amount).doubleValue());
        Map<String, Object> payParams = new HashMap<>();
        // payment_type 1 with order_status 17 marks a credit-limit payment, and s_id here comes
        // from preferences rather than from the order.
        payParams.put("payment_type", "1");
        payParams.put("payment_amount", orderModel.payment_amount);
        payParams.put("payment_status", "2");
        payParams.put("order_status", 17);
        payParams.put("order_id", orderModel.id);
        payParams.put("s_id", s_id);

        String pay_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, payParams, token);
        try {
            JSONObject jsonObject = new JSONObject(pay_result);
            int pay_code = jsonObject.getInt("code");
            if (pay_code == 10000) {
                // commit writes synchronously, so the reduced limit is saved before the summary
                // dialog appears.
                SharedPreferences.Editor editor = getSharedPreferences("userInfo", 0).edit();
                editor.putString("remaining_sum", new_sum);
                editor.commit();

                ToastUtils.showShort(this, "支付成功");
                myapp.refresh_activity();
                // The activity stays open to show the summary and finishes only when that dialog's
                // button is pressed.
                limit_success();
            } else {
                ToastUtils.showShort(this, "支付失败");
            }
        } catch (Exception e) {
            ToastUtils.showShort(this, "支付失败");
        }
    }

    /**
     * Posts the cash settlement. Unlike the other methods, it sets order_status 16, rc_status 2
     * and the order's zhuxiu_id as u_id, and takes s_id from the order.
     */
    void cashPay() {
        Map<String, Object> payParams = new HashMap<>();
        payParams.put("payment_type", "4");
        payParams.put("payment_amount", orderModel.payment_amount);
        payParams.put("payment_status", "2");
        payParams.put("order_status", 16);
        payParams.put("order_id", orderModel.id);
        payParams.put("s_id", orderModel.s_id);
        payParams.put("rc_status", 2);
        payParams.put("u_id", orderModel.zhuxiu_id);

        String pay_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, payParams, token);
        try {
            JSONObject jsonObject = new JSONObject(pay_result);
            int pay_code = jsonObject.getInt("code");
            if (pay_code == 10000) {
                ToastUtils.showShort(this, "支付成功");
                myapp.refresh_activity();
                finish();
            } else {
                ToastUtils.showShort(this, "支付失败");
            }
        } catch (Exception e) {
            ToastUtils.showShort(this, "支付失败");
        }
    }

    /**
     * Runs only after mHandler has received a success status from the Alipay SDK, and records
     * payment_type 3 with order_status 17.
     */
    void ZFBPay() {
        Map<String, Object> payParams = new HashMap<>();
        payParams.put("payment_type", "3");
        payParams.put("payment_amount", orderModel.payment_amount);
        payParams.put("payment_status", "2");
        payParams.put("order_status", 17);
        payParams.put("order_id", orderModel.id);
        payParams.put("s_id", s_id);

        String pay_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, payParams, token);
        try {
            JSONObject jsonObject = new JSONObject(pay_result);
            int pay_code = jsonObject.getInt("code");
            if (pay_code == 10000) {
                ToastUtils.showShort(this, "支付成功");
                myapp.refresh_activity();
                finish();
            } else {
                ToastUtils.showShort(this, "支付失败");
            }
        } catch (Exception e) {
            ToastUtils.showShort(this, "支付失败");
        }
    }

    /**
     * Asks the server for a signed Alipay order string for this order and amount, then hands it to
     * PayTask on a new thread, because payV2 waits until the user leaves the Alipay flow.
     */
    void pay_Load() {
        Map<String, Object> payParams = new HashMap<>();
        payParams.put("orderId", orderModel.id);
        payParams.put("orderDes", "机修狮维修费用支付");
        payParams.put("payMoney", orderModel.payment_amount);

        String qb_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.alipay, payParams, token);
        Log.d("pay", "pay" + qb_result);
        try {
            JSONObject jsonObject = new JSONObject(qb_result);
            int code = jsonObject.getInt("code");
            // Any other code does nothing and an exception is only printed, so the user sees no
            // message.
            if (code == 10000) {
                final String sign;
                sign = jsonObject.getString("data");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask aliPay = new PayTask(PayActivity.this);
                        // The result map travels to mHandler as message 1001.
                        Map<String, String> result = aliPay.payV2(sign, true);
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                //开启线程
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets prepay parameters from the server and launches the WeChat app with them. The payment is
     * recorded later, by WeChat_Pay when the result event arrives, not here.
     */
    void WEChat_load() {
        Map<String, Object> payParams = new HashMap<>();
        payParams.put("payBody", "机修狮-工单支付");
        payParams.put("order_id", orderModel.id);
        payParams.put("payMoney", orderModel.payment_amount);
        payParams.put("product_id", orderModel.order_no);
        String qb_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.WeiXinPay, payParams, token);
        Log.d("pay", "pay" + qb_result);
        try {
            JSONObject jsonObject = new JSONObject(qb_result);
            int code = jsonObject.getInt("code");
            if (code == 10000) {
                // The reply nests twice: data holds timeStamp plus an inner data object carrying
                // appid, nonce_str, sign, prepay_id and mch_id.
                JSONObject object = jsonObject.getJSONObject("data");
                PayReq payReq = new PayReq();
                payReq.timeStamp = object.getString("timeStamp");
                JSONObject data = object.getJSONObject("data");
                payReq.appId = data.getString("appid");
                payReq.nonceStr = data.getString("nonce_str");
                // Fixed package value that the WeChat app-pay request expects.
                payReq.packageValue = "Sign=WXPay";
                payReq.sign = data.getString("sign");
                payReq.prepayId = data.getString("prepay_id");
                payReq.partnerId = data.getString("mch_id");
                /*加载到微信*/
                wxAPI.registerApp("YOUR_WECHAT_APP_ID");
                wxAPI.sendReq(payReq);
            } else {
                ToastUtils.showShort(this, "操作失败，请重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a WeChat payment as payment_type 2 with order_status 17, taking s_id from the order.
     */
    void WeChat_Pay() {
        Map<String, Object> payParams = new HashMap<>();
        payParams.put("payment_type", "2");
        payParams.put("payment_amount", orderModel.payment_amount);
        payParams.put("payment_status", "2");
        payParams.put("order_status", 17);
        payParams.put("order_id", orderModel.id);
        payParams.put("s_id", orderModel.s_id);

        String pay_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, payParams, token);
        try {
            JSONObject jsonObject = new JSONObject(pay_result);
            int pay_code = jsonObject.getInt("code");
            if (pay_code == 10000) {
                ToastUtils.showShort(this, "支付成功");
                myapp.refresh_activity();
                finish();
            } else {
                ToastUtils.showShort(this, "支付失败");
            }
        } catch (Exception e) {
            ToastUtils.showShort(this, "支付失败");
        }
    }

    /**
     * Uses EventBus's default thread mode, so despite its name it runs on the thread that posts
     * the WeiXin event. Any nonzero errCode, such as a cancel, is ignored and the screen stays
     * open.
     */
    @Subscribe
    public void onEventMainThread(WeiXin wxPayResult) {
        if (wxPayResult.getErrCode() == 0) {
            WeChat_Pay();
        }
    }


    /**
     * Built during construction on the main thread, so it handles messages there; the result from
     * payThread can then show toasts and start the order update.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Log.i("Pay", "Pay:" + payResult.getResult());
                    // 9000 is Alipay's success status. Anything else only shows a failure toast
                    // and leaves the order unchanged.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        ToastUtils.showShort(PayActivity.this, "支付成功");
                        // The toast above reflects the Alipay result, and ZFBPay then shows the
                        // outcome of the server update.
                        ZFBPay();
                        finish();
                    } else {
                        ToastUtils.showShort(PayActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /*操作监听*/
    class payBtnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only payButton gets this listener, so the outer switch has a single case.
            switch (v.getId()) {
                case R.id.payButton:
                    // A label matching none of the four cases does nothing.
                    switch (selectRadioButton()) {
                        case "信用额度支付":
                            showNormalDialog();
                            break;
                        case "现金支付":
                            cashPay();
                            break;
                        case "支付宝支付":
                            pay_Load();
                            break;
                        case "微信支付":
                            // The API object is rebuilt on each WeChat click, before WEChat_load
                            // uses it.
                            wxAPI = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID", true);
                            wxAPI.registerApp("YOUR_WECHAT_APP_ID");
                            WEChat_load();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. Without it, EventBus would keep holding the
        // destroyed activity and delivering WeiXin events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //额度支付弹出框
    private void showNormalDialog() {
        Double surplus_sum = Double.valueOf(orderModel.payment_amount);        //支付金额
        String suerplus_all = remaining_sum.toString();                        //剩余额度
        // The order of checks matters: the empty and "null" tests come first, so Double.valueOf
        // never sees those strings. For example, a limit of "100" against an amount of "120.5"
        // fails here and returns before any dialog.
        if (TextUtils.isEmpty(suerplus_all) || suerplus_all.equals("null") || Double.valueOf(remaining_sum) < surplus_sum) {
            ToastUtils.showShort(this, "额度值不足，无法进行支付");
            return;
        }
        // 支付后剩余额度
        new_sum = String.valueOf(Double.valueOf(remaining_sum).doubleValue() - surplus_sum.doubleValue());
        // The confirm button calls limitPay, which recomputes new_sum itself; the close button
        // does nothing.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setIcon(R.mipmap.ic_launcher_round);
        normalDialog.setTitle("确认支付");
        normalDialog.setMessage("总额度：" + remaining_sum + "\n支付额度：" + orderModel.payment_amount + "\n剩余额度：" + new_sum);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        limitPay();
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Shown only after a successful credit payment. Back presses and outside taps cannot dismiss
     * it, so tv_finish, which finishes the activity, is the only way out.
     */
    private void limit_success() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.limit_dialog, null, false);
        final AlertDialog create = new AlertDialog.Builder(this)
                .setView(inflate)
                .create();
        create.setCancelable(false);

        TextView tv_finish = inflate.findViewById(R.id.tv_finish);
        TextView tv_order_no = inflate.findViewById(R.id.tv_order_no);
        TextView tv_default = inflate.findViewById(R.id.tv_default);
        TextView tv_order_type = inflate.findViewById(R.id.tv_order_type);
        TextView tv_repairman = inflate.findViewById(R.id.tv_repairman);
        TextView tv_time = inflate.findViewById(R.id.tv_time);
        TextView tvPayLimit = inflate.findViewById(R.id.tv_pay_limit);
        TextView tvSurplusLimit = inflate.findViewById(R.id.tv_surplus_limit);

        tv_order_no.setText(orderModel.order_no);
        tv_default.setText(orderModel.default_type);
        tv_repairman.setText(orderModel.repairman);
        tv_time.setText(orderModel.order_creat_time);
        tvSurplusLimit.setText(new_sum + "元");
        tvPayLimit.setText(orderModel.payment_amount + "元");

        // Order types 1, 2 and 3 map to repair, maintenance and both; any other value leaves the
        // layout's own text.
        if (orderModel.order_type == 2) {
            tv_order_type.setText("保养");
        } else if (orderModel.order_type == 1) {
            tv_order_type.setText("维修");
        } else if (orderModel.order_type == 3) {
            tv_order_type.setText("维修 + 保养");
        }
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        create.show();
        create.getWindow().setBackgroundDrawableResource(R.drawable.bg_wite_wite);
        create.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
