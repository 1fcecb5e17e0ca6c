// Part of the stand-in for the app's backend server (see BackendServer): sign-in, SMS codes,
// registration, passwords and WeChat/Alipay identities, read from and written to the stored users.
// A WeChat auth code c names the identity "wx_" + c; an Alipay auth code "auth_" + t names "ali_" + t.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

class Accounts {
    static void register(BackendServer s) {
        s.open("SendPhoneInfo", Accounts::sendPhoneInfo);
        s.open("SpeedyLogin_new", Accounts::speedyLogin);
        s.open("bindingMobilePhone", Accounts::bindingMobilePhone);
        s.open("doLoginUrl", Accounts::doLogin);
        s.open("bindingAccount", Accounts::bindingAccount);
        s.open("alipayAuthInfoStr", Accounts::alipayAuthInfoStr);
        s.open("Register", Accounts::register);
        s.open("UpdatePassWord", Accounts::updatePassWord);
        s.secure("bindWx", Accounts::bindWx);
        s.secure("unbindWx", Accounts::unbindWx);
        s.open("loginMobile.tjs", Accounts::loginMobile);
        s.rawPath("/system/srv/login.ejs", Accounts::loginRand);
        s.rawPath("/API/My/Login", Accounts::myLogin);
    }

    private static JsonElement sendPhoneInfo(Req q) {
        if (!q.s("phonenum").matches("1\\d{10}")) {
            throw q.refuse("请输入正确的手机号");
        }
        int digits = 4 + q.srv.random.nextInt(3);
        int low = (int) Math.pow(10, digits - 1);
        JsonObject data = new JsonObject();
        data.addProperty("number", String.valueOf(low + q.srv.random.nextInt(9 * low)));
        q.message = "验证码已发送";
        return data;
    }

