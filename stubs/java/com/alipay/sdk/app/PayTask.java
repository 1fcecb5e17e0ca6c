// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Payment is
// a billing service and is not rebuilt: payV2 answers, in the real result map's shape
// (resultStatus, memo, result), that the user cancelled (resultStatus "6001"), i.e. unpaid. Only
// code among the tests may answer otherwise, by setting the static hook `answer`.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** What the Alipay app answers to an order string. */
    public interface Answer {
        Map<String, String> pay(String orderInfo);
    }

    private static final Answer UNPAID = new Answer() {
        @Override
        public Map<String, String> pay(String orderInfo) {
            Map<String, String> result = new HashMap<String, String>();
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            result.put("result", "");
            return result;
        }
    };

    /** The hook tests may set; unpaid unless they do. */
    public static volatile Answer answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real one, so it is called off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Answer current = answer;
        return (current != null ? current : UNPAID).pay(orderInfo);
    }
}
