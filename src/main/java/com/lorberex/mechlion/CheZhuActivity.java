/*
 * Shows the repairman's latest tracked position and the order's location on a map, and measures
 * the driving distance and time between them. onCreate reads the order from the intent to get the
 * destination and terminal name, then calls searchLocation. searchLocation reposts itself through
 * mHandler every 6 seconds and asks the track service for the terminal and then its latest point.
 * Each point replaces origin and redraws both markers. The map-loaded callback and the first point
 * can arrive in either order, and whichever comes second fits the camera and starts the one
 * distance search, whose result fills tv_dis and tv_time.
 */
package com.lorberex.mechlion;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.google.gson.Gson;
import com.lorberex.mechlion.base.activity.CompatActivity;
import com.lorberex.mechlion.order.model.OrderModel;
import com.lorberex.mechlion.utils.ToastUtils;
import com.lorberex.mechlion.utils.map.AMapUtil;
import com.lorberex.mechlion.utils.map.SimpleOnTrackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 车主端查询司机端的位置，并且计算司机端到当前地方的距离
 */
public class CheZhuActivity extends CompatActivity implements DistanceSearch.OnDistanceSearchListener, AMap.OnMapLoadedListener {

    /**
     * Track service id passed to both the terminal query and the latest-point query.
     */
    long SERVICE_ID = 9111;
    TextView tv_dis;
    TextView tv_time;
    /**
     * Terminal name looked up in the track service, taken from the order's zhuxiu_id.
     */
    String TERMINAL_NAME;

    OrderModel orderModel = new OrderModel();
    String orderJson;

    private AMap aMap;
    private MapView mapView;
    private Context mContext;
    private DistanceSearch distanceSearch;
    AMapTrackClient aMapTrackClient;
    /**
     * origin is the repairman's latest point and stays null until the first successful poll; dest
     * is the order's location, set once from the intent.
     */
    private LatLonPoint origin, dest;

