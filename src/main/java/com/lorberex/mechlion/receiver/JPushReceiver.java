/*
 * Copies every key of an opened notification's JSON extras into a Bundle as strings and starts
 * MainActivity with it as the "notice" extra; other broadcasts are ignored.
 */
package com.lorberex.mechlion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorberex.mechlion.index.MainActivity;
import com.lorberex.mechlion.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：用户点开通知后，把通知的附加字段（regId 订单id、salesInfoUrl）放进 "notice" Bundle，
 * 打开首页 index.MainActivity，由它打开对应的订单。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        Bundle notice = new Bundle();
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        try {
            // Missing extras parse as an empty object, so MainActivity still opens, with an empty
            // notice.
            JSONObject json = new JSONObject(extras == null ? "{}" : extras);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                notice.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            // Malformed extras are only logged; MainActivity still opens.
            LogUtil.w("JPushReceiver", "extras: " + extras);
        }
        Intent open = new Intent(context, MainActivity.class);
        open.putExtra("notice", notice);
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP drops any
        // activities above an existing MainActivity in its task.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(open);
    }
}
