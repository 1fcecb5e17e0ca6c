/*
 * Screen for entering a device serial number, either by scanning a QR code or by typing it, and
 * then checking that serial with the server. Both scan triggers open QRcodeActivity for a result;
 * the returned code, or the typed text once Next is pressed, goes to isBind. isBind posts the
 * serial on a background thread and, on a success code, opens ScanTwoActivity with it. Any other
 * outcome becomes a toast shown through the main-thread handler. The auth token read from
 * preferences in onCreate is reused for every request.
 */
package com.lorberex.mechlion.bindcar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanOneActivity extends CompatActivity implements View.OnClickListener {
    /**
     * Points to the most recently created instance and is set in ininView; nothing here clears it,
     * so it outlives this screen.
     */
    public static ScanOneActivity scanOneActivity = null;
    private ImageView hezi;
    private TextView ks;
    private LinearLayout ks_scan;
    private TextView next;
    private String s_id;
    private ImageView scan;
    private String str_sn;
    private String token;
    private EditText tx_e;
    private LinearLayout tx_l;
    private TextView tx_sn;
    private boolean bind = false;
    /**
     * Created during construction on the main thread, so its toasts run there; isBind's worker
     * thread passes the text to show as msg.obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ToastUtils.showLong(ScanOneActivity.this, (String) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_one);
        // The token and s_id are loaded before the views are bound, so they are ready for any
        // click that follows.
        getShared();
        ininView();
    }

    private void ininView() {
        scanOneActivity = this;
        this.hezi = findViewById(R.id.hezi);
        this.ks = findViewById(R.id.ks);
        this.scan = findViewById(R.id.scan);
        this.next = findViewById(R.id.next);
        this.tx_e = findViewById(R.id.tx_e);
        this.tx_l = findViewById(R.id.tx_l);
        this.tx_sn = findViewById(R.id.tx_sn);
        this.ks_scan = findViewById(R.id.ks_scan);
        this.next.setOnClickListener(this);
        this.tx_l.setOnClickListener(this);
        this.tx_sn.setOnClickListener(this);
        this.ks_scan.setOnClickListener(this);
        this.tx_e.addTextChangedListener(new MyTextWatcher());
    }

    private void getShared() {
        // Missing keys fall back to empty strings, so without a stored login an empty token is
        // sent rather than null.
        SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        this.token = preferences.getString("Authorization", "");
        this.s_id = preferences.getString("s_id", "");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ks_scan:
                startQrCode();
                return;
            case R.id.next:
                // str_sn mirrors tx_e through MyTextWatcher, so checking it here is the same as
                // checking the field that isBind then reads.
                if (TextUtils.isEmpty(this.str_sn)) {
                    ToastUtils.showLong(this, "请填写SN");
                    return;
                } else {
                    isBind(this.tx_e.getText().toString());
                    return;
                }
            case R.id.tx_l:
                startQrCode();
                return;
            case R.id.tx_sn:
                showManualEntry();
                return;
            default:
                return;
        }
    }

    private void isBind(final String sn) {
        new Thread(new Runnable() {
            public void run() {
                // Runs off the main thread because HttpUtils.RequestPost returns the response
                // string synchronously.
                String url = HttpUtils.URL + NetHOSTConfig.getIsServerDevice;
                Map<String, String> map = new HashMap<>();
                map.put("version", "3.0");
                map.put("things_id", sn);
                String response = HttpUtils.RequestPost(url, map, ScanOneActivity.this.token);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // 10000 is the only code treated as success; only then does the flow move to
                    // ScanTwoActivity under request code 1, whose result onActivityResult does not
                    // act on.
                    if (jsonObject.getInt("code") == 10000) {
                        Intent intent = new Intent(ScanOneActivity.this, ScanTwoActivity.class);
                        intent.putExtra("SN", sn);
                        ScanOneActivity.this.startActivityForResult(intent, 1);
                    } else {
                        Message message = new Message();
                        message.obj = jsonObject.getString("message");
                        ScanOneActivity.this.handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.obj = "识别设备失败";
                    ScanOneActivity.this.handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * This switches from scan mode to manual entry.
     */
    private void showManualEntry() {
        // The scan prompt views are hidden and the input row and Next button are shown; tx_sn
        // hides itself, so this runs at most once per visible state.
        this.hezi.setImageResource(R.drawable.hezi2);
        this.tx_sn.setVisibility(View.GONE);
        this.ks.setVisibility(View.GONE);
        this.scan.setVisibility(View.GONE);
        this.tx_l.setVisibility(View.VISIBLE);
        this.tx_e.setVisibility(View.VISIBLE);
        this.next.setVisibility(View.VISIBLE);
    }

    private void startQrCode() {
        startActivityForResult(new Intent(this, QRcodeActivity.class), 3);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from QRcodeActivity (request 3) that finish with result code 4 and carry
        // data are used; a cancelled scan or a result from request 1 returns here.
        if (requestCode != 3 || resultCode != 4 || data == null) {
            return;
        }
        String code = data.getStringExtra("code");
        // An empty or missing code is dropped without any toast.
        if (!TextUtils.isEmpty(code)) {
            isBind(code);
        }
    }

    protected int fragmentLayoutId() {
        return 0;
    }

    class MyTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Copies the whole text after every edit, so str_sn becomes empty again when the field is
         * cleared, and Next then shows the prompt toast.
         */
        public void afterTextChanged(Editable s) {
            ScanOneActivity.this.str_sn = s.toString();
        }
    }
}
