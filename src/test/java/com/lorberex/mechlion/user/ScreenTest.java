/*
 * Base class for the Robolectric screen tests. Before each test it starts TestBackend, and after
 * each test it pauses, stops and destroys every activity opened through open, in the order they
 * were opened. The static helpers type into and read TextViews, click a view or tap visible text
 * and then run the main-looper work this posts, and confirm the latest AlertDialog. userInfo is
 * the preferences file where the app keeps the session. post sends form parameters with the
 * Authorization stored there, so it acts as the logged-in user when there is one.
 */
package com.lorberex.mechlion.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the account and settings tests share: screens opened and closed, typing, clicking, the session. */
abstract class ScreenTest {

    /**
     * Controllers of every screen opened in the current test, kept so that closeScreens can tear
     * each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() {
        TestBackend.start();
    }

    /** Destroys the screens, so none stays subscribed to the app's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views are laid out before the test acts on them.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs the work the click posted to the main looper, so toasts and view changes are
        // in place for the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the middle of the word on the screen, wherever the views under it lie. */
    static void tap(Activity a, String word) {
        // Idling first lets pending layout finish, so the found view has a position and a size.
        // The first view whose text contains the word is used; when none matches, get(0) throws.
        ShadowLooper.idleMainLooper();
        View decor = a.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        decor.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        int[] at = new int[2];
        found.get(0).getLocationInWindow(at);
        // The centre of the view in window coordinates; dispatched from the decor view, the touch
        // reaches whichever view lies there, which may be a parent of the text.
        float x = at[0] + found.get(0).getWidth() / 2f;
        float y = at[1] + found.get(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down 50 ms later at the same point, which makes a plain click
        // rather than a long press.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the most recent dialog; the cast fails unless that dialog is
     * an appcompat AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static SharedPreferences userInfo() {
        // The same file the app writes its session and profile to, so tests can clear or read it
        // directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    static void signIn(String phone) throws Exception {
        TestBackend.signIn(RuntimeEnvironment.getApplication(), phone);
    }

    /** Posts to the server with the stored session, if any. */
    static JSONObject post(String path, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Arguments pair up as key then value; an odd count makes the last key read past the array
        // and throw.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // Null when nobody is logged in, so the request then goes without a session.
        return TestBackend.post(path, params, userInfo().getString("Authorization", null));
    }

    /** The intent the WeChat app sends to WXEntryActivity after the user agreed to a sign-in, as the SDK checks it. */
    static Intent weChatAuth(Context context, String code) {
        // toBundle writes the response's fields, here only the auth code, into the bundle that
        // becomes the intent's extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        return new Intent(context, WXEntryActivity.class).putExtras(bundle)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }
}
