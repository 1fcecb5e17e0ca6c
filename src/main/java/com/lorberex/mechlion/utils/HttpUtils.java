/*
 * Sends blocking POST requests to the backend with OkHttp and returns the response body as text.
 * RequestPost turns a parameter map into a JSON body through the recursive toJson. The upload
 * methods wrap one file in a multipart form part. Both paths go through execute, which adds the
 * token header and turns any I/O failure into null. One static client serves every call, so its
 * timeouts apply everywhere.
 */
package com.lorberex.mechlion.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous HTTP helper of the app; callers run it on worker threads.
 * The server address is one setting: the system property "mechlion.server",
 * by default the backend on this machine.
 */
public class HttpUtils {

    /**
     * Read once when the class loads. The value must end with a slash, because the paths below are
     * appended to it directly.
     */
    private static final String HOST = System.getProperty("mechlion.server", "http://127.0.0.1:8080/");
    public static String URL = HOST + "api/";
    public static String WEB_URL = HOST + "web/";
    public static String IMG_HOST = HOST + "img/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * 10 s to connect and 30 s to read. Going over either raises an IOException, which execute
     * turns into null.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** Posts the params as a JSON object and returns the response body, or null when the server can't be reached. */
    public static String RequestPost(String url, Map params, String token) {
        // params must not be null: toJson would return JSONObject.NULL, and this cast would throw.
        JSONObject body = (JSONObject) toJson(params);
        return execute(url, RequestBody.create(JSON, body.toString()), token);
    }

    public static String uploadImages(File file, String url, String token) {
        return upload(file, url, token, "image/*");
    }

    public static String uploadFile(File file, String url, String token) {
        return upload(file, url, token, "video/*");
    }

    private static String upload(File file, String url, String token, String type) {
        // One form part named "file" carries the file's name and the given MIME type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(type), file))
                .build();
        return execute(url, body, token);
    }

    private static String execute(String url, RequestBody body, String token) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // A null token sends no Authorization header, while an empty one is still sent.
        if (token != null) {
            builder.header("Authorization", token);
        }
        // try-with-resources closes the response after the body is read, which releases the
        // connection.
        try (Response response = client.newCall(builder.build()).execute()) {
            // The body is returned whatever the HTTP status is, so callers get error pages as text
            // and must check the code inside it.
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            // Only IOException is caught here; the logged URL and error are all the trace that is
            // left.
            LogUtil.e("HttpUtils", url + ": " + e);
            return null;
        }
    }

    /**
     * Maps become JSONObjects and collections become JSONArrays, each converted recursively. For
     * example, {ids=[1,2]} becomes {"ids":[1,2]}.
     */
    private static Object toJson(Object value) {
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                try {
                    // Keys go through String.valueOf, so any key object becomes its string form.
                    object.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                } catch (Exception ignored) {
                    // keys are never null here
                }
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Other values go in unchanged. null becomes JSONObject.NULL, so the key stays with a JSON
        // null instead of being dropped by put.
        return value == null ? JSONObject.NULL : value;
    }
}
