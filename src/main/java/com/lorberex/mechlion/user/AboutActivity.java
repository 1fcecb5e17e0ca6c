/*
 * Shows a titled WebView whose page depends on the "web" intent extra: "关于我们" loads the bundled
 * about page, and any other value loads an external form URL. initView enables JavaScript and adds
 * the "zowen" bridge before the URL loads, so page scripts can call apply(). isApkInDebug is a
 * separate static check of the app's debuggable flag.
 */
package com.lorberex.mechlion.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.LogUtil;

import java.lang.annotation.Annotation;

public class AboutActivity extends CompatActivity {
    TextView tv_titleBar,tv_change;
    WebView wb_about;
    String url="";
    String TAG = "AboutActivity";
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        LogUtil.w(TAG,"申请试用/关于我们");
        // Runs before the extra is read, since both branches write to tv_titleBar and load into
        // wb_about.
        initView();
        String web = getIntent().getStringExtra("web");
        // Callers must always pass the "web" extra; getStringExtra gives null when it is absent,
        // and equals on null throws.
        if (web.equals("关于我们")){
            tv_titleBar.setText(web);
            url = "file:///android_asset/web/about.html";
        }else {
            tv_titleBar.setText(web);
            //申请试用
            url = "https://ff.lingxi360.com/f?fid=FORM_ID&utm_bccid=CHANNEL_ID";
        }
        wb_about.loadUrl(url);
    }
    @SuppressLint("JavascriptInterface")
    private void initView() {
        tv_titleBar = findViewById(R.id.tv_titleBar);
        wb_about = findViewById(R.id.wb_about);
        tv_change = findViewById(R.id.tv_change);

        WebSettings settings = wb_about.getSettings();
        settings.setJavaScriptEnabled(true);

        wb_about.addJavascriptInterface(new Javcscript(), "zowen");
    }

    /**
     *  判断app是否为可调试(debug)版本
     *   return true 为测试环境
     */
    public static  boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True only when the FLAG_DEBUGGABLE bit is set in flags; any exception yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    class Javcscript implements JavascriptInterface {
        @JavascriptInterface
        public void apply() {
            // Starts a further AboutActivity on the form branch on top of this one, after which
            // this instance's WebView is switched to the skipApply asset page.
            Intent intent = new Intent(AboutActivity.this,AboutActivity.class);
            intent.putExtra("web", "申请试用");
            startActivity(intent);
            // Called on the JavaBridge thread; WebView methods must run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wb_about.loadUrl("file:///android_asset/web/instrument/skipApply.html");
                }
            });
        }

        /**
         * These Annotation members are required because JavascriptInterface is an annotation type;
         * each returns a constant.
         */
        @Override
        public Class<? extends Annotation> annotationType() {
            return null;
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public String toString() {
            return null;
        }
    }
}
