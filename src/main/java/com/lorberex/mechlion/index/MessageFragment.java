/*
 * Hosts one bridge-enabled WebView page and serves its JavaScript calls. The page can store and
 * read a string, get the login token for its own pages, read the last located city, toggle host UI
 * through strings sent to the CallBackValue activity, and start a WeChat share with a downloaded
 * thumbnail. onCreateView reads the user fields from preferences before initView and setHtml, so
 * the token and the track terminal name exist when the handlers and track client are built. File
 * chooser requests from the page wait in upload callbacks until a camera or gallery result, or a
 * cancel, answers them. Alongside this, it runs a location track for the user and holds upload,
 * media picker and video compression helpers.
 */
package com.lorberex.mechlion.index;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ContextUtil;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.lorberex.mechlion.BaseApplication;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.WeiboDialogUtils;
import com.lorberex.mechlion.order.OrderDetailActivity;
import com.lorberex.mechlion.order.model.VehicleModel;
import com.lorberex.mechlion.reservation.adapter.GridImageAdapter;
import com.lorberex.mechlion.user.LoginActivity;
import com.lorberex.mechlion.utils.FileManager;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.ImageManageUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.LogUtils;
import com.lorberex.mechlion.utils.Md5AndSha1;
import com.lorberex.mechlion.utils.MyLinearLayout;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.PlatformUtil;
import com.lorberex.mechlion.utils.SaveDataUtils;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.utils.map.SimpleOnTrackLifecycleListener;
import com.lorberex.mechlion.utils.map.SimpleOnTrackListener;
import com.lorberex.mechlion.utils.videoCompressor.CustomProgressDialog;
import com.lorberex.mechlion.utils.videoCompressor.GetPathFromUri;

import io.reactivex.annotations.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the media grid's click listener as well as the page host; onItemClick previews entries
 * of selectList by their mime type.
 */
public class MessageFragment extends Fragment implements GridImageAdapter.OnItemClickListener {
    /**
     * Request codes: TYPE_CAMERA and TYPE_GALLERY are matched in onActivityResult to finish a page
     * file chooser, while TYPE_REQUEST_PERMISSION tags the camera permission request made from
     * showOptions.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_GALLERY = 2;
    public static final int TYPE_REQUEST_PERMISSION = 3;
    /**
     * 0x8000 is 32768 bytes, the size getThumbData tries to bring the JPEG thumbnail under by
     * lowering quality in steps of 10.
     */
    public static final int IMAGE_SIZE = 0x8000;     // 最大的图片大小
    /**
     * Evaluated once when the class loads. initFile creates this folder with a single mkdir, so
     * the storage root must already exist, and builds the compressed video output path under it.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apeng/";
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;
    public static int SELECT_PHOTO;
    public static final int SELECT_PIC_BY_TACK_PHOTO = 100;

    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so it must be
     * set before initView runs.
     */
    View view;

    LinearLayout layoutLoading;
    LinearLayout content;
    /**
     * Set in onAttach by casting the host activity, so the activity must implement CallBackValue
     * or attaching throws ClassCastException; the bridge handlers and the progress callback send
     * it plain strings.
     */
    CallBackValue callBackValue;

    /**
     * Kept so onStop and onResume can switch JavaScript off and back on for the same web view.
     */
    WebSettings settings;
    /**
     * Fragment arguments, read once by onPageFinished and then set to null, so the deep link they
     * carry runs after the first finished page only.
     */
    Bundle arguments;

    /**
     * Receives strings such as "hide", "隐藏", "显示", "visib" or values taken from page JSON; the
     * host decides what each one changes.
     */
    public interface CallBackValue {
        void SendMessageValue(String strValue);
    }

    /**
     * Sets no arguments, so arguments stays null and onPageFinished opens no deep link unless a
     * caller adds a bundle.
     */
    public static MessageFragment newInstance() {

        return new MessageFragment();

    }

