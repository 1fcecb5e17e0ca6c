/*
 * Lets the user rate an order with three rating bars, six tag check boxes and a text note, or
 * shows a saved rating read-only. onCreate reads the order id and type from the intent and the
 * login values from shared preferences. It sizes the note field from the screen height, finds the
 * views, and then collects the check boxes into checkBoxList. get_data runs only after that, since
 * it matches saved tags against that list. post_data and get_data both wait for the server on the
 * main thread, which the StrictMode setting allows. A successful submit calls the app object's
 * refresh_activity and closes the screen.
 */
package com.lorberex.mechlion.order;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.views.ProperRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends CompatActivity {
    EditText et_suggestion;
    Button btn_submit;
    CheckBox cb_1, cb_2, cb_3, cb_4, cb_5, cb_6;

    ProperRatingBar service_attitude, service_end, service_speed;
    DisplayMetrics dm;
    int w;
    String token, id, s_id, order_id, type;
    String tag = "";
    BaseApplication myapp = BaseApplication.getInstance();
    TextView tv_service;
    List<CheckBox> checkBoxList = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        order_id = getIntent().getStringExtra("order_Id");
        type = getIntent().getStringExtra("type");
        getShared();
        dm = getResources().getDisplayMetrics();
        // One twelfth of the screen height. For example, 1920 px gives w = 160, so the note field
        // is 320 px tall.
        w = dm.heightPixels / 12;
        initView();
        // This must follow initView. Before that, cb_1 to cb_6 are still null.
        setlist();
        // Only type "1" shows the saved rating; without the extra the order is rated.
        if ("1".equals(type)) {
            get_data();
        }
    }

    void getShared() {
        SharedPreferences shared = getSharedPreferences("userInfo", MODE_PRIVATE);
        id = shared.getString("id", "");
        s_id = shared.getString("s_id", "");
        token = shared.getString("Authorization", "");

    }

    /**
     * This order is the order in which checked tags are joined in post_data.
     */
    void setlist() {
        checkBoxList.add(cb_1);
        checkBoxList.add(cb_2);
        checkBoxList.add(cb_3);
        checkBoxList.add(cb_4);
        checkBoxList.add(cb_5);
        checkBoxList.add(cb_6);
    }

    void initView() {
        et_suggestion = findViewById(R.id.et_suggestion);
        et_suggestion.setHeight(w * 2);

        service_attitude = findViewById(R.id.service_attitude);
        service_end = findViewById(R.id.service_end);
        service_speed = findViewById(R.id.service_speed);


        cb_1 = findViewById(R.id.cb_1);
        cb_2 = findViewById(R.id.cb_2);
        cb_3 = findViewById(R.id.cb_3);
        cb_4 = findViewById(R.id.cb_4);
        cb_5 = findViewById(R.id.cb_5);
        cb_6 = findViewById(R.id.cb_6);

        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new clickListener());
        tv_service = findViewById(R.id.tv_service);
    }

    class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_submit:
                    post_data();
                    break;
                default:
                    break;
            }
        }
    }

    void post_data() {
        StringBuffer tags = new StringBuffer();
        // Each checked box's text is added with a ";" after it, in list order. For example,
        // checking boxes 2 and 5 gives "text2;text5;".
        for (CheckBox c : checkBoxList) {
            if (c.isChecked()) {
                tags.append(c.getText().toString() + ";");
                tag = tags.toString();
            }
        }
        // If no box has ever been checked, tag is still empty; a short message is shown and no
        // request is sent.
        if (tag.equals("")) {
            ToastUtils.showShort(this, "请选择标签");
            return;
        }
        Map p = new HashMap();
        p.put("order_id", order_id);
        p.put("s_id", s_id);

        p.put("appraise_status", "2");
        p.put("appraise_manner", service_attitude.getRating());
        p.put("appraise_result", service_end.getRating());
        p.put("appraise_productivity", service_speed.getRating());
        p.put("appraise_lable", tag);
        p.put("appraise_context", et_suggestion.getText().toString());

        p.put("order_status", 18);
        // The request waits on the main thread, and the UI stays frozen until it returns.
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, p, token);
        Log.d("comment result", result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only code 10000 closes the screen. Any other code leaves it open with no message,
            // and a parse failure is only printed.
            if (jsonObject.getInt("code") == 10000) {
                ToastUtils.showShort(this, "提交成功");
                myapp.refresh_activity();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    void get_data() {
        // These disable all input and hide submit first, so the saved rating can only be viewed.
        service_end.setClickable(false);
        service_speed.setClickable(false);
        service_attitude.setClickable(false);
        cb_1.setClickable(false);
        cb_2.setClickable(false);
        cb_3.setClickable(false);
        cb_4.setClickable(false);
        cb_5.setClickable(false);
        cb_6.setClickable(false);
        et_suggestion.setFocusable(false);
        et_suggestion.setFocusableInTouchMode(false);
        btn_submit.setVisibility(View.GONE);


        Map p = new HashMap();
        // The logged-in user's id is sent as o_id, alongside the order id.
        p.put("o_id", id);
        p.put("order_id", order_id);
        p.put("s_id", s_id);
        p.put("limit", "10");
        p.put("offset", "1");
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetOrderInfo, p, token);
        try {

            JSONObject jsonObject = new JSONObject(result);
            if ((jsonObject.getInt("code")) == 10000) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Every returned row overwrites the same views, so with several rows the last one
                // is what shows.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // If any of these keys is missing or not numeric, getInt throws. The catch
                    // then leaves the remaining views as they are.
                    service_attitude.setRating(jsonObject.getInt("appraise_manner"));
                    service_speed.setRating(jsonObject.getInt("appraise_productivity"));
                    service_end.setRating(jsonObject.getInt("appraise_result"));
                    String names = "";
                    if (jsonObject.has("order_repairman_info")) {
                        JSONArray repairmen = jsonObject.getJSONArray("order_repairman_info");
                        for (int j = 0; j < repairmen.length(); j++) {
                            // Each repairman's name gets two leading spaces. An absent array
                            // leaves the label empty.
                            names += "  " + repairmen.getJSONObject(j).getString("user_name");
                        }

                    }
                    tv_service.setText(names);

                    // Splitting "A;B;" gives ["A", "B"], because split drops trailing empty
                    // strings. Each label checks only the first box whose text is equal to it.
                    String[] labels = jsonObject.getString("appraise_lable").split("[;]");
                    for (int s = 0; s < labels.length; s++) {
                        String text = labels[s];
                        for (CheckBox ch : checkBoxList) {
                            if (ch.getText().toString().equals(text)) {
                                ch.setChecked(true);
                                break;
                            }
                        }

                    }
                    // A JSON null comes back from getString as the text "null", so it is shown as
                    // an empty note.
                    if (jsonObject.getString("appraise_context").equals("null")) {
                        et_suggestion.setText("");

                    } else
                        et_suggestion.setText(jsonObject.getString("appraise_context"));
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    protected int fragmentLayoutId() {
        return 0;
    }
}
