/*
 * Shows account settings: rating, logout, profile, about, password change, and binding or
 * unbinding a WeChat or Alipay login. Binding state lives in the userInfo SharedPreferences.
 * getShared copies it into fields and setView turns those fields into the two status labels; bind
 * and unbind write the preferences and then rerun that pair. WeChat binding takes two steps: the
 * click sends an SDK auth request, and the code arrives later as a WeiXin event through the
 * EventBus subscription set up in onCreate. Alipay binding fetches an info string from the server,
 * runs the SDK AuthTask on a background thread and hands its result back through MyHandler. Both
 * paths end in bind with type "2" or "3", the same codes unbinding uses.
 */
package com.lorberex.mechlion.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.user.model.AuthResult;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.wxapi.entity.WeiXin;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class SettingActivity extends CompatActivity implements View.OnClickListener {


    RelativeLayout score;
    RelativeLayout logout;
    RelativeLayout guanyu;
    RelativeLayout userinfo;
    RelativeLayout modifypwd;
    RelativeLayout bind_w;
    RelativeLayout bind_z;
    private IWXAPI api;
    private TextView text_w,text_z;
    /**
     * Created in onCreate on the main thread, so messages posted from the Alipay auth thread are
     * handled on the main thread.
     */
    Handler mHandler;
    /**
     * Each field holds the stored value, or "" when the key is missing. They go stale until
     * getShared runs again.
     */
    String token,openid_w,openid_z,nickname_w,nickname_z,user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Registration must happen before any WeiXin event can arrive; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mHandler = new MyHandler();
        getShared();
        initView();
        setView();
    }

    private void getShared() {
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = preferences.getString("Authorization", "");
        openid_w = preferences.getString("openid_w","");
        openid_z = preferences.getString("openid_z","");
        nickname_w = preferences.getString("nickname_w","");
        nickname_z = preferences.getString("nickname_z","");
        user_name = preferences.getString("user_name","");
    }

    /**
     * Type "2" blanks the WeChat keys and "3" the Alipay keys. Any other type changes nothing but
     * still commits and refreshes. The keys are set to "" rather than removed, and setView treats
     * that the same as missing through TextUtils.isEmpty.
     */
    private void clear(String type){
        SharedPreferences ssp = this.getSharedPreferences("userInfo" , Context.MODE_PRIVATE);
        SharedPreferences.Editor sEditor = ssp.edit();
        if(type.equals("2")){
            sEditor.putString("openid_w" , "");
            sEditor.putString("nickname_w" , "");
        }
        if(type.equals("3")){
            sEditor.putString("openid_z" , "");
            sEditor.putString("nickname_z" , "");
        }
        sEditor.commit();
        getShared();
        setView();
    }

    private void initView() {
        text_w = findViewById(R.id.text_w);
        text_z = findViewById(R.id.text_z);
        score = findViewById(R.id.score);
        guanyu = findViewById(R.id.guanyu);
        logout = findViewById(R.id.logout);
        userinfo = findViewById(R.id.userinfo);
        modifypwd = findViewById(R.id.modifypwd);
        bind_w = findViewById(R.id.bind_w);
        bind_z = findViewById(R.id.bind_z);

        score.setOnClickListener(this);
        logout.setOnClickListener(this);
        guanyu.setOnClickListener(this);
        userinfo.setOnClickListener(this);
        modifypwd.setOnClickListener(this);
        bind_w.setOnClickListener(this);
        bind_z.setOnClickListener(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
    }

    /**
     * A side counts as bound when its openid is non-empty. Its label then shows the nickname, or
     * user_name if the nickname is empty. For example, an openid with nickname "" and user_name
     * "abc" shows "abc".
     */
    private void setView() {
        if(TextUtils.isEmpty(openid_w)){
            text_w.setText("未绑定");
        }else{
            if(TextUtils.isEmpty(nickname_w)){
                text_w.setText(user_name);
            }else{
                text_w.setText(nickname_w);
            }
        }
        if(TextUtils.isEmpty(openid_z)){
            text_z.setText("未绑定");
        }else{
            if(TextUtils.isEmpty(nickname_z)){
                text_z.setText(user_name);
            }else{
                text_z.setText(nickname_z);
            }
        }
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score:
                BaseApplication.getInstance().goRate();
                break;
            case R.id.logout:
                AlertDialog alertDialog2 = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认退出登录")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout clears every key in userInfo, including the token and all binding
                        // state.
                        SharedPreferences ssp = getSharedPreferences("userInfo" , Context.MODE_PRIVATE);
                        SharedPreferences.Editor sEditor = ssp.edit();
                        sEditor.clear();
                        sEditor.commit();

                        // The two events are posted one second later through a main-thread
                        // Handler, after this activity has finished. Receivers get "refresh"
                        // before "finish".
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                EventBus.getDefault().post("refresh");
                                EventBus.getDefault().post("finish");
                            }
                        }, 1000);
                        ToastUtils.showLong(SettingActivity.this, "已退出登录");

                        SettingActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
                alertDialog2.show();
                // The buttons can only be styled after show(), because getButton returns them only
                // once the dialog is shown.
                alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.first_level_select));
                alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.first_level_select));
                alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
                alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
                break;
            case R.id.userinfo:
                startActivityForResult(new Intent(SettingActivity.this,UserInfoActivity.class), 100);
                break;
            case R.id.guanyu:
                startActivity(new Intent(this,NewAboutActivity.class));
                break;
            case R.id.modifypwd:
                startActivity(new Intent(this,ModifyPwdActivity.class));
                break;
            case R.id.bind_w:
                    // The choice follows the label that setView wrote, not the stored openid. A
                    // label showing a nickname or user_name opens the unbind dialog.
                    if(!"未绑定".equals(text_w.getText().toString())){
                        showUnbindDialog("2");
                    }else{
                        // The auth code for this request does not come back here. It returns as a
                        // WeiXin event handled by onEventMainThread.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_微信登录";
                        api.sendReq(req);
                    }
                break;
            case R.id.bind_z:
                if(!"未绑定".equals(text_z.getText().toString())){
                    showUnbindDialog("3");
                }else{
                    ZFB_login();
                }
                break;
        }
    }

    /**
     * Posts only the type, with the token. On code 10000 it clears the matching local keys through
     * clear; otherwise it only shows the server message. Parse failures are printed and leave the
     * labels as they were.
     */
    void Relievebind(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        String postData = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.unbindWx, params, token);
        try {
            JSONObject jsonObj = new JSONObject(postData);
            if (jsonObj.getInt("code") == 10000) {
                ToastUtils.showLong(this, jsonObj.getString("message"));
                clear(type);
            } else {
                ToastUtils.showLong(this, jsonObj.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Subscribe
    public void onEventMainThread(WeiXin wxCode) {
        bind(wxCode.getCode(),"2");
    }

    /**
     * Serves both providers: "2" comes from the WeChat event and "3" from the Alipay handler. On
     * success the server returns both userInfoWx and userInfoAlipay, and all four keys are
     * overwritten from them, so one bind refreshes both sides. If either object or field is
     * missing, the get call throws before commit, the exception is printed and nothing is saved.
     */
    void bind(String authCode,String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("auth_code", authCode);
        params.put("type", type);
        String getInfoRep = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.bindWx, params, token);
        try {
            JSONObject jsonObj = new JSONObject(getInfoRep);
            if (jsonObj.getInt("code") == 10000) {
                JSONObject json = jsonObj.getJSONObject("data");
                JSONObject userInfoWx = json.getJSONObject("userInfoWx");
                JSONObject userInfoAlipay = json.getJSONObject("userInfoAlipay");

                SharedPreferences ssp = getSharedPreferences("userInfo" , Context.MODE_PRIVATE);
                SharedPreferences.Editor sEditor = ssp.edit();
                sEditor.putString("openid_w" , userInfoWx.getString("openid"));
                sEditor.putString("openid_z" , userInfoAlipay.getString("openid"));
                sEditor.putString("nickname_w" ,  userInfoWx.getString("nickname"));
                sEditor.putString("nickname_z" ,  userInfoAlipay.getString("nickname"));
                sEditor.commit();
                getShared();
                setView();
                ToastUtils.showLong(this, jsonObj.getString("message"));
            } else {
                ToastUtils.showLong(this, jsonObj.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an auth info string with the token and empty params. A reply other than code 10000
     * is ignored with no message.
     */
    private void ZFB_login() {
        Map<String, String> params = new HashMap<String, String>();
        String getInfoRep = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.alipayAuthInfoStr, params, token);
        try {
            JSONObject jsonObj = new JSONObject(getInfoRep);
            if (jsonObj.getInt("code") == 10000) {
                JSONObject json = jsonObj.getJSONObject("data");
                final String authInfo = json.getString("infoStr");
                Log.d("authInfo", authInfo);
                // authV2 returns only when the Alipay flow ends, so it runs on a new thread. Its
                // result map goes back as message what 4 instead of touching views from here.
                Runnable authRunnable = new Runnable() {
                    @Override
                    public void run() {
                        AuthTask authTask = new AuthTask(SettingActivity.this);
                        Map<String, String> result = authTask.authV2(authInfo, true);
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only what 4 is handled; other messages are dropped.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();
                String authCode = authResult.getAuthCode();
                // Both the status "9000" and the result code "200" must match. Otherwise, for
                // example with any other status, nothing is bound and no message is shown.
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    bind(authCode,"3");
                }
            }
        }
    }

    /**
     * On confirm, type is passed straight to Relievebind; cancel only dismisses the dialog.
     */
    private void showUnbindDialog(String type) {
        AlertDialog alertDialog2 = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认解除绑定")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Relievebind(type);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();// 创建对话框
        alertDialog2.show();// 显示对话框
        alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.first_level_select));
        alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.first_level_select));
        alertDialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(20);
        alertDialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single register call in onCreate, so the subscription ends with this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
