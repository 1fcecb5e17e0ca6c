// Stand-in for OkGo's PostRequest (com.lzy.okgo.request), which no registry serves. execute sends
// the params form-encoded in a POST through OkGo's OkHttpClient (sending it again up to the retry
// count when the server can't be reached); the callback's convertResponse makes the body from a
// 2xx answer, and onSuccess or onError then run on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest<T> {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public PostRequest(String url) {
        this.url = url;
    }

    /** A param of the same key given earlier is replaced. */
    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void execute(Callback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        OkGo okGo = OkGo.getInstance();
        enqueue(okGo.getOkHttpClient().newCall(request), okGo.getRetryCount(), callback);
    }

    private void enqueue(Call call, final int retriesLeft, final Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    enqueue(call.clone(), retriesLeft - 1, callback);
                } else {
                    deliver(callback, Response.<T>error(e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    response = Response.success(callback.convertResponse(raw));
                } catch (Throwable t) {
                    response = Response.error(t);
                } finally {
                    raw.close();
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
