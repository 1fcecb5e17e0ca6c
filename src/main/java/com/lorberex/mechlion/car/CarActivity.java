/*
 * Hosts CarFragment in fl_content and loads it only when the fragment manager does not already
 * hold one, such as after the activity is recreated. It also adds itself to the application's
 * activity list.
 */
package com.lorberex.mechlion.car;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;

import me.yokeyword.fragmentation.SupportActivity;

public class CarActivity extends SupportActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);

        if (findFragment(CarFragment.class) == null) {
            loadRootFragment(R.id.fl_content, CarFragment.newInstance());
        }
        BaseApplication.getInstance().addActivity(this);
    }
}
