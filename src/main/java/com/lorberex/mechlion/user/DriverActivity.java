/*
 * Lets the logged-in owner add a driver or edit an existing one, then posts the form to
 * saveOwnerDriver. onCreate reads the owner's ids and token from the userInfo preferences. In edit
 * mode it also fills the fields from the driver passed in the intent. save checks the form, builds
 * the parameters and sends them on a worker thread. A success answer sets result 2 and closes the
 * page on the UI thread; any other answer or a failure shows a toast and leaves the form open.
 */
package com.lorberex.mechlion.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.user.model.DriverInfo;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a driver to the logged-in owner (extra flag "false") or edits one (flag "true" with the
 * driver as Gson JSON in "orderJson"). After a successful save it returns result 2, on which
 * MyDriverActivity reloads its list.
 */
public class DriverActivity extends CompatActivity {
    EditText et_user_name, et_mobile_phone, et_card_id;

    /**
     * Owner id, s_id and Authorization token from userInfo. Each is the empty string when the key
     * is missing, and each is sent as it is.
     */
    String id, s_id, token;
    /** The driver being edited; null when adding. */
    DriverInfo driver;

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        id = sp.getString("id", "");
        s_id = sp.getString("s_id", "");
        token = sp.getString("Authorization", "");

        et_user_name = findViewById(R.id.et_user_name);
        et_mobile_phone = findViewById(R.id.et_mobile_phone);
        et_card_id = findViewById(R.id.et_card_id);

        // Only the exact flag "true" selects edit mode. Any other flag, or none, leaves driver
        // null, so save sends an add request.
        if ("true".equals(getIntent().getStringExtra("flag"))) {
            // The id in this JSON is sent later as d_id, which is what separates an edit from an
            // add.
            driver = new Gson().fromJson(getIntent().getStringExtra("orderJson"), DriverInfo.class);
            et_user_name.setText(driver.name);
            et_mobile_phone.setText(driver.phone);
            et_card_id.setText(driver.card_id);
        }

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
        // Name and phone are required. The ID card number may stay empty and is then sent as the
        // empty string.
        if (et_user_name.getText().toString().trim().equals("")) {
            ToastUtils.showShort(this, "请输入司机姓名");
            return;
        }
        if (et_mobile_phone.getText().toString().trim().equals("")) {
            ToastUtils.showShort(this, "请输入手机号");
            return;
        }
        // Final so that the worker thread below can read it; every value is the trimmed text of
        // its field.
        final Map<String, String> params = new HashMap<>();
        params.put("s_id", s_id);
        params.put("o_id", id);
        params.put("user_name", et_user_name.getText().toString().trim());
        params.put("mobile_phone", et_mobile_phone.getText().toString().trim());
        params.put("card_id", et_card_id.getText().toString().trim());
        // d_id is present only in edit mode; an add request carries no driver id.
        if (driver != null) {
            params.put("d_id", driver.id);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call, which is why it runs off the UI thread. A result that is
                // not parsable JSON ends in the catch below with the network error text.
                String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.saveOwnerDriver, params, token);
                String message;
                try {
                    JSONObject json = new JSONObject(result);
                    // Code 10000 is the success answer. setResult and finish are posted to the UI
                    // thread because this code runs on the worker.
                    if (json.getInt("code") == 10000) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort(DriverActivity.this, "操作成功");
                                setResult(2);
                                finish();
                            }
                        });
                        // Returns here so that the failure toast below is not shown as well.
                        return;
                    }
                    // Any other code shows the server's message. If the message key is missing,
                    // the lookup throws and the network error text is shown instead.
                    message = json.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "抱歉，网络出错";
                }
                // Copied into a final local so that the UI runnable can capture it.
                final String text = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(DriverActivity.this, text);
                    }
                });
            }
        }).start();
    }
}
