/*
 * Runs app-wide startup and keeps a process-wide singleton that later code reaches through
 * getInstance. onCreate configures the HTTP client, the BLE library and the SDKs, and starts push
 * only when a stored consent flag is set. For a user whose stored role matches one value, it
 * resumes tracking of a saved order. Order tracking runs as a loop: setOrder or getShared sets the
 * destination and calls setlocation; each location fix becomes the origin of a distance query; a
 * result under 1 km posts a status update, clears the saved order and stops location. The class
 * also holds a static stack of activities and a few navigation helpers.
 */
package com.lorberex.mechlion;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushConfig;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.vise.baseble.ViseBle;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.views.horizontal_menu.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Registers itself as the DistanceSearch listener, so the same instance receives the results of
 * the queries it sends from searchDistanceResult.
 */
public class BaseApplication extends Application implements DistanceSearch.OnDistanceSearchListener{
    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    private static BaseApplication singleton;
    private int winWidth;
    private int winHeight;
    private ActivityManager activityManager;
    private String packageName;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Static and built lazily by addActivity, so it stays shared across calls for the life of the
     * process.
     */
    private static Stack<Activity> activityStack;
    /**
     * origin is replaced by each successful fix; dest comes from the current order, either through
     * setOrder or from the saved order_info preferences.
     */
    private LatLonPoint origin,dest;
    private DistanceSearch distanceSearch ;
    private AMapLocationListener mAMapLocationListener;
    OrderModel orderModel = new OrderModel();
    {
        {
            // Sits in an instance initializer, so these platform keys are set when the Application
            // object is constructed, before attachBaseContext and onCreate run.
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        }
        // Field initializers and this block run in source order, so the locationListener field
        // below must stay without an initializer or it would reset this listener to null.
        locationListener=new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //解析定位结果
                        double latitude = aMapLocation.getLatitude();
                        //设置坐标
                        origin =new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        searchDistanceResult(1);
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }};
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static BaseApplication getInstance() {
        return singleton;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files are loaded before onCreate initializes any library.
        MultiDex.install(this);
    }
    /**
     * Assigned by the initializer block above and handed to each new location client in
     * initLocation.
     */
    AMapLocationListener locationListener ;

    @Override
    public void onCreate() {

        // Reads the consent flag with a default of false, so on a first launch data collection
        // stays off and push is not started.
        if(Boolean.valueOf(getSharedPreferences("acceptIsOK", MODE_PRIVATE).getBoolean("acceptIsOK",false))){
            JCollectionAuth.setAuth(getApplicationContext(),true);
            initJPush();
        }else{
            JCollectionAuth.setAuth(getApplicationContext(),false);
        }
        singleton = this;
        //依赖的每一个第三方库初始化操作
        initHttpSetting();
        initBluetooth();
        ScreenUtil.init(this);
        // An empty default means a missing role never matches, so the tracking below is skipped.
        String role=getSharedPreferences("userInfo", MODE_PRIVATE).getString("role_name","");
        if(role.equals("修工")){
            // Passing "false" makes getShared restart location tracking for any saved order
            // instead of reporting arrival.
            getShared("false");
        }
        UMConfigure.preInit(getApplicationContext(),"YOUR_UMENG_APP_KEY", "umeng");

        //初始化
        JVerificationInterface.init(this, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                Log.d("tag", "code = " + code + " msg = " + msg);
            }
        });
        JVerificationInterface.preLogin(this, 5000, new PreLoginListener() {
            @Override
            public void onResult(int code, String msg) {
                Log.d("tag", "[" + code + "]message=" + msg);
            }
        });
        // The margins set below are in pixels; the 900 top margin places the button far below the
        // top of its parent.
        Button button1=new Button(this);
        button1.setText("其他方式登录");
        RelativeLayout.LayoutParams button1Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button1Params.setMargins(80, 900, 80, 0);
        button1.setLayoutParams(button1Params);
        button1.setTextColor(Color.WHITE);
        button1.setBackgroundColor(0xFF5886F1);

        // Clicking the custom button closes the login authorization screen.
        new JVerifyUIConfig.Builder()
                .addCustomView(button1, true, new JVerifyUIClickCallback() {

                    @Override
                    public void onClicked(Context context, View view) {
                        JVerificationInterface.dismissLoginAuthActivity();
                    }
                });

        // Called after all setup, so the library initialization above runs before the base
        // Application's onCreate.
        super.onCreate();



    }

    private void initSpeech() {

    }

    private void initBaiduMap() {

    }

    void initBluetooth(){
        // The configuration has to be in place before the init call at the end, which starts the
        // library with these settings.
        ViseBle.config()
                .setScanTimeout(-1)//扫描超时时间，这里设置为永久扫描
                .setConnectTimeout(10 * 1000)//连接超时时间
                .setOperateTimeout(5 * 1000)//设置数据操作超时时间
                .setConnectRetryCount(3)//设置连接失败重试次数
                .setConnectRetryInterval(1000)//设置连接失败重试间隔时间
                .setOperateRetryCount(3)//设置数据操作失败重试次数
                .setOperateRetryInterval(1000)//设置数据操作失败重试间隔时间
                .setMaxConnectCount(3);//设置最大连接设备数量
        ViseBle.getInstance().init(this);
    }

    /**
     * 请求超时参数设置
     */
    private void initHttpSetting(){
        // One shared client for all OkGo requests: 60 s read, write and connect timeouts,
        // body-level logging and an in-memory cookie store, so cookies last only as long as the
        // process.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);            //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);                               //添加OkGo默认debug日志
        builder.addInterceptor(loggingInterceptor);


        builder.readTimeout(60000, TimeUnit.MILLISECONDS);//全局的读取超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);//全局的写入超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);//全局的连接超时时间
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        // 其他统一的配置
        OkGo.getInstance().init(this)                       //必须调用初始化
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
                .setCacheTime(-1)     //全局统一缓存时间，永不过期
                .setRetryCount(0);
        //全局统一超时重连次数，设置为0表示不重连
    }

    /**
     * Turns collection authorization on again and then starts push with the configured key; the
     * registration ID is logged right after init.
     */
    private void initJPush() {
        //极光推送
        JPushConfig config = new JPushConfig();
        config.setjAppKey("YOUR_JPUSH_APP_KEY");
        JCollectionAuth.setAuth(getApplicationContext(),true);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext(), config);
        LogUtil.e("RegistrationID", JPushInterface.getRegistrationID(getApplicationContext()));
    }
    /**
     * Stops the previous location client, then creates a new one and a new distance searcher on
     * every call.
     */
    void setlocation(){
        // stopLocation must run first: initLocation replaces the locationClient field, so the old
        // client could not be stopped and destroyed afterwards and both would keep delivering
        // fixes.
        stopLocation();
        initLocation();
        startLocation();
        // searchDistanceResult sends its queries through this searcher and reports back to this
        // instance.
        distanceSearch = new DistanceSearch(this);
        distanceSearch.setDistanceSearchListener(this);

    }
    private void startLocation() {

        // Applies the options again before starting, so the client always runs with the options
        // built in initLocation.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }
    private void initLocation() {

        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        // Replaces the field's initial options with the default set, which startLocation applies
        // again.
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }
    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        // With continuous mode below, a fix and a distance query happen about every 30 s until
        // stopLocation runs.
        mOption.setInterval(30000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // A static setter, so the protocol applies to every location client in the process and not
        // just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    @Override
    public void onDistanceSearched(DistanceResult distanceResult, int errCode) {
        if (errCode == 1000) {
            try{
                Log.i("amap","onDistanceSearched " + distanceResult);
                List<DistanceItem> results = distanceResult.getDistanceResults();
                DistanceSearch.DistanceQuery query = distanceResult.getDistanceQuery();
                List<LatLonPoint> origins = query.getOrigins();
                LatLonPoint destination = query.getDestination();
                // With no result items there is nothing to check, and tracking continues on the
                // next fix.
                if (results == null) {
                    return;
                }
                // Counts items for the log line only.
                int i = 1;
                for (DistanceItem item : results) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("\n\torid: " + item.getOriginId() + " "
                            + origins.get(item.getOriginId() - 1));
                    buf.append("\n");
                    buf.append("\tdeid: " + item.getDestId() + " " + destination);
                    buf.append("\n");
                    buf.append("\tdis: " + item.getDistance() + " , ");
                    buf.append("\tdur: " + item.getDuration());
                    if (item.getErrorInfo() != null) {
                        buf.append(" , ");
                        buf.append("err: " + item.getErrorCode() + " "
                                + item.getErrorInfo());
                    }
                    Log.i("amap","onDistanceSearched "+ i + " : " + buf.append("\n").toString());
                    // The distance is divided by 1000 before the check: 850 gives 0.85, below 1,
                    // so arrival is reported; 1200 is not below 1, so the loop goes on and
                    // tracking continues.
                    if (item.getDistance() / 1000 < 1){
                        // 距离小于1公里
                        getShared("true");
                        stopLocation();
                        return;

                    }else{
                        String msg = item.getDistance() / 1000+"";
                    }
                    i++;
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    public void searchDistanceResult( int type) {
        // Builds a query with one origin; origin must already hold a fix, which the location
        // listener ensures before calling this method.
        DistanceSearch.DistanceQuery query = new DistanceSearch.DistanceQuery();
        List<LatLonPoint> list = new ArrayList<LatLonPoint>();
        list.add(origin);

        query.setOrigins(list);
        query.setDestination(dest);
        query.setType(type);
        //进行距离测量，并在onDistanceSearched方法回调中获得结果
        distanceSearch.calculateRouteDistanceAsyn(query);

    }
    /**
     * Saves the order to order_info so getShared can resume tracking on a later launch; the
     * latitude and longitude must parse as doubles, or Double.valueOf throws before tracking
     * starts.
     */
    public void setOrder(OrderModel order){
        orderModel = order;
        SharedPreferences.Editor order_share = getSharedPreferences("order_info", MODE_PRIVATE).edit();
        order_share.putString("latitude",orderModel.latitude);
        order_share.putString("longitude",orderModel.longitude);
        order_share.putString("order_id",orderModel.id);
        order_share.putString("s_id",orderModel.s_id);
        order_share.commit();
        dest = new LatLonPoint(Double.valueOf(orderModel.latitude),Double.valueOf(orderModel.longitude));
        //进入后判断
        setlocation();
    }
    /**
     * Sends order_id, s_id and the status code using the values getShared cached; the request runs
     * on the calling thread.
     */
    void update_order(int code){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("order_id",order_id);
        params.put("s_id",s_id);
        params.put("order_status",code);
        Log.d("UpdateOrder","Base");
        String str_msg = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.UpdateOrderInfo, params, token);
        Log.d("order","order"+str_msg);
        try {
            // A response that is not valid JSON or has no code field throws here and is only
            // printed by the catch.
            JSONObject jsonObject = new JSONObject(str_msg);
            int code_num = jsonObject.getInt("code");
            // On code 10000 the saved order is cleared, so the next getShared returns early, and
            // open screens are told to refresh.
            if(code_num==10000){
                SharedPreferences.Editor order_share = getSharedPreferences("order_info", MODE_PRIVATE).edit();
                order_share.clear();
                order_share.commit();
                refresh_activity();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Filled by getShared and read by update_order, so getShared must run before update_order.
     */
    String latitude,longitude ,order_id,s_id,token,ve_result;
    void getShared(String result){
        // Reads the saved order and either reports arrival or restarts tracking, depending on
        // result.
        SharedPreferences order_share = getSharedPreferences("order_info", MODE_PRIVATE);
        latitude = order_share.getString("latitude","");
        longitude = order_share.getString("longitude","");
        // An empty value or the text "null" means no saved order, so neither tracking nor an
        // update happens.
        if(latitude.equals("null") ||latitude.equals("") ){
            return;
        }else {
            dest = new LatLonPoint(Double.valueOf(latitude),Double.valueOf(longitude));
            order_id = order_share.getString("order_id","");
            s_id =  order_share.getString("s_id","");
            // The auth token is read from userInfo for each call, so a later login is picked up.
            token =  getSharedPreferences("userInfo", MODE_PRIVATE).getString("Authorization", "");
            // Only the exact string "true" posts the update; any other value restarts location
            // tracking.
            if(result.equals("true")){
                update_order(9);
            }else {
                setlocation();
            }
        }
    }
    /**
     * The destroyed client cannot be restarted, which is why setlocation always builds a new one
     * with initLocation.
     */
    private void stopLocation(){
        // 停止定位
        if(null != locationClient){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * Sends an implicit broadcast with the "refresh" action, which reaches any receiver registered
     * for that action.
     */
    public void refresh_activity(){
        Intent refresh_intent = new Intent();
        refresh_intent.setAction("refresh");
        sendBroadcast(refresh_intent);
    }
    /**
     * Same pattern as refresh_activity, with the "shared" action.
     */
    public void refresh_shared(){
        Intent refresh_intent = new Intent();
        refresh_intent.setAction("shared");
        sendBroadcast(refresh_intent);
    }



    /**
     * Returns true only when a running process has this package's name and foreground importance;
     * a null process list counts as background.
     */
    public boolean appOnForeground() {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * 添加activity到堆栈
     */
    public void addActivity(Activity activity) {
        // Creates the stack on first use.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 除了给出的activity，剩余全部finish掉
     *
     * @param clazz
     */
    public void finishAllOtherActivity(Class<?> clazz) {
        // Compares exact classes, so subclasses of clazz are finished too; finished activities
        // stay in the stack.
        int length = activityStack.size();
        for (int i = 0; i < length; i++) {
            if (activityStack.get(i) != null) {
                if (!activityStack.get(i).getClass().equals(clazz)) {
                    activityStack.get(i).finish();
                }
            }
        }
    }

    /**
     * 结束指定的Activity
     *
     * @param activity
     */
    public void finishActivity(Activity activity) {
        // Removes the activity from the stack before finishing it, so finishAllActivity will not
        // finish it again.
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }


    /**
     * 结束全部activity
     */
    public void finishAllActivity() {
        // Finishes every non-null entry and then empties the stack.
        int length = activityStack.size();
        for (int i = 0; i < length; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    public void goRate(){
        Uri marketUri = Uri.parse("market://details?id=com.lorberex.mechlion");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // FLAG_ACTIVITY_NEW_TASK is needed because the Application context has no task of its own.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException ex) {
            // Used when no app can handle the market scheme; the web store page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.lorberex.mechlion"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            LogUtil.d("TAG", "本软件的版本号。。" + localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

}
