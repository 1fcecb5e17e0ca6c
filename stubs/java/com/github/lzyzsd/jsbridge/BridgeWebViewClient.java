// Stand-in for JsBridge's BridgeWebViewClient (com.github.lzyzsd.jsbridge), which no registry
// serves. The page's side of the bridge is played from outside through
// BridgeWebView.callFromPage, so this client intercepts no bridge URLs and behaves as a plain
// WebViewClient.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
