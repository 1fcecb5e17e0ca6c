package com.lorberex.mechlion.wxapi;

import com.lorberex.mechlion.wxapi.entity.WeiXin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands a payment's result to this class name under the wxapi package. It is posted like
 * the other answers (type 3: a payment), for PayActivity.
 */
public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WeiXin(3, resp.errCode, ""));
        }
        super.onResp(resp);
    }
}
