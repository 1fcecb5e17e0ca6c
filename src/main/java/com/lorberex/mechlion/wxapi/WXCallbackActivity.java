/*
 * Receives callbacks from the WeChat SDK and rebroadcasts their results on the default EventBus as
 * WeiXin events. onCreate and onNewIntent hand each incoming intent to the SDK, which then calls
 * onReq or onResp on this activity.
 */
package com.lorberex.mechlion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorberex.mechlion.wxapi.entity.WeiXin;

import org.greenrobot.eventbus.EventBus;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxAPI.registerApp("YOUR_WX_APP_ID");
        // Only the launch intent is handled here; later intents delivered to an existing instance
        // arrive through onNewIntent.
        wxAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Depends on wxAPI having been created in onCreate.
        wxAPI.handleIntent(intent, this);
        Log.i("wxcallback", "WXEntryActivity onNewIntent");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("wxcallback", "WXEntryActivity onReq:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Log.i("wxcallback", "微信分享操作.....");
            // The first argument 2 tags a share result, with an empty code.
            EventBus.getDefault().post(new WeiXin(2, resp.errCode, ""));
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Log.i("wxcallback", "微信登录操作.....");
            // This cast holds only because the type check confirmed an auth response.
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            // The first argument 1 tags a login result, carrying the auth code.
            WeiXin data = new WeiXin(1, resp.errCode, newResp.code);
            EventBus.getDefault().post(data);
        }
        // Runs for every response type, including ones matched by neither branch.
        finish();
    }
}
