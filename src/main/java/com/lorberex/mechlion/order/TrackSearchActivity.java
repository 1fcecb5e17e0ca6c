/*
 * Shows the latest tracked position of one terminal on an AMap map and refreshes it about every 6
 * seconds. onCreate sets up the track client and the map, then calls searchLocation.
 * searchLocation queues a delayed message 1 and also starts an asynchronous chain: queryTerminal
 * resolves the terminal id, queryLatestPoint fetches its last point, and showLocationOnMap moves a
 * single marker there. MyHandler answers message 1 by calling searchLocation again, so polling
 * goes on until the back button or onDestroy clears the handler's queue. searchDistanceResult
 * separately starts a distance query behind a progress dialog.
 */
package com.lorberex.mechlion.order;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.utils.map.SimpleOnTrackListener;

import java.util.ArrayList;
import java.util.List;

public class TrackSearchActivity extends CompatActivity{

    private TextureMapView mapView;
    private DistanceSearch distanceSearch;
    /**
     * Service id and, on the next line, terminal name together select which tracked terminal is
     * queried; both go into every track request.
     */
    long SERVICE_ID = 9111;
    String TERMINAL_NAME = "33";
    private AMapTrackClient aMapTrackClient;
    private AMap aMap;
    /**
     * The one marker for the current position; each refresh replaces it, so only one is on the
     * map.
     */
    private Marker locationMarker;
    ImageView leftbreak;
    /**
     * The handler is created on the thread that builds the activity, so its messages and the
     * searchLocation calls they trigger run on that thread's looper.
     */
    public Handler mHandler = new MyHandler();
    private ProgressDialog progDialog = null;
    /**
     * Fixed origin used by searchDistanceResult as its only starting point.
     */
    private LatLonPoint startPoint = new LatLonPoint(39.865208, 116.378596);
    TextView tv_dis ;

    /**
     * The layout for this screen is set in onCreate with setContentView.
     */
    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_search);
        // Permits every operation on the current thread, so StrictMode does not flag disk or
        // network access made here.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        mapView = findViewById(R.id.mapView);
        // The map view must get onCreate with the saved state before its map is used; the other
        // lifecycle methods below forward the rest.
        mapView.onCreate(savedInstanceState);
        // Starts the polling loop; the first refresh is queued here.
        searchLocation();
        leftbreak = findViewById(R.id.leftbreak);
        leftbreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the pending refresh message so no query starts after the screen closes.
                mHandler.removeCallbacksAndMessages(null);
                finish();
            }
        });
        tv_dis = findViewById(R.id.tv_dis);
    }
    /**
     * 显示位置
     * @param position 位置经纬度
     */
    private void showLocationOnMap(LatLng position) {
        // Removing the old marker first keeps exactly one marker on the map across refreshes.
        if (locationMarker!=null) {
            locationMarker.remove();
        }
        // Centres first, then zooms to level 16, so each refresh recentres at a fixed zoom even if
        // the user zoomed elsewhere.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(position));
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
        MarkerOptions markerOptions = new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.weixiu)));
        locationMarker = mapView.getMap().addMarker(markerOptions);
    }
    /**
     * 查询终端
     */
    void searchLocation(){
        // The next refresh is queued 6000 ms ahead before the query runs, so polling continues
        // even when a query fails or its callback never arrives.
        mHandler.sendEmptyMessageDelayed(1,6000);
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(SERVICE_ID,TERMINAL_NAME),new SimpleOnTrackListener(){
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse response){
                // There are three outcomes: a failed query toasts its error message, success with
                // tid <= 0 means no such terminal, and tid > 0 chains the latest-point query.
                if(response.isSuccess()){
                    long tid = response.getTid();
                    if(tid>0){
                        // The terminal id from the first response keys this second request; its
                        // callback then updates the map.
                        aMapTrackClient.queryLatestPoint(new LatestPointRequest(SERVICE_ID,tid),new SimpleOnTrackListener(){
                            @Override
                            public void onLatestPointCallback(LatestPointResponse latestPointResponse){
                                if(latestPointResponse.isSuccess()){
                                    Point point = latestPointResponse.getLatestPoint().getPoint();
                                    // Converts the track point to a map LatLng and moves the
                                    // marker there.
                                    LatLng latLng = new LatLng(point.getLat(),point.getLng());
                                    showLocationOnMap(latLng);
                                    Log.d("point.getLat", String.valueOf(point.getLat()));
                                    Log.d("point.getLat", String.valueOf(point.getLat()));

                                }else{
                                    ToastUtils.showShort(TrackSearchActivity.this,"查询实时位置失败，"+latestPointResponse.getErrorMsg());
                                }
                            }
                        });
                    }else{
                        ToastUtils.showShort(TrackSearchActivity.this,"终端不存在，请先使用轨迹上报示例页面创建终端和上报轨迹");
                    }
                }else{
                    ToastUtils.showShort(TrackSearchActivity.this,"终端查询失败，"+response.getErrorMsg());
                }
            }
        });
    }

    private void dismissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }
    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // The dialog is built and shown only while the field is null; once it exists, later calls
        // leave it untouched.
        if (progDialog == null) {
            progDialog = new ProgressDialog(this);
            progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDialog.setIndeterminate(false);
            progDialog.setCancelable(true);
            progDialog.setMessage("正在搜索");
            progDialog.show();
        }
    }
    /**
     * 发起距离查询
     */
    public void searchDistanceResult(int type) {
        // Shows the spinner, then sends an asynchronous distance query with startPoint as its only
        // origin; type is passed to the query unchanged.
        showProgressDialog();
        DistanceSearch.DistanceQuery mDistanceQuery = new DistanceSearch.DistanceQuery();
        List<LatLonPoint> startPoints = new ArrayList<>();
        startPoints.add(startPoint);
        mDistanceQuery.setOrigins(startPoints);
        mDistanceQuery.setType(type);
        distanceSearch.calculateRouteDistanceAsyn(mDistanceQuery);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding each lifecycle step keeps the map view's rendering in step with the activity.
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state alongside the activity's.
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any queued refresh before the map view is destroyed, so handleMessage cannot
        // call searchLocation on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }
    /**
     * Message 1 is the only one handled; each one calls searchLocation, which queues the next,
     * giving a self-renewing 6-second loop.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
             searchLocation();
            }
        }
    }
}
