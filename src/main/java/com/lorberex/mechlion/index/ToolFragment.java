/*
 * Hosts a JsBridge WebView that loads the order page and links that page to native features.
 * Handlers registered in initView answer page calls with stored preferences, the login token and
 * the last location. They also pass UI commands on to the host activity through CallBackValue,
 * while callHandler methods and EventBus events push login state back into the page. File inputs
 * in the page go through a camera-or-gallery dialog, and the chosen picture is compressed and
 * handed to the one pending WebView callback. Share requests download a thumbnail on a worker
 * thread, then the main-thread Handler opens a WeChat share board. onCreateView also starts a
 * one-shot location fix and a track service for a terminal named by the user id.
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
 * Acts as the item click listener of GridImageAdapter, so taps on thumbnails in selectList open
 * the matching picture, video or audio preview.
 */
public class ToolFragment extends Fragment implements GridImageAdapter.OnItemClickListener {
    View view;
    /**
     * Filled by getShared from the "userInfo" preferences, with "" for any missing key; several
     * handlers call getShared again so that a login made in another screen is seen.
     */
    String token, id, role_name, s_id;
    /**
     * Never assigned in this class, so it keeps the int default of 0.
     */
    public static int SELECT_PHOTO;
    /**
     * Request code for the camera intent; onActivityResult sends results with this code to
     * onActivityCallBack with isCamera set.
     */
    public final static int TYPE_CAMERA = 1;
    /**
     * Request code for the gallery pick started from showOptions; the picked Uri comes back in the
     * result intent's data.
     */
    public final static int TYPE_GALLERY = 2;
    /**
     * Request codes for the camera and storage permission requests made from showOptions.
     */
    public final static int TYPE_REQUEST_PERMISSION = 3;
    public final static int TYPE_REQUEST_PERMISSION_NEW = 4;
    public static final int SELECT_PIC_BY_TACK_PHOTO = 100;

    /**
     * Built once when the class loads, from the external storage root; initFile creates this
     * folder and puts the compressed video output path under it.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/apeng/";
    String fileName = "com.lorberex.mechlion";
    String loadurl;
    /**
     * The bridge WebView that all registered handlers and callHandler calls go through.
     */
    public BridgeWebView web_business;
    LinearLayout layoutLoading;
    WebSettings settings;
    private TextView tv_empty;
    private boolean isLoadError = false;
    /**
     * Pending file-chooser callback from WebView's legacy openFileChooser; at most one of this and
     * mUploadCallbackAboveL is answered, then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; the WebView waits for exactly one onReceiveValue
     * call, so every path through showOptions ends in onActivityCallBack or clearCallBack.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private CustomProgressDialog mProcessingDialog;
    /**
     * Read by the Handler's message 1 to return the uploaded video URL to the page.
     */
    private CallBackFunction mfunction;
    /**
     * Current media picked through PictureSelector; it is passed back as the preselected list when
     * a picker opens again.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Set by toCamera before the capture intent starts; the camera writes to this Uri through
     * EXTRA_OUTPUT, so onActivityCallBack reads the picture from here rather than from the result
     * intent.
     */
    private Uri fileUri;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6, MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;
    /**
     * 最大文件限制
     */
    public static final int IMAGE_SIZE = 1024 * 32;
    private ProgressBar progressBar;
    /**
     * Set in onAttach; the bridge handlers and onProgressChanged send plain strings such as
     * "hide", "隐藏", "显示" or "visib" to the host through it.
     */
    CallBackValue callBackValue;
    private CallBackFunction function;
    /**
     * Target file of the video compression; initFile builds it from PATH, and startCompress
     * deletes any old file there first.
     */
    private String currentOutputVideoPath = "";
    /**
     * Width, height and rotation in degrees used by startCompress to choose a portrait or
     * landscape output size.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int videoGotation = 0;
    /**
     * Video duration in seconds that getProgress divides by; 0 makes getProgress take its fallback
     * branches.
     */
    private Double videoLength = 0.0;
    /**
     * Created only when the activity was started with the "user" extra equal to 1002, and closed
     * by onProgressChanged once the page reaches 100 percent.
     */
    private Dialog loadingDialog;
    private IWXAPI wxAPI;
    private ShareAction mShareAction;
    /**
     * Share data written by the shareCar handler and read on the main thread when message 15 opens
     * the share board.
     */
    String mShareTitle, mShareContent, mShareUrl, video_url = "", TERMINAL_NAME;
    String mImageUrl;
    private String mVideoPath = "";

    /**
     * Thumbnail downloaded on a worker thread; getThumbData falls back to a bundled image when
     * this is null, replaces it with a scaled copy and recycles that copy after compressing.
     */
    Bitmap mBitmap = null;
    /**
     * Fragment arguments, consumed once in onPageFinished and then set to null so later page loads
     * do not repeat the jump.
     */
    Bundle arguments;

    /**
     * Callback for shares that go through the Umeng ShareAction rather than the WeChat SDK
     * directly.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            // Matches the exact text of the error the share library reports when a platform
            // refuses plain text; in that case the fixed text goes to QQ through an intent and is
            // also put on the clipboard.
            if (t.toString().equals("java.lang.Throwable: 该平台不支持纯文本分享")) {
                shareQQ(getContext(), "测试测试".toString().trim());
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("测试测试".toString().trim());
            } else {
                ToastUtils.showShort(getActivity(), "失败" + t.toString());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "取消了", Toast.LENGTH_LONG).show();
        }

    };

    /**
     * "" until the first successful location fix; afterwards a JSON object holding latitude,
     * longitude, province and city.
     */
    String city = "";


    protected final String TAG = "ToolFragment";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public ToolFragment() {
    }

