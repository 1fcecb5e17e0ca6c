package com.lorberex.mechlion.utils;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File cache for web resources: the WebView's requests are answered from a cached copy when one
 * exists, and fetched and stored otherwise. Both run on the WebView's request thread.
 */
public class SaveDataUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /** Answers url from its cached copy cacheFile, or null when the file cannot be read. */
    public static WebResourceResponse getWebResource(File cacheFile, String url) {
        try {
            return new WebResourceResponse(mimeType(url), "UTF-8", new FileInputStream(cacheFile));
        } catch (IOException e) {
            LogUtil.e("SaveDataUtils", url + ": " + e);
            return null;
        }
    }

    /** Downloads url into cacheFile; nothing is kept when the download fails. */
    public static void writeUrToStrealm(File cacheFile, String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(cacheFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            cacheFile.delete();
            LogUtil.e("SaveDataUtils", url + ": " + e);
        }
    }

    private static String mimeType(String url) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        return type != null ? type : "text/html";
    }
}
