/*
 * Exercises the settings, driver, credit-limit, message and profile screens in one pattern: sign
 * in through TestBackend, open a screen, act on it, then check toasts, started intents, the
 * userInfo preferences and what the backend returns. rows and texts flatten a ListView's data rows
 * into strings by walking each row view depth-first and joining every TextView's text with '|'.
 * rowWith turns a text match back into a list position for clicks. fragment finds a tab of
 * MainActivity among its support fragments, and told checks which JS bridge handlers a
 * BridgeWebView was called with.
 */
package com.lorberex.mechlion.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.index.BusinessFragment;
import com.lorberex.mechlion.index.MainActivity;
import com.lorberex.mechlion.index.PersonFragment;
import com.lorberex.mechlion.order.OrderDetailActivity;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/** Settings: log out, bound accounts, rating, about, user name, drivers, credit-limit usage, messages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScreenTest {

    /** The texts of the list's data rows, each row's texts joined by '|'. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Skips header and footer views, so the first string is the first data row. Each row view
        // is built fresh from the adapter rather than read from the screen, so off-screen rows are
        // included.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            // Every TextView adds its text and a '|', even when the text is empty, so a row whose
            // last text is empty ends in "||".
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            // Children are visited in order, so the texts appear in the row's layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The list position (header counted) of the first row showing this text. */
    private static int rowWith(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // Adds the header count back, because performItemClick and the long-click listener
                // count headers in their positions.
                return i + list.getHeaderViewsCount();
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first fragment of the class, hidden or not, so callers check isHidden
        // themselves.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static boolean told(BridgeWebView web, String handler) {
        // Any recorded call with this handler name counts, whatever its data and however many
        // times it was made.
        for (BridgeWebView.NativeCall call : web.calledHandlers) {
            if (handler.equals(call.handlerName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logsOutAndTheMainScreenReturnsHome() throws Exception {
        signIn("13300000022");
        MainActivity main = open(MainActivity.class, null);
        // Showing the profile tab first lets the test see the logout switch MainActivity back to
        // the business tab.
        click(main, R.id.ll_tab4);
        PersonFragment person = fragment(main, PersonFragment.class);
        assertFalse(person.isHidden());
        SettingActivity a = open(SettingActivity.class, null);
        click(a, R.id.logout);
        // Logout asks first; confirm presses the dialog's positive button.
        confirm();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Runs main-thread work scheduled up to two seconds ahead, so the cleared preferences and
        // the tab switch are in place before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(userInfo().getAll().isEmpty());
        assertTrue(person.isHidden());
        assertFalse(fragment(main, BusinessFragment.class).isHidden());
        // The profile page's web view must also have been told through the JS bridge that the
        // logout succeeded.
        assertTrue(told(person.web_business, "logoutSucceed"));
    }

    @Test
    public void bindsAndUnbindsWeChatAndAlipay() throws Exception {
        signIn("13300000020");
        SettingActivity a = open(SettingActivity.class, null);
        assertEquals("未绑定", text(a, R.id.text_w));
        click(a, R.id.bind_w);
        // Binding while logged in reuses WXEntryActivity; the settings screen then shows the bound
        // name and stores the new openid_w.
        open(WXEntryActivity.class, weChatAuth(a, "feng20"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("微信用户ng20", text(a, R.id.text_w));
        assertEquals("wx_feng20", userInfo().getString("openid_w", ""));
        click(a, R.id.bind_z);
        // The Alipay binding completes asynchronously, so the test polls until its label stops
        // saying unbound.
        TestBackend.waitFor(() -> !"未绑定".equals(text(a, R.id.text_z)));
        String alipay = userInfo().getString("openid_z", "");
        assertTrue(alipay.startsWith("ali_"));
        // Clicking a bound entry asks to unbind it; the server check below shows that only WeChat
        // was cleared and the Alipay binding stayed.
        click(a, R.id.bind_w);
        confirm();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("未绑定", text(a, R.id.text_w));
        JSONObject bound = post(NetHOSTConfig.SpeedyLogin_new, "mobile_phone", "13300000020", "type", "1")
                .getJSONObject("data").getJSONObject("bindingWxInfo");
        assertEquals("", bound.getJSONObject("userInfoWx").getString("openid"));
        assertEquals(alipay, bound.getJSONObject("userInfoAlipay").getString("openid"));
    }

    @Test
    public void ratesTheAppInTheMarket() throws Exception {
        signIn("13300000020");
        click(open(SettingActivity.class, null), R.id.score);
        // The score row starts a VIEW intent at the store page of this app's package.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lorberex.mechlion", market.getDataString());
    }

    @Test
    public void readsAboutVersionContactAndAppliesForATrial() throws Exception {
        signIn("13300000020");
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.guanyu);
        // Each step replays the intent the previous screen started, so extras pass along as they
        // would in the app.
        NewAboutActivity a = open(NewAboutActivity.class, shadowOf(setting).getNextStartedActivity());
        assertEquals("1.0", text(a, R.id.version_name));
        click(a, R.id.lianxi);
        assertEquals(ContactActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.about);
        AboutActivity about = open(AboutActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("关于我们", text(about, R.id.tv_titleBar));
        WebView web = about.findViewById(R.id.wb_about);
        assertEquals("file:///android_asset/web/about.html", shadowOf(web).getLastLoadedUrl());
        // Reads the bundled page to check that it holds the link calling apply() on the object
        // registered as zowen.
        String page = new Scanner(about.getAssets().open("web/about.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("关于我们") && page.contains("<a href=\"javascript:zowen.apply()\">申请试用</a>"));
        // the page's 申请试用 link calls apply(), which opens the trial form and shows skipApply.html
        ((AboutActivity.Javcscript) shadowOf(web).getJavascriptInterface("zowen")).apply();
        assertEquals("file:///android_asset/web/instrument/skipApply.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset throws if the page loaded into the web view is not among the app's
        // assets.
        about.getAssets().open("web/instrument/skipApply.html").close();
        // apply also starts a second AboutActivity, whose title and remote form come from the
        // intent it was given.
        AboutActivity trial = open(AboutActivity.class, shadowOf(about).getNextStartedActivity());
        assertEquals("申请试用", text(trial, R.id.tv_titleBar));
        assertTrue(shadowOf((WebView) trial.findViewById(R.id.wb_about)).getLastLoadedUrl().startsWith("https://ff.lingxi360.com/f?"));
    }

    @Test
    public void changesTheUserName() throws Exception {
        signIn("13300000020");
        SettingActivity setting = open(SettingActivity.class, null);
        click(setting, R.id.userinfo);
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        // The row starts UserInfoActivity for a result with request code 100; saving returns
        // result 101 with the new name as the username extra and also stores it in userInfo.
        assertEquals(100, started.requestCode);
        UserInfoActivity a = open(UserInfoActivity.class, started.intent);
        assertEquals("冯涛", text(a, R.id.et_user_name));
        type(a, R.id.et_user_name, "冯大涛");
        click(a, R.id.btn_save);
        assertTrue(a.isFinishing());
        assertEquals(101, shadowOf(a).getResultCode());
        assertEquals("冯大涛", shadowOf(a).getResultIntent().getStringExtra("username"));
        assertEquals("冯大涛", userInfo().getString("user_name", ""));
    }

    @Test
    public void listsAddsEditsAndRemovesDrivers() throws Exception {
        signIn("13300000020");
        MyDriverActivity a = open(MyDriverActivity.class, null);
        ListView list = a.findViewById(R.id.lv_driver);
        // Each row lists the driver's texts with an empty last text, hence the trailing "||".
        assertTrue(rows(list).contains("何军|13300000021|330102199505055678||"));
        click(a, R.id.tv_add);
        Intent adding = shadowOf(a).getNextStartedActivity();
        // A flag of "false" opens DriverActivity for adding; a row tap below passes "true" for
        // editing.
        assertEquals("false", adding.getStringExtra("flag"));
        DriverActivity add = open(DriverActivity.class, adding);
        type(add, R.id.et_user_name, "罗斌");
        type(add, R.id.et_mobile_phone, "13300000024");
        click(add, R.id.btn_save);
        // Saving finishes asynchronously; receiveResult then hands the list screen the result the
        // driver screen set, and the list reloads to show the new row.
        TestBackend.waitFor(add::isFinishing);
        shadowOf(a).receiveResult(adding, shadowOf(add).getResultCode(), null);
        int row = rowWith(list, "罗斌");
        // a tap edits the driver
        list.performItemClick(null, row, row);
        Intent editing = shadowOf(a).getNextStartedActivity();
        assertEquals("true", editing.getStringExtra("flag"));
        DriverActivity edit = open(DriverActivity.class, editing);
        assertEquals("13300000024", text(edit, R.id.et_mobile_phone));
        type(edit, R.id.et_user_name, "罗文斌");
        click(edit, R.id.btn_save);
        TestBackend.waitFor(edit::isFinishing);
        shadowOf(a).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        row = rowWith(list, "罗文斌");
        // a long press removes it
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        confirm();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(rows(list).toString().contains("罗文斌"));
        // Checks on the server that the removed driver's phone is gone from this owner's list.
        assertFalse(post(NetHOSTConfig.GetOwnerDriver, "s_id", "1", "o_id", "20").getJSONArray("data").toString().contains("13300000024"));
    }

    @Test
    public void driverListEmptiesWhenItsReloadFails() throws Exception {
        signIn("13300000020");
        MyDriverActivity a = open(MyDriverActivity.class, null);
        ListView list = a.findViewById(R.id.lv_driver);
        int row = rowWith(list, "何军");
        // the session has ended on the server: the delete and the reload are refused
        a.token = "ended";
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        confirm();
        // The refused delete shows the server's code and message run together, and the failed
        // reload leaves the list with no rows.
        assertEquals("10001登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void profileTabShowsTheUserOnlyWhileLoggedIn() throws Exception {
        userInfo().edit().clear().commit();
        NewUserFragment tab = NewUserFragment.newInstance();
        // Cleared first so the tab starts logged out; hosting it in a plain AppCompatActivity with
        // commitNow attaches it at once, so its views exist for the checks.
        open(AppCompatActivity.class, null).getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView name = tab.getView().findViewById(R.id.tv_name), limit = tab.getView().findViewById(R.id.tv_limit);
        assertEquals("", name.getText().toString());
        signIn("13300000020");
        // signIn only changes the preferences; posting the "finish" String makes the tab load the
        // stored user and its credit limit.
        EventBus.getDefault().post("finish");
        assertEquals("冯涛", name.getText().toString());
        assertEquals("信用额度:2000.00", limit.getText().toString());
        tab.getView().findViewById(R.id.logout).performClick();
        confirm();
        // After logout, name and limit are both empty, checked together by joining them.
        assertEquals("", name.getText().toString() + limit.getText());
    }

    @Test
    public void showsTheCreditLimitUsage() throws Exception {
        signIn("13800000000");
        LimitActivity a = open(LimitActivity.class, null);
        // A usage row shows the order type, order number, vehicle, used amount and time, with the
        // labels included in the texts.
        assertTrue(rows((ListView) a.findViewById(R.id.lv_limit))
                .contains("维修|GD202405180010|SY75C(JXS2021000001)|使用额度：470.00|工单时间：2024-05-18 09:00:00|"));
    }

    @Test
    public void readsPushedMessagesAndOpensTheirOrder() throws Exception {
        signIn("13800000000");
        MessageActivity a = open(MessageActivity.class, null);
        ListView list = a.findViewById(R.id.lv_message);
        int row = rowWith(list, "工单号：GD202405180008");
        assertTrue(rows(list).get(row - 1).startsWith("您的工单待支付，金额1580.00元|"));
        // A tap on the message opens OrderDetailActivity with the order id passed as a String
        // extra.
        list.performItemClick(null, row, row);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("8", order.getStringExtra("order_Id"));
    }
}