    ImageView leftbreak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_zhu);

        getInten();
        leftbreak = findViewById(R.id.leftbreak);
        leftbreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the pending poll message so no further track queries run after the
                // activity finishes.
                mHandler.removeCallbacksAndMessages(null);
                finish();
            }
        });
        mContext = this.getApplicationContext();


        mapView = findViewById(R.id.route_map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用，地图需要保存绘制的当前状态。
        tv_dis = findViewById(R.id.tv_dis);
        tv_time = findViewById(R.id.tv_time);
        aMapTrackClient = new AMapTrackClient(this.getApplicationContext());

        // The map must be fetched before searchLocation, because the asynchronous point callback
        // draws markers on aMap.
        init();
        /**
         * 这里要做的就是画地图和司机端的两个点，分别是车主和司机的位置
         * 车主先请求司机的坐标，重复请求
         * 再创建两个点，标记车主和司机位置
         * 并计算司机到车主的驾车距离和时间
         */

        searchLocation();
    }

    /**
     * Needs an "orderJson" extra: Gson returns null for a null string, and the next field access
     * on orderModel would then throw.
     */
    void getInten() {
        Gson gson = new Gson();
        orderJson = getIntent().getStringExtra("orderJson");
        orderModel = gson.fromJson(orderJson, OrderModel.class);

        TERMINAL_NAME = orderModel.zhuxiu_id;
        // LatLonPoint takes latitude first, then longitude.
        dest = new LatLonPoint(Double.valueOf(orderModel.latitude), Double.valueOf(orderModel.longitude));
    }

    void searchLocation() {
        // The next poll is queued before the query is sent, so polling continues every 6 seconds
        // even when a query fails; each call queues exactly one follow-up message.
        mHandler.sendEmptyMessageDelayed(1, 6000);
        /**
         *  查询终端是否存在，存在则查询其最新位置
         */
        aMapTrackClient.queryTerminal(new QueryTerminalRequest(SERVICE_ID, TERMINAL_NAME), new SimpleOnTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    long tid = queryTerminalResponse.getTid();
                    // A tid above zero means the terminal exists, and only then is its latest
                    // point requested.
                    if (tid > 0) {
                        aMapTrackClient.queryLatestPoint(new LatestPointRequest(SERVICE_ID, tid), new SimpleOnTrackListener() {
                            @Override
                            public void onLatestPointCallback(LatestPointResponse latestPointResponse) {
                                if (latestPointResponse.isSuccess()) {
                                    Point lp = latestPointResponse.getLatestPoint().getPoint();
                                    // origin is replaced on every successful poll, so later
                                    // distance searches use the newest point.
                                    origin = new LatLonPoint(lp.getLat(), lp.getLng());
                                    // Markers are redrawn on every poll, but the distance is not
                                    // measured again.
                                    setFromAndTo();
                                    // The map loaded before the first point: fit and measure now.
                                    if (mapLoaded && distanceSearch == null) {
                                        // After the first measurement distanceSearch is non-null,
                                        // so later polls skip this call.
                                        onMapLoaded();
                                    }
                                } else {
                                    ToastUtils.showShort(CheZhuActivity.this, "查询实时位置失败，" + latestPointResponse.getErrorMsg());
                                }
                            }
                        });
                    } else {
                        ToastUtils.showShort(CheZhuActivity.this, "终端不存在，请先使用轨迹上报示例页面创建终端和上报轨迹");
                    }
                } else {
                    ToastUtils.showShort(CheZhuActivity.this, "终端查询失败，" + queryTerminalResponse.getErrorMsg());
                }
            }
        });

    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // onMapLoaded is the other half of the handshake with the point callback.
        aMap.setOnMapLoadedListener(this);
    }

    private void setFromAndTo() {

        // origin is set only by the latest-point callback, so this runs only after a point
        // arrives. The previous poll's two markers are removed first.
        aMap.clear();
        LatLng start = AMapUtil.convertToLatLng(origin);
        LatLng end = AMapUtil.convertToLatLng(dest);
        // The repairman's marker at origin uses the weixiu icon; the destination marker below uses
        // didian.
        aMap.addMarker(new MarkerOptions()
                .position(start)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.weixiu))));
        aMap.addMarker(new MarkerOptions()
                .position(end)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.didian))));
    }

    /**
     * 开始进行距离搜索
     *
     * @param type 距离测量类型
     */

    public void searchDistanceResult(int type) {
        // The search uses a single origin, so the result holds one item whose origin id is 1.
        showProgressDialog();
        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
        List<LatLonPoint> start = new ArrayList<LatLonPoint>();
        start.add(origin);
        distanceQuery.setOrigins(start);
        distanceQuery.setDestination(dest);
        distanceQuery.setType(type);

        // Asynchronous; the result arrives in onDistanceSearched. distanceSearch exists only once
        // onMapLoaded has created it.
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery);
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // The dialog is built and shown only when none exists yet.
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
     * 隐藏进度条对话框
     */
    private void dismissProgressDialog() {
        // The dialog is dismissed but the field keeps its reference.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    protected int fragmentLayoutId() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each activity lifecycle call forwarded to it.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polls are removed before the map is destroyed, so no callback draws on a
        // destroyed map.
        mHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    /**
     * Set by onMapLoaded so the point callback can tell whether it arrived after the map.
     */
    private boolean mapLoaded;

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        // Without the repairman's first point there is nothing to fit or measure yet.
        if (origin == null) {
            return;
        }
        // The bounds hold both points, so the camera shows the repairman and the destination
        // together.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(AMapUtil.convertToLatLng(origin));
        builder.include(AMapUtil.convertToLatLng(dest));
        // The 100 is the padding in pixels kept between the points and the map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));


        // Created here, so a non-null distanceSearch also marks that the measurement has started.
        distanceSearch = new DistanceSearch(this);
        distanceSearch.setDistanceSearchListener(this);
        searchDistanceResult(DistanceSearch.TYPE_DRIVING_DISTANCE);
    }

    private ProgressDialog progDialog = null;// 搜索时进度条

    @Override
    public void onDistanceSearched(DistanceResult result, int errorCode) {
        dismissProgressDialog();
        // 1000 表示搜索成功
        if (errorCode == 1000) {
            // Any failure while reading the result is printed and ignored, so the text views keep
            // their previous values.
            try {
                Log.i("amap", "onDistanceSearched" + " " + result);
                List<DistanceItem> results = result.getDistanceResults();

                DistanceSearch.DistanceQuery distanceQuery = result.getDistanceQuery();
                List<LatLonPoint> orig = distanceQuery.getOrigins();
                // This local dest shadows the field and comes from the query echoed in the result.
                LatLonPoint dest = distanceQuery.getDestination();
                // If the search returned no items, only the log line above is written and the
                // views are left unchanged.
                if (results == null) {
                    return;
                }
                Iterator<DistanceItem> iterator = results.iterator();
                int index = 1;
                while (iterator.hasNext()) {
                    DistanceItem item = iterator.next();
                    StringBuffer sb = new StringBuffer();
                    // Origin ids start at 1, so id 1 maps to orig.get(0).
                    sb.append("\n").append("\torid: ").append(item.getOriginId()).append(" ").append(orig.get(item.getOriginId() - 1)).append("\n");
                    sb.append("\tdeid: ").append(item.getDestId()).append(" ").append(dest).append("\n");
                    sb.append("\tdis: ").append(item.getDistance()).append(" , ");
                    sb.append("\tdur: ").append(item.getDuration());
                    if (null != item.getErrorInfo()) {
                        sb.append(" , ").append("err: ").append(item.getErrorCode()).append(" ").append(item.getErrorInfo());
                    }
                    Log.i("amap", "onDistanceSearched" + " " + index + " : " + sb.append("\n").toString());

                    // Distance is treated as metres and duration as seconds: 2500 and 900 show as
                    // "2.5 km " and "15.0 min". Each item overwrites the views, so with several
                    // items the last one wins.
                    tv_dis.setText(item.getDistance() / 1000f + " km ");
                    tv_time.setText(item.getDuration() / 60f + " min");
                    index++;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Created with no looper argument while the activity is built on the main thread, so
            // poll messages are handled there.
            super.handleMessage(msg);
            // What 1 is the poll message sent by searchLocation.
            if (msg.what == 1) {
                searchLocation();
            }

        }
    }

    public Handler mHandler = new MyHandler();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops the poll chain so no track query runs after leaving.
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }
}
