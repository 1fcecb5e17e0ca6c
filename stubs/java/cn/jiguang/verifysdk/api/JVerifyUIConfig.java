// Stand-in for JVerification's JVerifyUIConfig (cn.jiguang.verifysdk.api), which no registry serves:
// the look of the one-click login page. Its Builder keeps the custom views added to it.
package cn.jiguang.verifysdk.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {

    public static class Builder {
        private final List<View> customViews = new ArrayList<View>();
        private final List<Boolean> finishFlags = new ArrayList<Boolean>();
        private final List<JVerifyUIClickCallback> callbacks = new ArrayList<JVerifyUIClickCallback>();

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            customViews.add(view);
            finishFlags.add(finishFlag);
            callbacks.add(callback);
            return this;
        }
    }
}
