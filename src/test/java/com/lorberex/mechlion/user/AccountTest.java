/*
 * Drives the account screens under Robolectric against the backend that ScreenTest starts. Each
 * test types into fields and clicks, then checks the latest toast, whether the screen finished,
 * the userInfo preferences, the JPush alias and tags, and what the backend answers to follow-up
 * posts. Before each test the Events collector is registered on the default EventBus, and it is
 * unregistered after, so assertLoggedIn can see the "finish" event the screens post. smsCode reads
 * the code from the screen's own codeNum field, so it only works after the request button has been
 * clicked. Screens are opened through ScreenTest.open so they are destroyed after each test.
 */
package com.lorberex.mechlion.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** Accounts: log in (SMS code, WeChat, Alipay, account), bind a phone, register, reset and change the password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AccountTest extends ScreenTest {

    /** Collects the String events the app posts. */
    public static class Events {
        /**
         * Filled on the posting thread, EventBus's default mode, so it holds every String posted
         * while this collector is registered, in the order they were posted.
         */
        final List<String> posted = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            posted.add(event);
        }
    }

    /**
     * JUnit 4 builds a new test instance per test, so each test starts with an empty list.
     */
    private final Events events = new Events();

    @Before
    public void listen() {
        // Registered before the test body opens any screen, so events posted while a screen sets
        // up are also collected.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        // The default EventBus is process-wide, so without this an earlier test's collector would
        // go on receiving the next tests' events.
        EventBus.getDefault().unregister(events);
    }

    /** Types the phone, asks for the SMS code and types the code the SMS brought. */
    private static void smsCode(Activity a, String phone) {
        // The toast check makes the helper fail here if the phone is refused, before codeNum is
        // read. The cast chain takes codeNum from whichever of the three screens is passed; any
        // other activity falls into the ForgetPwdActivity cast and throws ClassCastException.
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_getCode);
        assertEquals("已发送验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_code, a instanceof LoginActivity ? ((LoginActivity) a).codeNum
                : a instanceof RegisteActivity ? ((RegisteActivity) a).codeNum : ((ForgetPwdActivity) a).codeNum);
    }

    /** The screen closed; the session of the user with this id is stored, announced and known to the server. */
    private void assertLoggedIn(Activity a, String id) throws Exception {
        // Runs main-thread work scheduled up to one second ahead, such as the screen finishing and
        // the finish event, before any check reads its effects.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        assertEquals(id, userInfo().getString("id", ""));
        assertEquals(id, JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains("1"));
        assertTrue(events.posted.contains("finish"));
        // This post carries the Authorization now stored, so a code of 10000, the value these
        // tests treat as success, shows that the server accepts the new session for this same user
        // id.
        assertEquals(10000, post(NetHOSTConfig.recordList, "receive_user", id).getInt("code"));
    }

    @Test
    public void logsInWithPhoneAndSmsCode() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        // The phone ending in 22 logs in as user id 22, and the stored openid_w shows the login
        // also brings back the WeChat binding of that user.
        smsCode(a, "13300000022");
        click(a, R.id.btn_login);
        assertLoggedIn(a, "22");
        assertEquals("13300000022", userInfo().getString("user_account", ""));
        assertEquals("wx_xuj22", userInfo().getString("openid_w", ""));
    }

    @Test
    public void logsInWithWeChat() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.iv_wechat);
        // The auth code "xuj22" signs in the same user whose openid_w the SMS test expects, so the
        // login screen behind WXEntryActivity must close with user 22 stored.
        WXEntryActivity wx = open(WXEntryActivity.class, weChatAuth(a, "xuj22"));
        assertTrue(wx.isFinishing());
        assertLoggedIn(a, "22");
        assertEquals("静", userInfo().getString("nickname_w", ""));
    }

    @Test
    public void logsInWithANewAlipayIdentityByBindingAPhone() throws Exception {
        // A system property is process-wide and stays set for later tests in the same JVM.
        System.setProperty("alipay.account", "cao2088");
        LoginActivity a = open(LoginActivity.class, null);
        tap(a, "支付宝");
        // The Alipay sign-in completes asynchronously, so the test polls until the login button
        // turns into the bind button.
        TestBackend.waitFor(() -> "绑定账号".equals(text(a, R.id.btn_login)));
        assertEquals("请绑定手机号", ShadowToast.getTextOfLatestToast());
        // In bind mode the quick-login row is hidden, leaving only the phone and code fields for
        // the binding.
        assertEquals(View.GONE, a.findViewById(R.id.ll_speedLogin).getVisibility());
        smsCode(a, "13300000023");
        click(a, R.id.btn_login);
        assertLoggedIn(a, "23");
        String openid = userInfo().getString("openid_z", "");
        assertTrue(openid.startsWith("ali_"));
        // Checks the server side: the openid_z stored on the device must equal the Alipay openid
        // the server now holds for this phone.
        JSONObject bound = post(NetHOSTConfig.SpeedyLogin_new, "mobile_phone", "13300000023", "type", "1")
                .getJSONObject("data").getJSONObject("bindingWxInfo");
        assertEquals(openid, bound.getJSONObject("userInfoAlipay").getString("openid"));
        // the same Alipay account logs straight in the next time
        userInfo().edit().clear().commit();
        LoginActivity again = open(LoginActivity.class, null);
        click(again, R.id.iv_zhifubao);
        // There is no bind step this time: the screen finishes by itself once the server
        // recognises the already bound Alipay identity.
        TestBackend.waitFor(again::isFinishing);
        assertLoggedIn(again, "23");
    }

    @Test
    public void logsInWithAccountAndPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.zhangh);
        // The zhangh click only starts CodeLoginActivity; the started intent is replayed through
        // open so the screen receives the same extras it would in the app.
        CodeLoginActivity a = open(CodeLoginActivity.class, shadowOf(login).getNextStartedActivity());
        type(a, R.id.et_account, "13300000022");
        type(a, R.id.et_password, "123456");
        click(a, R.id.btn_login);
        assertLoggedIn(a, "22");
        assertEquals("1000.00", userInfo().getString("credit_limit", ""));
        // the next login screen offers the account again
        assertEquals("13300000022", text(open(CodeLoginActivity.class, null), R.id.et_account));
    }

    @Test
    public void registersAUserWhoCanThenLogIn() throws Exception {
        RegisteActivity a = open(RegisteActivity.class, null);
        smsCode(a, "13300000029");
        type(a, R.id.et_name, "韩梅");
        type(a, R.id.et_password, "abc123");
        type(a, R.id.et_surePassword, "abc123");
        // Registration needs the SMS code, a name and two matching passwords; after the success
        // toast, a direct login post below proves the account exists with the name that was typed.
        click(a, R.id.btn_next);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JSONObject data = post(NetHOSTConfig.doLoginUrl, "user_account", "13300000029", "user_password", "abc123").getJSONObject("data");
        assertEquals("韩梅", data.getString("user_name"));
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        ForgetPwdActivity a = open(ForgetPwdActivity.class, null);
        smsCode(a, "13300000023");
        type(a, R.id.et_password, "654321");
        type(a, R.id.et_surePassword, "654321");
        click(a, R.id.btn_next);
        assertEquals("修改成功,请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The new password logs in and the old one gets the wrong-password message, so the reset
        // replaced the password rather than adding one.
        assertEquals(10000, post(NetHOSTConfig.doLoginUrl, "user_account", "13300000023", "user_password", "654321").getInt("code"));
        assertEquals("密码错误", post(NetHOSTConfig.doLoginUrl, "user_account", "13300000023", "user_password", "123456").getString("message"));
    }

    @Test
    public void changesThePasswordAndLogsOut() throws Exception {
        // signIn stores a session for this phone without going through the login screens;
        // ModifyPwdActivity needs that stored session.
        signIn("13300000020");
        ModifyPwdActivity a = open(ModifyPwdActivity.class, null);
        type(a, R.id.et_oldPwd, "123456");
        type(a, R.id.et_newPwd, "246810");
        type(a, R.id.et_surePwd, "246810");
        click(a, R.id.btn_submit);
        assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A successful change clears every stored preference, not only the token, and starts
        // LoginActivity.
        assertTrue(userInfo().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10000, post(NetHOSTConfig.doLoginUrl, "user_account", "13300000020", "user_password", "246810").getInt("code"));
    }

    @Test
    public void smsLoginRefusesWrongInput() {
        LoginActivity a = open(LoginActivity.class, null);
        // A seven-digit number fails the phone check, so no code is sent and codeNum is not yet
        // set.
        type(a, R.id.et_phone, "1330000");
        click(a, R.id.btn_getCode);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        smsCode(a, "13300000022");
        // The code checks run in order: an empty field first, then a mismatch; codeNum + "1" is
        // always wrong because it is one character longer than the sent code.
        type(a, R.id.et_code, "");
        click(a, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_code, a.codeNum + "1");
        click(a, R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // a phone the server does not know: the code arrives, the login is refused
        smsCode(a, "13300000098");
        // the code was sent to that phone, not to another one typed after it
        type(a, R.id.et_phone, "13300000022");
        // The login checks the code against the phone it was sent to, so the right code with
        // another phone is rejected.
        click(a, R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Back on the phone the code went to, the code passes, and the server's unknown-phone
        // answer appears instead; the screen stays open and no id is stored.
        type(a, R.id.et_phone, "13300000098");
        click(a, R.id.btn_login);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(userInfo().contains("id"));
        // The back control is found by its visible text and tapped, and it closes the screen
        // without a login.
        tap(a, "返回");
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsWrongPasswordAndUnknownUser() {
        CodeLoginActivity a = open(CodeLoginActivity.class, null);
        // Each click shows only the first failing rule, in field order: empty account, then empty
        // password, then the server's answers for a wrong password and for an unknown account.
        click(a, R.id.btn_login);
        assertEquals("账号不可以为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "13300000022");
        click(a, R.id.btn_login);
        assertEquals("密码不可以为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_password, "000000");
        click(a, R.id.btn_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_account, "nobody");
        click(a, R.id.btn_login);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(userInfo().contains("id"));
    }

    @Test
    public void newWeChatIdentityCannotBindAnUnregisteredPhone() {
        LoginActivity a = open(LoginActivity.class, null);
        // A WeChat code the backend has no binding for switches the login screen into bind mode
        // and hides the account-login entry.
        open(WXEntryActivity.class, weChatAuth(a, "acc_new"));
        assertEquals("绑定账号", text(a, R.id.btn_login));
        assertEquals(View.GONE, a.findViewById(R.id.zhangh).getVisibility());
        smsCode(a, "13300000097");
        click(a, R.id.btn_login);
        // Binding refuses a phone that has no account rather than creating one, and the screen
        // stays open.
        assertEquals("该手机号未注册，请先注册", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void registrationRefusesPasswordMismatchWrongCodeAndTakenPhone() {
        RegisteActivity a = open(RegisteActivity.class, null);
        // no code was asked for, so no code is right
        type(a, R.id.et_phone, "13300000030");
        type(a, R.id.et_code, "123");
        type(a, R.id.et_name, "许静");
        type(a, R.id.et_password, "abc123");
        type(a, R.id.et_surePassword, "abc123");
        click(a, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // From here each click leaves exactly one thing wrong: first the passwords differ, then
        // the code, then the phone the code was sent to, and last the server finds the phone
        // taken.
        smsCode(a, "13300000022");
        type(a, R.id.et_name, "许静");
        type(a, R.id.et_password, "abc123");
        type(a, R.id.et_surePassword, "abc124");
        click(a, R.id.btn_next);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_surePassword, "abc123");
        type(a, R.id.et_code, a.codeNum + "1");
        click(a, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_code, a.codeNum);
        // The code belongs to the phone it was requested for, so a correct code with a different
        // phone still fails.
        type(a, R.id.et_phone, "13300000031");
        click(a, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone, "13300000022");
        click(a, R.id.btn_next);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void passwordChangesAreRefusedForUnknownPhoneOrWrongOldPassword() throws Exception {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
        smsCode(forget, "13300000096");
        type(forget, R.id.et_password, "654321");
        type(forget, R.id.et_surePassword, "654321");
        // As at login, a code sent to one phone is refused once the phone field changes.
        type(forget, R.id.et_phone, "13300000022");
        click(forget, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_phone, "13300000096");
        click(forget, R.id.btn_next);
        // With the right phone and code, the server refuses the reset of an unregistered phone
        // with a general failure message, and the screen stays open.
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        signIn("13300000022");
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, null);
        type(modify, R.id.et_oldPwd, "123456");
        type(modify, R.id.et_newPwd, "123456");
        type(modify, R.id.et_surePwd, "123456");
        // A new password equal to the old one is refused before the old password gets checked;
        // only then does a wrong old password get the server's failure message.
        click(modify, R.id.btn_submit);
        assertEquals("原始密码与新密码一致无法修改", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_oldPwd, "999999");
        click(modify, R.id.btn_submit);
        assertEquals("修改失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        // Neither refusal clears the session, and the unchanged password still logs in.
        assertTrue(userInfo().contains("Authorization"));
        assertEquals(10000, post(NetHOSTConfig.doLoginUrl, "user_account", "13300000022", "user_password", "123456").getInt("code"));
    }
}
