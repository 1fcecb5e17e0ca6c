/*
 * Shows the installed version name and has two rows that open AboutActivity (with the "web" extra
 * "关于我们") and ContactActivity.
 */
package com.lorberex.mechlion.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;

public class NewAboutActivity extends CompatActivity {
    private TextView version_name;
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_about);
        // The version name is read with this activity as context and shown as-is in version_name.
        String localVersionName = BaseApplication.getLocalVersionName(this);
        version_name = findViewById(R.id.version_name);
        version_name.setText(localVersionName);
        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewAboutActivity.this, AboutActivity.class);
                // This is the same "web" extra that the about row in NewUserFragment sends to
                // AboutActivity.
                intent.putExtra("web", "关于我们");
                startActivity(intent);
            }
        });
        findViewById(R.id.lianxi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewAboutActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });
    }
}
