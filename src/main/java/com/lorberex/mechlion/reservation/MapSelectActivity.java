/*
 * Hosts an AMap MapView and an AMap location client that feed one shared position. A single
 * high-accuracy fix, started once the fine-location permission is granted or refused, moves the
 * marker and fills the address and area fields. A map tap moves only the marker and position and
 * leaves the text fields as they were. confirm reads the position and fields, and the lifecycle
 * overrides forward each callback to the MapView, which needs them to draw and release the map.
 */
package com.lorberex.mechlion.reservation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lorberex.mechlion.R;

/**
 * Picks the address of a work order. The position comes from one location fix, or from a tap on
 * the map; the address and area can be edited. Confirm returns resultCode 1 with the String extras
 * "Address", "longitude", "latitude" and "area".
 */
public class MapSelectActivity extends AppCompatActivity implements AMapLocationListener, AMap.OnMapClickListener {
    private MapView mapView;
    private AMap aMap;
    private Marker marker;
    private EditText et_address, et_area;
    private AMapLocationClient locationClient;
    /**
     * Null until a fix succeeds or the map is tapped; confirm refuses to finish while it is null.
     */
    private LatLng position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select);
        mapView = findViewById(R.id.map_select);
        // The MapView must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapClickListener(this);
        et_address = findViewById(R.id.et_map_address);
        et_area = findViewById(R.id.et_map_area);
        findViewById(R.id.btn_map_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without the permission the fix fails and says so; a tap on the map still works.
        startLocation();
    }

    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // One fix only, so onLocationChanged runs once per startLocation and later fixes do not
        // move the marker again.
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 is a successful fix; any other code leaves position untouched and asks the
        // user to tap the map.
        if (location.getErrorCode() == 0) {
            setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            et_address.setText(location.getAddress());
            // Province, city and district are joined with no separator.
            et_area.setText(location.getProvince() + location.getCity() + location.getDistrict());
        } else {
            Toast.makeText(this, "定位失败，请在地图上点选位置", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        setPosition(latLng);
    }

    private void setPosition(LatLng latLng) {
        position = latLng;
        // The first position adds the marker and later ones move that same marker, so the map
        // never shows more than one.
        if (marker == null) {
            marker = aMap.addMarker(new MarkerOptions().position(latLng));
        } else {
            marker.setPosition(latLng);
        }
        // moveCamera jumps without animation and keeps the current zoom.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
    }

    private void confirm() {
        if (position == null) {
            Toast.makeText(this, "请在地图上点选位置", Toast.LENGTH_SHORT).show();
            return;
        }
        // The area may be empty; only the address is required.
        if (TextUtils.isEmpty(et_address.getText().toString())) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("Address", et_address.getText().toString());
        // Coordinates travel as decimal strings, for example 30.25 becomes "30.25", so the caller
        // must parse them back.
        data.putExtra("longitude", String.valueOf(position.longitude));
        data.putExtra("latitude", String.valueOf(position.latitude));
        data.putExtra("area", et_area.getText().toString());
        // Result code 1, not RESULT_OK, so callers must check for 1.
        setResult(1, data);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only after startLocation has run, and that waits on the permission
        // answer, so it can still be null here.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mapView.onDestroy();
    }
}
