/*
 * Sends GET and form POST requests through one shared OkHttpClient. Both build a Request and hand
 * it to enqueue, which runs the call on OkHttp's own threads and reads the whole body there as a
 * string. A main-looper Handler then hands that string to the Func1 callback. A non-2xx answer, a
 * missing body or an I/O failure never reaches the callback, so callers get no signal for those
 * cases.
 */
package com.lorberex.mechlion.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous HTTP helper; a successful response body reaches the callback on the main thread.
 * Failed requests are logged and do not call back.
 */
public class OkManger {

    /**
     * volatile makes double-checked locking safe: another thread never sees a half-built instance
     * through this field.
     */
    private static volatile OkManger instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkManger() {
    }

    public static OkManger getInstance() {
        if (instance == null) {
            synchronized (OkManger.class) {
                // Checked a second time under the lock because two threads can both pass the first
                // check, and only the first of them may create the instance.
                if (instance == null) {
                    instance = new OkManger();
                }
            }
        }
        return instance;
    }

    public void get(String url, Func1 callback) {
        enqueue(new Request.Builder().url(url).build(), callback);
    }

    /** Posts params as a form. */
    public void putPararms(String url, Map<String, String> params, Func1 callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field instead of being passed to the builder.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), callback);
    }

    private void enqueue(Request request, final Func1 callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("OkManger", call.request().url() + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        LogUtil.e("OkManger", call.request().url() + ": HTTP " + response.code());
                        return;
                    }
                    // Read here on the background thread, before the finally block closes the
                    // response, so the main thread only ever gets a finished string.
                    final String body = response.body().string();
                    // onSuccess runs on the main thread, so the callback may touch views directly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } finally {
                    // Closing on every path, including the early return for a failed status,
                    // releases the connection.
                    response.close();
                }
            }
        });
    }

    public interface Func1 {
        void onSuccess(String result);
    }
}
