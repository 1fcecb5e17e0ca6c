/*
 * Hosts the app's "person" web page in a JavaScript-bridged WebView and connects that page to
 * native features. initView sets up the WebView and registers bridge handlers. These handlers read
 * and write preferences, pass tab and shade messages to the host activity through CallBackValue1,
 * hand out the stored token, return location JSON and start WeChat sharing; initView also starts
 * AMap track collection and a one-shot location fix. When the page asks for a file, showOptions
 * opens the camera or gallery, and onActivityResult compresses the picked picture and returns it
 * to whichever pending ValueCallback the WebView supplied. EventBus subscribers push login state
 * into the page or reload it, and background threads report back through the fragment's Handler
 * with message codes 1 and 15.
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
 * Implements GridImageAdapter.OnItemClickListener so that tapping an item in a media grid previews
 * the matching entry of selectList; the rest of the class is driven by WebView callbacks, bridge
 * handlers and activity results.
 */
public class PersonFragment extends Fragment implements GridImageAdapter.OnItemClickListener {

    /**
     * Request code for the camera intent started in toCamera; onActivityResult matches it and
     * treats the photo as written to fileUri rather than returned in the result intent.
     */
    public static final int TYPE_CAMERA = 1;

    /**
     * Request code for the gallery pick started in showOptions; onActivityResult reads the chosen
     * picture from the result intent's data Uri.
     */
    public static final int TYPE_GALLERY = 2;

    /**
     * Permission request code used when the camera permission is missing in showOptions.
     */
    public static final int TYPE_REQUEST_PERMISSION = 3;

    /**
     * Permission request code used when write-storage permission is missing before opening the
     * gallery.
     */
    public static final int TYPE_REQUEST_PERMISSION_NEW = 4;

    /**
     * Byte ceiling for the WeChat share thumbnail, 32 * 1024 = 32768 bytes; getThumbData keeps
     * lowering the JPEG quality until the encoded size fits or the quality floor is reached.
     */
    public static final int IMAGE_SIZE = 32 * 1024;

    /**
     * Directory on external storage where initFile places compressed video output; it is evaluated
     * once, when the class loads.
     */
    public static final String PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/apeng/";

    /**
     * Set from the stored user id in onCreateView before initView runs, and used by startTrack
     * both to look up and to create the track terminal; it is an empty string when no id is
     * stored.
     */
    String TERMINAL_NAME;

    private CallBackFunction function;

    /**
     * Bridge callback that handler message 1 calls with the uploaded video's server file name.
     */
    private CallBackFunction mfunction;

    /**
     * Created in initView and shared by startTrack and onTrackListener, which issue all terminal,
     * track and gather requests through it.
     */
    private AMapTrackClient aMapTrackClient;

    /**
     * Set and cleared only by onTrackListener's start and stop callbacks; it tells whether the
     * track service has started.
     */
    private boolean isServiceRunning;

    /**
     * Set and cleared only by onTrackListener's gather callbacks and by a successful stop of the
     * track service.
     */
    private boolean isGatherRunning;

    /**
     * Fragment arguments, read once in onPageFinished and then set to null so that later page
     * loads do not repeat the redirect or the order screen.
     */
    Bundle arguments;
    /**
     * Login fields loaded by getShared from the "userInfo" preferences; each is an empty string
     * when its key is absent, and getShared is called again before token is handed to the page.
     */
    String role_name, token, s_id, id;

    private CustomProgressDialog mProcessingDialog;

    private ShareAction mShareAction;

    String fileName = "com.lorberex.mechlion";

    /**
     * The bridged WebView that shows the page; JavaScript handlers are registered on it in
     * initView and native-to-page calls go through callHandler.
     */
    public BridgeWebView web_business;

    /**
     * Start page, HttpUtils.WEB_URL followed by "person"; setHtml loads it first, and the
     * empty-view tap reloads it.
     */
    String loadurl;

    WebSettings settings;

    private boolean isLoadError = false;

    /**
     * Loading dialog created only when the activity was started with the "user" extra equal to
     * 1002; onProgressChanged closes it when a load reaches 100.
     */
    private Dialog loadingDialog;

    /**
     * layoutLoading is the loading overlay; it is shown on retry and hidden when a title arrives
     * or progress reaches 100.
     */
    LinearLayout content, layoutLoading;
    private TextView tv_empty;
    /**
     * Host activity cast to this interface in onAttach; every tab, shade and page message from the
     * bridge handlers goes through SendMessageValue.
     */
    CallBackValue1 callBackValue1;
    View view;

    /**
     * Share data set by the shareCar handler on the bridge thread and read by handler message 15
     * once the thumbnail download finishes.
     */
    String mImageUrl, mShareTitle, mShareContent, mShareUrl;

    public static final int SELECT_PIC_BY_TACK_PHOTO = 100;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 6;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE2 = 7;
    /**
     * Thin horizontal bar placed inside the WebView in initView and driven by
     * MyWebChromeClient.onProgressChanged.
     */
    private ProgressBar progressBar;


    /**
     * File Uri handed to the camera as EXTRA_OUTPUT in toCamera; onActivityCallBack reads it back
     * because the camera writes the photo there instead of returning it in the result intent.
     */
    private Uri fileUri;

    /**
     * 选中的图片、视频、音频列表信息
     */
    private List<LocalMedia> selectList = new ArrayList<>();


    // 以下是压缩视频所需的变量
    private String currentOutputVideoPath = "";//输出视频的路径

