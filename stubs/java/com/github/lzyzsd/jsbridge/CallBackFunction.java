// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd.jsbridge), which no registry serves:
// the answer to a bridge call, in either direction.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
