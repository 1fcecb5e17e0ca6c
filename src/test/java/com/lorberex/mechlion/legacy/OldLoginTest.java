/*
 * Exercises two older log-in paths against TestBackend: LoginPresenter reporting to an ILoginView,
 * and the LogInformation singleton writing shared preferences. The nested View records statuses
 * and messages in order and keeps the applied data, and logIn blocks until either of them arrives.
 */
package com.lorberex.mechlion.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorberex.mechlion.Login.ILoginView;
import com.lorberex.mechlion.Login.LoginPresenter;
import com.lorberex.mechlion.TestBackend;
import com.lorberex.mechlion.user.LogInformation;
import com.lorberex.mechlion.utils.Md5AndSha1;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The two older log-in flows, as seeded user 13800000032 (password wx3200), whom only these tests log in this way. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Collects what LoginPresenter hands its view. */
    private static class View implements ILoginView {
        /**
         * Status changes are stored as "status true" or "status false" among the message texts, so
         * their order can be asserted.
         */
        final List<String> messages = new ArrayList<>();
        String apply;

        public void isLoginStatus(boolean status) {
            messages.add("status " + status);
        }

        /**
         * Both getters return null, and the credentials reach the presenter only through
         * setLoginStatus.
         */
        public String getUserName() {
            return null;
        }

        public String getPassWord() {
            return null;
        }

        public void setUserMsg(String msg) {
            messages.add(msg);
        }

        public void setApply(String data) {
            apply = data;
        }
    }

    /**
     * setLoginStatus comes before getLoginStatus, and the wait ends at the first message or the
     * first applied data, so later messages may still arrive.
     */
    private static View logIn(Context context, String user, String password) {
        View view = new View();
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.setLoginStatus(context, user, password);
        presenter.getLoginStatus();
        TestBackend.waitFor(() -> view.apply != null || !view.messages.isEmpty());
        return view;
    }

    @Test
    public void saltedLoginOfLoginModel() throws Exception {
        View wrong = logIn(app, "13800000032", "123456");
        // A wrong password gives the error message first, and the list ends with the status turned
        // off.
        assertEquals("用户名或密码错误", wrong.messages.get(0));
        // the view leaves its logging-in state
        assertEquals("status false", wrong.messages.get(wrong.messages.size() - 1));

        // With an empty password, the status change comes before any message.
        View empty = logIn(app, "13800000032", "");
        assertEquals("status false", empty.messages.get(0));

        View right = logIn(app, "13800000032", "wx3200");
        // On success the applied data is JSON holding the user record and an Authorization token.
        JSONObject info = new JSONObject(right.apply);
        assertEquals("周磊", info.getString("user_name"));
        // the server now knows the session the answer hands out
        assertEquals(10000, TestBackend.post("recordList", new HashMap<String, Object>(), info.getString("Authorization")).getInt("code"));
    }

    @Test
    public void randomNumberLoginOfLogInformation() {
        SharedPreferences user = app.getSharedPreferences(LogInformation.USER, Context.MODE_PRIVATE);
        // Cleared first, so the emptiness check below shows that the failed log-in wrote nothing.
        user.edit().clear().commit();

        LogInformation.getInstance().initLogin("13800000032", "123456", app);
        TestBackend.waitFor(() -> "登陆账户失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.getAll().isEmpty());

        LogInformation.getInstance().initLogin("13800000032", "wx3200", app);
        TestBackend.waitFor(() -> user.contains(LogInformation.USER_NAME));
        assertEquals("13800000032", user.getString(LogInformation.USER_NAME, ""));
        // The password is stored as the SHA-1 of the user name, a hyphen and the password, never
        // as plain text.
        assertEquals(Md5AndSha1.sha1("13800000032-wx3200"), user.getString(LogInformation.PASS_WORD, ""));
        assertTrue(app.getSharedPreferences(LogInformation.FIRS_LOGIN, Context.MODE_PRIVATE).getBoolean(LogInformation.FIRST, false));
    }
}