    /**
     * Creates the fragment without arguments, so onPageFinished has nothing to act on unless the
     * caller sets arguments itself.
     */
    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    /**
     * Order matters here: the preferences must be read before TERMINAL_NAME is set, and
     * TERMINAL_NAME before initView, because initView may start tracking at once. Handlers are
     * registered before setHtml loads the page, so the page's first bridge calls find them. The
     * EventBus registration made here is undone in onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent leaves the layout's root layout parameters unused; the
        // fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_business, null);
        EventBus.getDefault().register(this);
        LogUtil.w(TAG, "首页");
        arguments = getArguments();
        // Shows a loading dialog only when the launching intent carries 1002 under "user"; for any
        // other value or a missing extra, loadingDialog stays null.
        if (1002 == getActivity().getIntent().getIntExtra("user", 0)) {
            loadingDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "正在加载数据");
        }

        getShared();

        // Start page of the WebView, also reloaded by the retry view tv_empty.
        loadurl = HttpUtils.WEB_URL + "carworkOrder";
        // The track terminal is named by the user id, the name the owner's map looks up.
        TERMINAL_NAME = id;
        // Registers the bridge handlers, creates the track client and starts the location fix.
        initView();
        requestPermissions();
        setHtml();
        return view;
    }


    private void initView() {
        MyLinearLayout myLinearLayout = view.findViewById(R.id.mylinear);
        myLinearLayout.setFitsSystemWindows(true);
        tv_empty = view.findViewById(R.id.tv_empty);
        // Retry view: reloads the start page and shows the loading layout again, which
        // onReceivedTitle or onProgressChanged hides.
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                web_business.loadUrl(loadurl);
                layoutLoading.setVisibility(View.VISIBLE);
            }
        });

        layoutLoading = view.findViewById(R.id.layout_loading);
        //该对象封装了对网页的基本操作如前进后退缩放、以及载入javascript监听事件等
        web_business = view.findViewById(R.id.web_business);
        // 设置WebView属性，能够执行JavaScript脚本
        settings = web_business.getSettings();
        // JavaScript is required for the bridge; onStop turns it off and onResume turns it back
        // on.
        settings.setJavaScriptEnabled(true);//打开js支持
        //是否允许js打开新的窗口

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //---使用默认缓存模式:
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //---这个方法设定是否使用存储API:
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        //地理定位
        settings.setGeolocationEnabled(true);
        //设置缓冲大小
        settings.setAppCacheMaxSize(1024);
        settings.setAllowFileAccess(true);
        //设置编码
        settings.setDefaultTextEncodingName("UTF-8");

        //h5进度条
        progressBar = new ProgressBar(getActivity(), null,
                android.R.attr.progressBarStyleHorizontal);
        //设置进度条的样式
        AbsoluteLayout.LayoutParams mParams = new AbsoluteLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0);
        // WebView is an AbsoluteLayout, so these parameters pin a 3-pixel-high bar that fills the
        // width at the top-left of the page.
        progressBar.setLayoutParams(mParams);
        //添加进度条
        web_business.addView(progressBar);

        // The chrome client drives the progress bar, error-title handling, geolocation prompts and
        // the file chooser.
        web_business.setWebChromeClient(new MyWebChromeClient());
        //---设置应用可以使用数据库
        settings.setDatabaseEnabled(true);
        //---设置页布局算法
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // //---设置缩放操作
        settings.setSupportZoom(true);

        // Returns the string the page saved earlier through setIntroduction, or "" if nothing was
        // saved.
        web_business.registerHandler("getIntroduction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data=" + data);
                function.onCallBack(getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).getString("data", ""));
            }
        });

        // commit writes synchronously, so a getIntroduction call right after the echo already sees
        // the new value.
        web_business.registerHandler("setIntroduction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data=" + data);
                SharedPreferences share = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = share.edit();
                edit.putString("data", data);
                edit.commit();
                function.onCallBack(data);
            }
        });

        // Asks the host to hide its shade; the page gets no reply.
        web_business.registerHandler("shadeHide", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue.SendMessageValue("hide");
            }
        });

        // Expects JSON with a "tabClick" field and forwards its value to the host; malformed JSON
        // or a missing field is only logged and the host is not told.
        web_business.registerHandler("shadeShow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data_shadeShow=" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    String tabClick = json.getString("tabClick");
                    callBackValue.SendMessageValue(tabClick);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Always answers "false" whatever URL the page sends.
        web_business.registerHandler("testVideoUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data=" + data);
                function.onCallBack("false");
            }
        });

        // Forwards the "c_id" of the JSON payload to the host; the same parse-or-log rule as
        // shadeShow applies.
        web_business.registerHandler("pushRealDataPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w(TAG, "data=" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    String c_id = json.getString("c_id");
                    callBackValue.SendMessageValue(c_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // hiddenTabbar and bigImageView both send "隐藏", and showTabbar and backBigImageView both
        // send "显示", so the host cannot tell these pairs apart.
        web_business.registerHandler("hiddenTabbar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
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
                // Re-reads the preferences so a login or logout done elsewhere is reflected in the
                // answer.
                getShared();
                // Only the shop's own pages (under WEB_URL) are given the user's token.
                function.onCallBack(String.valueOf(web_business.getUrl()).startsWith(HttpUtils.WEB_URL) ? token : "");
            }
        });


        // Forwards the "sendType" value to the host; the page gets no reply.
        web_business.registerHandler("pushAppointmentSerivePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    String sendType = json.getString("sendType");
                    callBackValue.SendMessageValue(sendType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The login screen is started with request code 1, which onActivityResult's switch does
        // not match; only a cancelled result there reaches clearCallBack.
        web_business.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //跳转到登录界面
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
            }
        });
        //获取当前位置
        web_business.registerHandler("getCity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers at once with the current value, so the first call before any fix returns
                // "". When it is empty a new one-shot fix starts, and a later call returns its
                // result.
                function.onCallBack(city);
                if (TextUtils.isEmpty(city)) {
                    initLocation();
                    startLocation();
                }
            }
        });

        // Expects title, content, url and imgUrl in JSON; a missing key throws JSONException,
        // which is caught and logged, and the share board is not opened.
        web_business.registerHandler("shareCar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Log.w(TAG, "shareCar" + data);

                    JSONObject json = new JSONObject(data);
                    String title = json.getString("title");
                    String content = json.getString("content");

                    // JSONObject.getString returns the text "null" for a JSON null, so that case
                    // is mapped to an empty description.
                    if (content == null || content.equals("null"))
                        content = "";

                    String url = json.getString("url");
                    final String imageUrl = json.getString("imgUrl");
                    mShareTitle = title;
                    mShareContent = content;
                    mShareUrl = url;
                    mImageUrl = imageUrl;
                    LogUtil.d(TAG, "mImageUrl=" + mImageUrl);
                    LogUtil.d(TAG, "mShareUrl=" + mShareUrl);


                    //下载分享缩略图后再打开分享面板
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The download runs off the main thread because network access is
                                // not allowed there. If it fails with an IOException the bitmap is
                                // null and getThumbData uses the bundled image; any other
                                // exception skips message 15, so no board opens.
                                mBitmap = GetLocalOrNetBitmap(imageUrl);
                                // Message 15 makes the main-thread Handler call initShare with the
                                // fields stored above.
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

        // The track client is created before checkTrackPermissions, which may call startTrack
        // immediately.
        aMapTrackClient = new AMapTrackClient(getActivity().getApplicationContext());
        // Sets the track service's gather interval and pack interval, in seconds, for this client.
        aMapTrackClient.setInterval(5, 30);
        checkTrackPermissions();

        // Starts a one-shot location fix whose result fills city for the getCity handler.
        initLocation();
        startLocation();
    }

    /**
     * 写入内部存储
     */
    private void createInternalPathHxy(String data) {
        // Writes the string to the private app file "ZOWE", replacing any earlier content, using
        // the platform default charset.
        try {
            FileOutputStream fos = getActivity().openFileOutput("ZOWE", Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从内部存储中获取
     */
    private String getDataFromInternalPath() {
        // Reads "ZOWE" back in 1024-byte chunks, each appended as text; a missing file or read
        // error returns "".
        try {
            StringBuilder sb = new StringBuilder();
            byte[] datas = new byte[1024];
            FileInputStream fin = getActivity().openFileInput("ZOWE");
            int len = -1;
            while ((len = fin.read(datas)) != -1) {
                sb.append(new String(datas, 0, len));
            }
            Log.e("读取到的数据", sb.toString());
            return sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Tells the page to hide its shade; the page's reply is ignored.
     */
    public void appShadeHide() {
        web_business.callHandler("appShadeHide", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Asks the page to reload; called after every login or logout event.
     */
    public void reloadApp() {
        web_business.callHandler("reloadApp", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    public void loginSucceed() {

        // Like getAuthorization, the token is sent only while the current URL lies under WEB_URL;
        // a null URL becomes the text "null" and so gets "".
        web_business.callHandler("loginSucceed", String.valueOf(web_business.getUrl()).startsWith(HttpUtils.WEB_URL) ? token : "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Tells the page the user has logged out; no data is sent.
     */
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
        // The host activity must implement CallBackValue, otherwise this cast throws
        // ClassCastException and the fragment cannot attach.
        callBackValue = (CallBackValue) getActivity();
    }

    /**
     * Opens a share board that lists only WeChat; the strings are captured at call time, so a
     * later shareCar does not change a board already open.
     */
    private void initShare(final String mShareTitle, final String mShareContent, final String mShareUrl) {
        mShareAction = new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.WEIXIN)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            LogUtil.d(TAG, "initShare");
                            // A WeChat API instance is created and registered on every tap before
                            // sending, so share always has a non-null wxAPI on this path.
                            wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
                            wxAPI.registerApp("YOUR_WX_APP_ID");
                            // false selects the chat scene rather than the timeline.
                            share(false, mShareTitle, mShareContent, mShareUrl);
                        } else {
                            // Other platforms get a fixed web page with a fixed title and the
                            // launcher icon, and report back through mShareListener.
                            UMWeb web = new UMWeb("http://share.example");
                            web.setTitle("来自'机修狮'的分享");//标题
                            web.setThumb(new UMImage(getActivity(), R.mipmap.ic_launcher));  //缩略图
                            new ShareAction(getActivity()).withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(mShareListener).share();

                        }
                    }
                });
        // Opens the board; nothing is shared until the user taps a platform.
        mShareAction.open();
    }

    /**
     * Track id returned by addTrack, applied in onStartTrackCallback before gathering starts.
     */
    private long trackId;
    /**
     * Set from the track lifecycle callbacks so the service and gathering states can be checked.
     */
    private boolean isServiceRunning;
    private boolean isGatherRunning;

    /**
     * Sends a web-page message to WeChat; the transaction string is the current time in
     * milliseconds, which keeps each request's id distinct.
     */
    private void share(boolean isTimelineShare, String mShareTitle, String mShareContent, String mShareUrl) {
        WXWebpageObject mWebpageObject = new WXWebpageObject();
        mWebpageObject.webpageUrl = mShareUrl;
        WXMediaMessage msg = new WXMediaMessage(mWebpageObject);
        msg.title = mShareTitle;
        msg.description = mShareContent;
        // Thumbnail bytes from getThumbData, kept at or under IMAGE_SIZE where the quality loop
        // allows.
        msg.thumbData = getThumbData();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimelineShare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }


    /**
     * Missing keys read as "", so a logged-out user has an empty token, id and role.
     */
    private void getShared() {
        SharedPreferences pref = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = pref.getString("Authorization", "");
        s_id = pref.getString("s_id", "");
        id = pref.getString("id", "");
        role_name = pref.getString("role_name", "");
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for this whole list at once on Android 6.0 and later; the system shows prompts
            // only for dangerous permissions not yet granted.
            String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            // Requested through the activity, so the result for code 123 goes to the activity's
            // onRequestPermissionsResult and not to this fragment.
            ActivityCompat.requestPermissions(getActivity(), permissions, 123);
        }
    }

    /**
     * 是否安装了QQ 装QQ则分享qq:
     *
     * @param context
     * @param msgText
     */
    public static void shareQQ(Context context, String msgText) {
        // When QQ is missing, only a toast is shown and no intent is sent.
        if (PlatformUtil.isQQClientAvailable(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, msgText);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The explicit component makes the text go straight to QQ's entry activity instead of
            // a system chooser; NEW_TASK is set because the context may not be an activity.
            ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Implemented by the host activity; it receives the page commands forwarded by the bridge
     * handlers.
     */
    public interface CallBackValue {
        public void SendMessageValue(String strValue);

    }

    /**
     * Runs on the main thread for any Intent posted on EventBus; only the presence of
     * "salesInfoUrl" matters, its value is not loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Notif(Intent intent) {
        String salesInfoUrl = intent.getStringExtra("salesInfoUrl");
        if (!TextUtils.isEmpty(salesInfoUrl)) {
            web_business.loadUrl(HttpUtils.WEB_URL + "car?isPushflag=true");
        }
    }

    /**
     * On the "finish" event the stored login is re-read, the page is told about login or logout
     * depending on whether a token exists, and then asked to reload.
     */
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
     * Builds JPEG bytes for the WeChat thumbnail from mBitmap, or from a bundled image when none
     * was downloaded, always scaled to 150 by 150.
     */
    private byte[] getThumbData() {
        ByteArrayOutputStream baos;

        //压缩图片格式：
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A sample size of 2 decodes the bundled image at half its width and height.
        opt.inSampleSize = 2;
        int quality = 100;
        LogUtil.d(TAG, "mBitmap:" + mBitmap);
        if (mBitmap == null)
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.weixin_fenxiang, opt);
        // A full-size picture can stay over IMAGE_SIZE at every quality; the thumbnail is 150 x 150.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, 150, 150, true);
        baos = new ByteArrayOutputStream();
        // The first pass uses quality 100. While the result is larger than IMAGE_SIZE (32768
        // bytes), it recompresses at quality 100, then 90, and so on. The check for 10 stops the
        // loop right after the quality-20 pass, so 20 is the lowest quality tried.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length > IMAGE_SIZE) {
            if (quality == 10) {
                break;
            }
            baos.reset();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // mBitmap now refers to a recycled bitmap and cannot be drawn again; a new download is
        // needed for the next share.
        mBitmap.recycle();

        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Blocking download of a URL into memory, then a decode; it must run off the main thread. An
     * IOException returns null, and bytes that are not an image also give null from
     * decodeByteArray.
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        BufferedInputStream in;
        BufferedOutputStream out;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Copies in 1024-byte blocks until read returns -1; the caller closes and flushes the streams.
     */
    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Returns the type with the current milliseconds appended, or only the milliseconds when type
     * is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Uploads on a new thread because HttpUtils.uploadFile is called synchronously here; the
     * answer is parsed as JSON with a "code" field.
     */
    private void uploadVideo(final File file_url) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String result = HttpUtils.uploadFile(file_url, HttpUtils.URL + NetHOSTConfig.uploadVideo, token);
                LogUtil.d(TAG, "上传视频返回的result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Code 10000 is the success case; the first entry of "data" holds
                    // finalFileName, the stored video URL.
                    if (code == 10000) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        JSONObject json_data = (JSONObject) jsonArray.get(0);
                        String url = json_data.getString("finalFileName");
                        video_url = url;
                        LogUtil.d(TAG, "222222222222222上传成功-video_url=" + video_url);
                        // Message 1 hands video_url to the main thread, where mfunction returns it
                        // to the page.
                        handler.sendEmptyMessage(1);
                        selectList = null;
                        PictureFileUtils.deleteCacheDirFile(getActivity());//清除相册内容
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
     * Same request and success check as uploadVideo, for an image; the first comma-separated name
     * is logged and not sent anywhere.
     */
    private void uploadImages(final File file_url) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String result = HttpUtils.uploadImages(file_url, HttpUtils.URL + NetHOSTConfig.uploadImg, token);
                LogUtil.d(TAG, "上传图片返回的result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code == 10000) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        JSONObject json_data = (JSONObject) jsonArray.get(0);
                        String url = json_data.getString("finalFileName");
                        String[] arrUrl = url.replace("", "").split(",");
                        List<String> list = Arrays.asList(arrUrl);
                        String finalFileName = list.get(0);
                        LogUtil.d(TAG, "上传成功-image_url=" + finalFileName);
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
     * Created on the main thread with the default constructor, so it runs messages on the main
     * looper; worker threads post here before touching views or the bridge.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //上传视频
                case 1:
                    // Message 1: video upload done; the toast and the page callback run on the
                    // main thread.
                    ToastUtils.showShort(getActivity(), "上传成功");
                    LogUtil.d(TAG, "上传成功-video_url=" + video_url);
                    mfunction.onCallBack(video_url);
                    break;
                // Message 15: thumbnail download done, open the share board.
                case 15:
                    LogUtil.d(TAG, "图片下载完成");
                    initShare(mShareTitle, mShareContent, mShareUrl);
                    break;
            }
        }
    };

    /**
     * Last value computed by getProgress, returned again when ffmpeg output reports "too large".
     */
    double getProgressNum = 0;

    /**
     * 预览选中的图片、视频或音频
     */
    @Override
    public void onItemClick(int position, View v) {
        // Picks the preview kind from the media's MIME type; images open in a gallery preview of
        // the whole list starting at the tapped position.
        LogUtil.d(TAG, "onItemClick");
        // An empty list does nothing, which also keeps get(position) from being called on it.
        if (selectList.size() > 0) {
            LocalMedia media = selectList.get(position);
            String pictureType = media.getPictureType();
            int mediaType = PictureMimeType.pictureToVideo(pictureType);
            LogUtil.d(TAG, "onItemClick:" + mediaType);
            switch (mediaType) {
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

    /**
     * Opens a video-only picker limited to one item; the result comes back under CHOOSE_REQUEST
     * and goes to startCompress.
     */
    public void onAddPicClick() {
        LogUtil.d(TAG, "视频" + (selectList != null ? selectList.size() : ""));
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .compressGrade(3)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .selectionMedia(selectList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Opens an image picker for up to five items, with request code 187.
     */
    public void photoAndCamera() {
        LogUtil.d(TAG, "相册" + selectList.size());
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(5)
                .minSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .compressGrade(3)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .selectionMedia(selectList)
                .previewEggs(false)
                .forResult(187);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK results are routed by request code. RESULT_CANCELED from any request answers
        // the pending file chooser with null, so the page's file input works again.
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        LogUtil.d(TAG, "resultCode=" + resultCode + "  requestCode=" + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera returns no data here; the picture is read from fileUri set in
                // toCamera.
                case TYPE_CAMERA:
                    onActivityCallBack(true, null);
                    break;
                // A null intent is ignored; a null Uri shows a toast, and in both cases the
                // pending chooser stays unanswered.
                case TYPE_GALLERY:
                    if (data != null) {
                        uri = data.getData();
                        Log.d(TAG, "uri=" + uri);
                        if (uri != null) {
                            onActivityCallBack(false, uri);
                        } else {
                            Toast.makeText(getActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Video picker result: the first selected item's path becomes mVideoPath before
                // compression starts.
                case PictureConfig.CHOOSE_REQUEST:
                    LogUtil.d(TAG, "视频选择结果回调");
                    selectList = PictureSelector.obtainMultipleResult(data);
                    mVideoPath = selectList.get(0).getPath();
                    startCompress();
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel for any request code, including the login screen, clears the pending file
            // callbacks.
            LogUtil.d(TAG, "点击图片直接返回");
            clearCallBack();
        }
    }

    /**
     * Creates PATH when needed and points the compression output at a new file name under it.
     */
    private void initFile() {
        makeRootDirectory(PATH);
        currentOutputVideoPath = PATH + GetPathFromUri.getVideoFileName();
    }

    /**
     * mkdir creates only the last folder, so the parent must already exist; failures are logged or
     * ignored and no exception escapes.
     */
    public void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                boolean istrue = file.mkdir();
                Log.i(TAG, "istrue=" + istrue);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the size as a float in megabytes followed by "MB", for example 5242880 bytes gives
     * "5.0MB"; a missing file gives "0 MB".
     */
    private String getFileSize(String path) {
        File file = new File(path);
        if (!file.exists())
            return "0 MB";
        return ((float) file.length()) / 1024 / 1024 + "MB";
    }

    /**
     * 压缩视频
     */
    private void startCompress() {
        // An empty mVideoPath asks the user to pick again and stops here.
        try {
            if (TextUtils.isEmpty(mVideoPath)) {

                ToastUtils.showShort(getActivity(), "请重新选择视频");
                return;
            }
            // Any earlier output at the target path is deleted first, and the command starts with
            // -y so it can overwrite.
            File files = new File(currentOutputVideoPath);
            if (files.exists()) {
                files.delete();
            }

            Log.i(TAG, "startCompress=mVideoPath=" + mVideoPath);
            String commands = "";
            // Rotated 90 or 270 degrees means the stored frame is turned, so output is portrait
            // 480x800 at 9:16 whatever the stored width and height.
            if (videoGotation == 90 || videoGotation == 270) {
                Log.i(TAG, "videoGotation=90");

                commands = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " + currentOutputVideoPath;
            } else {
                Log.i(TAG, "videoGotation=0");
                // Unrotated landscape, for example 1920 by 1080, gives 800x480 at 16:9; equal
                // width and height fall to the portrait branch.
                if (videoWidth > videoHeight) {
                    commands = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 800x480 -aspect 16:9 " + currentOutputVideoPath;
                } else {
                    commands = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " + currentOutputVideoPath;
                }
            }
            // Any exception while building the command is caught and only logged.
            mProcessingDialog.show();
        } catch (Exception e) {
            Log.i(TAG, "startCompress=e=" + e.getMessage());
        }
    }

    /**
     * parse command output to get compress progress
     *
     * @param log
     * @return
     */
    private double getProgress(String log) {
        // Turns an ffmpeg log line into progress in thousandths of videoLength. "too large" lines
        // repeat the last value.
        if (log.contains("too large")) {
            Log.i(TAG, "too large");
            return getProgressNum;
        }
        // 10000 is returned when no time stamp is found; it lies outside the 0 to 1000 range of
        // real progress.
        double progress = 10000;
        //利用正则表达式提取已经编码的时长
        String result = null;
        // Only times under one hour match, with hours "00". For example "00:01:30" splits into 0,
        // 1 and 30, giving 90 seconds.
        Pattern pattern = Pattern.compile("00:\\d{2}:\\d{2}");
        Matcher matcher = pattern.matcher(log);
        if (matcher.find()) {
            result = matcher.group(0);
            //按":"分割成时、分、秒
            String temp[] = result.split(":|\\.");
            //换算成秒
            progress = Double.parseDouble(temp[1]) * 60 + Double.parseDouble(temp[2]);
            // With videoLength 180, 90 seconds gives 90 / 180 * 1000 = 500, which is also stored
            // in getProgressNum.
            if (0 != videoLength) {
                getProgressNum = progress / videoLength * 1000;
                return (progress / videoLength * 1000);
            } else if (progress == videoLength) {
                // Reached only when videoLength is 0 and the parsed time is also 0, which is
                // reported as complete.
                return 1000;
            } else {
                return 10000;
            }
        }
        return 10000;
    }

    /**
     * Inner class, so it reads and changes the fragment's views and pending chooser callbacks
     * directly.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Any title containing one of these substrings hides the WebView, so a page whose
            // title merely contains "500" is hidden too.
            if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                web_business.setVisibility(View.GONE);
            } else {
                web_business.setVisibility(View.VISIBLE);
            }
            // The loading layout is hidden on every title, error or not.
            layoutLoading.setVisibility(View.GONE);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            Toast.makeText(getActivity(), "获取定位权限失败，请打开定位服务", Toast.LENGTH_SHORT).show();
            LogUtil.d(TAG, "onGeolocationPermissionsShowPrompt");
            // invoke takes the origin, whether location is allowed, and whether to retain that
            // choice; here it is allowed but not kept, so the prompt comes back on later requests.
            callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核停止获取定位权限
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            LogUtil.d(TAG, "onGeolocationPermissionsShowPrompt");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent the bar, loading layout and optional dialog are hidden, and the host
            // is told "visib"; this can run more than once per page.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                layoutLoading.setVisibility(View.GONE);
                // Sent on every completed load, including the redirects and iframes the WebView
                // reports progress for.
                callBackValue.SendMessageValue("visib");
                if (loadingDialog != null) {
                    WeiboDialogUtils.closeDialog(loadingDialog);
                }
            } else {
                // Bar visibility is only changed when needed.
                if (progressBar.getVisibility() != View.VISIBLE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // For Android < 3.0
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            LogUtil.d(TAG, "openFileChooser 3.0-");
            // Not an override: older WebViews call these hidden methods by name, so the signatures
            // must stay exactly as they are.
            mUploadMessage = uploadMsg;
            showOptions();
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogUtil.d(TAG, "openFileChooser 3.0+");
            // Stores the single-Uri callback and lets the user choose camera or gallery.
            mUploadMessage = uploadMsg;
            showOptions();
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            LogUtil.d(TAG, "openFileChooser 5.0+");
            // Returning true tells the WebView this class will call filePathCallback itself, once,
            // through onActivityCallBack or clearCallBack.
            mUploadCallbackAboveL = filePathCallback;
            showOptions();
            // If a second chooser opens before the first is answered, the older callback is
            // overwritten and never answered.
            return true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Scripts stop running while the fragment is not visible; onResume turns them back on.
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
        // Paired with the register in onCreateView, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    // 触摸返回按钮时WebView页面后退
    public boolean onBackPressed() {
        // Returns true when the WebView went back a page, false when the caller should handle back
        // itself.
        if (web_business.canGoBack()) {
            web_business.goBack();// 返回前一个页面
            Log.v("webView.goBack()", "webView.goBack()");
            return true;
        }
        Log.v("Conversatio退出", "Conversatio退出");
        return false;
    }

    /**
     * The page load is requested before the client is set, but loading is asynchronous, so the
     * client below is in place when callbacks start.
     */
    void setHtml() {

        web_business.loadUrl(loadurl);
        // MyBridgeWebView is the bridge's WebViewClient; the bridge handlers depend on it, so the
        // overrides below call super for anything they do not handle.
        web_business.setWebViewClient(new MyBridgeWebView(web_business) {

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                // Only http and https requests are looked at; everything else goes to super.
                if (url.contains("http://") || url.contains("https://")) {
                    //静态资源缓存
                    if (url.contains("saveout")) {
                        LogUtils.d("缓存机制-->come in-->single or multi url:" + url);
                        // Local cache for URLs containing "saveout". If the folder is missing it
                        // is created and the request goes to the network, so caching starts with
                        // the next request.
                        String path = getContext().getFilesDir() + "/baofu/sdkh5/cache";
                        File file = new File(path);

                        if (file.exists()) {
                            // The file name is the MD5 of the URL without its query string, so
                            // requests that differ only in query share one cached file.
                            String rNUrl = url.split("\\?")[0];
                            File targetFile = null;
                            try {
                                targetFile = new File(path + "/" + Md5AndSha1.md5(rNUrl));
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            //先判断本地是否有资源
                            //1.有，则读取
                            //2.没有，表示要存储
                            if (targetFile.exists()) {
                                // Cache hit: the file is served in place of a network load.
                                LogUtils.d("缓存机制-->读取-->single or multi url:" + url);
                                return SaveDataUtils.getWebResource(targetFile, url);
                            } else {
                                LogUtils.d("缓存机制-->存-->single or multi url:" + url);
                                // Cache miss: the resource is saved for next time and this request
                                // still goes to the network below.
                                SaveDataUtils.writeUrToStrealm(targetFile, url);
                            }
                        } else {
                            file.mkdirs();
                        }
                    } else if (url.contains("saveassets")) {
                        // URLs containing "saveassets" are served from the bundled assets, by the
                        // last path segment, always as JavaScript in UTF-8.
                        String assetName = Uri.parse(url).getLastPathSegment();
                        LogUtils.d("缓存机制-->come in-->preload url:" + url);
                        InputStream input = null;
                        try {
                            input = getContext().getAssets().open(assetName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A missing asset logs the error and falls through to a normal network
                        // load.
                        if (input != null)
                            return new WebResourceResponse("application/x-javascript", "UTF-8", input);
                    }
                }

                Log.i("shouldInterceptRequest", "load resource from internet, url: " + url);
                // Returning super's result lets the WebView load the resource itself.
                return super.shouldInterceptRequest(view, url);
            }

            // tel: links are opened in the dialer and the WebView does not navigate to them.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("用户单击超连接", "" + url);
                if (url.startsWith("tel:")) {
                    if (url.contains("-")) {

                    }
                    Log.d("用户拨打电话", "" + url);
                    //自己实现拨打电话的方法
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.replace("/", "")));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // Runs once per finished page, but the arguments are acted on only the first time.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (arguments != null) {
                    String salesInfoUrl = arguments.getString("salesInfoUrl");
                    String regId = arguments.getString("regId");
                    if (!TextUtils.isEmpty(salesInfoUrl))
                        web_business.loadUrl(salesInfoUrl);
                    if (!TextUtils.isEmpty(regId)) {
                        Intent mIntent = new Intent(getActivity(), OrderDetailActivity.class);
                        mIntent.putExtra("order_Id", regId);
                        startActivity(mIntent);
                    }
                    // Cleared so the next onPageFinished does not load the sales URL or open the
                    // order again.
                    arguments = null;
                }
            }
        });
    }

    /**
     * Goes back in the WebView on the back key and then restores the vertical scroll position.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.w(TAG, "首页url=" + web_business.getUrl());
        if (keyCode == KeyEvent.KEYCODE_BACK && web_business.canGoBack()) {
            DATA.CAN_GO_BACK = true;
            // The scroll position is taken before goBack and applied straight after it.
            int scrollY = web_business.getScrollY();
            web_business.goBack();
            web_business.scrollTo(0, scrollY);
        }

    }

    /**
     * Cancelling the chooser dialog must answer the WebView, otherwise its file input stays
     * blocked.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            Log.d(TAG, "onCancel");
            clearCallBack();
        }
    }

    /**
     * Offers the two choices from R.array.options; item 0 is the camera and any other item is the
     * gallery.
     */
    public void showOptions() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back or an outside tap cancels the dialog and clears the pending callbacks.
        builder.setOnCancelListener(new ToolFragment.ReOnCancelListener());
        builder.setTitle("选择");
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Camera choice: needs CAMERA permission at this moment; without it the permission
                // is requested and the upload is answered with null, so the user taps the input
                // again after granting.
                if (which == 0) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d(TAG, "申请动态权限");
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},
                                TYPE_REQUEST_PERMISSION);
                        // Answering null here frees the WebView, because the result of the
                        // permission request does not resume this upload.
                        clearCallBack();
                    } else {
                        LogUtil.d(TAG, "拍照");
                        toCamera();
                    }
                } else {
                    //选择图片库
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d(TAG, "申请动态权限");
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                TYPE_REQUEST_PERMISSION_NEW);
                        clearCallBack();
                    } else {
                        LogUtil.d(TAG, "相册");
                        // Gallery choice: needs storage permission, handled the same way as the
                        // camera, then a pick from external images returns under TYPE_GALLERY.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, TYPE_GALLERY);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Returns a file Uri for a new image file from FileManager in the application context.
     */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(FileManager.getImgFile(BaseApplication.getInstance().getApplicationContext()));
    }

    /**
     * Answers each pending chooser callback with null and clears it, so each callback is answered
     * once at most.
     */
    void clearCallBack() {
        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (null != mUploadCallbackAboveL) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }


    /**
     * Both branches start the same capture intent; they differ only in how the output Uri is made.
     */
    public void toCamera() {
        LogUtil.d(TAG, "api版本：" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = get24MediaFileUri();
            Log.d(TAG, "fileUri=" + fileUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, TYPE_CAMERA);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = getMediaFileUri();
            Log.d(TAG, "fileUri=" + fileUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, TYPE_CAMERA);
        }
    }


    // 输出路径
    //输出格式生成文件名称
    public Uri getMediaFileUri() {
        // External sdcard location
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "image");
        // Output folder is Pictures/image on shared storage; if it cannot be created the method
        // returns null and the camera gets no output Uri.
        if (!outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                return null;
            }
        }
        // File names carry the time to the second, so two photos in the same second share one
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(outputDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }


    /**
     * Same folder and naming as getMediaFileUri, wrapped in a content Uri.
     */
    public Uri get24MediaFileUri() {
        File outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "image");
        if (!outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(outputDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared in the manifest that covers this folder.
        return FileProvider.getUriForFile(getActivity(),
                ContextUtil.getPackageName() + ".fileprovider", mediaFile);
    }

    /**
     * Compresses the chosen picture and gives the result to whichever chooser callback is pending,
     * preferring the array form used on Android 5.0 and later.
     */
    public void onActivityCallBack(boolean isCamera, Uri result) {
        Uri realUri = null;
        if (isCamera) {
            realUri = compressImage(fileUri);
        } else {
            realUri = compressImage(result);
        }

        // compressImage returns null on any failure, and that null is passed on as the result.
        if (mUploadCallbackAboveL != null) {
            Uri results[] = {realUri};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(realUri);
            mUploadMessage = null;
        } else {
            // Reached when a result arrives with no pending callback, for example after it was
            // already cleared.
            Toast.makeText(getActivity(), "无法获取数据", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the full bitmap, shrinks it with ImageManageUtils.compressScale and stores the result
     * as a new image in the media store, returning its content Uri. Any exception gives null.
     */
    Uri compressImage(Uri originalUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), originalUri);
            bitmap = ImageManageUtils.compressScale(bitmap);
            // insertImage adds the copy to the user's gallery and returns its Uri as a string.
            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null);
            return Uri.parse(path);
        } catch (Exception e) {
            return null;
        }
    }

    /////////////////////////////////////////////高德定位 start////////////////////////////////////////////////////

    private AMapTrackClient aMapTrackClient;

    private long terminalId;

    /**
     * Service id used in every terminal query, terminal creation, track creation and TrackParam
     * below.
     */
    long SERVICE_ID = 9111;//猎鹰轨迹服务的 SERVICE_ID
    /**
     * Permissions needed before tracking starts; all three must be granted when
     * checkTrackPermissions runs.
     */
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Filled with the permissions found missing on each check.
     */
    List<String> mPermissionList = new ArrayList<>();//缺少的权限
    /**
     * Request code for the track permissions; the result goes to the activity, as with
     * requestPermissions.
     */
    private final int mRequestCode = 100;//权限请求码


    /**
     * Lifecycle callbacks of the track service: a start that reports success sets the track id and
     * starts gathering. Any status not handled is only logged, and the flags keep their values.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            Log.w(TAG, "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
            // 2005、2006: 服务启动成功；2007: 服务已在运行
            if (status == 2005 || status == 2006) {
                // Gathering starts only after the service reports it started, and with the trackId
                // saved from addTrack.
                Log.d("onStartTrackCallback", "启动服务成功");
                isServiceRunning = true;
                aMapTrackClient.setTrackId(trackId);//设置轨迹“id”
                aMapTrackClient.startGather(onTrackListener);//开启采集定位
            } else if (status == 2007) {
                // Service already running: only the flag is set and gathering is not started from
                // here.
                isServiceRunning = true;
            } else {
                Log.w(TAG, "error onStartTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopTrackCallback(int status, String msg) {
            // Stopping the service clears both flags.
            if (status == 2014) {
                isServiceRunning = false;
                isGatherRunning = false;
            } else {
                Log.w(TAG, "error onStopTrackCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
            // Both handled statuses mark gathering as running.
            if (status == 2010) {
                Log.d("GatherCallback", "定位采集开启成功");
                isGatherRunning = true;// 设置是否在上传的标识
            } else if (status == 2009) {
                isGatherRunning = true;// 设置是否在上传的标识
            } else {
                Log.w(TAG, "error onStartGatherCallback, status: " + status + ", msg: " + msg);
            }
        }

        @Override
        public void onStopGatherCallback(int status, String msg) {
            if (status == 2013) {
                Toast.makeText(getActivity(), "定位采集停止成功", Toast.LENGTH_SHORT).show();
                isGatherRunning = false;
            } else {
                Log.w(TAG, "error onStopGatherCallback, status: " + status + ", msg: " + msg);
            }
        }
    };

    /**
     * Checks the three track permissions. If any is missing, the full list is requested and
     * tracking does not start in this call; if all are granted, startTrack runs straight away.
     */
    void checkTrackPermissions() {

        //检测是否有缺少的权限
        mPermissionList.clear();
        // Collects each permission not yet granted.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Asks for the whole array again, not only the missing entries.
            ActivityCompat.requestPermissions(getActivity(), permissions, mRequestCode);
        } else {
            //权限都已经通过，开始轨迹服务
            startTrack();
        }
    }

    /**
     * Looks up the terminal named TERMINAL_NAME under SERVICE_ID, then starts the service on it.
     * For an existing terminal a new track is created first; for a new terminal the service starts
     * straight after creation.
     */
    private void startTrack() {
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(SERVICE_ID, TERMINAL_NAME), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response) {
                if (response.isSuccess()) {
                    // Existing terminal: its id is kept and a new track is added before the
                    // service starts.
                    if (response.isTerminalExist()) {// 判断该终端在此次轨迹服务是否存在
                        terminalId = response.getTid();
                        aMapTrackClient.addTrack(new AddTrackRequest(SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                            @Override
                            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                if (addTrackResponse.isSuccess()) {
                                    // This id is applied in onStartTrackCallback once the service
                                    // reports it has started.
                                    trackId = addTrackResponse.getTrid();
                                    TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                    // Both branches make the same startTrack call.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    } else {
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    }
                                } else {
                                    LogUtil.d(TAG, "网络请求失败1");
                                }
                            }
                        });
                    } else {
                        //创建终端
                        aMapTrackClient.addTerminal(new AddTerminalRequest(TERMINAL_NAME, SERVICE_ID), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    // New terminal: no track is added on this path, so gathering
                                    // later uses whatever trackId holds, 0 the first time.
                                    terminalId = addTerminalResponse.getTid();
                                    TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    } else {
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    }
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
    /////////////////////////////////////////////高德定位 end////////////////////////////////////////////////////

    private AMapLocationClient locationClient = null;
    /**
     * Created by getDefaultOption in initLocation and applied again on each startLocation.
     */
    private AMapLocationClientOption locationOption = null;

    /**
     * Reused for every fix; cleared before refilling so no value from an earlier fix remains.
     */
    Map<String, String> map = new HashMap<>();

    /**
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        // 设置定位参数
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // High-accuracy mode with addresses; because it is a one-shot request, each startLocation
        // gives one result and then stops.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(2000);//定位间隔2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        // With one-shot location the 2-second interval above has no effect.
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only error code 0 is a fix; any other code is logged and city keeps its earlier
            // value.
            if (null != location) {
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    // Every value is stored as a string, so latitude and longitude reach the page
                    // as quoted text.
                    map.clear();
                    map.put("latitude", location.getLatitude() + "");
                    map.put("longitude", location.getLongitude() + "");
                    map.put("province", location.getProvince());//省
                    map.put("city", location.getCity());
                    // Serialised with fastjson into one JSON object string that the getCity
                    // handler hands to the page.
                    city = JSON.toJSONString(map);
                    Log.e("AmapError",city);
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    };

    /**
     * 开始定位
     */
    public void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    /**
     * Requests the first page of up to 50 vehicles on a new thread, filtered by shop id and by the
     * user's role.
     */
    public void load() {
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("s_id", s_id);
                map.put("pageSize", "50");
                map.put("currentPage", "1");
                // The role picks the filter key: 车主 sends o_id, 司机 sends d_id, 高管 sends g_id, each
                // set to the user id; any other role sends only s_id and the paging fields.
                if ("车主".equals(role_name))
                    map.put("o_id", id);
                else if ("司机".equals(role_name))
                    map.put("d_id", id);
                else if ("高管".equals(role_name))
                    map.put("g_id", id);
                // Synchronous POST with the token, which is why this runs off the main thread.
                String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.GetCarInfo, map, token);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Code 10000 means success, with the vehicles in the "data" array; otherwise
                    // the "message" field is read.
                    if (code == 10000) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // Only vehicles that have a "real_time_data" field are built into a
                            // VehicleModel.
                            if (object.has("real_time_data")) {
                                VehicleModel model = new VehicleModel();
                                model.modelWithObject(object);
                                String brand = object.getString("brand") + "(" + object.getString("model") + ")";
                            }
                        }
                    } else {
                        String message = jsonObject.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
