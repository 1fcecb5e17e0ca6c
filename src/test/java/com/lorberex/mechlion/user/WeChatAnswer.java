package com.lorberex.mechlion.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lorberex.mechlion.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/** The intent the WeChat app sends back after the user agreed to a sign-in (SendAuth), as the SDK checks it. */
final class WeChatAnswer {

    private WeChatAnswer() {
    }

    static Intent auth(Context context, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "wechat_sdk_微信登录";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        return new Intent(context, WXEntryActivity.class).putExtras(bundle)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }
}
