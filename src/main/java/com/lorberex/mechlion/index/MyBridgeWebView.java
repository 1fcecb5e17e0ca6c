/*
 * BridgeWebViewClient subclass that only passes its BridgeWebView to the parent constructor and
 * adds nothing else.
 */
package com.lorberex.mechlion.index;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * 继承BridgeWebViewClient，用于BridgeWebView
 */

public class MyBridgeWebView extends BridgeWebViewClient {
    public MyBridgeWebView(BridgeWebView webView) {
        super(webView);
    }
}
