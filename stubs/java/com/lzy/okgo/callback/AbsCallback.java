// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback), which no registry serves: a Callback
// whose onError, unless overridden, logs the failure.
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
        Log.e("OkGo", "request failed", response.getException());
    }
}
