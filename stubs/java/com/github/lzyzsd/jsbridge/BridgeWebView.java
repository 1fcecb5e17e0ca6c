// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge), which no registry serves. A
// real WebView that keeps the native handlers registered by name. The page's side is played from
// outside (by the host, e.g. tests): callFromPage runs a registered handler as a page call would,
// and every callHandler call from native code is recorded in calledHandlers, where the page's
// answer can be given through the recorded callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** One call from native code to a handler of the page. */
    public static class NativeCall {
        public final String handlerName;
        public final String data;
        public final CallBackFunction callback;

        NativeCall(String handlerName, String data, CallBackFunction callback) {
            this.handlerName = handlerName;
            this.data = data;
            this.callback = callback;
        }
    }

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    /** Every callHandler call, oldest first. */
    public final List<NativeCall> calledHandlers = new ArrayList<NativeCall>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        calledHandlers.add(new NativeCall(handlerName, data, callBack));
    }

    /**
     * The page's side: calls the native handler registered under handlerName with data; its answer
     * reaches pageCallback (may be null when the page wants no answer). Returns false when no
     * handler has that name.
     */
    public boolean callFromPage(String handlerName, String data, CallBackFunction pageCallback) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return false;
        }
        if (pageCallback == null) {
            pageCallback = new CallBackFunction() {
                @Override
                public void onCallBack(String answer) {
                }
            };
        }
        handler.handler(data, pageCallback);
        return true;
    }
}
