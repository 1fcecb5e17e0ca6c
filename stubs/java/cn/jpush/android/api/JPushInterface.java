// Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves. JPush is a
// push service and is not rebuilt: this keeps the settings, tags, alias and a registration id in
// memory for the process. deliverNotificationOpened lets the host (tests) play JPush's part when
// the user opens a notification: it sends the broadcast JPush sends to the app's own receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.JPushConfig;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    // the notification's custom fields, a JSON object as text
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;
    private static JPushConfig config;
    private static String registrationId = "";
    private static final Set<String> tags = new LinkedHashSet<String>();
    private static String alias;

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this device: from now on it has a registration id (one per process). */
    public static synchronized void init(Context context, JPushConfig jPushConfig) {
        config = jPushConfig;
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
    }

    /** "" until init has run, as before registration. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /** Replaces all tags of this device. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, alias, getTags());
        }
    }

    /** The tags last set (for the host). */
    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
    }

    /** The alias last set, or null (for the host). */
    public static synchronized String getAlias() {
        return alias;
    }

    /**
     * Host side: the user opened a notification carrying these custom fields (JSON text). A device
     * that never registered (init not run) gets no notification, so nothing is delivered.
     */
    public static void deliverNotificationOpened(Context context, String extrasJson) {
        if (getRegistrationID(context).isEmpty()) {
            return;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_EXTRA, extrasJson);
        context.sendBroadcast(intent);
    }
}
