/*
 * Shows the contact page and closes it when the back view is tapped. It sends no request and sets
 * no result.
 */
package com.lorberex.mechlion.user;

import android.os.Bundle;
import android.view.View;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;

/**
 * Contact page (联系我们), opened from NewAboutActivity.
 */
public class ContactActivity extends CompatActivity {
    @Override
    protected int fragmentLayoutId() {
        // The page sets its own content view in onCreate, so it passes 0 for the fragment layout
        // hook of CompatActivity.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