    private static JsonElement speedyLogin(Req q) {
        if ("1".equals(q.s("type"))) {
            JsonObject user = q.srv.find("users", "mobile_phone", q.s("mobile_phone"));
            if (user == null) {
                throw q.refuse("该手机号未注册");
            }
            return signIn(q, user);
        }
        String openid = identity(q, q.s("type"), q.s("auth_code"));
        JsonObject user = q.srv.find("users", field(openid), openid);
        if (user != null) {
            return signIn(q, user);
        }
        JsonObject info = new JsonObject();
        info.addProperty("nickname", nickname(openid));
        for (String key : new String[]{"sex", "province", "city", "country", "headimgurl"}) {
            info.addProperty(key, "");
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", false);
        data.addProperty("open_id", openid);
        data.add("wxUserInfo", info);
        q.message = "请绑定手机号";
        return data;
    }

    private static JsonElement bindingMobilePhone(Req q) {
        String openid = q.s("openid");
        if (openid.isEmpty()) {
            throw q.refuse("授权已失效，请重新授权");
        }
        JsonObject user = q.srv.find("users", "mobile_phone", q.s("mobile_phone"));
        if (user == null) {
            throw q.refuse("该手机号未注册，请先注册");
        }
        bind(q, user, "3".equals(q.s("type")) ? "openid_z" : field(openid), openid, q.has("nickname") ? q.s("nickname") : nickname(openid));
        return signIn(q, user);
    }

    private static JsonElement doLogin(Req q) {
        return signIn(q, checkPassword(q));
    }

    private static JsonElement bindingAccount(Req q) {
        JsonObject user = checkPassword(q);
        if (!q.has("open_id")) {
            throw q.refuse("授权已失效，请重新授权");
        }
        bind(q, user, field(q.s("open_id")), q.s("open_id"), nickname(q.s("open_id")));
        return signIn(q, user);
    }

    private static JsonElement alipayAuthInfoStr(Req q) {
        JsonObject data = new JsonObject();
        data.addProperty("infoStr", "apiname=com.alipay.account.auth&app_id=" + Req.str(q.srv.db.getAsJsonObject("pay"), "alipay_app_id")
                + "&biz_type=openservice&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN&scope=kuaijie"
                + "&target_id=" + q.srv.randomHex(16) + "&auth_type=AUTHACCOUNT");
        return data;
    }

    private static JsonElement register(Req q) {
        String phone = q.s("mobile_phone");
        if (!phone.matches("1\\d{10}")) {
            throw q.refuse("请输入正确的手机号");
        }
        if (!q.has("user_password") || !q.has("user_name")) {
            throw q.refuse("请填写姓名和密码");
        }
        if (q.srv.find("users", "mobile_phone", phone) != null || q.srv.find("users", "user_account", phone) != null) {
            throw q.refuse("该手机号已注册");
        }
        JsonObject user = new JsonObject();
        user.add("s_id", JsonNull.INSTANCE);
        user.addProperty("role_name", "车主");
        user.addProperty("r_id", 1);
        user.addProperty("user_account", phone);
        user.addProperty("user_name", q.s("user_name"));
        user.addProperty("mobile_phone", phone);
        user.addProperty("password", q.s("user_password"));
        user.addProperty("remaining_sum", "0.00");
        user.addProperty("credit_limit", "0.00");
        q.srv.insert("users", user);
        q.message = "注册成功";
        return new JsonObject();
    }

    /** Forgotten password: userId is the phone. Change: the token's user and oldPassWord. */
    private static JsonElement updatePassWord(Req q) {
        if (!q.has("newPassWord")) {
            throw q.refuse("请输入新密码");
        }
        JsonObject user = q.user;
        if (!q.has("oldPassWord")) {
            user = q.srv.find("users", "mobile_phone", q.s("userId"));
        } else if (user == null) {
            throw new Req.Refusal(10001, "登录已失效，请重新登录");
        }
        if (user == null) {
            throw q.refuse("该手机号未注册");
        }
        if (q.has("oldPassWord") && !q.s("oldPassWord").equals(Req.str(user, "password"))) {
            throw q.refuse("原密码错误");
        }
        user.addProperty("password", q.s("newPassWord"));
        q.message = "密码修改成功";
        return new JsonObject();
    }

    private static JsonElement bindWx(Req q) {
        String openid = identity(q, q.s("type"), q.s("auth_code"));
        bind(q, q.user, field(openid), openid, nickname(openid));
        q.message = "绑定成功";
        return bindings(q.user);
    }

    private static JsonElement unbindWx(Req q) {
        String key = "3".equals(q.s("type")) ? "openid_z" : "openid_w";
        if (Req.str(q.user, key).isEmpty()) {
            throw q.refuse("尚未绑定");
        }
        q.user.addProperty(key, "");
        q.user.addProperty(key.replace("openid", "nickname"), "");
        q.message = "解绑成功";
        return bindings(q.user);
    }

    /** type=login hands out a salt; userName + passHash = sha1(sha1(userName-password) + salt) signs in. */
    private static JsonElement loginMobile(Req q) {
        q.raw = true;
        JsonObject answer = new JsonObject();
        List<String> salts = q.srv.salts;
        if ("login".equals(q.s("type"))) {
            String salt = q.srv.randomHex(12);
            salts.add(salt);
            answer.addProperty("flag", "true");
            answer.addProperty("info", salt);
            return answer;
        }
        JsonObject user = account(q, q.s("userName"));
        for (String salt : salts) {
            String pass = BackendServer.digest("SHA-1", q.s("userName") + "-" + Req.str(user, "password"));
            if (user != null && q.s("passHash").equals(BackendServer.digest("SHA-1", pass + salt))) {
                salts.remove(salt);
                JsonObject data = signIn(q, user);
                answer.addProperty("flag", "true");
                answer.addProperty("info", "登录成功");
                answer.addProperty("LoginInfo", data.toString());
                answer.addProperty("Data", Req.str(data, "Authorization"));
                return answer;
            }
        }
        answer.addProperty("flag", "false");
        answer.addProperty("info", "用户名或密码错误");
        return answer;
    }

    private static JsonElement loginRand(Req q) {
        q.raw = true;
        String rand = String.valueOf(1000 + q.srv.random.nextInt(900000));
        q.srv.rands.add(rand);
        JsonObject answer = new JsonObject();
        answer.addProperty("loginRand", rand);
        return answer;
    }

    /** passHash is mixed from sha1(userName-rand) and sha1(userName-password), cut at places the rand gives. */
    private static JsonElement myLogin(Req q) {
        q.raw = true;
        String name = q.s("userName");
        JsonObject user = account(q, name.trim());
        List<String> rands = q.srv.rands;
        boolean ok = false;
        for (String r : rands) {
            int rand = Integer.parseInt(r);
            int a = (rand % 36) / 2 * 2, b = (rand % 34) / 2 * 2, c = (rand % 32) / 2 * 2;
            String hash1 = BackendServer.digest("SHA-1", name + "-" + rand);
            String hash2 = BackendServer.digest("SHA-1", name + "-" + Req.str(user, "password"));
            String hash = BackendServer.digest("SHA-1", hash1.substring(a, a + 4) + hash2.substring(a, a + 4));
            hash = BackendServer.digest("SHA-1", hash.substring(b, b + 6)).substring(c, c + 8);
            if (user != null && hash.equals(q.s("passHash"))) {
                rands.remove(r);
                ok = true;
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("loginStatus", ok);
        answer.addProperty("message", ok ? "登录成功" : "用户名或密码错误");
        return answer;
    }

    // ---- helpers ----

    private static JsonObject account(Req q, String name) {
        JsonObject user = q.srv.find("users", "user_account", name);
        return user != null ? user : q.srv.find("users", "mobile_phone", name);
    }

    private static JsonObject checkPassword(Req q) {
        JsonObject user = account(q, q.s("user_account"));
        if (user == null) {
            throw q.refuse("用户不存在");
        }
        if (Req.str(user, "password").isEmpty() || !Req.str(user, "password").equals(q.s("user_password"))) {
            throw q.refuse("密码错误");
        }
        return user;
    }

    private static String identity(Req q, String type, String code) {
        if (code.isEmpty()) {
            throw q.refuse("授权失败，请重试");
        }
        if ("2".equals(type)) {
            return "wx_" + code;
        }
        if ("3".equals(type) && code.startsWith("auth_") && code.length() > 5) {
            return "ali_" + code.substring(5);
        }
        throw q.refuse("授权失败，请重试");
    }

    private static String field(String openid) {
        return openid.startsWith("ali_") ? "openid_z" : "openid_w";
    }

    private static String nickname(String openid) {
        String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
        return (openid.startsWith("ali_") ? "支付宝用户" : "微信用户") + tail;
    }

    private static void bind(Req q, JsonObject user, String key, String openid, String nickname) {
        String kind = key.equals("openid_z") ? "支付宝" : "微信";
        JsonObject owner = q.srv.find("users", key, openid);
        if (owner != null && owner != user) {
            throw q.refuse("该" + kind + "已绑定其他账号");
        }
        String bound = Req.str(user, key);
        if (!bound.isEmpty() && !bound.equals(openid)) {
            throw q.refuse("该账号已绑定其他" + kind);
        }
        user.addProperty(key, openid);
        user.addProperty(key.replace("openid", "nickname"), nickname);
    }

    private static JsonObject bindings(JsonObject user) {
        JsonObject wx = new JsonObject();
        wx.addProperty("openid", Req.str(user, "openid_w"));
        wx.addProperty("nickname", Req.str(user, "nickname_w"));
        JsonObject ali = new JsonObject();
        ali.addProperty("openid", Req.str(user, "openid_z"));
        ali.addProperty("nickname", Req.str(user, "nickname_z"));
        JsonObject o = new JsonObject();
        o.add("userInfoWx", wx);
        o.add("userInfoAlipay", ali);
        return o;
    }

    /** Issues a fresh token for the user and answers the user's sign-in fields. */
    private static JsonObject signIn(Req q, JsonObject user) {
        String token = q.srv.randomHex(32);
        q.srv.tokens.put(token, Req.str(user, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("flag", true);
        data.addProperty("Authorization", token);
        for (String key : new String[]{"id", "s_id", "user_name", "role_name", "user_account", "remaining_sum",
                "credit_limit", "mail", "mobile_phone", "card_id", "r_id"}) {
            String value = Req.str(user, key);
            if (value.isEmpty() && !key.equals("user_name")) {
                data.add(key, JsonNull.INSTANCE);
            } else {
                data.addProperty(key, value);
            }
        }
        data.add("bindingWxInfo", bindings(user));
        q.message = "登录成功";
        return data;
    }
}
