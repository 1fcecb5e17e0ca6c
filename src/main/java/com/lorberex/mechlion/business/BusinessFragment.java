/*
 * Shows the business web page in a WebView, with a loading layout and an empty layout used on
 * failure. onCreateView reads the stored Authorization value and sets up the WebView in initView.
 * It then loads WEB_URL plus "business" one second later. The callbacks share isLoadError: a load
 * error or an "error" title sets it, and onPageFinished then shows the empty layout. Tapping that
 * layout clears the flag and reloads.
 */
package com.lorberex.mechlion.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.utils.HttpUtils;

import io.reactivex.annotations.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

public class BusinessFragment extends SupportFragment {
    View view;
    String token, loadurl;
    private LinearLayout layoutLoading, layoutEmpty;
    WebView web_business;
    /**
     * Stays true across loads until the empty layout is tapped; onPageFinished decides what to
     * show from it.
     */
    private boolean isLoadError = false;

    public static BusinessFragment newInstance() {
        return new BusinessFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_business, null);
        getShared();
        loadurl = HttpUtils.WEB_URL + "business";
        initView();
        // Posted with a 1000 ms delay, so the load runs after onCreateView returns and after
        // initView has installed both clients.
        web_business.postDelayed(new Runnable() {
            @Override
            public void run() {
                web_business.loadUrl(loadurl);
            }
        }, 1000);
        return view;
    }

    @JavascriptInterface
    @SuppressLint({"JavascriptInterface"})
    private void initView(){
        layoutEmpty = view.findViewById(R.id.layout_empty);
        layoutLoading = view.findViewById(R.id.layout_loading);
        web_business = view.findViewById(R.id.web_business);
        WebSettings web_business_setting = web_business.getSettings();
        web_business_setting.setJavaScriptEnabled(true);
        web_business_setting.setDomStorageEnabled(true);
        web_business_setting.setAllowContentAccess(true);
        //允许定位
        web_business_setting.setGeolocationEnabled(true);
        web_business_setting.setAppCacheMaxSize(1024);
        // Returning true after loadUrl keeps every followed link inside this WebView instead of
        // handing it to another app.
        web_business.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // On API 23 and later this overload is also called for failed sub-resources, so one
            // failed resource marks the whole page as failed.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isLoadError = true;
                if (isLoadError) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    layoutEmpty.setVisibility(View.GONE);
                }
            }

            // Pre-API-23 overload; it sets the same flag, so the empty layout behaves alike on all
            // versions.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //断网出现错误执行的方法
                isLoadError = true;
                if (isLoadError) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    layoutEmpty.setVisibility(View.GONE);
                }
            }

            // Also runs after an error, so the loading layout is hidden here and the empty layout
            // is matched to the flag.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                layoutLoading.setVisibility(View.GONE);
                if (isLoadError) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    layoutEmpty.setVisibility(View.GONE);
                }
            }
        });

        web_business.setWebChromeClient(new WebChromeClient(){//获取title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page that loads normally but whose title contains "error" in any case counts
                // as a failure; a null or empty title is ignored.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    layoutLoading.setVisibility(View.GONE);
                    isLoadError = true;
                    if (isLoadError) {
                        layoutEmpty.setVisibility(View.VISIBLE);
                    } else {
                        layoutEmpty.setVisibility(View.GONE);
                    }
                }
            }

            // 配置权限
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only to the shop's own web host, without retaining it, so this
                // callback runs again on later requests; other origins are refused.
                callback.invoke(origin, HttpUtils.WEB_URL.startsWith(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // The flag is cleared before reloading, so onPageFinished hides the empty layout unless
        // the new load fails again.
        layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadError = false;
                web_business.reload();
            }
        });

    }

    /**
     * Reads the Authorization entry from the private userInfo preferences, or an empty string when
     * it is absent; it needs getActivity() to be non-null.
     */
    private void getShared() {
        SharedPreferences shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = shared.getString("Authorization", "");
    }
}