    /**
     * Width and height of the source video; startCompress picks a landscape output only when the
     * width is greater than the height.
     */
    private int videoWidth = 0;

    private int videoHeight = 0;

    /**
     * Rotation of the source video in degrees; 90 or 270 makes startCompress choose a portrait
     * output whatever the width and height.
     */
    private int videoGotation = 0;

    /**
     * Length of the source video in seconds; getProgress divides the encoded time by it, and a
     * value of 0.0 sends getProgress down its fallback branches.
     */
    private Double videoLength = 0.0;


    public static int SELECT_PHOTO;

    protected final String TAG = "PersonFragment";
    /**
     * Server file name of the last uploaded video, written by the upload thread and read in
     * handler message 1.
     */
    String video_url = "";
    /**
     * Path of the first video returned by the picker in onActivityResult; startCompress asks the
     * user to pick again when it is empty.
     */
    private String mVideoPath = "";
    /**
     * 微信
     */

    Bitmap mBitmap = null;
    /**
     * Track service id passed with every terminal query, terminal creation, track creation and
     * TrackParam in startTrack.
     */
    long SERVICE_ID = 9111;
    /**
     * Created and registered only when the WeChat entry on the share board is clicked, just before
     * share uses it to send the request.
     */
    private IWXAPI wxAPI;

    /**
     * 获取请求Fragment
     *
     * @return 请求Fragment
     */
    public static PersonFragment newInstance() {
        // Returns a fragment without an arguments bundle; a caller that wants onPageFinished to
        // follow salesInfoUrl or open an order by regId must set arguments before the fragment is
        // attached.
        return new PersonFragment();
    }

