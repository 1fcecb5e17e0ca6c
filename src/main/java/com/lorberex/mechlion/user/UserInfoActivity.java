/*
 * Edits the user's name stored on the device. onCreate preloads the field from the userInfo
 * preferences. save writes the trimmed name back and returns it to the caller. No request goes to
 * the server, so the name changes only in the preferences and in the result intent.
 */
package com.lorberex.mechlion.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.ToastUtils;

/**
 * Changes the user name (个人信息). The new name is kept in userInfo "user_name", which the
 * personal-centre screens read, and returned to the caller as result 101 with extra "username".
 */
public class UserInfoActivity extends CompatActivity {
    EditText et_user_name;

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        et_user_name = findViewById(R.id.et_user_name);
        // The field is empty when no name has been stored yet.
        et_user_name.setText(getSharedPreferences("userInfo", MODE_PRIVATE).getString("user_name", ""));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String user_name = et_user_name.getText().toString().trim();
        // A name of only spaces trims to empty and is rejected, and the page stays open.
        if (user_name.equals("")) {
            ToastUtils.showShort(this, "用户名不可以为空");
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
        editor.putString("user_name", user_name);
        // commit writes synchronously, so the new name is already stored when the caller handles
        // the result and reads userInfo.
        editor.commit();
        Intent intent = new Intent();
        intent.putExtra("username", user_name);
        setResult(101, intent);
        finish();
    }
}
