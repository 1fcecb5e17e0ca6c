/*
 * Entry screen that hosts MainFragment in fl_content. When it is started with a notice bundle
 * carrying an order id, it also opens that order's detail screen on top.
 */
package com.lorberex.mechlion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.order.OrderDetailActivity;

import me.yokeyword.fragmentation.SupportActivity;

public class MainActivity extends SupportActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreation the fragment manager has already restored MainFragment, so loading it
        // again would stack a second copy.
        if (findFragment(MainFragment.class) == null) {
            loadRootFragment(R.id.fl_content, MainFragment.newInstance());
        }

        // 设置软键盘显示模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A "notice" bundle with an order's regId opens the order detail screen on top, passing it as order_Id.
        Bundle extras = getIntent().getBundleExtra("notice");
        // The default "null" makes a missing regId and a literal "null" string both count as no
        // order.
        if (extras != null && !"null".equals(extras.getString("regId", "null"))) {
            String order_Id=extras.getString("regId");
            Intent intent=new Intent(MainActivity.this, OrderDetailActivity.class);
            intent.putExtra("order_Id",order_Id);
            startActivity(intent);
        }
    }

}