    String fileName = "com.lorberex.mechlion";
    private boolean isLoadError = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes on the XML root are not applied; the
        // fragment manager adds the returned view afterwards.
        view = inflater.inflate(R.layout.fragment_business, null);
        // Registration makes Notif and finish receive events; onDestroyView unregisters, so each
        // onCreateView pairs with an onDestroyView.
        EventBus.getDefault().register(this);
        LogUtil.w(TAG, "首页");
        arguments = getArguments();
        // A host started with extra "user" equal to 1002 gets a loading dialog here, which
        // onProgressChanged closes when the page reaches 100 percent.
        if (1002 == getActivity().getIntent().getIntExtra("user", 0)) {
            loadingDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "正在加载数据");

        }
        // Must run before the terminal name is taken from id and before initView, which starts the
        // track with that name; a missing preference leaves id as an empty string.
        getShared();
        // loadurl is shared by setHtml and the empty-view retry tap.
        loadurl = HttpUtils.WEB_URL + "messageindex";
        // The track terminal is named by the user id, the name the owner's map looks up.
        TERMINAL_NAME = id;
        // initView builds the web view, its handlers and the track client, then setHtml loads the
        // page and installs the WebViewClient; permissions are requested between the two without
        // waiting for the answer.
        initView();
        requestPermissions();
        setHtml();
        return view;
    }

    public BridgeWebView web_business;

    /**
     * Configures the web view settings, attaches the progress bar and chrome client, registers
     * every JavaScript handler the page may call, then creates the track client and starts a
     * one-shot location request.
     */
    private void initView() {
        MyLinearLayout mylinear = view.findViewById(R.id.mylinear);
        mylinear.setFitsSystemWindows(true);
        tv_empty = view.findViewById(R.id.tv_empty);
        // Tapping the empty view reloads the start page and shows the loading layout again;
        // onReceivedTitle or onProgressChanged hides it once the page responds.
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web_business.loadUrl(loadurl);
                layoutLoading.setVisibility(View.VISIBLE);
            }
        });
        layoutLoading = view.findViewById(R.id.layout_loading);

        web_business = view.findViewById(R.id.web_business);
        settings = web_business.getSettings();
        // JavaScript must be on for the bridge handlers to work; onStop and onResume toggle this
        // same setting.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        //允许访问Content Provider的资源
        settings.setAllowContentAccess(true);
        //启用地理定位
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(1024L);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");

        // Horizontal bar placed as a child of the web view, which is an AbsoluteLayout: full
        // width, 3 px high at 0,0, so it overlays the top of the page while MyWebChromeClient
        // updates it.
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        // 设置Progressbar的高度
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(params);
        //给BridgeWebView添加进度条
        web_business.addView(progressBar);
        web_business.setWebChromeClient(new MyWebChromeClient());

        settings.setDatabaseEnabled(true);
        // 布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Returns the string stored under "data" in the "data" preferences, or an empty string
        // when setIntroduction has never run, so the page can keep a value across launches.
        web_business.registerHandler("getIntroduction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.w(TAG, "data=" + data);
                SharedPreferences sp = getActivity().getSharedPreferences("data", getActivity().MODE_PRIVATE);
                function.onCallBack(sp.getString("data", ""));

            }
        });
        web_business.registerHandler("setIntroduction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.w(TAG, "data=" + data);
                SharedPreferences.Editor editor = getActivity().
                        getSharedPreferences("data", getActivity().MODE_PRIVATE).
                        edit();
                // commit writes synchronously before the echo, so a getIntroduction issued right
                // after the reply sees the new value.
                editor.putString("data", data);
                editor.commit();
                function.onCallBack(data);

            }
        });
        web_business.registerHandler("shadeHide", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Sends a fixed string and never calls the page's callback, so the page gets no
                // reply; the same holds for the tab bar and image view handlers below.
                callBackValue.SendMessageValue("hide");
            }
        });
        web_business.registerHandler("shadeShow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data_shadeShow=" + data);

                // Data must be JSON with a "tabClick" string; a missing key or bad JSON throws
                // JSONException, which is only printed, so the host receives nothing.
                try {
                    JSONObject j_data = new JSONObject(data);
                    String tabClick = j_data.getString("tabClick");
                    callBackValue.SendMessageValue(tabClick);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        web_business.registerHandler("testVideoUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data=" + data);
                // Answers "false" whatever the page sends.
                function.onCallBack("false");

            }
        });
        web_business.registerHandler("pushRealDataPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data=" + data);
                // Forwards the "c_id" value of the JSON data to the host, e.g. {"c_id":"12"} sends
                // "12"; parse failures are printed and nothing is sent.
                try {
                    String c_id;
                    JSONObject j_data = new JSONObject(data);
                    c_id = j_data.getString("c_id");
                    callBackValue.SendMessageValue(c_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        web_business.registerHandler("hiddenTabbar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 隐藏 and 显示 are the strings the host reads to hide or show its tab bar;
                // bigImageView and backBigImageView send the same pair.
                callBackValue.SendMessageValue("隐藏");

            }
        });
        web_business.registerHandler("showTabbar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue.SendMessageValue("显示");

            }
        });
        web_business.registerHandler("bigImageView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue.SendMessageValue("隐藏");

            }
        });
        web_business.registerHandler("backBigImageView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue.SendMessageValue("显示");

            }
        });
        web_business.registerHandler("getAuthorization", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Rereads preferences on every call so a login or logout after the fragment was
                // created is reflected in the token handed out.
                getShared();
                // Only the shop's own pages (under WEB_URL) are given the user's token.
                function.onCallBack(String.valueOf(web_business.getUrl()).startsWith(HttpUtils.WEB_URL) ? token : "");

            }
        });
        web_business.registerHandler("pushAppointmentSerivePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    String sendType;
                    // Expects JSON holding "sendType" and passes that value straight to the host.
                    JSONObject sendData = new JSONObject(data);
                    sendType = sendData.getString("sendType");
                    callBackValue.SendMessageValue(sendType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        web_business.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Request code 1 matches no case in onActivityResult, so a successful login result
                // is not handled there, while a cancel clears any pending upload callback.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);

            }
        });
        web_business.registerHandler("getCity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies at once with the cached city JSON, which is an empty string before the
                // first successful location; only then does it restart location, so this reply
                // stays empty and a later call gets the result.
                function.onCallBack(city);
                if (TextUtils.isEmpty(city)) {
                    initLocation();
                    startLocation();
                }

            }
        });
        web_business.registerHandler("shareCar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Log.w(TAG, "shareCar" + data);
                    // Needs "title", "content", "url" and "imgUrl"; org.json returns a JSON null
                    // as the text "null", which is why content is compared with that string and
                    // replaced by an empty one.
                    JSONObject sharedata = new JSONObject(data);
                    String s_title, s_content, s_url, s_imgUrl;
                    s_title = sharedata.getString("title");
                    s_content = sharedata.getString("content");
                    if (null == s_content || s_content.equals("null")) {
                        s_content = "";
                    }
                    s_url = sharedata.getString("url");
                    s_imgUrl = sharedata.getString("imgUrl");
                    mShareTitle = s_title;
                    mShareContent = s_content;
                    mShareUrl = s_url;
                    mImageUrl = s_imgUrl;
                    LogUtil.d(TAG, "mImageUrl=" + mImageUrl);
                    LogUtil.d(TAG, "mShareUrl=" + mShareUrl);
                    final String imageUrl = s_imgUrl;
                    // The image is fetched off the main thread, and message 15 then opens the
                    // share board through the main-thread handler. GetLocalOrNetBitmap returns
                    // null on an IOException and message 15 is still sent, so getThumbData falls
                    // back to a bundled image; other exceptions are swallowed and no board opens.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mBitmap = GetLocalOrNetBitmap(imageUrl);
                                handler.sendEmptyMessage(15);

                            } catch (Exception e) {

                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Built with the application context so it holds no activity; checkTrackPermissions must
        // come after this assignment because startTrack uses the client.
        aMapTrackClient = new AMapTrackClient(getActivity().getApplicationContext());
        aMapTrackClient.setInterval(5, 30);
        checkTrackPermissions();
        // The location request is one-shot (see getDefaultOption), so each startLocation yields at
        // most one update into city.
        initLocation();
        startLocation();

    }

    /**
     * Writes the string to the private file "ZOWE" with the platform default charset; MODE_PRIVATE
     * replaces any earlier contents rather than appending.
     */
    private void createInternalPathHxy(String data) {
        FileOutputStream outputStream = null;
        try {
            outputStream = getActivity().openFileOutput("ZOWE", Context.MODE_PRIVATE);
            outputStream.write(data.getBytes());
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "ZOWE" back in 1024-byte chunks and returns the whole text; a missing file or read
     * error is printed and an empty string returned.
     */
    private String getDataFromInternalPath() {
        // 读取数据
        FileInputStream inputStream = null;
        StringBuilder builder = new StringBuilder();
        try {
            byte[] bytes = new byte[1024];
            int length;
            inputStream = getActivity().openFileInput("ZOWE");
            while ((length = inputStream.read(bytes)) != -1) {
                builder.append(new String(bytes, 0, length));
            }
            Log.e("读取到的数据", builder.toString());
            return builder.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Calls the page's appShadeHide handler with empty data and ignores the reply; reloadApp and
     * logoutSucceed below work the same way.
     */
    public void appShadeHide() {
        web_business.callHandler("appShadeHide", "", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
            }

        });
    }

    public void reloadApp() {
        web_business.callHandler("reloadApp", "", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
            }

        });
    }

    public void loginSucceed() {
        // String.valueOf turns a null URL into "null", so before any page loads the check fails
        // and an empty string is sent instead of the token.
        web_business.callHandler("loginSucceed", String.valueOf(web_business.getUrl()).startsWith(HttpUtils.WEB_URL) ? token : "", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
            }

        });
    }

    public void logoutSucceed() {
        web_business.callHandler("logoutSucceed", "", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
            }

        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getActivity is already non-null in onAttach, so the cast happens before onCreateView
        // needs the callback.
        callBackValue = (CallBackValue) getActivity();

    }

    /**
     * Drives the progress bar and loading layout, hides the web view for error titles, grants page
     * geolocation and routes file chooser requests to showOptions.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {

            super.onReceivedTitle(view, title);

            // A title containing any of these markers hides the web view, e.g. "Error 500" hides
            // it and "首页" shows it; the loading layout is hidden either way.
            if (!title.contains("404") && !title.contains("500") && !title.contains("Error")
                    && !title.contains("找不到网页") && !title.contains("网页无法打开")) {
                web_business.setVisibility(View.VISIBLE);
            } else {
                web_business.setVisibility(View.GONE);
            }
            layoutLoading.setVisibility(View.GONE);//标题加载完毕，隐藏加载布局
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {

            Toast.makeText(getActivity(), "获取定位权限失败，请打开定位服务", Toast.LENGTH_SHORT).show();
            LogUtil.d(TAG, "onGeolocationPermissionsShowPrompt");

            // Grants location to the origin without retaining the choice, so the page asks again
            // next time; the toast shows on every prompt.
            callback.invoke(origin, true, false);

            super.onGeolocationPermissionsShowPrompt(origin, callback);

            LogUtil.d(TAG, "onGeolocationPermissionsShowPrompt");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At 100 the bar and loading layout hide, the host is told "visib" and the optional
            // loading dialog from onCreateView closes; below 100 the bar is shown and set to the
            // new value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                layoutLoading.setVisibility(View.GONE);
                callBackValue.SendMessageValue("visib");
                if (loadingDialog != null) {
                    WeiboDialogUtils.closeDialog(loadingDialog);
                }
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);

        }

        /**
         * Not overrides: older WebView versions find these openFileChooser forms by their
         * signature. Each stores the single-Uri callback and shows the camera or gallery choice.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogUtil.d(TAG, "openFileChooser 3.0-");
            mUploadMessage = uploadMsg;
            showOptions();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            LogUtil.d(TAG, "openFileChooser 3.0+");
            mUploadMessage = uploadMsg;
            showOptions();
        }

        /**
         * Returning true tells WebView the callback will be answered; it must receive a value,
         * null on cancel, before the page can open another chooser, which is why clearCallBack and
         * onActivityCallBack reset it.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            LogUtil.d(TAG, "openFileChooser 5.0+");
            mUploadCallbackAboveL = filePathCallback;
            showOptions();
            return true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping scripts while the fragment is not visible pauses page timers; onResume turns
        // them back on.
        settings.setJavaScriptEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; events posted after this are not delivered
        // here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true when the web view had history and stepped back, false so the host handles back
     * itself.
     */
    public boolean onBackPressed() {
        if (web_business.canGoBack()) {
            web_business.goBack(); // goBack()表示返回WebView的上一页面
            Log.v("webView.goBack()", "webView.goBack()");
            return true;
        } else {
            Log.v("Conversatio退出", "Conversatio退出");
            return false;
        }
    }

    /**
     * Starts loading loadurl, then installs the bridge client with caching, dialer and deep-link
     * handling; shouldInterceptRequest runs on a WebView background thread, so its file work stays
     * off the main thread.
     */
    void setHtml() {
        web_business.loadUrl(loadurl);
        web_business.setWebViewClient(new MyBridgeWebView(web_business) {

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                if (url.contains("http://") || url.contains("https://")) {

                    if (url.contains("saveout")) {
                        LogUtils.d("缓存机制-->come in-->single or multi url:" + url);
                        String cacheDirPath = getContext().getFilesDir() + "/baofu/sdkh5/cache";
                        File f = new File(cacheDirPath);
                        WebResourceResponse webResourceResponse = null;
                        if (f.exists()) {
                            String suburl = url.split("\\?")[0];
                            File cacheFile = null;
                            try {
                                cacheFile = new File(cacheDirPath + "/" + Md5AndSha1.md5(suburl));
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }

                            if (cacheFile.exists()) {
                                LogUtils.d("缓存机制-->读取-->single or multi url:" + url);
                                webResourceResponse = SaveDataUtils.getWebResource(cacheFile, url);
                                return webResourceResponse;
                            } else {
                                LogUtils.d("缓存机制-->存-->single or multi url:" + url);
                                SaveDataUtils.writeUrToStrealm(cacheFile, url);
                            }
                        } else {
                            // On the first request the folder does not exist yet: it is created
                            // and the request goes to the network without being stored, so caching
                            // starts with the next request.
                            f.mkdirs();
                        }
                    } else if (url.contains("saveassets")) {
                        // URLs containing "saveassets" are answered from the app's assets by last
                        // path segment, e.g. ".../saveassets/app.js" opens asset "app.js", served
                        // as UTF-8 JavaScript; a missing asset falls through to the network.
                        String fileName = Uri.parse(url).getLastPathSegment();
                        LogUtils.d("缓存机制-->come in-->preload url:" + url);
                        WebResourceResponse webResourceResponse = null;
                        InputStream assetStream = null;
                        try {
                            assetStream = getContext().getAssets().open(fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (assetStream != null) {
                            webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", assetStream);
                            return webResourceResponse;
                        }
                    }
                }
                Log.i("shouldInterceptRequest",
                        "load resource from internet, url: " + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("用户单击超连接", "" + url);
                if (url.startsWith("tel:")) {
                    if (url.contains("-")) {
                    }
                    Log.d("用户拨打电话", "" + url);
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse(url.replace("/", "")));
                    startActivity(intent);
                    return true;
                } else {


                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs the deep link carried by the arguments: salesInfoUrl loads into the web
                // view and regId opens the order detail. Clearing arguments stops the salesInfoUrl
                // page's own finish from repeating both.
                if (arguments != null) {
                    String salesInfoUrl = arguments.getString("salesInfoUrl");
                    String regId = arguments.getString("regId");
                    if (!TextUtils.isEmpty(salesInfoUrl)) {
                        web_business.loadUrl(salesInfoUrl);
                    }
                    if (!TextUtils.isEmpty(regId)) {
                        startActivity(new Intent(getActivity(), OrderDetailActivity.class).
                                putExtra("order_Id", regId));
                    }
                    arguments = null;
                }
            }

        });
    }

    /**
     * Acts only when the web view has history: it reads the scroll offset before goBack, applies
     * it right after, and sets DATA.CAN_GO_BACK. Unlike onBackPressed it does not report whether
     * the key was used.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        //如果点击的是返回键并且此时webView能够返回，那么就让WebView返回
        LogUtil.w(TAG, "首页url=" + web_business.getUrl());
        if (keyCode == KeyEvent.KEYCODE_BACK && web_business.canGoBack()) {
            DATA.CAN_GO_BACK = true;
            int scrollY = web_business.getScrollY();
            web_business.goBack(); // goBack()表示返回WebView的上一页面
            web_business.scrollTo(0, scrollY);
        }

    }


    private TextView tv_empty;
    private ProgressBar progressBar;
    String video_url = "";
    /**
     * token, s_id, id and role_name are filled from the "userInfo" preferences by getShared and
     * are empty strings when absent.
     */
    String token;
    String s_id;
    String id;
    String role_name;
    String loadurl;
    private CallBackFunction function;
    /**
     * Read by handler case 1 to send the uploaded video URL to the page.
     */
    private CallBackFunction mfunction;

    /**
     * Cancelling the camera or gallery choice must still answer the pending WebView chooser, so
     * clearCallBack sends it null.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            Log.d(TAG, "onCancel");
            clearCallBack();
        }

    }

    /**
     * Share values set by the shareCar handler and read by handler case 15; mBitmap is written on
     * the download thread and consumed by getThumbData.
     */
    String mImageUrl;
    String mShareTitle;
    String mShareContent;
    String mShareUrl;
    Bitmap mBitmap = null;

    /**
     * Created with no Looper argument, so it binds to the thread that builds the fragment,
     * normally the main thread, and its cases may touch views and toasts. Case 1 comes from
     * uploadVideo, case 15 from shareCar.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showShort(getActivity(), "上传成功");
                    LogUtil.d(TAG, "上传成功-video_url=" + video_url);
                    mfunction.onCallBack(video_url);
                    break;
                case 15:
                    LogUtil.d(TAG, "图片下载完成");
                    initShare(mShareTitle, mShareContent, mShareUrl);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * checkTrackPermissions starts the track only when all three are granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;//权限请求码

    /**
     * Index 0 of R.array.options takes a photo; any other index picks from the gallery. When the
     * needed permission is missing it is requested and the pending callback is cleared at once, so
     * the page gets null and the user must choose again after granting.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setOnCancelListener(new ReOnCancelListener());
        builder.setTitle("选择");
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            LogUtil.d(TAG, "申请动态权限");
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.CAMERA},
                                    TYPE_REQUEST_PERMISSION);
                            clearCallBack();
                        } else {
                            LogUtil.d(TAG, "拍照");
                            toCamera();
                        }

                        break;
                    default:
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            LogUtil.d(TAG, "申请动态权限");
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    TYPE_REQUEST_PERMISSION_NEW);
                            clearCallBack();
                        } else {
                            LogUtil.d(TAG, "相册");
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, TYPE_GALLERY);
                        }
                        break;
                }
            }
        });
        builder.show();

    }

    public static final int TYPE_REQUEST_PERMISSION_NEW = 4;

    /**
     * Builds a file: Uri from FileManager.getImgFile with the application context.
     */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(FileManager
                .getImgFile(BaseApplication.getInstance()
                        .getApplicationContext()));
    }

    /**
     * At most one of these holds a pending request: the array form from onShowFileChooser, the
     * single form from the older openFileChooser. fileUri remembers where the camera writes,
     * because a capture with EXTRA_OUTPUT returns no data Uri.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Uri fileUri;

    /**
     * Answers any pending chooser with null, then drops it, so no callback is called twice.
     */
    void clearCallBack() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }


    public void toCamera() {
        LogUtil.d(TAG, "api版本：" + Build.VERSION.SDK_INT);
        // From API 24 a file: Uri given to another app throws FileUriExposedException, so the
        // camera gets a FileProvider content Uri there and a plain file Uri below.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = get24MediaFileUri();
            Log.d(TAG, "fileUri=" + fileUri);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(imageCaptureIntent, TYPE_CAMERA);
        } else {
            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = getMediaFileUri();
            Log.d(TAG, "fileUri=" + fileUri);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(imageCaptureIntent, TYPE_CAMERA);
        }
    }

    /**
     * Puts the photo in Pictures/image as IMG_ plus the yyyyMMdd_HHmmss time; returns null if the
     * folder cannot be made, and two captures in the same second get the same name.
     */
    public Uri getMediaFileUri() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES), "image");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Uri fileUri = Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg"));
        return fileUri;
    }

    /**
     * Same path as getMediaFileUri, wrapped by FileProvider; the authority, package name plus
     * ".fileprovider", must match a provider declared for the app.
     */
    public Uri get24MediaFileUri() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES), "image");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        //通过FileProvider创建一个content类型的Uri
        return FileProvider.getUriForFile(getActivity(), ContextUtil.getPackageName() + ".fileprovider", file);
    }

    /**
     * The camera result uses the stored fileUri, the gallery result the Uri passed in. The image
     * is compressed into a new MediaStore entry and given to the 5.0+ callback first, else to the
     * older one; a failed compression gives null, sent as a one-element array or as null.
     */
    public void onActivityCallBack(boolean fromCamera, Uri data) {
        Uri result = compressImage(fromCamera ? fileUri : data);
        if (mUploadCallbackAboveL != null) {// 版本5.0
            Uri[] results = new Uri[]{result};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {// 版本小于5.0
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else {
            Toast.makeText(getActivity(), "无法获取数据", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes the whole image, scales it with ImageManageUtils.compressScale and inserts the
     * result into MediaStore, returning the new content Uri. insertImage returns null on failure,
     * which makes Uri.parse throw; that and any decode error end in null.
     */
    Uri compressImage(Uri sUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    getActivity().getContentResolver(), sUri);
            bitmap = ImageManageUtils.compressScale(bitmap);
            return Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null));
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 轨迹服务
     ***********************************************************************************************/
    private AMapTrackClient aMapTrackClient;
    /**
     * terminalId comes from the terminal query or creation; trackId is set only on the
     * existing-terminal path, so after a new terminal is created it is still 0 when
     * onStartTrackCallback passes it to setTrackId.
     */
    private long terminalId;
    private long trackId;

    /**
     * Service id sent with every terminal and track request.
     */
    long SERVICE_ID = 9111;
    String TERMINAL_NAME;

    /**
     * Set by the lifecycle callbacks below from the reported status codes.
     */
    private boolean isServiceRunning;
    private boolean isGatherRunning;
    /**
     * 检查定位权限，权限都已通过则启动轨迹服务
     */
    void checkTrackPermissions() {
        // Collects the ungranted entries, but when any is missing the whole array is requested;
        // startTrack runs only from the else branch, when every entry is already granted.
        mPermissionList.clear();
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(getActivity(), permissions, mRequestCode);
        } else {
            //说明权限都已经通过
            startTrack();
        }
    }


    /**
     * Asks the service for a terminal named TERMINAL_NAME. If it exists, a new track is added and
     * tracking starts with its terminal id; if not, the terminal is created and tracking starts
     * without adding a track. Each failure only logs.
     */
    private void startTrack() {
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(SERVICE_ID, TERMINAL_NAME), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    if (queryTerminalResponse.isTerminalExist()) {
                        terminalId = queryTerminalResponse.getTid();
                        aMapTrackClient.addTrack(new AddTrackRequest(SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                            @Override
                            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                if (addTrackResponse.isSuccess()) {
                                    trackId = addTrackResponse.getTrid();
                                    TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                    aMapTrackClient.startTrack(trackParam, onTrackListener);
                                } else {
                                    LogUtil.d(TAG, "网络请求失败1");
                                }
                            }
                        });
                    } else {
                        aMapTrackClient.addTerminal(new AddTerminalRequest(TERMINAL_NAME, SERVICE_ID), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    terminalId = addTerminalResponse.getTid();
                                    TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                    aMapTrackClient.startTrack(trackParam, onTrackListener);
                                } else {
                                    LogUtil.d(TAG, "网络请求失败2");
                                }
                            }
                        });
                    }
                } else {
                    LogUtil.d(TAG, "网络请求失败3");
                }
            }
        });
    }

    /**
     * One listener serves both startTrack and startGather, so gather results return here too.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {

            Log.w(TAG, "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // Either of these codes counts as started: the track id is set and gathering begins.
            // 2007 marks the service running without starting gathering; any other code is logged.
            if (status == 2005 || status == 2006) {
                Log.d("onStartTrackCallback", "启动服务成功");
                isServiceRunning = true;
                aMapTrackClient.setTrackId(trackId);
                aMapTrackClient.startGather(onTrackListener);
            } else if (status == 2007) {
                isServiceRunning = true;
            } else {
                Log.w(TAG, "error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }


        @Override
        public void onStopTrackCallback(int status, String msg) {
            // Only 2014 clears both flags; other stop codes leave them as they were and are
            // logged.
            if (status == 2014) {
                isServiceRunning = false;
                isGatherRunning = false;
            } else {
                Log.w(TAG, "error onStopTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            // 2010 and 2009 both mark gathering as running; only 2010 logs.
            if (status == 2010) {
                Log.d("GatherCallback", "定位采集开启成功");
                isGatherRunning = true;
            } else if (status == 2009) {
                isGatherRunning = true;
            } else {
                Log.w(TAG, "error onStartGatherCallback, status: " + status + ", msg: " + msg);
            }

        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            // 2013 clears the gather flag and shows a toast; other codes are logged.
            if (status == 2013) {
                Toast.makeText(getActivity(), "定位采集停止成功", Toast.LENGTH_SHORT).show();
                isGatherRunning = false;
            } else {
                Log.w(TAG, "error onStopGatherCallback, status: " + status + ", msg: " + msg);
            }

        }
    };


    /**
     * 定位到当前城市
     **********************************************************************************************/
    public void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        // Creates a new client on every call, so each getCity retry with an empty city replaces
        // the previous one; startLocation needs this method to have run first or locationClient is
        // null.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     *
     * @return AMapLocationClientOption
     */
    private AMapLocationClientOption getDefaultOption() {
        // One-shot high-accuracy request with address data, which supplies province and city; the
        // 30000 ms timeout bounds the network lookup. setLocationProtocol is static and applies to
        // every client.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式为高精度模式
        mOption.setGpsFirst(false); //设置是否gps优先
        mOption.setHttpTimeOut(30000); //设置网络请求超时时间
        mOption.setInterval(2000); //设置定位间隔
        mOption.setNeedAddress(true); //设置是否返回逆地理地址信息
        mOption.setOnceLocation(true); //设置是否单次定位
        mOption.setOnceLocationLatest(false); //设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); //设置网络请求的协议
        mOption.setSensorEnable(false); //设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * Reapplies the options and starts the request; results arrive in locationListener.
     */
    public void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Empty until the first successful location, then a JSON object of latitude, longitude,
     * province and city strings, e.g. {"latitude":"31.2","longitude":"121.4",...}; HashMap gives
     * no key order.
     */
    String city = "";
    /**
     * Reused for each result and cleared first, so no key survives from an earlier one.
     */
    Map<String, String> map = new HashMap<>();
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 is the successful case; any other code is logged and city keeps its
                // last value.
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    map.clear();
                    map.put("latitude", aMapLocation.getLatitude() + "");
                    map.put("longitude", aMapLocation.getLongitude() + "");
                    map.put("province", aMapLocation.getProvince());
                    map.put("city", aMapLocation.getCity());
                    city = JSON.toJSONString(map);
                    Log.e("AmapError", city);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 微信分享
     *
     ****************************************************************************************************/

    private IWXAPI wxAPI;
    private ShareAction mShareAction;

    /**
     * Opens a share board listing WeChat only; picking it creates and registers the WeChat API and
     * sends a chat message with the given title, content and URL. The other branch posts a fixed
     * web link through Umeng with the launcher icon and reports to mShareListener.
     */
    private void initShare(final String shareTitle, final String shareContent, final String shareUrl) {
        //初始化
        mShareAction = new ShareAction(getActivity())//传入context
                //传入分享的平台
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN
                )
                //分享的点击回调
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            LogUtil.d(TAG, "initShare");
                            wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                            wxAPI.registerApp("YOUR_WECHAT_APP_ID");
                            share(false,
                                    shareTitle,
                                    shareContent,
                                    shareUrl);
                        } else {

                            UMWeb web = new UMWeb("http://share.example");
                            web.setTitle("来自'机修狮'的分享");//标题
                            web.setThumb(new UMImage(getActivity(), R.mipmap.ic_launcher));  //缩略图
                            new ShareAction(getActivity()).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener)
                                    .share();

                        }
                    }
                });
        //分享的面板设置
        mShareAction.open();
    }

    /**
     * isTimelineCb picks the timeline scene when true and a chat when false; the transaction is
     * the current millisecond count, and getThumbData supplies the thumbnail, recycling mBitmap.
     */
    private void share(boolean isTimelineCb, String title, String content, String webpageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;

        msg.description = content;
        msg.thumbData = getThumbData();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline :
                SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }


    /**
     * Reads the "userInfo" preferences; any missing key becomes an empty string. Called when the
     * view is made, on each getAuthorization and after the "finish" event.
     */
    private void getShared() {
        SharedPreferences spp = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
        token = spp.getString("Authorization", "");
        s_id = spp.getString("s_id", "");
        id = spp.getString("id", "");
        role_name = spp.getString("role_name", "");
    }

    private void requestPermissions() {
        // Runtime permissions exist from API 23; below that the manifest grants apply and nothing
        // is asked. All listed permissions go in one request with code 123.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS}, 123);
        }
    }

    /**
     * Sends plain text straight to a QQ activity after checking that the client is installed;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void shareQQ(Context context, String content) {
        if (PlatformUtil.isQQClientAvailable(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reports share results with toasts. An error whose text says the platform refuses plain text
     * falls back to sending text through QQ and copying it to the clipboard.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t.toString().equals("java.lang.Throwable: 该平台不支持纯文本分享")) {
                shareQQ(getContext(), "测试测试".toString().trim());
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("测试测试".toString().trim());

            } else {
                ToastUtils.showShort(getActivity(), "失败" + t.toString());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Notif(Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("salesInfoUrl"))) {

            web_business.loadUrl(HttpUtils.WEB_URL + "car?isPushflag=true");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String event) {
        if ("finish".equals(event)) {
            getShared();
            if (TextUtils.isEmpty(token)) {
                logoutSucceed();
            } else {
                loginSucceed();
            }
            reloadApp();
        }

    }


    /**
     * Trace: with a 150 x 150 JPEG above 32768 bytes at quality 100, the loop encodes at 100, 90,
     * 80 and so on, stopping when the size fits or after the quality-20 pass sets quality to 10,
     * so 20 is the lowest quality tried. Without a downloaded bitmap the bundled image is decoded
     * at half size.
     */
    private byte[] getThumbData() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        LogUtil.d(TAG, "mBitmap:" + mBitmap);
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.weixin_fenxiang, options);
        }
        // A full-size picture can stay over IMAGE_SIZE at every quality; the thumbnail is 150 x 150.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, 150, 150, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length > IMAGE_SIZE && quality != 10) {
            baos.reset();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // Recycles the bitmap once encoded, so the next share needs a fresh download.
        mBitmap.recycle();
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return result;
    }

    /**
     * Opens any URL java.net.URL supports, reads it fully into memory through 1024-byte buffers
     * and decodes it; returns null on an IOException or when the bytes are not an image.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            // Flush moves the last buffered bytes into dataStream before its array is taken.
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies until read returns -1, writing only the bytes read each pass.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte b[] = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * A null type gives the bare millisecond count; otherwise the type is prefixed, e.g. "img"
     * gives "img" followed by the count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Uploads on a background thread with the token. Code 10000 counts as success: the first
     * entry's finalFileName becomes video_url and message 1 hands it to the page on the main
     * thread, then selectList is set to null and the picture cache deleted. Other codes and parse
     * errors are only logged.
     */
    private void uploadVideo(final File file_url) {
        new Thread() {
            public void run() {
                super.run();
                String result = HttpUtils.uploadFile(file_url,
                        HttpUtils.URL + NetHOSTConfig.uploadVideo, token);
                LogUtil.d(TAG, "上传视频返回的result=" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 10000) {//上传成功
                        JSONArray data = object.getJSONArray("data");
                        JSONObject fileInfo = data.getJSONObject(0);
                        String finalFileName = fileInfo.getString("finalFileName");
                        video_url = finalFileName;
                        LogUtil.d(TAG, "222222222222222上传成功-video_url=" + video_url);
                        handler.sendEmptyMessage(1);
                        selectList = null;
                        PictureFileUtils.deleteCacheDirFile(getActivity());
                    } else {
                        LogUtil.d(TAG, "上传失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same request shape as uploadVideo; finalFileName may hold several names separated by commas
     * and the first is taken, e.g. "a.jpg,b.jpg" gives "a.jpg", which is only logged.
     */
    private void uploadImages(final File file_url) {
        new Thread() {
            public void run() {
                super.run();
                String result = HttpUtils.uploadImages(file_url,
                        HttpUtils.URL + NetHOSTConfig.uploadImg, token);
                LogUtil.d(TAG, "上传图片返回的result=" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 10000) {//上传成功
                        JSONArray data = object.getJSONArray("data");
                        JSONObject fileInfo = data.getJSONObject(0);
                        String finalFileName = fileInfo.getString("finalFileName");
                        finalFileName.replace("", "");
                        List<String> list = Arrays.asList(finalFileName.split(","));
                        String image_url = list.get(0);
                        LogUtil.d(TAG, "上传成功-image_url=" + image_url);


                    } else {
                        LogUtil.d(TAG, "上传失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Posts a car list request for page 1 with size 50 on a background thread. role_name picks the
     * id key: 车主 sends o_id, 司机 d_id, 高管 g_id, and any other role sends none. Cars carrying
     * real_time_data are parsed into a VehicleModel.
     */
    public void load() {
        new Thread() {
            @Override
            public void run() {
                Map params = new HashMap<>();
                params.put("s_id", s_id);
                params.put("pageSize", "50");
                params.put("currentPage", "1");
                if ("车主".equals(role_name)) {
                    params.put("o_id", id);
                } else if ("司机".equals(role_name)) {
                    params.put("d_id", id);
                } else if ("高管".equals(role_name)) {
                    params.put("g_id", id);
                }
                String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetCarInfo, params, token);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 10000) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject car = (JSONObject) data.get(i);
                            if (car.has("real_time_data")) {
                                new VehicleModel().modelWithObject(car);
                                String carName = car.getString("brand") + "(" + car.getString("model") + ")";
                            }
                        }
                    } else {
                        object.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 视频 用到的**************************************************************************
     */
    protected final String TAG = "MessageFragment";
    /**
     * Created in onCreateView only for a host started with user 1002, so it may be null.
     */
    private Dialog loadingDialog;
    /**
     * Current media selection; passed back to the picker so earlier choices stay selected, and
     * replaced by each CHOOSE_REQUEST result.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private String currentOutputVideoPath = "";
    private CustomProgressDialog mProcessingDialog;

    /**
     * Video width, height and rotation start at 0 and steer the scale chosen in startCompress.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int videoGotation = 0;
    private String mVideoPath = "";
    private Double videoLength = 0.0;

    @Override
    public void onItemClick(int position, View v) {
        LogUtil.d(TAG, "onItemClick");
        // Does nothing while selectList is empty; otherwise previews the item at position as
        // image, video or audio according to its mime type.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            int pictureType = PictureMimeType.pictureToVideo(media.getPictureType());
            LogUtil.d(TAG, "onItemClick:" + pictureType);
            switch (pictureType) {
                case PictureConfig.TYPE_IMAGE:
                    // 预览图片
                    PictureSelector.create(getActivity()).externalPicturePreview(position, selectList);

                    break;
                case PictureConfig.TYPE_VIDEO:
                    // 预览视频
                    PictureSelector.create(getActivity()).externalPictureVideo(media.getPath());
                    break;
                case PictureConfig.TYPE_AUDIO:
                    // 预览音频
                    PictureSelector.create(getActivity()).externalPictureAudio(media.getPath());
                    break;
            }
        }
    }

    public void onAddPicClick() {
        LogUtil.d(TAG, "视频" + (selectList != null ? selectList.size() : ""));
        // Opens the picker for exactly one video; the result returns with CHOOSE_REQUEST and goes
        // to startCompress.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())//视频
                .maxSelectNum(1)//最大选择数量int
                .minSelectNum(1)//最小选择数量int
                .imageSpanCount(4)//每行显示个数int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片true or false
                .previewVideo(true)// 是否可预览视频true or false
                .compressGrade(3)//luban压缩档次
                .isCamera(true)// 是否显示拍照按钮true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪true or false
                .compress(true)// 是否压缩true or false
                .glideOverride(160, 160)// int glide 加载宽高
                .selectionMedia(selectList)// 是否传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    public void photoAndCamera() {
        LogUtil.d(TAG, "相册" + selectList.size());
        // Opens the picker for one to five images, returning with request code 187.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//图片
                .maxSelectNum(5)//最大图片选择数量int
                .minSelectNum(1)//最小选择数量int
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片true or false
                .compressGrade(3)//luban压缩档次
                .isCamera(true)// 是否显示拍照按钮true or false
                .enableCrop(false)// 是否裁剪true or false
                .compress(true)// 是否压缩true or false
                .glideOverride(160, 160)// int glide 加载宽高
                .isGif(false)// 是否显示gif图片true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽true or false
                .circleDimmedLayer(false)// 是否圆形裁剪true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .selectionMedia(selectList)// 是否传入已选图片
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                .forResult(187);//结果回调onActivityResult code

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "resultCode=" + resultCode + "  requestCode=" + requestCode);
        // Only RESULT_OK results are routed; a cancel clears any pending WebView chooser so the
        // page can open it again. CHOOSE_REQUEST takes the first entry, which minSelectNum(1) asks
        // the picker to supply.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TYPE_CAMERA:
                    onActivityCallBack(true, null);
                    break;
                case TYPE_GALLERY:
                    // A gallery result with no Uri shows a toast instead of answering the chooser.
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.d(TAG, "uri=" + uri);
                        if (uri != null) {
                            onActivityCallBack(false, uri);
                        } else {
                            Toast.makeText(getActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    LogUtil.d(TAG, "视频选择结果回调");
                    //视频选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    mVideoPath = selectList.get(0).getPath();
                    startCompress();
                    break;

            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            LogUtil.d(TAG, "点击图片直接返回");
            clearCallBack();
        }
    }


    private void initFile() {
        // Creates PATH and sets the output file name for the compressed video.
        makeRootDirectory(PATH);
        currentOutputVideoPath = PATH + GetPathFromUri.getVideoFileName();
    }

    public void makeRootDirectory(String filePath) {
        // Uses mkdir, so only the last folder is created; errors are ignored.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Boolean istrue = file.mkdir();
                Log.i(TAG, "istrue=" + istrue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取文件大小
     */
    private String getFileSize(String path) {
        // Bytes divided by 1024 twice, e.g. 5242880 bytes gives "5.0MB"; a missing file gives "0
        // MB", written with a space.
        File file = new File(path);
        if (!file.exists()) {
            return "0 MB";
        }
        float blockSize = file.length() / 1024F / 1024F;
        return blockSize + "MB";
    }

    private void startCompress() {
        // Needs a selected path. Any earlier output file is deleted, then the scale is picked:
        // rotation 90 or 270 gives 480x800 at 9:16, a wider frame 800x480 at 16:9, otherwise
        // 480x800. With the 0 defaults for size and rotation the last case is used, while a 1920 x
        // 1080 video at rotation 0 gets 800x480. Exceptions are logged.
        try {

            if (TextUtils.isEmpty(mVideoPath)) {
                ToastUtils.showShort(getActivity(), "请重新选择视频");
            } else {
                File over = new File(currentOutputVideoPath);
                if (over.exists()) {
                    over.delete();
                }
                Log.i(TAG, "startCompress=mVideoPath=" + mVideoPath);

                if (videoGotation == 90 || videoGotation == 270) {
                    Log.i(TAG, "videoGotation=90");
                    String commandStr = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast " +
                            "-crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " +
                            currentOutputVideoPath;
                } else {
                    Log.i(TAG, "videoGotation=0");
                    if (videoWidth > videoHeight) {
                        String commandStr = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 " +
                                "-preset ultrafast " +
                                "-crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 800x480 -aspect 16:9 " +
                                currentOutputVideoPath;
                    } else {
                        String commandStr = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 " +
                                "-preset ultrafast " +
                                "-crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " +
                                currentOutputVideoPath;
                    }
                }
                mProcessingDialog.show();
            }
        } catch (Exception e) {
            Log.i(TAG, "startCompress=e=" + e.getMessage());
        }
    }

    /**
     * 返回压缩进度
     */
    double getProgressNum = 0;

    /**
     * Finds the first 00:MM:SS stamp in the log text and returns its seconds over videoLength
     * times 1000, e.g. "time=00:01:30" with videoLength 180 gives 90 / 180 x 1000 = 500. "too
     * large" returns the last value kept in getProgressNum. With no stamp, or with videoLength 0
     * and a nonzero time, the result is 10000; time 0 with length 0 gives 1000. Only stamps with
     * hour 00 match.
     */
    private double getProgress(String log) {
        double progressNum = 10000;
        if (log.contains("too large")) {
            Log.i(TAG, "too large");
            progressNum = getProgressNum;
            return progressNum;
        }
        Pattern timePattern = Pattern.compile("00:\\d{2}:\\d{2}");
        Matcher matcher = timePattern.matcher(log);
        if (matcher.find()) {
            String temp = matcher.group(0);
            String[] tempTime = temp.split(":");
            double diff = Double.parseDouble(tempTime[1]) * 60 + Double.parseDouble(tempTime[2]);
            if (0 != videoLength) {

                progressNum = (diff / videoLength) * 1000;
                getProgressNum = (diff / videoLength) * 1000;
                return progressNum;
            } else if (diff == videoLength) {
                progressNum = 1000;
                return progressNum;
            } else {
                return progressNum;
            }
        }
        return progressNum;
    }



}
