// Stand-in for BaseBle's ViseBle (com.vise.baseble), which no registry serves. Bluetooth LE is a
// device and is not rebuilt: the config and init only keep their settings.
package com.vise.baseble;

import android.content.Context;

import com.vise.baseble.common.BleConfig;

public class ViseBle {
    private static final ViseBle instance = new ViseBle();
    private static final BleConfig config = new BleConfig();

    private Context context;

    public static BleConfig config() {
        return config;
    }

    public static ViseBle getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
