/*
 * Runs a login screen with two modes, chosen by whether ll_speedLogin is visible. In the normal
 * mode the user signs in with a phone number and SMS code, a WeChat authorization or an Alipay
 * authorization. In binding mode a third-party identity is linked to a phone number. Binding mode
 * starts from an open_id extra in the launching intent, or when a WeChat or Alipay quick login
 * reports no linked account; the profile fields and type gathered then are what bindingPhone later
 * sends. Each login or binding request that succeeds stores the returned profile in the "userInfo"
 * preferences, sets JPush tags and alias, posts "finish" on EventBus and closes the activity. HTTP
 * requests run directly on the main thread; only the Alipay authorization runs on its own thread
 * and returns through MyHandler.
 */
package com.lorberex.mechlion.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.AuthTask;
import com.tencent.a.a.a.a.g;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.user.model.AuthResult;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.wxapi.entity.WeiXin;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginActivity extends CompatActivity implements View.OnClickListener {
    /**
     * Account id from the latest successful response; it becomes the JPush alias.
     */
    String id;
    TextView zhangh;
    ImageView back;
    String user_account;
    /**
     * Values from the server's success response that become JPush tags: r_id always, s_id only
     * when the response carries a non-null s_id.
     */
    String r_id;
    String s_id;
    ImageView iv_message;
    ImageView iv_wechat;
    ImageView iv_zhifubao;
    EditText et_account;

    EditText et_password;
    Button btn_login;
    TextView tv_forget_password;
    TextView tv_reg;
    LinearLayout ll_speedLogin;
    /**
     * Server message that login stores before sending LOGIN_FAILED, so that MyHandler can show it
     * when it handles the message.
     */
    String jsonmsg = "";
    private IWXAPI api;
    /**
     * The what codes that MyHandler switches on; SDK_AUTH_FLAG below belongs to the same set, so
     * the four values must stay distinct.
     */
    private static final int WXLOGIN = 1;
    private static final int LOGIN_FAILED = 2;
    private static final int LOGIN_ERROR = 3;
    String TAG = "LoginActivity";
    int types = 0;
    String role_name;

    /**
     * Third-party profile fields, filled either from the intent extras in getIntents or from a
     * quick-login response with no linked account; bindingPhone sends all of them.
     */
    String open_id;
    String nickname;
    String sex;
    String province;
    String city;
    String country;
    String headimgurl;
    /**
     * Login channel sent by bindingPhone: "2" after a WeChat code, "3" after an Alipay code, or
     * whatever the intent's type extra held.
     */
    String type = "";

    /**
     * Created in onCreate on the main thread, so its messages are handled on the main looper even
     * when they are sent from the Alipay worker thread.
     */
    Handler mHandler;
    private static final int SDK_AUTH_FLAG = 4;

    //点击获取验证码
    Button btn_getCode;
    //输入手机号
    EditText et_phone;
    //输入验证码
    EditText et_code;
    //自己保存的验证码
    String codeNum;
    //验证码发往的手机号
    String codePhone;

    BaseApplication myapp = BaseApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LogUtil.d(TAG,"************************************************");
        // The handler must exist before any request method runs, because login and the Alipay
        // thread send messages to it.
        mHandler = new MyHandler();
        // initView must run before getIntents and getShare, because both of them read or change
        // the views it looks up.
        initView();
        getIntents();
        initEvent();
        getShare();
        // 允许在主线程中进行网络请求
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // 注册event
        EventBus.getDefault().register(this);

    }
    /**
     * Prefills the account field with the account that login saved in the "login_flag"
     * preferences; an empty saved value leaves the field as it is.
     */
    private void getShare() {
        SharedPreferences pref = getSharedPreferences("login_flag", MODE_PRIVATE);
        user_account = pref.getString("user_account", "");
        if (!user_account.equals("")) {
            et_account.setText(user_account);
        }
    }

    /**
     * Enters binding mode when the launching intent carries a non-empty open_id: it copies the
     * profile extras into the fields and relabels the login button.
     */
    private void getIntents(){
        Intent intent = getIntent();
        open_id = intent.getStringExtra("open_id");
        // With no open_id the screen stays in normal login mode and the other extras are ignored.
        if (TextUtils.isEmpty(open_id)) {
            return;
        }
        nickname = intent.getStringExtra("nickname");
        sex = intent.getStringExtra("sex");
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        country = intent.getStringExtra("country");
        headimgurl = intent.getStringExtra("headimgurl");
        type = intent.getStringExtra("type");

        //将验证码登录界面隐藏
        ll_speedLogin.setVisibility(View.GONE);
        // Hiding ll_speedLogin is what switches onClick into its binding branch, because onClick
        // picks its branch by that view's visibility.
        zhangh.setVisibility(View.GONE);
        btn_login.setText("绑定账号");

    }

    /**
     * Looks up the views and attaches click listeners to the code button, the zhangh link, the
     * three login icons and back; initEvent attaches the rest.
     */
    void initView() {
        btn_getCode = findViewById(R.id.btn_getCode);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        btn_login = findViewById(R.id.btn_login);
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);

        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_reg = findViewById(R.id.tv_reg);

        zhangh = findViewById(R.id.zhangh);
        iv_message = findViewById(R.id.iv_message);
        iv_wechat = findViewById(R.id.iv_wechat);
        iv_zhifubao = findViewById(R.id.iv_zhifubao);
        back = findViewById(R.id.back);
        ll_speedLogin = findViewById(R.id.ll_speedLogin);
        btn_getCode.setOnClickListener(this);
        zhangh.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);
        iv_message.setOnClickListener(this);
        iv_zhifubao.setOnClickListener(this);
        back.setOnClickListener(this);
        //使用微信开放平台的AppID创建IWXAPI
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
    }

    private void initEvent() {
        btn_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_reg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // GONE means binding mode, where the WeChat, Alipay and message icons have no case and
        // clicks on them do nothing.
        if (ll_speedLogin.getVisibility() == View.GONE) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.btn_getCode:
                    // The number must pass isAccountValid before the countdown starts and the code
                    // is requested; otherwise only a toast is shown.
                    if(isAccountValid(et_phone.getText().toString())){
                        time();
                        getCode();
                    }else {
                        ToastUtils.showShort(LoginActivity.this,"请输入正确手机号");
                        return;
                    }
                    break;
                case R.id.btn_login:
                    //判断输入验证是否为空
                    if (checkCodeInput()) {
                        // Reached only after checkCodeInput has matched the typed code and phone
                        // with the ones saved by getCode.
                        bindingPhone();
                    }
                    break;
                case R.id.tv_forget_password:
                    Intent forget = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    startActivity(forget);
                    break;
                case R.id.tv_reg:
                    Intent reg = new Intent(LoginActivity.this, RegisteActivity.class);
                    startActivity(reg);
                    break;
                case R.id.zhangh:
                    Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                    // Opened with request code 1, which onActivityResult uses to decide whether to
                    // close this screen too.
                    startActivityForResult(intent,1);
                    break;

            }
        } else {//验证码登录框
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.btn_getCode:
                    if(isAccountValid(et_phone.getText().toString())){
                        time();
                        getCode();
                    }else {
                        ToastUtils.showShort(LoginActivity.this,"请输入正确手机号");
                        return;
                    }
                    break;
                case R.id.btn_login:
                        // checkCodeInput does the code check on the device; the request in
                        // Speedy_load sends only the phone number and type "1".
                        if(checkCodeInput()){
                            Speedy_load();//验证码登录
                        }
                    break;
                case R.id.iv_message:
                    Intent codeLogin = new Intent(LoginActivity.this, CodeLoginActivity.class);
                    startActivity(codeLogin);
                    finish();
                    break;
                case R.id.iv_wechat:
                    // The request asks for user info scope; no result is read here, and
                    // onEventMainThread is the method that turns a WeiXin event's code into a type
                    // "2" quick login.
                    SendAuth.Req reqs = new SendAuth.Req();
                    reqs.scope = "snsapi_userinfo";
                    reqs.state = "wechat_sdk_微信登录";
                    //第三方向微信终端发送一个SendAuth.Req消息结构
                    api.sendReq(reqs);
                    break;
                case R.id.iv_zhifubao:
                    // Requests signed auth info from the server first; the Alipay authorization
                    // itself then runs on a worker thread.
                    ZFB_login();
                    break;
                case R.id.tv_forget_password:
                    Intent forget = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    startActivity(forget);
                    break;
                case R.id.tv_reg:
                    Intent reg = new Intent(LoginActivity.this, RegisteActivity.class);
                    startActivity(reg);
                    break;
                case R.id.zhangh:
                    Intent intent = new Intent(LoginActivity.this, CodeLoginActivity.class);
                    // Unlike the binding branch, this starts CodeLoginActivity without a result
                    // request and closes this screen at once.
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 (CodeLoginActivity opened from binding mode) with result code 2 closes
        // this screen; any other result leaves it open.
        if (requestCode == 1 && resultCode == 2) {
            finish();
        }
    }

    /**
     * Password login: posts the account and password, and on code 10000 saves the profile, sets
     * push tags and finishes; otherwise it reports through mHandler.
     */
    void login() {
        Map<String, String> params = new HashMap<>();
        params.put("user_account", et_account.getText().toString());
        params.put("user_password", et_password.getText().toString());
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.doLoginUrl,
                params, null);

        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");
            // 10000 is the success code checked by every request in this class.
            if (code == 10000) {

                JSONObject data = response.getJSONObject("data");
                SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("Authorization", data.getString("Authorization"));
                editor.putString("id", data.getString("id"));
                // The isNull checks keep absent or JSON-null optional fields out of the
                // preferences; a required key that is absent throws before commit, so nothing from
                // that response is saved.
                if (!data.isNull("s_id"))
                    editor.putString("s_id", data.getString("s_id"));
                editor.putString("user_name", data.getString("user_name"));
                editor.putString("role_name", data.getString("role_name"));


                editor.putString("user_account",data.getString("user_account"));
                if (!data.isNull("remaining_sum"))
                    editor.putString("remaining_sum",data.getString("remaining_sum"));
                if (!data.isNull("credit_limit"))
                    editor.putString("credit_limit", data.getString("credit_limit"));
                if (!data.isNull("mail"))
                    editor.putString("mail",data.getString("mail"));
                editor.putString("mobile_phone",data.getString("mobile_phone"));
                if (!data.isNull("card_id"))
                    editor.putString("card_id",data.getString("card_id"));
                //微信和支付宝账号信息
                JSONObject bindingwx_ali = data.getJSONObject("bindingWxInfo");
                // The nested bindingWxInfo object must contain both userInfoWx and userInfoAlipay,
                // each with openid and nickname, or the whole success path fails into the catch.
                JSONObject weixninfo = bindingwx_ali.getJSONObject("userInfoWx");
                JSONObject zhifubao = bindingwx_ali.getJSONObject("userInfoAlipay");

                editor.putString("openid_w", weixninfo.getString("openid"));
                editor.putString("openid_z", zhifubao.getString("openid"));

                editor.putString("nickname_w", weixninfo.getString("nickname"));
                editor.putString("nickname_z", zhifubao.getString("nickname"));

                // commit writes synchronously, so the token and id are stored before the screen
                // finishes.
                editor.commit();

                // This separate file keeps only the account, which getShare reads on the next
                // launch to prefill the field.
                SharedPreferences pref1 = getSharedPreferences("login_flag", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = pref1.edit();
                editor1.putString("user_account", data.getString("user_account"));
                editor1.commit();


                id = data.getString("id");
                role_name = data.getString("role_name");
                stopLoadingDialog(300);
                // The delayed post uses a new Handler on the main looper, so it still fires 500 ms
                // later, after this activity has finished.
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("finish");
                    }
                }, 500);

                // A HashSet removes duplicates: if s_id and r_id are equal, only one tag is set.
                Set<String> set = new HashSet<String>();
                if (!data.isNull("s_id")) {
                    s_id = data.getString("s_id");
                    set.add(s_id);
                }

                r_id = data.getString("r_id");
                set.add(r_id);

                // Tags are set with sequence number 1 and the alias is the account id, so pushes
                // can target this device by either.
                JPushInterface.setTags(this, 1, set);//设置标签
                JPushInterface.setAlias(this, id, null);
                ToastUtils.showLong(LoginActivity.this, "登录成功");
                finish();
            } else {
                // For a non-10000 code, the server's message is stored in jsonmsg first and then
                // handed to MyHandler; since login runs on the main thread, the handler shows it
                // only after login returns.
                jsonmsg = response.getString("message");
                Message msg = Message.obtain();
                msg.what = LOGIN_FAILED;
                msg.obj = "B";
                mHandler.sendMessage(msg);

            }
        } catch (Exception e) {
            // Any exception ends here, for example an unparsable response or a missing required
            // key, and is reported as LOGIN_ERROR with a generic network message.
            Message msg = Message.obtain();
            msg.what = LOGIN_ERROR;
            msg.obj = "C";
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }
    /**
     * Receives the Alipay authorization result and the outcomes of login, all on the main thread.
     */
    class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            // 处理msg
            switch (msg.what) {
                // msg.obj is the raw result map returned by AuthTask.authV2 on the worker thread.
                case SDK_AUTH_FLAG:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    String authcode = authResult.getAuthCode();
                    // resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Speedy_load finishes before the field type is set to "3". If no account
                        // is linked it switches to binding mode, and the user must tap the bind
                        // button later, so type is already "3" by then.
                        Speedy_load(authcode,"3");
                        type = "3";
                    }
                    break;
                // Completes a login from the id, s_id and r_id fields: it sets the tags and alias,
                // posts "finish" and closes the screen.
                case WXLOGIN:
                    stopLoadingDialog(300);
                    Set<String> set = new HashSet<String>();

                    if (!s_id.isEmpty())
                        set.add(s_id);
                    set.add(r_id);
                    JPushInterface.setTags(LoginActivity.this, 1, set);
                    JPushInterface.setAlias(LoginActivity.this, id, null);
                    EventBus.getDefault().post("finish");
                    finish();
                    break;
                case LOGIN_FAILED:// 登录失败，显示服务器返回的信息
                    stopLoadingDialog(300);
                    // Shows the message that login stored in jsonmsg before it sent this message.
                    ToastUtils.showShort(LoginActivity.this, jsonmsg);
                    LogUtil.d(TAG, "jsonmsg=" + jsonmsg);
                    break;
                case LOGIN_ERROR:// 请求或解析出错
                    stopLoadingDialog(300);
                    ToastUtils.showShort(LoginActivity.this, "抱歉，网络出错");
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //收到微信授权code后进行快捷登录
    @Subscribe
    public void onEventMainThread(WeiXin code) {
        // EventBus calls this for each WeiXin event, on the posting thread because no thread mode
        // is given. The code goes to a type "2" quick login, and type is then recorded for a later
        // binding.
        Speedy_load(code.getCode(), "2");
        type = "2";
    }
