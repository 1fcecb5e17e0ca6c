/*
 * Shows a vehicle's driving track on an AMap map. onCreate reads user fields from preferences,
 * starts the MapView, parses the intent's "lonla_result" JSON into points, gets the AMap object
 * and then draws. With at least one point, the camera is fitted to the track and a textured
 * polyline is drawn; with none, the map instead shows the device's own location using a one-shot
 * high-accuracy location client. The MapView lifecycle methods are forwarded from the activity's
 * onResume, onPause, onSaveInstanceState and onDestroy, and onDestroy also releases the location
 * client when one was created.
 */
package com.lorberex.mechlion.car;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在地图上绘制车辆行驶轨迹
 */
public class CarLineActivity extends CompatActivity {
    /**
     * 地图对象类
     */
    private AMap mAMap;
    /**
     * 轨迹线
     */
    private Polyline mPolyline;
    private Marker marker;
    MyLocationStyle myLocationStyle;
    String TAG = "CarLineActivity";
    private MapView mMapView;
    /**
     * Filled only by getLonla and read by addPolylineInPlayGround, so getLonla must run first.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    private MovingPointOverlay smoothMarker;
    String o_id, s_id, token, user_name, phone, role_name;
    /**
     * Hold the last coordinate pair parsed; each accepted pair is also added to points.
     */
    double GPSlongitude, GPSlatitude;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carline);
        LogUtil.w(TAG,"行驶数据");

        // Lifts every StrictMode restriction, including disk and network access, for the main
        // thread that runs onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        getShared();
        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        // getLonla fills points and init sets mAMap; addPolylineInPlayGround needs both, so these
        // calls must precede it.
        getLonla();
        init();
        addPolylineInPlayGround();
    }

    void getShared() {
        SharedPreferences sha = getSharedPreferences("userInfo", MODE_PRIVATE);
        o_id = sha.getString("id", "");
        s_id = sha.getString("s_id", "");
        token = sha.getString("Authorization", "");
        user_name = sha.getString("user_name", "");
        phone = sha.getString("user_account", "");
        role_name = sha.getString("role_name", "");
    }

    private void init() {
        // getMap is called only once; later calls keep the existing map object.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These null checks matter because mlocationClient is only created in the no-points branch
        // of addPolylineInPlayGround.
        if (null != smoothMarker) {
            smoothMarker.setMoveListener(null);
            smoothMarker.destroy();
        }
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        // The map view is destroyed after the overlay and location client that rely on it.
        mMapView.onDestroy();
    }

    /**
     * 轨迹绘制
     */
    private void addPolylineInPlayGround() {
        List<LatLng> points = this.points;

        LogUtil.d(TAG,"轨迹points长度="+points.size());
        // An empty track, for example from a failed parse, falls back to showing the device's own
        // location.
        if (points.size() > 0) {
            // The bounds grow to cover every point; with two points the box spans both, and the
            // camera keeps 100 pixels of padding around it.
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                b.include(points.get(i));
            }
            // 移动可见区域
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
            // The track is drawn 8 pixels wide with a custom texture and gradient colouring across
            // all points in order.
            mPolyline = mAMap.addPolyline(new PolylineOptions().
                    setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.icon_sheet_delete)).
                    addAll(points).useGradient(true)
                    .width(8));
        } else {
            mAMap.getUiSettings().setMyLocationButtonEnabled(true);
            // 自定义系统定位蓝点
            myLocationStyle = new MyLocationStyle();
            // Shows the location dot rotating with the device's heading without moving the camera
            // to centre on it.
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
            mAMap.setMyLocationEnabled(true);
            mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
            // Stored in a field so onDestroy can release it; with setOnceLocation(true) below it
            // stops after the first fix.
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(true);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位

            mlocationClient.startLocation();
        }
    }

    /**
     * Reads data.lonlatList from the JSON only when code is 10000, skipping entries without both
     * keys; {"GPSlatitude":30.5,"GPSlongitude":114.3} becomes LatLng(30.5, 114.3), latitude first.
     * If an entry fails to parse, the points added before it stay in the list and the rest are
     * dropped.
     */
    void getLonla() {
        String lonlaResult = getIntent().getStringExtra("lonla_result");
        try {
            JSONObject jo = new JSONObject(lonlaResult);
            int code = jo.getInt("code");
            if (code == 10000) {
                JSONObject data = jo.getJSONObject("data");
                JSONArray arr = data.getJSONArray("lonlatList");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    if (jsonObject.has("GPSlatitude") && jsonObject.has("GPSlongitude")){
                        GPSlongitude = jsonObject.getDouble("GPSlongitude");
                        GPSlatitude = jsonObject.getDouble("GPSlatitude");
                        points.add(new LatLng(GPSlatitude, GPSlongitude));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
