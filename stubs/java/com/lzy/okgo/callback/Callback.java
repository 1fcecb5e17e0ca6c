// Stand-in for OkGo's Callback (com.lzy.okgo.callback), which no registry serves. convertResponse
// runs on okhttp's thread and makes the body from the server's answer; onSuccess and onError run on
// the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