//----------------------------------------------------------------支付宝登录-----------------------------
    //支付宝登录
    private void ZFB_login(){
        // No parameters are needed; the server returns the signed string that AuthTask needs in
        // data.infoStr.
        Map<String, String> params = new HashMap<>();
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.alipayAuthInfoStr,
                params, null);
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");
            // For any other code nothing happens and no message is shown.
            if (code == 10000) {
                JSONObject data = response.getJSONObject("data");
                final String authInfo = data.getString("infoStr");
                Log.d("authInfo",authInfo);
                // authV2 blocks until the user finishes in Alipay, so it is run on a new thread
                // rather than on the main thread.
                Runnable authRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(LoginActivity.this);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(authInfo, true);

                        // The result map is passed to MyHandler as SDK_AUTH_FLAG, so it is handled
                        // on the main thread, where the views and the next request can be used.
                        Message msg = new Message();
                        msg.what = SDK_AUTH_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 在子线程中调用
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };
    //1、支付宝登录或微信登录名快捷登录
    void Speedy_load(String auth_code,String type) {
        // Quick login with a third-party code; callers pass type "2" for WeChat and "3" for
        // Alipay. The parameter type shadows the field, so the field is only updated by the caller
        // after this returns.
        Map<String, String> params = new HashMap<>();
        params.put("auth_code", auth_code);
        params.put("type",type);
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.SpeedyLogin_new, params, null);
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");
            if (code == 10000) {

                JSONObject data = response.getJSONObject("data");
                boolean flag = data.getBoolean("flag");
                // true means the identity is already linked to an account and the user is logged
                // in; false means binding is needed.
                if (flag) {
                    SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("Authorization", data.getString("Authorization"));
                    editor.putString("id", data.getString("id"));
                    if (!data.isNull("s_id"))
                        editor.putString("s_id", data.getString("s_id"));
                    editor.putString("user_name", data.getString("user_name"));
                    editor.putString("role_name", data.getString("role_name"));

                    if (!data.isNull("user_account"))
                        editor.putString("user_account", data.getString("user_account"));
                    if (!data.isNull("remaining_sum"))
                        editor.putString("remaining_sum", data.getString("remaining_sum"));
                    if (!data.isNull("mail"))
                        editor.putString("mail",data.getString("mail"));
                    editor.putString("mobile_phone",data.getString("mobile_phone"));
                    if (!data.isNull("card_id"))
                        editor.putString("card_id",data.getString("card_id"));

                    //微信和支付宝账号信息
                    JSONObject bindingwx_ali = data.getJSONObject("bindingWxInfo");
                    JSONObject weixninfo = bindingwx_ali.getJSONObject("userInfoWx");
                    JSONObject zhifubao = bindingwx_ali.getJSONObject("userInfoAlipay");

                    editor.putString("openid_w", weixninfo.getString("openid"));
                    editor.putString("openid_z", zhifubao.getString("openid"));

                    editor.putString("nickname_w", weixninfo.getString("nickname"));
                    editor.putString("nickname_z", zhifubao.getString("nickname"));

                    editor.commit();

                    id = data.getString("id");
                    Handler handler3 = new Handler();
                    handler3.postDelayed(new Runnable() {
                        public void run() {
                            EventBus.getDefault().post("finish");
                        }
                    }, 500);
                    ToastUtils.showLong(LoginActivity.this, "登录成功");
                    Set<String> set = new HashSet<String>();
                    if (!data.isNull("s_id")) {
                        s_id = data.getString("s_id");
                        set.add(s_id);
                    }

                    r_id = data.getString("r_id");
                    set.add(r_id);

                    JPushInterface.setTags(this, 1, set);//设置标签
                    JPushInterface.setAlias(getBaseContext(), id, null);
                    finish();
                } else {
                    // No linked account: the returned open_id and the wxUserInfo profile are kept
                    // for bindingPhone, and the screen switches to binding mode in the same way
                    // getIntents does.
                    open_id = data.getString("open_id");
                    JSONObject wxuserinfo = data.getJSONObject("wxUserInfo");
                    nickname = wxuserinfo.getString("nickname");
                    sex = wxuserinfo.getString("sex");
                    province = wxuserinfo.getString("province");
                    city = wxuserinfo.getString("city");
                    country = wxuserinfo.getString("country");
                    headimgurl = wxuserinfo.getString("headimgurl");
                    //将验证码登录界面隐藏
                    ll_speedLogin.setVisibility(View.GONE);
                    zhangh.setVisibility(View.GONE);
                    btn_login.setText("绑定账号");
                    ToastUtils.showShort(LoginActivity.this,"请绑定手机号");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //2、验证码登录
    void Speedy_load() {
        // Phone-code login: only the phone number and type "1" are sent, because the code was
        // already matched on the device by checkCodeInput.
        Map<String, String> params = new HashMap<>();
        params.put("mobile_phone", et_phone.getText().toString());
        params.put("type", "1");
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.SpeedyLogin_new, params, null);
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");
            if (code == 10000) {

                JSONObject data = response.getJSONObject("data");
                boolean flag = data.getBoolean("flag");
                if (flag) {
                    SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("Authorization", data.getString("Authorization"));
                    editor.putString("id", data.getString("id"));
                    if (!data.isNull("s_id"))
                        editor.putString("s_id", data.getString("s_id"));
                    editor.putString("user_name", data.getString("user_name"));
                    editor.putString("role_name", data.getString("role_name"));

                    editor.putString("user_account", data.getString("user_account"));
                    if (!data.isNull("remaining_sum"))
                        editor.putString("remaining_sum", data.getString("remaining_sum"));
                    if (!data.isNull("mail"))
                        editor.putString("mail",data.getString("mail"));
                    editor.putString("mobile_phone",data.getString("mobile_phone"));
                    if (!data.isNull("card_id"))
                        editor.putString("card_id",data.getString("card_id"));

                    //微信和支付宝账号信息
                    JSONObject bindingwx_ali = data.getJSONObject("bindingWxInfo");
                    JSONObject weixninfo = bindingwx_ali.getJSONObject("userInfoWx");
                    JSONObject zhifubao = bindingwx_ali.getJSONObject("userInfoAlipay");

                    editor.putString("openid_w", weixninfo.getString("openid"));
                    editor.putString("openid_z", zhifubao.getString("openid"));

                    editor.putString("nickname_w", weixninfo.getString("nickname"));
                    editor.putString("nickname_z", zhifubao.getString("nickname"));

                    editor.commit();

                    id = data.getString("id");
                    Handler handler3 = new Handler();
                    handler3.postDelayed(new Runnable() {
                        public void run() {
                            EventBus.getDefault().post("finish");
                        }
                    }, 500);
                    ToastUtils.showLong(LoginActivity.this, "登录成功");
                    // Result code 1 goes back to any activity that started this one for a result.
                    setResult(1);
                    Set<String> set = new HashSet<String>();
                    if (!data.isNull("s_id")) {
                        s_id = data.getString("s_id");
                        set.add(s_id);
                    }

                    r_id = data.getString("r_id");
                    set.add(r_id);

                    JPushInterface.setTags(this, 1, set);//设置标签
                    JPushInterface.setAlias(this, id, null);
                    finish();
                }
                // This message toast runs for every 10000 response, both when flag is false and
                // after a successful login.
                ToastUtils.showLong(LoginActivity.this, response.getString("message"));
            } else {
                ToastUtils.showLong(LoginActivity.this, response.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //3、绑定手机号
    void bindingPhone() {
        // Links the stored third-party identity (open_id, profile, type) to the phone number in
        // et_phone. The return value of checkAccountInput is not used, so the request is sent
        // whatever that check shows.
        checkAccountInput();
            Map<String, String> params = new HashMap<>();
            params.put("mobile_phone", et_phone.getText().toString());
            // type must already be "2", "3" or the intent's value, set by onEventMainThread,
            // MyHandler or getIntents before the user taps bind.
            params.put("type", type);
            params.put("openid", open_id);
            params.put("nickname", nickname);
            params.put("sex", sex);
            params.put("province", province);
            params.put("city", city);
            params.put("country", country);
            params.put("headimgurl", headimgurl);
            String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.bindingMobilePhone, params, null);
            try {
                JSONObject response = new JSONObject(json);
                int code = response.getInt("code");
                if (code == 10000) {

                    JSONObject data = response.getJSONObject("data");
                    SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("Authorization", data.getString("Authorization"));
                    editor.putString("id", data.getString("id"));
                    if (!data.isNull("s_id"))
                        editor.putString("s_id", data.getString("s_id"));
                    editor.putString("user_name", data.getString("user_name"));
                    editor.putString("role_name", data.getString("role_name"));

                    if (!data.isNull("user_account"))
                        editor.putString("user_account", data.getString("user_account"));
                    if (!data.isNull("remaining_sum"))
                        editor.putString("remaining_sum", data.getString("remaining_sum"));
                    if (!data.isNull("mail"))
                        editor.putString("mail",data.getString("mail"));
                    editor.putString("mobile_phone",data.getString("mobile_phone"));
                    if (!data.isNull("card_id"))
                        editor.putString("card_id",data.getString("card_id"));

                    //微信和支付宝账号信息
                    JSONObject bindingwx_ali = data.getJSONObject("bindingWxInfo");
                    JSONObject weixninfo = bindingwx_ali.getJSONObject("userInfoWx");
                    JSONObject zhifubao = bindingwx_ali.getJSONObject("userInfoAlipay");

                    editor.putString("openid_w", weixninfo.getString("openid"));
                    editor.putString("openid_z", zhifubao.getString("openid"));

                    editor.putString("nickname_w", weixninfo.getString("nickname"));
                    editor.putString("nickname_z", zhifubao.getString("nickname"));

                    editor.commit();

                    id = data.getString("id");
                    Handler handler3 = new Handler();
                    handler3.postDelayed(new Runnable() {
                        public void run() {
                            EventBus.getDefault().post("finish");
                        }
                    }, 500);
                    ToastUtils.showLong(LoginActivity.this, "登录成功");
                    Set<String> set = new HashSet<String>();
                    if (!data.isNull("s_id")) {
                        s_id = data.getString("s_id");
                        set.add(s_id);
                    }

                    r_id = data.getString("r_id");
                    set.add(r_id);

                    JPushInterface.setTags(this, 1, set);//设置标签
                    JPushInterface.setAlias(this, id, null);
                    finish();
                } else {
                    ToastUtils.showLong(LoginActivity.this, response.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    //4、绑定账号
    void bindingAccount() {
        // Links open_id to an existing account and password. As in bindingPhone, the return value
        // of checkAccountInput does not gate the request.
        checkAccountInput();

            Map<String, String> params = new HashMap<>();
            params.put("user_account", et_account.getText().toString());
            params.put("user_password", et_password.getText().toString());
            params.put("open_id", open_id);

            String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.bindingAccount, params, null);
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");
            if (code == 10000) {

                JSONObject data = response.getJSONObject("data");
                SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("Authorization", data.getString("Authorization"));
                editor.putString("id", data.getString("id"));
                if (!data.isNull("s_id"))
                    editor.putString("s_id", data.getString("s_id"));
                editor.putString("user_name", data.getString("user_name"));
                editor.putString("role_name", data.getString("role_name"));

                if (!data.isNull("user_account"))
                    editor.putString("user_account", data.getString("user_account"));
                if (!data.isNull("remaining_sum"))
                    editor.putString("remaining_sum", data.getString("remaining_sum"));
                if (!data.isNull("mail"))
                    editor.putString("mail",data.getString("mail"));
                editor.putString("mobile_phone",data.getString("mobile_phone"));
                if (!data.isNull("card_id"))
                    editor.putString("card_id",data.getString("card_id"));

                //微信和支付宝账号信息
                JSONObject bindingwx_ali = data.getJSONObject("bindingWxInfo");
                JSONObject weixninfo = bindingwx_ali.getJSONObject("userInfoWx");
                JSONObject zhifubao = bindingwx_ali.getJSONObject("userInfoAlipay");

                editor.putString("openid_w", weixninfo.getString("openid"));
                editor.putString("openid_z", zhifubao.getString("openid"));

                editor.putString("nickname_w", weixninfo.getString("nickname"));
                editor.putString("nickname_z", zhifubao.getString("nickname"));

                editor.commit();

                id = data.getString("id");
                Handler handler3 = new Handler();
                handler3.postDelayed(new Runnable() {
                    public void run() {
                        EventBus.getDefault().post("finish");
                    }
                }, 500);
                ToastUtils.showLong(LoginActivity.this, "登录成功");
                Set<String> set = new HashSet<String>();
                if (!data.isNull("s_id")) {
                    s_id = data.getString("s_id");
                    set.add(s_id);
                }

                r_id = data.getString("r_id");
                set.add(r_id);

                JPushInterface.setTags(this, 1, set);//设置标签
                JPushInterface.setAlias(this, id, null);
                finish();
            } else {
                ToastUtils.showLong(LoginActivity.this, response.getString("message"));
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the account first and the password second, so a form with both fields empty only
     * shows the account toast.
     */
    boolean checkAccountInput() {
        if (et_account.getText().toString().equals("")) {
            ToastUtils.showShort(LoginActivity.this, "账号不可以为空");
            return false;
        } else if (et_password.getText().toString().equals("")) {
            ToastUtils.showShort(LoginActivity.this, "密码不可以为空");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity. Removing all callbacks and messages from mHandler
        // drops any pending Alipay result or login outcome, so none of them runs after the screen
        // is gone.
        super.onBackPressed();
        this.finish();
        mHandler.removeCallbacksAndMessages(null);
    }

    //onDestroy()中 EventBus.getDefault().unregister(this);
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // this finished activity.
        EventBus.getDefault().unregister(this);
    }
    /**
     * Through reflection, reads the static field V of g. If it holds an object, this empties the
     * Map in that object's field U. V is then set to null whether or not it held anything. A
     * reflection failure, such as a missing field, is printed and ignored.
     */
    public static void cleanWXLeak() {
        try {
            Field field_V = g.class.getDeclaredField("V");
            field_V.setAccessible(true);
            Object obj_V = field_V.get(g.class);
            if (obj_V != null) {
                g wxInstance = (g) obj_V;
                Field field_U = g.class.getDeclaredField("U");
                field_U.setAccessible(true);
                Map<String, String> map = (Map<String, String>) field_U.get(wxInstance);
                map.clear();
            }
            field_V.set(g.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

//—————————————发送验证码业务-------------------------------------

    /***
     * 正则效验手机号
     */
    private boolean isAccountValid(String account) {
        //检查手机号码
        String REGEX_MOBILE = "^1[345789][0-9]{9}$"; // 验证手机号
        // Accepts 11 digits where the first is 1 and the second is 3, 4, 5, 7, 8 or 9:
        // "13812345678" passes, "12812345678" fails on its second digit, and "1381234567" fails
        // because it has only ten digits.
        return  Pattern.compile(REGEX_MOBILE).matcher(account).matches();
    }
    /***
     *  倒计时
     */
    void time() {
        // 60-second countdown that ticks every second and keeps the code button disabled and grey
        // while it runs.
        CountDownTimer timer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getCode.setEnabled(false);
                // millisUntilFinished is divided by 1000 with integer division, so 59400 ms shows
                // as (59).
                btn_getCode.setText("("+millisUntilFinished/1000+")秒后重新获取");
                btn_getCode.setBackgroundColor(Color.parseColor("#979797"));
            }
            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again, turns blue and offers a
                // new code.
                btn_getCode.setEnabled(true);
                btn_getCode.setText("重新获取验证码");
                btn_getCode.setBackgroundColor(Color.parseColor("#2D94FE"));
            }
        }.start();
        timer.start();
    }
    /***
     * 获取验证码
     */
    void getCode(){
        // Asks the server to send an SMS to the number in et_phone; on success it keeps the
        // returned number and the phone it was sent to, for checkCodeInput.
        Map<String, String> params = new HashMap<>();
        params.put("phonenum", et_phone.getText().toString());
        String json = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.SendPhoneInfo, params, null);
        try {
            JSONObject response = new JSONObject(json);
            int code = response.getInt("code");
            if (code == 10000) {

                JSONObject data = response.getJSONObject("data");
                ToastUtils.showShort(LoginActivity.this,"已发送验证码");
                // Both values are stored together, so a code is valid only for the phone it was
                // sent to.
                codeNum=data.getString("number");
                codePhone=et_phone.getText().toString();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Checks on the device that a phone and code were entered and that they match what getCode
     * stored.
     */
    private boolean checkCodeInput(){
        if (et_phone.getText().toString().equals("")) {
            ToastUtils.showShort(LoginActivity.this, "请输入手机号");
            return false;
        } else if (et_code.getText().toString().equals("")) {
            ToastUtils.showShort(LoginActivity.this, "请输入验证码");
            return false;
        } else if (!et_code.getText().toString().equals(codeNum) || !et_phone.getText().toString().equals(codePhone)) {
            ToastUtils.showShort(LoginActivity.this, "验证码错误");
            return false;
        }
        return true;
    }
    /**
     * Returns 0; the screen's layout is set directly with setContentView in onCreate.
     */
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }
}
