/*
 * Draws one polyline through the points of FyjApp.showDatas on a MapView and centres the camera on
 * it. The title comes from the JSON in the aircraftID extra. The MapView's lifecycle calls are
 * forwarded from onCreate, onResume, onPause and onDestroy.
 */
package com.ld.android.efb.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.ld.android.efb.FyjApp;
import com.ld.android.efb.util.FastJsonUtils;
import com.ld.android.fyj.rizhao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the track of one past flight (FyjApp.showDatas, in order) as one line on the map, titled
 * with the aircraft's registration from the "aircraftID" extra.
 */
public class SearchDetailActivity extends BaseActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        // A missing or unparsable extra gives an empty title instead of an exception.
        JSONObject flyJson = FastJsonUtils.parseObject(getIntentString("aircraftID"));
        ((TextView) findViewById(R.id.title_tv)).setText(flyJson == null ? "" : flyJson.getString("registration"));

        mMapView = findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);
        AMap aMap = mMapView.getMap();
        // With no points the map stays blank; the later lifecycle calls still work because
        // mMapView is already set.
        if (FyjApp.showDatas == null || FyjApp.showDatas.isEmpty()) {
            return;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (JSONObject point : FyjApp.showDatas) {
            // getDoubleValue gives 0 for a missing field, so such a point is drawn at 0,0.
            latLngs.add(new LatLng(point.getDoubleValue("Lat"), point.getDoubleValue("Long")));
        }
        aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(8));
        aMap.animateCamera(CameraUpdateFactory.zoomTo(8f));
        // Centres on the middle point by index, not the geographic midpoint: five points centre on
        // the third (index 2). The zoom and the move are two separate camera animations.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLngs.get(latLngs.size() / 2)));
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
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
