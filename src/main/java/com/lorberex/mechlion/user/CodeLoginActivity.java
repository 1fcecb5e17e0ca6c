package com.lorberex.mechlion.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.mechlion.R;

/**
 * Account + password login (账号登录). It is LoginActivity on its own layout, driven through
 * LoginActivity.login() (doLoginUrl): the same request, the same userInfo/login_flag preferences,
 * the same EventBus "finish" and the same error messages. The account field is pre-filled from
 * login_flag by LoginActivity.getShare().
 */
public class CodeLoginActivity extends LoginActivity {

    /** Called from LoginActivity.onCreate in place of its own view lookup. */
    @Override
    void initView() {
        setContentView(R.layout.activity_code_login);
        back = findViewById(R.id.back);
        et_account = findViewById(R.id.et_account);
        et_password = findViewById(R.id.et_password);
        btn_login = findViewById(R.id.btn_login);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_reg = findViewById(R.id.tv_reg);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_login:
                if (checkAccountInput()) {
                    // LoginActivity closes itself on result 2; login() finishes this screen only
                    // when the login succeeded.
                    setResult(2);
                    login();
                    if (!isFinishing()) {
                        setResult(RESULT_CANCELED);
                    }
                }
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.tv_reg:
                startActivity(new Intent(this, RegisteActivity.class));
                break;
        }
    }
}
