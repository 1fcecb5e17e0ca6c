/*
 * Resets a forgotten password in two steps on one screen. The get-code button checks the phone
 * format, locks itself for 60 seconds and requests an SMS code, then keeps the returned code
 * together with the phone it was sent to. The next button checks that every field is filled, that
 * both passwords match, and that the typed code and phone equal that stored pair, and only then
 * posts the new password. Both requests block the UI thread, which the relaxed StrictMode policy
 * allows, and both count a response as successful only when its code field is 10000.
 */
package com.lorberex.mechlion.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPwdActivity extends CompatActivity implements View.OnClickListener{

    EditText et_phone,et_code,et_password,et_surePassword;
    Button btn_next,btn_getCode;
    /**
     * codeNum starts empty and codePhone null until getCode succeeds, and an empty code field is
     * rejected earlier in onClick, so nothing matches before a code has been issued.
     */
    String codeNum = "", codePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
         // Permits network access on the main thread so the blocking HttpUtils.RequestPost calls
         // in getCode and UpdatePassWord can run straight from onClick.
         StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        initView();
    }

    private void initView(){
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_password = findViewById(R.id.et_password);
        et_surePassword = findViewById(R.id.et_surePassword);

        btn_next = findViewById(R.id.btn_next);
        btn_getCode = findViewById(R.id.btn_getCode);

        btn_next.setOnClickListener(ForgetPwdActivity.this);
        btn_getCode.setOnClickListener(ForgetPwdActivity.this);
    }
    //更新密码
    void UpdatePassWord(){
        Map<String,String> params= new HashMap<>();
        // The phone number is sent as the userId; no other identifier is available on this screen.
        params.put("userId",et_phone.getText().toString());
        params.put("newPassWord",et_password.getText().toString());
        // Passes null where the logged-in screens pass the stored Authorization token.
        String result = HttpUtils.RequestPost(HttpUtils.URL+ NetHOSTConfig.UpdatePassWord,params, null);
        // A response that fails to parse, or has no code field, ends in the catch and is only
        // logged, so the user sees no toast.
        try{
            JSONObject jsonObject=new JSONObject(result);
            int code=jsonObject.getInt("code");
            if (code==10000){
                ToastUtils.showShort(ForgetPwdActivity.this,"修改成功,请登录");
                // Closes this screen after the success toast; on failure the screen stays open so
                // the user can retry.
                finish();
            }else {
                ToastUtils.showShort(ForgetPwdActivity.this,"修改失败");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取手机验证码
    void getCode(){
        Map<String,String> params= new HashMap<>();
        params.put("phonenum",et_phone.getText().toString());
        String result = HttpUtils.RequestPost(HttpUtils.URL+NetHOSTConfig.SendPhoneInfo,params, null);
        try{
            JSONObject jsonObject=new JSONObject(result);
            int code = jsonObject.getInt("code");
            // Only a success response stores a code; any other code leaves the previous
            // codeNum/codePhone pair in place and shows nothing.
            if(code == 10000){
                JSONObject data = jsonObject.getJSONObject("data");
                ToastUtils.showShort(ForgetPwdActivity.this,"已发送验证码");
                codeNum = data.getString("number");
                // Records which number the code belongs to, so a later edit of the phone field
                // invalidates the code.
                codePhone = et_phone.getText().toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_getCode:
                // For example, 13812345678 passes and 12812345678 fails, because its second digit
                // is 2.
                if(!isAccountValid(et_phone.getText().toString())){
                    ToastUtils.showShort(ForgetPwdActivity.this,"请输入正确手机号");
                    return;
                }
                // The countdown starts before the request, so the button stays locked for the full
                // minute even if sending fails.
                time();
                getCode();
                break;
            case R.id.btn_next:
                if(et_phone.getText().toString().equals("")){
                    ToastUtils.showShort(ForgetPwdActivity.this,"请输入手机号");
                    return;
                }
                if(et_code.getText().toString().equals("")){
                    ToastUtils.showShort(ForgetPwdActivity.this,"请输入验证码");
                    return;
                }
                if(et_password.getText().toString().equals("")){
                    ToastUtils.showShort(ForgetPwdActivity.this,"请输入密码");
                    return;
                }
                if(et_surePassword.getText().toString().equals("")){
                    ToastUtils.showShort(ForgetPwdActivity.this,"请输入确认密码");
                    return;
                }
                if(!et_surePassword.getText().toString().equals(et_password.getText().toString())){
                    ToastUtils.showShort(ForgetPwdActivity.this,"两次密码不一致");
                    return;
                }
                // Example: a code requested for 13800000001 is rejected after the field is changed
                // to 13800000002, even when the digits typed match codeNum.
                if(!et_code.getText().toString().equals(codeNum) || !et_phone.getText().toString().equals(codePhone)){
                    ToastUtils.showShort(ForgetPwdActivity.this,"验证码错误");
                    return;
                }
                UpdatePassWord();
                break;
        }
    }

    //倒计时
    void time(){
    // Runs for 60000 ms and ticks every 1000 ms; the label shows whole seconds left, so 59999 ms
    // displays as 59.
    CountDownTimer mCountDownTimer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_getCode.setEnabled(false);
                btn_getCode.setText("("+millisUntilFinished / 1000+")秒后重新获取");
                btn_getCode.setBackgroundColor(Color.parseColor("#979797"));
            }

            @Override
            public void onFinish() {
                // Restores the button so a new code can be requested.
                btn_getCode.setEnabled(true);
                btn_getCode.setText("重新获取验证码");
                btn_getCode.setBackgroundColor(Color.parseColor("#2D94FE"));
            }
        };
        mCountDownTimer.start().start();

    }
    //判断手机号格式
    private boolean isAccountValid(String account) {
        boolean flag = false;
        // Matches exactly 11 digits, starting with 1 and with 3, 4, 5, 7, 8 or 9 as the second
        // digit.
        final String ACCOUNT = "^1[345789][0-9]{9}$";

        if (Pattern.compile(ACCOUNT).matcher(account).matches()) {

            return true;
        }
        return flag;
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

}
