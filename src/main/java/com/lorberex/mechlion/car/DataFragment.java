/*
 * Shows one vehicle's real-time readings in a grid and its GPS track for a chosen day on an AMap
 * map. On view creation it reads the user's credentials from SharedPreferences. It then parses the
 * JSON in the host activity's "result" extra, finds the entry whose "brand(model)" equals the
 * "title" extra, and fills mListData behind a DataAdapter. Next it requests the current day's
 * trajectory. The add/delete buttons and a date picker move the selected day in
 * C_YEAR/C_MONTH/C_DATE and call getLonla again. A worker thread posts the parsed points to
 * mHandler, which draws them on the main thread, or starts a one-shot location fix when the day
 * has no points.
 */
package com.lorberex.mechlion.car;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.bigkoo.pickerview.TimePickerView;
import com.lorberex.mechlion.R;
import com.lorberex.mechlion.base.activity.WeiboDialogUtils;
import com.lorberex.mechlion.car.adapter.DataAdapter;
import com.lorberex.mechlion.car.model.MyGridView;
import com.lorberex.mechlion.car.model.VehicleModel;
import com.lorberex.mechlion.utils.HttpUtils;
import com.lorberex.mechlion.utils.LogUtil;
import com.lorberex.mechlion.utils.NetHOSTConfig;
import com.lorberex.mechlion.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataFragment extends SupportFragment implements View.OnClickListener {
    String TAG = "DataFragment";
    View view;
    private AMap mAMap;
    String token;
    String id, s_id, role_name;
    MapView mapView;
    private Polyline mPolyline;
    double GPSlongitude;
    double GPSlatitude;
    MyLocationStyle myLocationStyle;
    private Dialog loadingDialog;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    TextView mores;
    TextView history_line;
    TextView tv_time;
    TextView tv_more;
    ImageView add, delete;
    /**
     * Filled by loadup from the matching entry; its opc_path is sent with every trajectory request
     * and passed on to CarLineActivity.
     */
    VehicleModel vehicleModel = new VehicleModel();
    /**
     * Read once, when the fragment is constructed. YEAR/MONTH/DATE therefore stay fixed as "today"
     * for this instance and serve as the upper limit for the add button and the picker. MONTH is
     * 1-based because Calendar.MONTH counts from 0.
     */
    Calendar cd = Calendar.getInstance();
    int YEAR = cd.get(Calendar.YEAR);
    int MONTH = cd.get(Calendar.MONTH) + 1;
    int DATE = cd.get(Calendar.DATE);
    /**
     * The currently selected day, starting at today. onLeftClick, onRightClick and the picker
     * callback overwrite these three fields.
     */
    int C_YEAR = cd.get(Calendar.YEAR);
    int C_MONTH = cd.get(Calendar.MONTH) + 1;
    int C_DATE = cd.get(Calendar.DATE);
    /**
     * The track currently drawn; mHandler replaces the whole list with each accepted response.
     */
    List<LatLng> points = new ArrayList<>();
    /**
     * Rows shared with DataAdapter. loadup() appends to it without clearing, while loadup(String)
     * clears it before refilling.
     */
    ArrayList<VehicleModel> mListData = new ArrayList<>();
    DataAdapter mDataAdapter;
    public String result;
    public String title;
    /**
     * Number of grid rows shown; the mores button toggles it between 6 and the full row count.
     */
    int size = 6;
    @BindView(R.id.auto_gridview)
    MyGridView mGridView;
    Unbinder unbinder;
    private MovingPointOverlay smoothMarker;
    /**
     * Raw body of the latest trajectory response, written on the worker thread and forwarded to
     * CarLineActivity.
     */
    String lonla_result;
    /**
     * Number of getLonla calls so far; the handler draws only the answer to the latest.
     */
    int lonlaCount;

    @BindView(R.id.tv_xinhao)
    TextView tv_xinhao;

    @BindView(R.id.tv_banben)
    TextView tv_banben;


    public static DataFragment newInstance() {
        return new DataFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_data, null);
        // Fills tv_xinhao, tv_banben and mGridView through DataFragment_ViewBinding; they stay
        // valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);
        LogUtil.w(TAG, "实时数据");
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Order matters: initView finds mapView before it gets onCreate, getShared sets token and
        // loadup fills vehicleModel before getLonla reads them, and loadup creates mDataAdapter
        // that onClick later uses.
        initView();
        mapView.onCreate(savedInstanceState);
        getShared();
        loadup();
        // The date string has no zero padding; for example month 3 gives "-3-" rather than "-03-".
        // The same format is used by tv_time, onLeftClick and onRightClick.
        getLonla(YEAR + "" + "-" + MONTH + "" + "-" + DATE + "");
        setTextView();
        return view;
    }

    /**
     * Looks up the plain views and routes their clicks to onClick. It also keeps the intent's
     * result and title, which the tv_more button forwards to MoreDataActivity.
     */
    void initView() {
        mores = view.findViewById(R.id.mores);
        mapView = view.findViewById(R.id.mapView);
        history_line = view.findViewById(R.id.history_line);
        history_line.setOnClickListener(this);
        tv_time = view.findViewById(R.id.tv_time);
        tv_time.setText(YEAR + "" + "-" + MONTH + "" + "-" + DATE + "");
        tv_time.setOnClickListener(this);
        add = view.findViewById(R.id.add);
        delete = view.findViewById(R.id.delete);
        add.setOnClickListener(this);
        delete.setOnClickListener(this);
        // Tapping the map opens the same CarLineActivity screen with the same extras as
        // history_line.
        mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CarLineActivity.class);
                intent.putExtra("lonla_result", lonla_result);
                intent.putExtra("opc_path", vehicleModel.opc_path);
                startActivity(intent);
            }
        });
        tv_more = view.findViewById(R.id.tv_more);
        Intent mIntent = this.getActivity().getIntent();
        result = mIntent.getStringExtra("result");
        title = mIntent.getStringExtra("title");
        tv_more.setOnClickListener(this);
        mores.setOnClickListener(this);
    }

    /**
     * Must run after loadup, because the signal text comes from vehicleModel as filled there.
     */
    void setTextView() {
        tv_xinhao.setText(vehicleModel.getCSQ());
        tv_banben.setText(getVersionName(getActivity()));
    }

    //获取当前本地apk的版本
    public static String getVersionName(Context context) {
        // Returns "" when the package lookup throws; the version code is read but not returned.
        PackageManager manager = context.getPackageManager();
        int code = 0;
        String versionName = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }

    void getShared() {
        // Each key missing from "userInfo" yields "", so an absent token is sent as an empty
        // authorization value.
        SharedPreferences sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        id = sp.getString("id", "");
        s_id = sp.getString("s_id", "");
        role_name = sp.getString("role_name", "");
        token = sp.getString("Authorization", "");
    }

    /**
     * Parses the intent JSON like loadup() and updates vehicleModel, but builds no grid rows.
     */
    void load() {
        Intent mIntent = this.getActivity().getIntent();
        String result = mIntent.getStringExtra("result");
        String title = mIntent.getStringExtra("title");
        try {
            JSONObject js = new JSONObject(result);
            int code = js.getInt("code");
            if (code == 10000) {
                JSONArray data = js.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temObj = (JSONObject) data.get(i);
                    if (temObj.has("real_time_data")) {
                        JSONArray real_time_data = temObj.getJSONArray("real_time_data");
                        if ((temObj.getString("brand") + "(" + temObj.getString("model") + ")").equals(title)) {
                            vehicleModel.modelWithObject(temObj);
                        }

                    }
                }
            } else {
                ToastUtils.showShort(getActivity(), "抱歉，暂无数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects "data" to be an object holding a nested "data" array, unlike the intent JSON. It
     * notifies mDataAdapter, so loadup() must have created the adapter first. A unit of "无" is
     * shown as an empty string.
     */
    void loadup(String response) {
        Intent mIntent = this.getActivity().getIntent();
        String title = mIntent.getStringExtra("title");

        try {
            JSONObject js = new JSONObject(response);
            int code = js.getInt("code");
            if (code == 10000) {
                mListData.clear();
                JSONObject data = js.getJSONObject("data");
                JSONArray data1 = data.getJSONArray("data");
                for (int i = 0; i < data1.length(); i++) {
                    JSONObject obj = (JSONObject) data1.get(i);

                    VehicleModel model = new VehicleModel();
                    model.valueName = obj.getString("ValueName");
                    model.DataValue = obj.getString("DataValue");
                    String DataUnit = obj.getString("DataUnit");
                    if (DataUnit.equals("无")) {
                        model.DataUnit = "";
                    } else {
                        model.DataUnit = DataUnit;
                    }
                    mListData.add(model);
                }
                mDataAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showShort(getActivity(), "抱歉，暂无数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the grid rows from the intent's "result" JSON. Only entries that have real_time_data
     * and whose "brand(model)" equals title contribute; brand X with model Y matches title "X(Y)".
     * Any parse exception stops the loop but keeps the rows already added. The adapter is created
     * after the try block, so the grid gets one even when nothing matched.
     */
    void loadup() {
        Intent mIntent = this.getActivity().getIntent();
        String result = mIntent.getStringExtra("result");
        String title = mIntent.getStringExtra("title");
        try {
            JSONObject js = new JSONObject(result);
            int code = js.getInt("code");
            if (code == 10000) {
                JSONArray data = js.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject temObj = (JSONObject) data.get(i);
                    if (temObj.has("real_time_data")) {
                        JSONArray real_time_data = temObj.getJSONArray("real_time_data");
                        if ((temObj.getString("brand") + "(" + temObj.getString("model") + ")").equals(title)) {
                            vehicleModel.modelWithObject(temObj);
                            for (int j = 0; j < real_time_data.length(); j++) {
                                JSONObject obj = real_time_data.getJSONObject(j);
                                VehicleModel model = new VehicleModel();
                                model.valueName = obj.getString("ValueName");
                                // This row's value is the sum of its DataValue and the entry's
                                // "running" field; 12.5 and 100 give "112.5".
                                if (obj.getString("ValueName").equals("运行小时")) {
                                    double hour = Double.parseDouble(obj.getString("DataValue")) + Double.parseDouble(temObj.getString("running"));
                                    model.DataValue = hour + "";
                                } else {
                                    model.DataValue = obj.getString("DataValue");
                                }
                                String DataUnit = obj.getString("DataUnit");
                                // A unit of "无" is shown as an empty string.
                                if (DataUnit.equals("无")) {
                                    model.DataUnit = "";
                                } else {
                                    model.DataUnit = DataUnit;
                                }
                                mListData.add(model);
                            }
                        }

                    }
                }
            } else {
                ToastUtils.showShort(getActivity(), "抱歉，暂无数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "mListData的长度=" + mListData.size());
        mDataAdapter = new DataAdapter(getActivity(), mListData);
        mGridView.setAdapter(mDataAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // onRightClick has already overwritten C_*, so if the next day falls after today,
            // onLeftClick on those advanced values restores the previous selection. Both sides are
            // parsed to midnight, so the comparison is by whole days.
            case R.id.add:
                String d = "";
                d = onRightClick(C_YEAR, C_MONTH, C_DATE);
                if (stringtoclander(d).after(stringtoclander(YEAR + "" + "-" + MONTH + "" + "-" + DATE + ""))) {
                    onLeftClick(C_YEAR, C_MONTH, C_DATE);
                    ToastUtils.showShort(getActivity(), "不可大于当前时间");
                } else {
                    tv_time.setText(d);
                    loadingDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "正在查询中");
                    getLonla(d);
                }
                break;
            case R.id.delete:
                d = "";
                // Steps the selection back one day, shows it and reloads that day's track.
                d = onLeftClick(C_YEAR, C_MONTH, C_DATE);
                tv_time.setText(d);
                loadingDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "正在查询中");
                getLonla(d);
                break;
            case R.id.mores:
                // With 10 rows and size 6, a press shows all 10 and sets size to 10, and the next
                // press shows 6 again. With 6 rows or fewer, every row is always shown.
                if (mListData.size() > 6) {
                    if (size == 6) {
                        mDataAdapter.updata(mListData.size());
                        size = mListData.size();
                    } else {
                        mDataAdapter.updata(6);
                        size = 6;
                    }
                    mDataAdapter.notifyDataSetChanged();
                } else {
                    mDataAdapter.updata(mListData.size());
                    mDataAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.history_line:
                Intent intent = new Intent(getActivity(), CarLineActivity.class);
                intent.putExtra("lonla_result", lonla_result);
                intent.putExtra("opc_path", vehicleModel.opc_path);
                startActivity(intent);
                break;
            case R.id.tv_more:
                // Forwards the intent data unchanged, so the next screen parses the same JSON.
                Intent mintent = new Intent(getActivity(), MoreDataActivity.class);
                mintent.putExtra("result", result);
                mintent.putExtra("title", title);
                startActivity(mintent);
                break;
            case R.id.tv_time:
                showDate();
                break;
        }
    }


    private void showDate() {
        // The picker offers year, month and day only, from its fixed start to today. A selection
        // replaces C_* and reloads the track.
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                getTime(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                C_YEAR = cal.get(Calendar.YEAR);
                C_MONTH = cal.get(Calendar.MONTH) + 1;
                C_DATE = cal.get(Calendar.DATE);
                String day = C_YEAR + "" + "-" + C_MONTH + "" + "-" + C_DATE + "";
                tv_time.setText(day);
                loadingDialog = WeiboDialogUtils.createLoadingDialog(getActivity(), "正在查询中");
                getLonla(day);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setRangDate(stringtoclander("2018-01-01"), stringtoclander(YEAR + "" + "-" + MONTH + "" + "-" + DATE))
                .isCenterLabel(false)
                .build();

        pvTime.show();
    }


    private String getTime(Date date) {
        // Unlike the strings built elsewhere in this class, this output is zero-padded.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Parses "yyyy-MM-dd", accepting unpadded fields such as "-3-". If parsing fails, it returns a
     * calendar set to the current moment instead of midnight.
     */
    Calendar stringtoclander(String s) {
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date;
        Calendar cd = Calendar.getInstance();
        try {
            date = formatter.parse(s);
            cd = Calendar.getInstance();
            cd.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cd;
    }

    /**
     * Clears points on the calling thread, then fetches the day's points into a list of its own on
     * a new thread; the handler makes that list the points if no later call was made. Entries
     * lacking either coordinate are skipped. The raw response is kept in lonla_result for
     * CarLineActivity.
     */
    void getLonla(final String time) {
        points.clear();
        // Each call gets a new number that travels with its message. If the initial load is 1 and
        // two quick taps make 2 and 3, a late reply to 2 is dropped because lonlaCount is already
        // 3.
        final int request = ++lonlaCount;
        new Thread() {
            @Override
            public void run() {
                List<LatLng> dayPoints = new ArrayList<>();
                Map paramsMap = new HashMap<>();
                paramsMap.put("time", time);
                paramsMap.put("opc_path", vehicleModel.opc_path);
                // The POST runs on this worker thread, so the UI thread is not held while waiting
                // for the reply.
                lonla_result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.trajectory, paramsMap, token);
                try {
                    JSONObject js = new JSONObject(lonla_result);
                    int code = js.getInt("code");
                    if (code == 10000) {
                        JSONObject data = js.getJSONObject("data");
                        JSONArray lonlatList = data.getJSONArray("lonlatList");
                        for (int i = 0; i < lonlatList.length(); i++) {
                            JSONObject obj = lonlatList.getJSONObject(i);
                            if (obj.has("GPSlatitude") && obj.has("GPSlongitude")) {
                                // These fields are overwritten for every point and end up holding
                                // the last one. LatLng takes latitude first.
                                GPSlongitude = obj.getDouble("GPSlongitude");
                                GPSlatitude = obj.getDouble("GPSlatitude");
                                dayPoints.add(new LatLng(GPSlatitude, GPSlongitude));
                            }

                        }
                        // Drawing is posted to mHandler after 500 ms. Only a code-10000 response
                        // triggers it; other responses only close the loading dialog and leave the
                        // map as it was.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1, request, 0, dayPoints), 500);
                    } else {
                        // The request number is sent even on failure, so mHandler closes the
                        // dialog only for the latest call.
                        mHandler.sendMessage(mHandler.obtainMessage(0, request, 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key lands here and is handled like a non-10000
                    // code.
                    mHandler.sendMessage(mHandler.obtainMessage(0, request, 0));
                }
            }
        }.start();
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment;
     * drawing and view access happen there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the latest fetch is shown, and only while the view exists.
            if (getView() == null || msg.arg1 != lonlaCount) {
                return;
            }
            WeiboDialogUtils.closeDialog(loadingDialog);
            if (msg.what == 1) {
                // The list was built only on the worker thread and is handed over whole, so no
                // list is shared between threads while they both use it.
                points = (List<LatLng>) msg.obj;
                // mAMap must exist before clear, which removes the previous day's polyline before
                // the new one is drawn.
                init();
                mAMap.clear();
                addPolylineInPlayGround();
            }

        }
    };

    /**
     * 获取当前月的天数
     *
     * @param year
     * @param month
     * @return
     */
    public int getMonthDays(int year, int month) {
        // Year 2000 gives 29 days for February, 1900 gives 28, and any month outside 1 to 12 gives
        // -1.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0) ? 29 : 28;
            default:
                return -1;
        }
    }

    /**
     * @param year
     * @param month
     * @param date
     * @return 返回当前日期的上一天
     */
    public String onLeftClick(int year, int month, int date) {
        // Writes the result back into C_*, so the selection itself moves. The 1st of March in a
        // leap year becomes February 29, and January 1 becomes December 31 of the previous year.
        C_YEAR = year;
        C_MONTH = month;
        C_DATE = date;
        if (C_DATE == 1) {
            if ((C_MONTH - 1) == 0) {
                C_MONTH = 12;
                C_YEAR = year - 1;
                C_DATE = getMonthDays(C_YEAR, C_MONTH);
            } else {
                C_MONTH = C_MONTH - 1;
                C_DATE = getMonthDays(C_YEAR, C_MONTH);

            }

        } else {
            C_DATE = date - 1;
        }
        return C_YEAR + "" + "-" + C_MONTH + "" + "-" + C_DATE + "";
    }

    /**
     * @param year
     * @param month
     * @param date
     * @return 返回当前日期的下一天
     */
    public String onRightClick(int year, int month, int date) {
        // Also writes into C_*. The last day of a month rolls to the 1st of the next month, and
        // December 31 rolls to January 1 of the next year.
        C_YEAR = year;
        C_MONTH = month;
        C_DATE = date;
        if (getMonthDays(C_YEAR, C_MONTH) == C_DATE) {
            if (C_MONTH == 12) {
                C_MONTH = 1;
                C_YEAR = year + 1;
                C_DATE = 1;
            } else {
                C_MONTH = C_MONTH + 1;
                C_DATE = 1;
            }

        } else {
            C_DATE = date + 1;
        }

        return C_YEAR + "" + "-" + C_MONTH + "" + "-" + C_DATE + "";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client created when an empty day was drawn, then the map view.
        if (smoothMarker != null) {
            smoothMarker.setMoveListener(null);
            smoothMarker.destroy();
        }
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // Forwarding the lifecycle to MapView keeps map rendering in step with the fragment.
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // Fetches the map lazily from mapView on first use and reuses it afterwards.
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
    }

    /**
     * Draws the current points, or shows the device location when there are none.
     */
    private void addPolylineInPlayGround() {
        List<LatLng> shapes = points;
        LogUtil.d(TAG, "轨迹points长度=" + shapes.size());
        // With points, the camera fits the bounds of all of them with 100 px padding, and a
        // textured gradient polyline of width 8 is added.
        if (shapes.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < shapes.size(); i++) {
                builder.include(shapes.get(i));
            }
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            mPolyline = mAMap.addPolyline(new PolylineOptions().setCustomTexture(BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_sheet_delete)).addAll(shapes).useGradient(true).width(8));
        } else {
            // With no points, the my-location layer is enabled and a single high-accuracy location
            // fix is started with a new client.
            mAMap = mapView.getMap();
            myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);//连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
            mAMap.setMyLocationEnabled(true);
            mlocationClient = new AMapLocationClient(getContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            //设置单次定位
            mLocationOption.setOnceLocation(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            mLocationOption.setWifiActiveScan(true);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    /**
     * Requests the trajectory with an empty time on the calling thread and walks the returned data
     * array without storing anything. A non-10000 code shows the server's message in a toast.
     */
    void xx() {
        Map paramsMap = new HashMap<>();
        paramsMap.put("time", "");
        paramsMap.put("opc_path", vehicleModel.opc_path);
        String result = HttpUtils.RequestPost(HttpUtils.URL + NetHOSTConfig.trajectory, paramsMap, token);
        try {
            JSONObject js = new JSONObject(result);
            int code = js.getInt("code");
            if (code == 10000) {
                JSONArray data = js.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = (JSONObject) data.get(i);
                }

            } else {
                Toast.makeText(getActivity(), js.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound views are null and the map is destroyed. mHandler's getView()
        // check keeps a late trajectory reply from touching them.
        unbinder.unbind();
        mapView.onDestroy();
    }
}
