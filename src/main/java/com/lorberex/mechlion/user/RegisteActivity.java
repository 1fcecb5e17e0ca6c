/*
 * Runs a phone-number registration screen. One button checks the number, starts a 60-second
 * countdown and asks the server for a verification code. The other button checks every field and
 * then posts the new account. getCode stores the code the server returns in codeNum and the phone
 * it went to in codePhone, and the submit path compares the typed code and phone against that
 * pair. Both requests run directly inside click handlers, which is why onCreate relaxes the thread
 * policy.
 */
package com.lorberex.mechlion.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.annotation.Nullable;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisteActivity extends CompatActivity {
	Button btn_getCode;
	EditText et_phone,et_code,et_name,et_password,et_surePassword;
	Button btn_next;
	/**
	 * Both keep their starting values until getCode succeeds. Submit rejects an empty code first,
	 * and equals(null) is false, so a submit before any successful code request always ends in the
	 * code-error toast.
	 */
	String codeNum="",codePhone;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe);
		initView();
		btn_getCode = findViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(new clickListener());
		// Lifts StrictMode thread checks so the click handlers can call HttpUtils.RequestPost on
		// the main thread and use the returned string directly.
		StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	private void initView() {
		et_phone=findViewById(R.id.et_phone);
		et_code=findViewById(R.id.et_code);
		et_name=findViewById(R.id.et_name);
		et_password=findViewById(R.id.et_password);
		et_surePassword=findViewById(R.id.et_surePassword);
		btn_next=findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new clickListener());
	}
	/**
	 * One listener class serves both buttons and tells them apart by view id; each button gets its
	 * own instance.
	 */
	class clickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btn_getCode) {
				if(isAccountValid(et_phone.getText().toString())&&!et_phone.getText().toString().equals("")) {
					// The countdown starts before the request is sent, so the button locks even if
					// getCode fails.
					time();getCode();
				}else {
					ToastUtils.showShort(RegisteActivity.this, "请输入正确手机号");return;
				}
			}
			// The checks run in a fixed order and stop at the first failure, so each tap shows one
			// toast at most.
			if(v.getId()==R.id.btn_next) {
				if(et_phone.getText().toString().equals(""))
				{
					ToastUtils.showShort(RegisteActivity.this, "请输入手机号");return;
				}
				if(et_code.getText().toString().equals(""))
				{
					ToastUtils.showShort(RegisteActivity.this, "请输入验证码");return;
				}
				if(et_name.getText().toString().equals(""))
				{
					ToastUtils.showShort(RegisteActivity.this, "请输入姓名");return;
				}
				if(et_password.getText().toString().equals(""))
				{
					ToastUtils.showShort(RegisteActivity.this, "请输入密码");return;
				}
				if(et_surePassword.getText().toString().equals(""))
				{
					ToastUtils.showShort(RegisteActivity.this, "请输入确认密码");return;
				}
				if(!et_surePassword.getText().toString().equals(et_password.getText().toString()))
				{
					ToastUtils.showShort(RegisteActivity.this, "两次密码不一致");return;
				}
				// The typed code must equal the one from the last successful getCode, and the
				// phone must not have changed since then. A code requested for one number and then
				// entered after switching the field to another number fails here.
				if(!et_code.getText().toString().equals(codeNum)||!et_phone.getText().toString().equals(codePhone))
				{
					ToastUtils.showShort(RegisteActivity.this, "验证码错误");return;
				}
				// post_data closes this dialog on every path: success, error reply or exception.
				startLoadingDialog("正在注册，请稍后...");
				post_data();
			}

		}
	}

	/**
	 * Posts the phone as phonenum. On code 10000 it reads data.number and records it with the
	 * phone; otherwise it shows the server message. A parse error is only printed, so codeNum
	 * keeps its previous value.
	 */
	void getCode(){
		Map<String, String> params=new HashMap<String,String>();
		params.put("phonenum", et_phone.getText().toString());
		String getInfoRep = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.SendPhoneInfo, params, null);
		try {
			JSONObject jsonObj = new JSONObject(getInfoRep);
			if(jsonObj.getInt("code")==10000) {
				JSONObject json = jsonObj.getJSONObject("data");
				ToastUtils.showShort(RegisteActivity.this, "已发送验证码");
				codeNum=json.getString("number");
				codePhone=et_phone.getText().toString();
			}else {
				ToastUtils.showShort(RegisteActivity.this, jsonObj.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends phone, password and name; the verification code itself is not sent. On success it
	 * closes the dialog and finishes the activity. An error reply or exception shows a toast and
	 * leaves the form as typed.
	 */
	void post_data(){
		Map<String, String> params=new HashMap<String,String>();
		params.put("mobile_phone", et_phone.getText().toString());
		params.put("user_password", et_password.getText().toString());
		params.put("user_name", et_name.getText().toString());
		String getInfoRep = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.Register, params ,null);
		try {
			JSONObject jsonObj = new JSONObject(getInfoRep);
			if(jsonObj.getInt("code")==10000) {
				stopLoadingDialog(300);
				ToastUtils.showShort(RegisteActivity.this, "注册成功");
				finish();
			}else {
				stopLoadingDialog(300);
				ToastUtils.showShort(RegisteActivity.this, jsonObj.getString("message"));
			}

		}catch (Exception e) {
			stopLoadingDialog(300);
			ToastUtils.showShort(RegisteActivity.this, e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	protected int fragmentLayoutId() {
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * millisUntilFinished/1000 uses integer division, so 59400 ms shows 59. onFinish re-enables
	 * the button so another code can be requested.
	 */
	void time(){
		// 60秒倒计时，每秒更新一次按钮
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn_getCode.setEnabled(false);
				btn_getCode.setText("("+millisUntilFinished/1000+")秒后重新获取");
				btn_getCode.setBackgroundColor(Color.parseColor("#979797"));
			}
			@Override
			public void onFinish() {
				btn_getCode.setEnabled(true);
				btn_getCode.setText("重新获取验证码");
				btn_getCode.setBackgroundColor(Color.parseColor("#2D94FE"));
			}
		}.start().start();
	}


	/**
	 * Matches exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7, 8 or 9. A 1 followed
	 * by 5 and nine more digits matches; a second digit of 6, or only ten digits in all, does not.
	 */
	private boolean isAccountValid(String number) {
		Pattern pattern = Pattern.compile("^1[345789][0-9]{9}$");
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}
}
