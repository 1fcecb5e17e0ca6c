/*
 * Lets a logged-in user change their password. A submit button checks the three fields in a fixed
 * order and, if every check passes, posts the change along with the ids and token read from the
 * "userInfo" preferences. onCreate must load those preferences through getShared before any click,
 * because UpdatePassWord reads the stored values. A success reply clears the whole stored login,
 * opens LoginActivity and ends this screen.
 */
package com.lorberex.mechlion.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPwdActivity extends CompatActivity {
    EditText et_oldPwd, et_newPwd, et_surePwd;
    Button btn_submit;

    TextView tv_getCode;
    String phone, id, user_account, codeNum;
    String token;
    SharedPreferences sp;

    String TAG = "ModifyPwdActivity";

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        // Lifts every StrictMode check on this thread. The blocking RequestPost in UpdatePassWord
        // returns its reply straight to the click handler on the main thread, so the platform's
        // network-on-main-thread check would otherwise stop it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        LogUtil.w(TAG, "修改密码");

        initView();

        // sp is kept in a field because UpdatePassWord reuses it to clear the login after a
        // successful change.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        getShared();
    }


    void initView() {
        et_oldPwd = findViewById(R.id.et_oldPwd);
        et_newPwd = findViewById(R.id.et_newPwd);
        et_surePwd = findViewById(R.id.et_surePwd);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new click());
    }


    class click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_submit:
                    // The checks run in order and stop at the first failure, showing one toast.
                    // They test an empty old password, an empty new one, an empty confirmation, a
                    // confirmation that differs from the new one, and a confirmation equal to the
                    // old one. For old "a1" with new and confirmation both "b2", every check
                    // passes and the request is sent; with old "b2", the last check stops it.
                    if (et_oldPwd.getText().toString().equals("")) {
                        ToastUtils.showShort(ModifyPwdActivity.this, "请输入原始密码");
                    } else if (et_newPwd.getText().toString().equals("")) {
                        ToastUtils.showShort(ModifyPwdActivity.this, "请输入新密码");
                    } else if (et_surePwd.getText().toString().equals("")) {
                        ToastUtils.showShort(ModifyPwdActivity.this, "请确认新密码");
                    } else if (!et_surePwd.getText().toString().equals(et_newPwd.getText().toString())) {
                        ToastUtils.showShort(ModifyPwdActivity.this, "密码不一致");
                    } else if (et_surePwd.getText().toString().equals(et_oldPwd.getText().toString())) {
                        ToastUtils.showShort(ModifyPwdActivity.this, "原始密码与新密码一致无法修改");
                    } else {
                        UpdatePassWord();
                    }
                    break;
            }
        }
    }

    void UpdatePassWord() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_account);
        params.put("user_account", id);
        params.put("oldPassWord", et_oldPwd.getText().toString());
        params.put("newPassWord", et_newPwd.getText().toString());
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdatePassWord, params, token);
        try {
            // A result that is not a JSON object, or has no integer "code", throws here. The catch
            // only prints the error, so the user sees no toast in that case.
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 10000) {
                ToastUtils.showShort(ModifyPwdActivity.this, "修改成功,请重新登录");

                SharedPreferences.Editor editor = sp.edit();
                // Clearing the whole file removes the token and ids, so the user must log in again
                // with the new password.
                editor.clear();
                editor.commit();
                startActivity(new Intent(ModifyPwdActivity.this, LoginActivity.class));
                finish();

            } else {
                ToastUtils.showShort(ModifyPwdActivity.this, "修改失败，请重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void getShared() {
        id = sp.getString("id", "");
        phone = sp.getString("mobile_phone", "");
        user_account = sp.getString("user_account", "");
        token = sp.getString("Authorization", "");
    }

}
