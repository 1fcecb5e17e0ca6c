/*
 * Shows the activity_chat layout and adds nothing beyond the base activity's lifecycle.
 */
package com.lorberex.mechlion.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorberex.mechlion.R;

public class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
    }
}