    /**
     * The order inside is required: getShared must fill id before TERMINAL_NAME copies it,
     * initView must find the WebView and start tracking, which reads TERMINAL_NAME, and setHtml
     * needs the configured WebView. The EventBus registration made here is undone in
     * onDestroyView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root gets no layout parameters from the
        // container.
        view = inflater.inflate(R.layout.fragment_business, null);
        EventBus.getDefault().register(this);//订阅
        LogUtil.w("PersonFragment", "首页");
        arguments = getArguments();
        // The intent extra is read from the host activity, not from the fragment arguments; any
        // value other than 1002, including a missing extra (default 0), skips the dialog.
        if (1002 == getActivity().getIntent().getIntExtra("user", 0)) {
            loadingDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "正在加载数据");
        }
        getShared();
        loadurl = HttpUtils.WEB_URL + "person";
        // The track terminal is named by the user id, the name the owner's map looks up.
        TERMINAL_NAME = id;
        initView();
        // Asks for a wide set of runtime permissions on API 23 and later; the result goes to the
        // activity, not to this fragment.
        requestPermissions();
        setHtml();
        return view;
    }

    /**
     * Finds views, configures WebView settings, attaches the progress bar and chrome client, and
     * registers every JavaScript bridge handler the page can call. It then creates the track
     * client, checks tracking permissions and starts a one-shot location fix, so location and
     * tracking begin as soon as the view is created.
     */
    private void initView() {
        MyLinearLayout myLinearLayout = view.findViewById(R.id.mylinear);
        myLinearLayout.setFitsSystemWindows(true);
        tv_empty = view.findViewById(R.id.tv_empty);
        // Tapping the empty view reloads the start page and shows the loading overlay again;
        // MyWebChromeClient hides the overlay when a title arrives or progress reaches 100.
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
        // JavaScript must be on for the bridge handlers to work; onStop turns it off and onResume
        // turns it back on.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setGeolocationEnabled(true);
        // The argument is in bytes, so the application cache is capped at 1024 bytes.
        settings.setAppCacheMaxSize(1024L);

        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");

        // Built in code with the horizontal style so it can be laid directly inside the WebView
        // rather than in the XML layout.
        progressBar = new ProgressBar(getActivity(), null,
                android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout subclass, so AbsoluteLayout parameters place the bar at x
        // 0, y 0, full width and 3 pixels high, over the top of the page.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0);
        progressBar.setLayoutParams(params);
        web_business.addView(progressBar);
        web_business.setWebChromeClient(new PersonFragment.MyWebChromeClient());
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Returns the string saved by setIntroduction under key "data" in the "data" preferences,
        // or an empty string if nothing has been saved.
        web_business.registerHandler("getIntroduction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w("PersonFragment", "data=" + data);
                function.onCallBack(getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).getString("data", ""));

            }
        });
        // Stores the page's raw payload and then echoes it back; commit writes synchronously, so a
        // getIntroduction call that follows reads the new value.
        web_business.registerHandler("setIntroduction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w("PersonFragment", "data=" + data);

                SharedPreferences.Editor editor = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
                editor.putString("data", data);
                editor.commit();

                function.onCallBack(data);
            }
        });

        // Tells the host activity "hide"; the payload and the callback are ignored and the page
        // gets no reply.
        web_business.registerHandler("shadeHide", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue1.SendMessageValue("hide");
            }
        });

        // Expects JSON with a "tabClick" key and forwards its value to the activity; bad JSON or a
        // missing key throws JSONException, which is logged, and nothing is sent.
        web_business.registerHandler("shadeShow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w("PersonFragment", "data_shadeShow=" + data);

                try {
                    JSONObject object = new JSONObject(data);
                    String tabClick = object.getString("tabClick");
                    callBackValue1.SendMessageValue(tabClick);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Answers "false" whatever the page sends.
        web_business.registerHandler("testVideoUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w("PersonFragment", "data=" + data);
                function.onCallBack("false");
            }
        });

        // Forwards the "c_id" value from the JSON payload to the activity; a parse failure is only
        // logged.
        web_business.registerHandler("pushRealDataPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.w("PersonFragment", "data=" + data);
                try {
                    JSONObject object = new JSONObject(data);
                    String cId = object.getString("c_id");
                    callBackValue1.SendMessageValue(cId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // hiddenTabbar and bigImageView send the same "隐藏" message, and showTabbar and
        // backBigImageView the same "显示" message, so the activity cannot tell which of the pair
        // called.
        web_business.registerHandler("hiddenTabbar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue1.SendMessageValue("隐藏");
            }
        });

        web_business.registerHandler("showTabbar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue1.SendMessageValue("显示");
            }
        });

        web_business.registerHandler("bigImageView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue1.SendMessageValue("隐藏");
            }
        });

        web_business.registerHandler("backBigImageView", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                callBackValue1.SendMessageValue("显示");
            }
        });


        // Reloads the preferences on each call, so a login or logout done elsewhere is seen
        // without recreating the fragment.
        web_business.registerHandler("getAuthorization", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getShared();
                // Only the shop's own pages (under WEB_URL) are given the user's token.
                function.onCallBack(String.valueOf(web_business.getUrl()).startsWith(HttpUtils.WEB_URL) ? token : "");
            }
        });

        // Forwards the "sendType" value from the JSON payload to the activity; a parse failure is
        // only logged.
        web_business.registerHandler("pushAppointmentSerivePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String sendType = object.getString("sendType");
                    callBackValue1.SendMessageValue(sendType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the native login screen; after login the "finish" EventBus event is what pushes
        // the new state into the page.
        web_business.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1);
            }
        });

        // Answers at once with the last location JSON, which is an empty string before the first
        // successful fix. When it is empty, a new one-shot fix is started, and its result arrives
        // later through locationListener, so only a later call can receive it.
        web_business.registerHandler("getCity", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(city);
                if (TextUtils.isEmpty(city)) {
                    initLocation();
                    startLocation();
                }
            }
        });

        // Reads title, content, url and imgUrl; getString throws when any key is missing, and the
        // outer catch only logs, so no share board opens. A JSON null content comes back as the
        // text "null" and is turned into an empty string.
        web_business.registerHandler("shareCar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Log.w("PersonFragment", "shareCar" + data);
                    JSONObject object = new JSONObject(data);
                    String title = object.getString("title");
                    String content = object.getString("content");
                    content = (content == null || content.equals("null")) ? "" : content;
                    String url = object.getString("url");
                    String imgUrl = object.getString("imgUrl");

                    mShareTitle = title;
                    mShareContent = content;
                    mShareUrl = url;
                    mImageUrl = imgUrl;
                    LogUtil.d("PersonFragment", "mImageUrl=" + mImageUrl);
                    LogUtil.d("PersonFragment", "mShareUrl=" + mShareUrl);
                    //下载分享图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // mBitmap is written on this thread and read by getThumbData only
                                // after message 15 is handled, so the message is what orders the
                                // write before the read.
                                mBitmap = GetLocalOrNetBitmap(imgUrl);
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

        // Built with the application context so the track client does not hold the activity.
        aMapTrackClient = new AMapTrackClient(getActivity().getApplicationContext());
        // The first value is the location gather interval and the second the pack upload interval,
        // both in seconds.
        aMapTrackClient.setInterval(5, 30);
        // Starts tracking only when every permission in the permissions array is already granted;
        // otherwise it only asks for them.
        checkTrackPermissions();
        initLocation();
        startLocation();
    }


    /**
     * Writes the given text to the private file "ZOWE"; MODE_PRIVATE replaces any earlier contents
     * instead of appending.
     */
    private void createInternalPathHxy(String data) {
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
     * Reads "ZOWE" in 1024-byte chunks, turns each chunk into text and joins them; it returns an
     * empty string when the file is missing or a read fails.
     */
    private String getDataFromInternalPath() {
        try {
            StringBuilder sb = new StringBuilder();
            byte[] buffer = new byte[1024];
            int len = 0;
            FileInputStream fis = getActivity().openFileInput("ZOWE");
            while ((len = fis.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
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
     * Each of these four methods calls a handler by name in the page's JavaScript and ignores the
     * reply.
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
        // The token is passed only while the WebView shows a page under HttpUtils.WEB_URL; on any
        // other page, or with no current URL, the page receives an empty string.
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

    /**
     * The host activity must implement CallBackValue1, or the cast throws ClassCastException when
     * the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callBackValue1 = (CallBackValue1) getActivity();
    }


    /**
     * Single channel from this fragment to its activity; the string values it carries are the
     * commands and ids listed in the bridge handlers and in onProgressChanged.
     */
    public interface CallBackValue1 {
        void SendMessageValue(String strValue);
    }


    /**
     * Result listener for shares made through ShareAction; success and cancel show a toast in the
     * fragment's activity.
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
            // 平台不支持纯文本分享时改用 QQ 分享，并把文本复制到剪贴板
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
     * Opens a share board that lists WeChat only. A WeChat click registers the WeChat API and
     * sends a webpage message through share, with the title, content and URL captured from
     * shareCar. Any other platform shares a fixed web link with the launcher icon and reports
     * through mShareListener.
     */
    private void initShare(final String shareTitle, final String shareContent, final String shareUrl) {

        mShareAction = new ShareAction(getActivity()).setDisplayList(
                SHARE_MEDIA.WEIXIN

        ).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    LogUtil.d("PersonFragment", "initShare");
                    wxAPI = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
                    wxAPI.registerApp("YOUR_WECHAT_APP_ID");
                    share(false, shareTitle, shareContent, shareUrl);
                } else {
                    UMWeb web = new UMWeb("http://share.example");
                    web.setTitle("来自'机修狮'的分享");//标题
                    web.setThumb(new UMImage(getActivity(), R.mipmap.ic_launcher));  //缩略图
                    new ShareAction(getActivity())
                            .withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(mShareListener).share();
                }
            }
        });
        mShareAction.open();

    }

    /**
     * Builds a WeChat webpage message with the given title, description and URL plus a thumbnail
     * from getThumbData. The transaction id is the current time in milliseconds, and the flag
     * picks timeline or chat session as the target. wxAPI must already be created, which initShare
     * does just before calling this.
     */
    private void share(boolean isTimelineShare, String title, String descriptionText, String webpageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(
                webpage);
        msg.title = title;
        msg.description = descriptionText;
        msg.thumbData = getThumbData();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isTimelineShare ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        wxAPI.sendReq(req);
    }

    /**
     * Missing keys come back as empty strings, so callers test with TextUtils.isEmpty rather than
     * for null.
     */
    private void getShared() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("Authorization", "");
        s_id = sharedPreferences.getString("s_id", "");
        id = sharedPreferences.getString("id", "");
        role_name = sharedPreferences.getString("role_name", "");
    }

    /**
     * Runtime permission requests exist only from API 23 (M); the result arrives in the activity
     * under request code 123.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS
                    },
                    123);
        }
    }

    /**
     * Sends plain text straight to the QQ app's component when the client is installed, or shows a
     * toast otherwise. FLAG_ACTIVITY_NEW_TASK lets the method start the activity from a context
     * that is not an activity.
     */
    public static void shareQQ(Context context, String text) {
        //首先判断是否有安装分享的应用
        if (PlatformUtil.isQQClientAvailable(context)) {
            Intent intent = new Intent(Intent.ACTION_SEND);  // 启动分享发送的属性
            intent.setType("text/plain");  // 分享发送的数据类型
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, text);  // 分享的内容
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * EventBus delivers every posted Intent here on the main thread; any Intent with a non-empty
     * "salesInfoUrl" extra loads the car page with the push flag, and the extra's actual value is
     * not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Notif(Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra("salesInfoUrl"))) {
            web_business.loadUrl(HttpUtils.WEB_URL + "car?isPushflag=true");
        }
    }

    /**
     * Called for every String event; only "finish" acts. It reloads the preferences, tells the
     * page about login or logout depending on whether a token is now stored, and then asks the
     * page to reload, so the state is pushed before the reload.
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
     * 获取缩略图
     *
     * @return
     */
    private byte[] getThumbData() {
        // inSampleSize 2 halves both dimensions of the bundled fallback picture. The loop first
        // compresses again at 100, then lowers the quality by 10 after each pass and stops once
        // the output is at most IMAGE_SIZE bytes; if it never fits, the last pass is at quality
        // 20, because quality becomes 10 straight after it and the loop ends. The bitmap is
        // recycled before returning, so each share needs a fresh mBitmap.
        byte[] result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        LogUtil.d("PersonFragment", "mBitmap:" + mBitmap);
        if (mBitmap == null)
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.weixin_fenxiang, options);
        // A full-size picture can stay over IMAGE_SIZE at every quality; the thumbnail is 150 x 150.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, 150, 150, true);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while (baos.toByteArray().length > IMAGE_SIZE && quality != 10) {
            baos.reset();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }


        mBitmap.recycle();
        result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从url得到bitmap
     *
     * @param url
     * @return
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        // Opens the URL with java.net.URL, copies the whole stream into memory through 1 KB
        // buffers and decodes it. It returns null on an IOException or when BitmapFactory cannot
        // decode the bytes, and it must run off the main thread because it does network I/O.
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new URL(url).openStream(), 1024);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, 1024);
            copy(in, out);
            out.flush();
            byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            data = null;
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies until read returns -1, writing only the count read each time, so a short final read
     * is not padded.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Uploads the file with the stored token on a new thread. When the reply code is 10000 it
     * keeps finalFileName from the first data entry, posts message 1 for the main-thread callback,
     * drops selectList and clears the picture library's cache; any other code is only logged.
     */
    private void uploadVideo(final File file_url) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                String result = HttpUtils.uploadFile(file_url, HttpUtils.URL + NetHOSTConfig.uploadVideo, token);
                LogUtil.d(TAG, "上传视频返回的result=" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 10000) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String fileName = jsonObject.getString("finalFileName");
                        video_url = fileName;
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
     * Uploads an image on a new thread with the stored token and logs the first comma-separated
     * file name on code 10000; nothing is handed back to the page or to other fields.
     */
    private void uploadImages(final File file_url) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                String result = HttpUtils.uploadImages(file_url, HttpUtils.URL + NetHOSTConfig.uploadImg, token);
                LogUtil.d(TAG, "上传图片返回的result=" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 10000) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String finalFileName = jsonObject.getString("finalFileName").replace("", "");
                        List<String> items = Arrays.asList(finalFileName.split(","));
                        String image_url = items.get(0);// 为了争对多个图片上传的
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
     * Runs each message on the Looper of the thread that created the fragment. Message 1 shows the
     * upload toast and hands video_url to mfunction; message 15 opens the share board once the
     * thumbnail download has finished; other codes are ignored.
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
            }
        }
    };

    /**
     * Does nothing when selectList is empty. Otherwise it maps the media's picture type to image,
     * video or audio and opens the matching preview; position must lie within selectList.
     */
    @Override
    public void onItemClick(int position, View v) {
        LogUtil.d(TAG, "onItemClick");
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


    /**
     * 调用相册and 相机
     */
    public void onAddPicClick() {
        LogUtil.d(TAG, "视频" + (selectList == null ? "" : selectList.size()));
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 首页可以选择的media_selected数量,初始选择的可以点击其他不能选
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 预览图片
                .previewVideo(true)// 是否可预览视频
                .compressGrade(3)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅  int
                .selectionMedia(selectList)// 是否传入已选图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Opens an image-only gallery that allows one to five pictures; the result comes back with
     * request code 187.
     */
    public void photoAndCamera() {
        LogUtil.d(TAG, "相册" + selectList.size());
        // 进入相册 以下是例子：不需要的api可以不写
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(5)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片 true or false
                .compressGrade(3)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .selectionMedia(selectList)// 是否传入已选图片
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .forResult(187);//结果回调onActivityResult code
    }


    /**
     * Branches on the result code first and the request code second. RESULT_OK handles the camera,
     * the gallery and the video picker; RESULT_CANCELED clears any pending file-chooser callback
     * so the page can open a chooser again; other result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "resultCode=" + resultCode + "  requestCode=" + requestCode);
        switch (resultCode) {
            case Activity.RESULT_OK:         // -1
                switch (requestCode) {
                    case TYPE_CAMERA: // 启动相机返回
                        onActivityCallBack(true, null);
                        break;
                    case TYPE_GALLERY: // 启动相册返回
                        // A missing intent or data Uri ends here without calling clearCallBack, so
                        // the pending chooser callback stays set.
                        if (data == null) {
                            return;
                        } else {
                            Uri uri = data.getData();
                            Log.d(TAG, "uri=" + uri);
                            if (uri == null) {
                                Toast.makeText(getActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                                return;
                            }
                            onActivityCallBack(false, uri);
                        }
                        break;
                    case PictureConfig.CHOOSE_REQUEST:
                        LogUtil.d(TAG, "视频选择结果回调");
                        // 图片、视频、音频media_selected 结果回调
                        selectList = PictureSelector.obtainMultipleResult(data);
                        mVideoPath = selectList.get(0).getPath();
                        startCompress();
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:   // 0
                LogUtil.d(TAG, "点击图片直接返回");
                clearCallBack();
                break;
        }
    }


//**********************************ffmpeg*******************************

    private void initFile() {
        // makeRootDirectory uses mkdir, so only the last folder is created and the external
        // storage root must already exist.
        makeRootDirectory(PATH);

        // 输出视频文件路径
        currentOutputVideoPath = PATH + GetPathFromUri.getVideoFileName();
    }

    /**
     * 创建文件夹
     *
     * @param filePath 文件夹路径
     */
    public void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                boolean istrue = file.mkdir();
                Log.i("PersonFragment", "istrue=" + istrue);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 得到输出视频文件的大小
     *
     * @return 单位是Mb
     */
    private String getFileSize(String path) {
        // Converts bytes to megabytes as a float, so 5,242,880 bytes gives "5.0MB"; a missing file
        // gives "0 MB" with a space, which the other result does not have.
        File file = new File(path);
        if (!file.exists()) {
            return "0 MB";
        }
        return (file.length() / 1024f / 1024f) + "MB";
    }

    //ffmpeg压缩
    private void startCompress() {
        // Deletes any file already at the output path so that re-encoding under the same name
        // starts clean. It then builds the encoder command: rotation 90 or 270 chooses 480x800 at
        // 9:16; otherwise width greater than height chooses 800x480 at 16:9, and a square or
        // taller source chooses 480x800. Exceptions are only logged.
        try {
            if (TextUtils.isEmpty(mVideoPath)) {
                ToastUtils.showShort(getActivity(), "请重新选择视频");
                return;
            }
            //避免文件名出现重复，每次转码删除目标文件
            File outputFile = new File(currentOutputVideoPath);
            if (outputFile.exists())
                outputFile.delete();
            String cmd;
            Log.i("PersonFragment", "startCompress=mVideoPath=" + mVideoPath);
            if (videoGotation == 90 || videoGotation == 270) {
                Log.i("PersonFragment", "videoGotation=90");
                cmd = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " + currentOutputVideoPath;
            } else {
                Log.i("PersonFragment", "videoGotation=0");
                if (videoWidth > videoHeight) {
                    //横屏视频
                    cmd = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 800x480 -aspect 16:9 " + currentOutputVideoPath;
                } else {
                    //竖屏视频
                    cmd = "-y -i " + mVideoPath + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " + currentOutputVideoPath;
                }
            }
            mProcessingDialog.show();

        } catch (Exception e) {
            Log.i("PersonFragment", "startCompress=e=" + e.getMessage());
        }
    }

    /**
     * Last progress value computed by getProgress; it is returned again when the log line reports
     * "too large".
     */
    double getProgressNum = 0.0;

    /**
     * Reads the first "00:MM:SS" time in an encoder log line and turns it into seconds, then into
     * thousandths of videoLength. For example "00:01:30" with a videoLength of 180 gives 90
     * seconds and 90 / 180 * 1000 = 500. Hours must be 00 to match. When videoLength is 0.0, only
     * a time of 00:00:00 returns 1000; every other case, and a line with no match, returns 10000.
     */
    private double getProgress(String logMessage) {
        if (logMessage.contains("too large")) {
            Log.i("PersonFragment", "too large");
            return getProgressNum;
        }

        String regexDuration = "00:\\d{2}:\\d{2}";

        Pattern pattern = Pattern.compile(regexDuration);
        Matcher m = pattern.matcher(logMessage);

        if (m.find()) {
            String duration = m.group(0);
            String[] timeParts = duration.split(":");

            double progress = Double.parseDouble(timeParts[1]) * 60 + Double.parseDouble(timeParts[2]);
            if (0.0 != videoLength) {
                getProgressNum = (progress / videoLength) * 1000;
                return (progress / videoLength) * 1000;
            } else if (progress == videoLength) {
                return 1000;
            }
        }
        return 10000;
    }

    /**
     * Turns JavaScript off while the fragment is not visible; onResume turns it back on, so page
     * scripts and bridge calls pause between the two.
     */
    @Override
    public void onStop() {
        super.onStop();
        settings.setJavaScriptEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Undoes the EventBus registration made in onCreateView; if the view is built again,
     * onCreateView registers again, which keeps the two calls paired.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true when the WebView went back a page and consumed the press; false lets the caller
     * handle it, for example by leaving the screen.
     */
    public boolean onBackPressed() {
        if (web_business.canGoBack()) {
            web_business.goBack();
            Log.v("webView.goBack()", "webView.goBack()");
            return true;
        }
        Log.v("Conversatio退出", "Conversatio退出");
        return false;
    }

    /**
     * Starts loading the start page and installs a MyBridgeWebView-based client. The client serves
     * some requests from assets or a disk cache, sends tel: links to the dialer, and acts on the
     * fragment arguments once, after the first page finishes.
     */
    void setHtml() {
        web_business.loadUrl(loadurl);
        // 在当前的webview中跳转到新的url
        web_business.setWebViewClient(new MyBridgeWebView(web_business) {

            // WebView calls this off the main thread, so the work here runs on that thread. A URL
            // is matched on substrings anywhere in it, not only on its path. An http(s) URL
            // without "saveout" but containing "saveassets" is served from the asset named by its
            // last path segment as JavaScript, or from the network if no such asset exists; URLs
            // containing "saveout" go through the disk cache below; everything else goes to the
            // network.
            @android.support.annotation.Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url.contains("http://") || url.contains("https://")) {
                    if (!url.contains("saveout")) {
                        if (url.contains("saveassets")) {
                            String assetName =
                                    Uri.parse(url).getLastPathSegment();
                            LogUtils.d("缓存机制-->come in-->preload url:" + url);
                            InputStream assetStream = null;
                            try {
                                assetStream = getContext().getAssets().open(assetName);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (assetStream != null) {
                                WebResourceResponse responsePreload =
                                        new WebResourceResponse("application/x-javascript", "UTF-8", assetStream);

                                return responsePreload;
                            }
                        }
                    } else {
                        LogUtils.d("缓存机制-->come in-->single or multi url:" + url);
                        // Cache files sit in the app's files folder and are named by the MD5 of
                        // the URL without its query, so "a.js?v=1" and "a.js?v=2" share one entry.
                        // The first request saves the resource and still loads it from the
                        // network; later requests read it from the saved file. When the folder is
                        // missing it is created, and that request also uses the network.
                        String indexFileDir = getContext().getFilesDir() + "/" + "baofu/sdkh5/cache";
                        File file = new File(indexFileDir);
                        if (file.exists()) {
                            String new_url = url.split("\\?")[0];
                            File cacheFile = null;
                            try {
                                cacheFile = new File(indexFileDir + "/" + Md5AndSha1.md5(new_url));
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                            if (cacheFile.exists()) {
                                LogUtils.d("缓存机制-->读取-->single or multi url:" + url);
                                return SaveDataUtils.getWebResource(cacheFile, url);
                            } else {
                                LogUtils.d("缓存机制-->存-->single or multi url:" + url);
                                SaveDataUtils.writeUrToStrealm(cacheFile, url);
                            }
                        } else {
                            file.mkdirs();
                        }
                    }
                }
                Log.i("shouldInterceptRequest", "load resource from internet, url: " + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("用户单击超连接", "" + url);
                if (url.startsWith("tel:")) {
                    if (url.contains("-")) {
                    }
                    Log.d("用户拨打电话", "" + url);
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url.replace("/", "")));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }


            // Runs after every page load, but acts only while arguments is non-null. The redirect
            // to salesInfoUrl triggers another onPageFinished, which then finds arguments already
            // cleared, so the redirect and the order screen each happen at most once.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (arguments != null) {
                    String salesInfoUrl = arguments.getString("salesInfoUrl");
                    String regId = arguments.getString("regId");
                    if (!TextUtils.isEmpty(salesInfoUrl))
                        web_business.loadUrl(salesInfoUrl);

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
     * The back key goes back in the WebView history only when history exists; it records the
     * scroll offset first and scrolls to it again after going back, and also sets the
     * DATA.CAN_GO_BACK flag.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.w("PersonFragment", "首页url=" + web_business.getUrl());
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_business.canGoBack()) {
            DATA.CAN_GO_BACK = true;
            int scrollY = web_business.getScrollY();
            web_business.goBack();
            web_business.scrollTo(0, scrollY);
        }
    }

    /**
     * Chrome client that shows progress, hides the page when the title looks like an error page,
     * answers geolocation prompts and routes file chooser requests to showOptions.
     */
    class MyWebChromeClient extends WebChromeClient {

        //设置页面加载标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles containing "404", "500", "Error" or the listed Chinese browser error texts
            // hide the WebView; any other title shows it again. Either way the loading overlay is
            // hidden.
            if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") ||
                    title.contains("网页无法打开")) {
                web_business.setVisibility(View.GONE);
            } else
                web_business.setVisibility(View.VISIBLE);

            layoutLoading.setVisibility(View.GONE);

        }

        /**
         * Grants geolocation to the asking origin for this request only (the last argument,
         * retain, is false), so the prompt and the toast come back on the next request.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            Toast.makeText(getActivity(), "获取定位权限失败，请打开定位服务", Toast.LENGTH_SHORT).show();
            LogUtil.d("PersonFragment", "onGeolocationPermissionsShowPrompt");
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            LogUtil.d("PersonFragment", "onGeolocationPermissionsShowPrompt");
        }

        /**
         * At 100 it hides the bar and the overlay, tells the activity "visib" and closes the
         * loading dialog if one exists; WebView can report 100 more than once per load, and each
         * report sends "visib" again.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 判断加载进度条以及URl连接状况来决定是否显示错误页面
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                layoutLoading.setVisibility(View.GONE);
                callBackValue1.SendMessageValue("visib");
                if (loadingDialog != null)
                    WeiboDialogUtils.closeDialog(loadingDialog);
            } else {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }


        // For Android 3.0-
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            LogUtil.d(TAG, "openFileChooser 3.0-");
            mUploadMessage = valueCallback;

            showOptions();
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            LogUtil.d(TAG, "openFileChooser 3.0+");
            mUploadMessage = valueCallback;
            showOptions();

        }

        //For Android 5.0+
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtil.d(TAG, "openFileChooser 5.0+");
            mUploadCallbackAboveL = filePathCallback;
            showOptions();
            return true;
        }
    }


    /**
     * Pending single-Uri callback from the older chooser path; only this or mUploadCallbackAboveL
     * is set for a given request.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending array callback from onShowFileChooser; onActivityCallBack prefers it when both are
     * set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;


    /**
     * 选择对话框取消时清理回调
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            Log.d(TAG, "onCancel");
            clearCallBack();
        }
    }


    /**
     * 显示选择对话框
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new PersonFragment.ReOnCancelListener());
        builder.setTitle("选择");
        builder.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == 0) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d(TAG, "申请动态权限");
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, TYPE_REQUEST_PERMISSION);
                        clearCallBack();
                    } else {
                        LogUtil.d(TAG, "拍照");
                        toCamera();
                    }
                } else {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        LogUtil.d(TAG, "申请动态权限");
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, TYPE_REQUEST_PERMISSION_NEW);
                        clearCallBack();
                    } else {
                        LogUtil.d(TAG, "相册");
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, TYPE_GALLERY);
                    }
                }
            }
        });
        builder.show();
    }


    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(FileManager.getImgFile(BaseApplication.getInstance()
                .getApplicationContext()));
    }

    /**
     * 清理 回调
     */
    void clearCallBack() {
        // 拍照
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }

        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }


    /**
     * 启动相机拍照
     */
    public void toCamera() {
        LogUtil.d(TAG, "api版本：" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.fileUri = get24MediaFileUri();
            Log.d(TAG, "fileUri=" + fileUri);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(cameraIntent, TYPE_CAMERA);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            this.fileUri = getMediaFileUri();
            Log.d(TAG, "fileUri=" + fileUri);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(cameraIntent, TYPE_CAMERA);
        }
    }


    /**
     * Builds Pictures/image/IMG_<yyyyMMdd_HHmmss>.jpg and returns null when the folder cannot be
     * created. Two photos taken within the same second get the same name.
     */
    public Uri getMediaFileUri() {
        File file = new File(Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "image");
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return Uri.fromFile(mediaFile);
    }

    /**
     * Same file naming as getMediaFileUri, but returned through FileProvider; the authority, the
     * package name plus ".fileprovider", must match the provider declared in the manifest.
     */
    public Uri get24MediaFileUri(){
        File file = new File(Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "image");
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(file.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return FileProvider.getUriForFile(getActivity(),
                ContextUtil.getPackageName() + ".fileprovider", mediaFile);
    }
    /**
     * 处理回调
     *
     * @param isCamera
     * @param valueUri
     */
    public void onActivityCallBack(boolean isCamera, Uri valueUri) {
        // 压缩图片
        valueUri = compressImage(isCamera ? this.fileUri : valueUri);
        if (mUploadCallbackAboveL != null) {
            Uri[] results = new Uri[]{valueUri};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(valueUri);
            mUploadMessage = null;
        } else {
            Toast.makeText(getActivity(), "无法获取数据", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bitmap压缩处理
     *
     * @param srcUri
     * @return
     */
    Uri compressImage(Uri srcUri) {
        try {
            Bitmap bitmapOrig = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), srcUri);
            bitmapOrig = ImageManageUtils.compressScale(bitmapOrig); //收拾拾掇一下图片
            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmapOrig, null, null);
            return Uri.parse(path);
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Permissions that checkTrackPermissions needs before it starts tracking.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Rebuilt on each check and used only to test whether anything is missing; the request always
     * asks for the whole permissions array.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Request code for the tracking permission request; the answer arrives in the activity, since
     * the request is made through it.
     */
    private final int mRequestCode = 100;//权限请求码

    /**
     * Track id from a successful addTrack; onStartTrackCallback passes it to setTrackId before
     * gathering starts.
     */
    private long trackId;

    /**
     * Terminal id from the terminal query or creation, used to build every AddTrackRequest and
     * TrackParam.
     */
    private long terminalId;

    /**
     * Collects the permissions not yet granted. If any are missing it asks for all three and does
     * not start tracking; only when all are granted does startTrack run.
     */
    void checkTrackPermissions() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        /**
         * 判断是否为空
         */
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(getActivity(), permissions, mRequestCode);
        } else {
            //说明权限都已经通过，开始轨迹服务
            startTrack();

        }
    }

    /**
     * Looks up the terminal named TERMINAL_NAME in service SERVICE_ID. An existing terminal gets a
     * new track through addTrack, and trackId is stored before the track service starts. A new
     * terminal is created and the service is started without addTrack, so trackId keeps its
     * earlier value, 0 on first use. A failure at any step is only logged.
     */
    private void startTrack() {
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(SERVICE_ID, TERMINAL_NAME), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    if (queryTerminalResponse.isTerminalExist()) {
                        // 当前终端已经创建
                        terminalId = queryTerminalResponse.getTid();
                        aMapTrackClient.addTrack(new AddTrackRequest(SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                            @Override
                            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                if (addTrackResponse.isSuccess()) {
                                    trackId = addTrackResponse.getTrid();
                                    TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
                        // 当前终端尚未创建
                        aMapTrackClient.addTerminal(new AddTerminalRequest(TERMINAL_NAME, SERVICE_ID), new SimpleOnTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    terminalId = addTerminalResponse.getTid();
                                } else {
                                    LogUtil.d(TAG, "网络请求失败2");
                                    return;
                                }
                                TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    aMapTrackClient.startTrack(trackParam, onTrackListener);

                                } else {
                                    aMapTrackClient.startTrack(trackParam, onTrackListener);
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
     * Shared by startTrack and startGather, so service and gather events arrive here. Status 2005
     * or 2006 marks the service running, sets the track id and starts gathering; 2007 marks it
     * running without starting gathering. 2014 clears both flags, 2010 or 2009 mark gathering,
     * 2013 clears it with a toast, and other statuses are logged.
     */
    private OnTrackLifecycleListener onTrackListener = new SimpleOnTrackLifecycleListener() {
        @Override
        public void onBindServiceCallback(int status, String msg) {
            Log.w(TAG, "onBindServiceCallback, status: " + status + ", msg: " + msg);
        }

        @Override
        public void onStartTrackCallback(int status, String msg) {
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
            if (status == 2014) {
                isServiceRunning = false;
                isGatherRunning = false;
            } else {
                Log.w(TAG, "error onStopTrackCallback, status: " + status + ", msg: " + msg);
            }

        }

        @Override
        public void onStartGatherCallback(int status, String msg) {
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
            if (status == 2013) {
                Toast.makeText(getActivity(), "定位采集停止成功", Toast.LENGTH_SHORT).show();
                isGatherRunning = false;
            } else {
                Log.w(TAG, "error onStopGatherCallback, status: " + status + ", msg: " + msg);
            }
        }
    };

    /**
     * Created by initLocation; each call to initLocation replaces it with a new client.
     */
    private AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * 初始化定位
     *
     */
    public void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 逆地理编码
     */
    String city = "";
    /**
     * Reused for each fix and cleared first, so the JSON holds only the latest latitude,
     * longitude, province and city, all as strings; the order of keys in the text is not fixed.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * An error code of 0 means the fix succeeded and updates city; any other code is logged and
     * keeps the previous city value.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    map.clear();
                    map.put("latitude", aMapLocation.getLatitude() + "");
                    map.put("longitude", aMapLocation.getLongitude() + "");
                    map.put("province", aMapLocation.getProvince());
                    map.put("city", aMapLocation.getCity());
                    city = JSON.toJSONString(map);
                    Log.e("AmapError", city);

                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Single-shot, high-accuracy options with the address requested, so each startLocation gives
     * one fix that includes the province and city names. setLocationProtocol is static and applies
     * to every location client in the process.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    // 定位启动定位
    public void startLocation() {
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Posts the car-list request on a new thread with the shop id, page 1 and a page size of 50.
     * Role "车主" adds o_id, "司机" adds d_id, "高管" adds g_id, and any other role sends no user id. On
     * code 10000, each car that has "real_time_data" is parsed into a VehicleModel; other codes
     * read the message, and parse errors are only logged.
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

                String useCar_result = HttpUtils.RequestPost(
                        HttpUtils.URL + NetHOSTConfig.GetCarInfo, params, token);

                int code;
                try {
                    JSONObject object = new JSONObject(useCar_result);
                    code = object.getInt("code");

                    if (code == 10000) {
                        JSONArray data = object.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject car = (JSONObject) data.get(i);
                            if (car.has("real_time_data")) {
                                VehicleModel model = new VehicleModel();
                                model.modelWithObject(car);
                                String name =
                                        car.getString("brand") + "(" + car.getString("model") + ")";
                            }
                        }
                    } else {
                        String message = object.getString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }
}
