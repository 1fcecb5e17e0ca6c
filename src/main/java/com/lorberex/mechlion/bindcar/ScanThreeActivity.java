/*
 * The last binding screen. onCreate reads the token and provider id from the "userInfo"
 * preferences and lists the form values from the intent; the submit button posts them on a worker
 * thread. The outcome returns to the main-thread handler as a Message: what 1 for success,
 * otherwise obj carries the text to toast.
 */
package com.lorberex.mechlion.bindcar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Last step of device binding: shows the form ScanTwoActivity collected and sends it to
 * bindDevice. Code 10000 sets RESULT_OK and closes the screen with the form's earlier steps
 * (ScanOneActivity, ScanTwoActivity); otherwise the server's message is shown.
 */
public class ScanThreeActivity extends AppCompatActivity {
    /**
     * The extras ScanTwoActivity puts, sent under the same keys, with their labels on screen.
     */
    private static final String[] KEYS = {"things_id", "device_name", "car_type", "brand", "model",
            "templet_name", "buy_time", "running"};
    /**
     * Same order as KEYS: LABELS[i] labels KEYS[i], so the two arrays must change together.
     */
    private static final String[] LABELS = {"SN", "设备名称", "机型", "品牌", "型号", "指标模板", "出厂时间", "累计小时"};

    private String token;
    private String s_id;

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views and finish activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setResult(RESULT_OK);
                // The static fields may be null, so each is checked before finish is called.
                if (ScanOneActivity.scanOneActivity != null) {
                    ScanOneActivity.scanOneActivity.finish();
                }
                if (ScanTwoActivity.scanTwoActivity != null) {
                    ScanTwoActivity.scanTwoActivity.finish();
                }
                finish();
            } else {
                // Every message with what left at 0 lands here, its obj being the server's message
                // or the fixed failure text.
                ToastUtils.showLong(ScanThreeActivity.this, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_three);
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = preferences.getString("Authorization", "");
        // The provider chosen in the form, or else the user's own one.
        s_id = getIntent().getStringExtra("s_id");
        if (TextUtils.isEmpty(s_id)) {
            s_id = preferences.getString("s_id", "");
        }
        StringBuilder info = new StringBuilder();
        for (int i = 0; i < KEYS.length; i++) {
            // A missing extra is appended as the text "null".
            info.append(LABELS[i]).append("：").append(getIntent().getStringExtra(KEYS[i])).append('\n');
        }
        ((TextView) findViewById(R.id.tv_bind_info)).setText(info);
        findViewById(R.id.tv_bind_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private void bind() {
        // Values are read again from the intent at each tap, so they match the list shown on
        // screen.
        final Map<String, String> params = new HashMap<>();
        for (String key : KEYS) {
            params.put(key, getIntent().getStringExtra(key));
        }
        params.put("s_id", s_id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking request, hence the worker thread; any parse problem, including a
                // missing code field, ends in the catch below.
                String response = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.bindDevice, params, token);
                Message message = new Message();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 10000) {
                        message.what = 1;
                    } else {
                        // Any code other than 10000: what stays 0 and the server's message text is
                        // passed on.
                        message.obj = jsonObject.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = "绑定失败";
                }
                handler.sendMessage(message);
            }
        }).start();
    }
}
