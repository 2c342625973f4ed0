/*
 * Shows live aircraft on an AMap map and keeps them current by polling a flight-data service:
 * loadData runs again one second after each reply, or five seconds after an error. loadData builds
 * the query from the visible region and stored settings, keeps the parsed reply in
 * FyjApp.dataJson, and then calls initData. initData refreshes the aircraft count and the detail
 * panel, and redraws the plane icons and labels through initMapMarker, which also draws the
 * selected plane's track with initLine. The selected aircraft is the Id returned by
 * FyjApp.getMapAirplaneId. Marker clicks and closeFlyDetail change that Id, and initMarker swaps
 * the icons of the old and new selection. Rendered icons are cached in allBitmapDescriptor, and
 * camera moves rerun initMapMarker so that icon size and labels follow the zoom.
 */
package com.ld.android.efb.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ld.android.efb.FyjApp;
import com.ld.android.efb.ParamConst;
import com.ld.android.efb.http.EncryptService;
import com.ld.android.efb.logger.Logger;
import com.ld.android.efb.runnerpermissions.PermissionsManager;
import com.ld.android.efb.runnerpermissions.PermissionsResultAction;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.util.FastJsonUtils;
import com.ld.android.efb.util.NetworkUtils;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.fyj.rizhao.R;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Plane icon markers and label markers carry their aircraft JSONObject through setObject, which
 * onMarkerClick and initMarker read back. Airport and fly-region markers carry no object, so a
 * click on them is consumed without any action.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class MainActivity extends BaseActivity implements Handler.Callback,AMap.OnMarkerClickListener,AMap.OnCameraChangeListener{

    private MapView mMapView;
    private AMap aMap;
    /**
     * Keyed by airport layer tag, each entry holds that layer's markers. A non-empty entry means
     * the layer is drawn, and showAirport then skips it so that markers are not doubled.
     */
    private Map<Integer,ArrayList<Marker>> allAirport =  new HashMap<>();
    /**
     * Icon markers for the current aircraft, null until the first initMapMarker. Markers are added
     * both in the batch after the loop and later from Glide callbacks for icons that were not yet
     * cached.
     */
    private ArrayList<Marker> allAirPlaneMarker;
    private SharedStore appShareStore;
    /**
     * Keyed by the aircraft Id as a string. Labels exist only while the zoom is above 8, and
     * initMapMarker removes them all at 8 or below.
     */
    private Map<String,Marker> allAirPlaneDescMarker = new HashMap<>();//存放描述用的Marker
    /**
     * The key is the asset path, the Trak value and svg_zoom joined as text. For example, a plane
     * with Trak 270 at zoom 9 gets the path followed by "270" and "1.0". A missing Trak adds the
     * text null.
     */
    private Map<String,BitmapDescriptor> allBitmapDescriptor = new HashMap<>();//缓存飞机图标
    /**
     * Polylines of the selected plane's track. initLine removes and clears them on every call
     * before drawing anything new.
     */
    private ArrayList<Polyline> airPlaneLine;
    private LayoutInflater mLayoutInflater;//加载描述用的Marker
    /**
     * Fly-region polygons from showFlyRegion. removeFlyRegion clears this list, and initLayer
     * redraws the regions when it is empty.
     */
    private ArrayList<Polygon> allFlyRegion;
    private ArrayList<Marker> allFlyPoint;
    /**
     * Settings used by the last successful request. loadData sends the incremental ldv and stm
     * values only while the current settings equal these, so any settings change brings a full
     * list.
     */
    private String lastCustomDataSource;
    private int lastFeed;
    private boolean lastHideOverRangeAircraft;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appShareStore = ShareStoreManager.getInstance(this.getApplicationContext()).getAppShareStore();
        // Asks for the permissions before the map is created. Map setup does not wait for the
        // result.
        requestPermissions();
        mMapView = findViewById(R.id.mapview);
        // The map view gets the saved state first, matching the lifecycle forwarding in onResume,
        // onPause and onDestroy below.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        setUpMap();
        // Posted so that the first load runs after the view is laid out and the visible region can
        // be read. loadData still falls back to the default center if that region is not known
        // yet.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                // Only fetches and stores airports. Nothing here redraws the layers, so new
                // airports appear at the next initLayer call.
                loadAirports();
                loadData();

            }
        });
        // Runs before loadAirports finishes, so it draws from the airport copy stored by an
        // earlier run, if one exists.
        initLayer();
        FyjApp.INSTANCE.checkUpdate(true);
    }

    /**
     * Starts the polling chain. Each call schedules the next one: after one second when offline or
     * after a reply, and after five seconds after an error. Its only caller outside itself is
     * onCreate's post, so a single chain runs.
     */
    private void loadData(){
        //先检测网络是否可用
        if(!NetworkUtils.isNetworkAvailable(this.getApplicationContext())){
            //过一秒再检测
            mMapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            },1000);
            return;
        }
        //如果可用开始加载数据
        final boolean hideOverRangeAircraft = appShareStore.getBoolean("hideOverRangeAircraft",false);
        final String customDataSource = appShareStore.getString("customDataSourceType","0");
        final int selectDataSourceId = appShareStore.getInt("customDataSourceId",0);
        LatLngBounds latLngBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        LatLng southwest= latLngBounds.southwest;
        LatLng northeast= latLngBounds.northeast;
        // The query center is the middle of the visible bounds. For example, southwest (34, 118)
        // and northeast (36, 120) give lat 35 and lng 119.
        double lat = ( (southwest.latitude + northeast.latitude) / 2);
        double lng = ((southwest.longitude + northeast.longitude ) / 2);
        // A latitude of exactly zero means the projection has no region yet. The same center as
        // setUpMap is used instead.
        if(lat == 0.000000){//第一次加载
            lat = 35.405;
            lng = 119.323;
        }

        // With the example center, the query starts as trFmt=fa&lat=35.0&lng=119.0, and the
        // parameters below are appended in turn.
        String param = String.format("trFmt=fa&lat=%s&lng=%s",String.valueOf(lat),String.valueOf(lng));

        // The feed parameter is added only for a nonzero source id. 0 means the default source.
        if(selectDataSourceId != 0){
            param = String.format("%s&feed=%d",param,selectDataSourceId);
        }

        // The custom source parameter is added only when the stored type is not the default "0".
        if(!StringUtils.equals("0",customDataSource)){
            param = String.format("%s&fCdsQ=%s",param,customDataSource);
        }

        // North and south come from the two corners' latitudes, and west and east from their
        // longitudes, so the server limits the result to the visible box.
        if(hideOverRangeAircraft){
            param = String.format("%s&fNBnd=%s&fSBnd=%s&fWBnd=%s&fEBnd=%s",
                    param,
                    String.valueOf(northeast.latitude),
                    String.valueOf(southwest.latitude),
                    String.valueOf(southwest.longitude),
                    String.valueOf(northeast.longitude));
        }

        String ldv = null;
        String stm  = null;
        // The reply's lastDv and stm values are sent back only when feed, custom source and the
        // hide flag all match the previous successful request and a previous reply exists.
        if(this.lastFeed == selectDataSourceId
                && hideOverRangeAircraft == this.lastHideOverRangeAircraft
                && StringUtils.equals(customDataSource,this.lastCustomDataSource)
                && FyjApp.dataJson != null
                ){
            ldv = FyjApp.dataJson.getString("lastDv");
            stm = FyjApp.dataJson.getString("stm");
        }
        // The pair is added only when lastDv was present. A reply without it makes the next
        // request a full one.
        if(ldv != null){
            param = String.format("%s&ldv=%s&stm=%s",param,ldv,stm);
        }

        Logger.i("fyjApp",String.format("%s?%s","http://flight-data.example/AircraftList.json",param));
        // The result arrives in one of the callbacks below, and each callback reschedules
        // loadData. That keeps the chain going whether the request succeeds or fails.
        EncryptService.getInstance().getData(String.format("%s?%s","http://flight-data.example/AircraftList.json",param), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // If the body does not parse to an object, the previous data and the remembered
                // settings stay as they are. Polling still continues.
                final JSONObject returnData = FastJsonUtils.parseObject(response.body());
                if(returnData != null){
                    FyjApp.dataJson = returnData;
                    // The settings are remembered only after a parsed reply, so a failed request
                    // cannot make the next request incremental against data it never received.
                    lastFeed = selectDataSourceId;
                    lastCustomDataSource = customDataSource;
                    lastHideOverRangeAircraft = hideOverRangeAircraft;
                    // Redraws this screen first, then tells other screens through their registered
                    // handlers, if any, that FyjApp.dataJson changed.
                    initData();
                    if(FyjApp.updateDataHandler != null)
                        FyjApp.updateDataHandler.sendEmptyMessage(ParamConst.UPDATE_DATA_MSG_CODE);
                    if(FyjApp.updateDetailDataHandler != null)
                        FyjApp.updateDetailDataHandler.sendEmptyMessage(ParamConst.UPDATE_DATA_MSG_CODE);
                }

                // The next poll follows one second after every successful response, even one whose
                // body was not usable.
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                },1000);
            }

            @Override
            public void onError(Response<String> response) {
                //如果网络请求失败，过5秒再请求
                Logger.i("fyjApp","请求错误，请稍后再试");
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                },5000);
            }
        });
    }

    /**
     * Refreshes everything that depends on FyjApp.dataJson. It is called after each parsed reply
     * and when returning from settings.
     */
    private void initData(){
        if(FyjApp.dataJson == null){
            toast("没有数据");
            return;
        }
        TextView tvRigth = findViewById(R.id.right_tv);
        // The count shown is the size of acList. A missing or empty list shows 0.
        if(FyjApp.dataJson.getJSONArray("acList") != null
                && FyjApp.dataJson.getJSONArray("acList").size() > 0 ){
            tvRigth.setText(String.valueOf(FyjApp.dataJson.getJSONArray("acList").size()));
        }else{
            tvRigth.setText("0");
        }
        // The panel is updated before the markers. initMapMarker then draws the track for the same
        // selected Id.
        initMapFlyDetailView();
        initMapMarker(FyjApp.dataJson.getJSONArray("acList"));
    }


    /**
     * Fills the detail panel for the selected Id. The panel is hidden when there is no data, when
     * the Id is 0, or when the Id is no longer in the list. A missing acList leaves the panel
     * unchanged.
     */
    private void initMapFlyDetailView(){
        if(FyjApp.dataJson == null || FyjApp.getMapAirplaneId() == 0){
            findViewById(R.id.fly_detail_view).setVisibility(View.GONE);//隐藏信息
            return;
        }
        JSONArray data = FyjApp.dataJson.getJSONArray("acList");
        if(data == null){
            return;
        }

        int size = data.size();
        JSONObject obect = null;
        // A linear search, and the first record with a matching Id wins.
        for(int i = 0 ; i < size ; i++ ){
            if(FyjApp.getMapAirplaneId() == data.getJSONObject(i).getIntValue("Id")){
                obect = data.getJSONObject(i);
                break;
            }
        }

        if(obect == null){
            findViewById(R.id.fly_detail_view).setVisibility(View.GONE);//隐藏信息
            return;
        }
        // closeFlyDetail disables this button and never enables it again, so showing the panel
        // enables it here.
        findViewById(R.id.close_fly_detail_iv).setEnabled(true);
        findViewById(R.id.fly_detail_view).setVisibility(View.VISIBLE);//显示信息
        ((TextView)findViewById(R.id.fly_detail_call_tv)).setText(StringUtils.isBlank(obect.getString("Call"))?"":obect.getString("Call"));
        ((TextView)findViewById(R.id.fly_detail_reg_tv)).setText(StringUtils.isBlank(obect.getString("Reg"))?"":obect.getString("Reg"));
        ((TextView)findViewById(R.id.fly_detail_type_tv)).setText(StringUtils.isBlank(obect.getString("Type"))?"":obect.getString("Type"));
        ((TextView)findViewById(R.id.fly_detail_height_tv)).setText(StringUtils.isBlank(obect.getString("Alt"))?"":obect.getString("Alt"));
        ((TextView)findViewById(R.id.fly_detail_icao_tv)).setText(StringUtils.isBlank(obect.getString("Icao"))?"":obect.getString("Icao"));
        // Speed is shown only when it is present and greater than zero. A speed of zero, a
        // negative speed or a missing speed leaves the field blank.
        if(obect.get("Spd")==null){
            ((TextView)findViewById(R.id.fly_detail_speed_tv)).setText("");
        }else{
            if(obect.getFloat("Spd")>0){
                ((TextView)findViewById(R.id.fly_detail_speed_tv)).setText(StringUtils.isBlank(obect.getString("Spd"))?"":obect.getString("Spd"));
            }else{
                ((TextView)findViewById(R.id.fly_detail_speed_tv)).setText("");
            }
        }

    }



    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        // Rotation and tilt gestures are off, so the map stays north-up. Icons rotated by Trak in
        // initMapMarker keep their heading relative to the screen.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        //初始化地图样式
        this.initMapCustomStyle();
        // The starting zoom of 7.5 gives svg_zoom 0.75 in initMapMarker, with no labels, since
        // labels need a zoom above 8.
        aMap.animateCamera(  CameraUpdateFactory.zoomTo(7.5f));
        aMap.animateCamera(  CameraUpdateFactory.changeLatLng(
                new LatLng(35.405,119.323)));
        //圆心坐标
        LatLng center=new LatLng(35.405,119.323);
        //绘制一个圆形
        aMap.addCircle(new CircleOptions().center(center)
                .radius(150000).strokeColor(Color.BLACK)
                .strokeWidth(2));
        //添加点击事件
        aMap.setOnMarkerClickListener(this);
        // onCameraChangeFinish rebuilds the aircraft markers, so every pan or zoom, including the
        // animations above, causes a redraw once data exists.
        aMap.setOnCameraChangeListener(this);
    }


    /**
     * Loads the custom map style from assets. The buffer is sized by available() and filled by a
     * single read.
     */
    private void initMapCustomStyle(){
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open("style.data");
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            CustomMapStyleOptions options = new CustomMapStyleOptions();
            options.setEnable(true);
            options.setStyleData(b);

            aMap.setCustomMapStyle(options);

        } catch (Exception e) {
            // Any failure is only logged, and the map keeps its default style.
            Logger.i("fyjApp",e.getMessage());
        }finally {
            // The stream is closed in finally whether the style was applied or not. A failure to
            // close is only logged.
            if(inputStream != null){
                try {
                    inputStream.close();
                }catch (Exception ex){
                    Logger.i("fyjApp",ex.getMessage());
                }
            }
        }
    }

    //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    @Override
    public void onResume() {
        super.onResume();
        if(mMapView != null ) mMapView.onResume();
    }

    //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    @Override
    public void onPause() {
        super.onPause();
        if(mMapView != null) mMapView.onPause();
    }


    //保存地图当前的状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mMapView != null) mMapView.onDestroy();
    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false lets the Handler's own handleMessage run. No message is handled here.
        return false;
    }

    /**
     * Each launcher below opens a screen with a request code that onActivityResult switches on.
     * The view is disabled while open runs and enabled again afterwards.
     */
    public void goSetting(View view){
        view.setEnabled(false);
        open(SettingActivity.class,ParamConst.REQUEST_SETTING_CODE);
        view.setEnabled(true);
    }

    public void goSearch(View view){
        view.setEnabled(false);
        open(SearchActivity.class,ParamConst.REQUEST_SEARCH_CODE);
        view.setEnabled(true);
    }

    public void rightClick(View view){
        view.setEnabled(false);
        open(FlyMachineActivity.class,ParamConst.REQUEST_FLY_DATA_CODE);
        view.setEnabled(true);
    }

    public void rightSecClick(View view){

    }

    public void goCoverage(View view){
        view.setEnabled(false);
        open(CoverageActivity.class,ParamConst.REQUEST_LAYER_CODE);
        view.setEnabled(true);
    }

    public void showFlyDetail(View view){
        view.setEnabled(false);
        open(FlyDetailActivity.class,"flyDetailFromMap",true);
        view.setEnabled(true);
    }

    /**
     * The order matters: initMarker needs the old selected Id to restore that plane's normal icon,
     * so the Id is set to 0 only afterwards. This button stays disabled until initMapFlyDetailView
     * enables it again.
     */
    public void closeFlyDetail(View view){
        view.setEnabled(false);
        findViewById(R.id.fly_detail_view).setVisibility(View.GONE);//隐藏信息
        initLine(null);
        initMarker(null,FyjApp.getMapAirplaneId());
        FyjApp.setShowMapAirPlaneId(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. A cancelled screen leaves the map as it is.
        super.onActivityResult(requestCode,resultCode,data);
        Logger.i("fyjApp","requestCode is "+requestCode+" resultCode is "+resultCode);
        switch (resultCode){
            case Activity.RESULT_OK:
                switch (requestCode){
                    case ParamConst.REQUEST_LAYER_CODE://覆盖返回
                        //刷新显示的数据
                        initLayer();
                        break;
                    case ParamConst.REQUEST_SETTING_CODE:
                        // Redraws with the data already loaded. Other setting changes reach the
                        // server at the next poll.
                        initData();
                        break;
                    case ParamConst.REQUEST_FLY_DATA_CODE://定位到当前选中的飞机
                        // Returning here, rather than breaking, skips the rest of the method,
                        // because nothing follows the switch.
                        if(FyjApp.getMapAirplaneId() == 0 || FyjApp.dataJson == null)
                            return;
                        JSONArray allPlane = FyjApp.dataJson.getJSONArray("acList");
                        if(allPlane == null){
                            return;
                        }
                        JSONObject selectPlane = null;
                        int allPlaneSize = allPlane.size();
                        for(int j = 0 ; j < allPlaneSize ; j++ ){
                            if(FyjApp.getMapAirplaneId() == allPlane.getJSONObject(j).getIntValue("Id")){
                                selectPlane = allPlane.getJSONObject(j);
                                break;
                            }
                        }
                        if(selectPlane == null ||selectPlane.get("Lat") == null || selectPlane.get("Long") == null){
                            return;
                        }
                        // Lat and Long are parsed from their string form. Only the center moves,
                        // and the camera change then triggers a marker rebuild.
                        aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(selectPlane.getString("Lat")),Double.parseDouble(selectPlane.getString("Long")))));
                        break;
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }

    /**
     * Runs once, with no retry. When offline it does nothing, and initLayer then uses the stored
     * copy.
     */
    private void loadAirports(){
        if(!NetworkUtils.isNetworkAvailable(this.getApplicationContext())){
            return;
        }
        EncryptService.getInstance().getData("http://airport-data.example/airports", new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Logger.i("fyjApp",response.body());
                // The parsed list replaces the in-memory airports. The raw body is stored only
                // when it parsed, so a bad reply never overwrites a good stored copy.
                FyjApp.airports = FastJsonUtils.parseArray(response.body());
                if(FyjApp.airports == null){
                    return;
                }
                appShareStore.putString("allAirPorts",response.body());
            }

            @Override
            public void onError(Response<String> response) {
                toast("请求错误，请稍后再试");
            }
        });
    }


    /**
     * Fly regions follow the stored showFlyRegion flag and are drawn only while none exist. Airports come from memory, or else from the
     * copy stored by loadAirports. Types 1, 2 and 3 map to layers 11, 12 and 13, and other types
     * are ignored.
     */
    private void initLayer(){
        // The same stored flag is read again below to choose between removing and drawing the
        // regions.
        Logger.i("fyjApp","showregion is "+appShareStore.getBoolean("showFlyRegion",false));

        // Regions are drawn only when none exist, so calling this again does not stack duplicate
        // polygons.
        if(!appShareStore.getBoolean("showFlyRegion",false)){
            removeFlyRegion();
        }else if(allFlyRegion == null || allFlyRegion.isEmpty()){
            showFlyRegion();
        }

        // Falls back to the stored copy only when memory holds nothing, for example before
        // loadAirports has answered.
        if(FyjApp.airports == null) {
            FyjApp.airports = FastJsonUtils.parseArray(appShareStore.getString("allAirPorts", null));
        }
        if(null == FyjApp.airports){
            Logger.i("fyjApp","null == FyjApp.airports is "+(FyjApp.airports == null));
            return;
        }
        int size = FyjApp.airports.size();
        ArrayList<JSONObject> allTypeFir = new ArrayList<JSONObject>();
        ArrayList<JSONObject> allTypeSec = new ArrayList<JSONObject>();
        ArrayList<JSONObject> allTypethr = new ArrayList<JSONObject>();
        // Each airport goes into the bucket for its type, and any other type matches no bucket.
        for(int i = 0 ; i < size ; i++){
            JSONObject obj = FyjApp.airports.getJSONObject(i);
            if( (obj.getInteger("type")) == 1){
                allTypeFir.add(obj);
            }else if((obj.getInteger("type")) == 2){
                allTypeSec.add(obj);
            }else if((obj.getInteger("type")) == 3){
                allTypethr.add(obj);
            }
        }

        // showAirport returns early for a layer that is already drawn, so turning a flag on twice
        // adds nothing.
        if(appShareStore.getBoolean("showAirTypeFir",false)){
            showAirport(allTypeFir,ParamConst.SHOW_AIR_TYPE_FIR_TAG);
        }else{
            removeAirport(ParamConst.SHOW_AIR_TYPE_FIR_TAG);
        }

        if(appShareStore.getBoolean("showAirTypeSec",false)){
            showAirport(allTypeSec,ParamConst.SHOW_AIR_TYPE_SEC_TAG);
        }else{
            removeAirport(ParamConst.SHOW_AIR_TYPE_SEC_TAG);
        }

        if(appShareStore.getBoolean("showAirTypeThr",false)){
            showAirport(allTypethr,ParamConst.SHOW_AIR_TYPE_THR_TAG);
        }else{
            removeAirport(ParamConst.SHOW_AIR_TYPE_THR_TAG);
        }

    }

    /**
     * Removes one airport layer's markers and forgets the layer, so a later showAirport for the
     * same tag draws it again.
     */
    private void removeAirport(int type){
        //先删除该图层的Marker
        ArrayList<Marker> temp = allAirport.get(type);
        if(temp == null){
            return;
        }
        Iterator<Marker> it = temp.iterator();
        while(it.hasNext()) {
            Marker c = it.next();
            c.remove();
        }
        aMap.removecache();
        temp.clear();
        allAirport.remove(type);
    }




    /**
     * Rebuilds the plane icons for the given list. Old icons are put in deleteMarker and removed
     * only after the new ones are added, so the map is not emptied between the two steps. Labels
     * above zoom 8 are replaced per Id, and labels for Ids missing from this pass are swept away.
     */
    private void initMapMarker(final JSONArray data){
        final ArrayList<Marker> deleteMarker = new ArrayList<>();
        final ArrayList<String> stillExistIds = new ArrayList<>();
        // The first call creates the list. Later calls move the old icons into deleteMarker for
        // removal at the end.
        if(allAirPlaneMarker == null){
            allAirPlaneMarker = new ArrayList<>();
        }else{
            //执行清除操作
            deleteMarker.addAll(allAirPlaneMarker);
            allAirPlaneMarker.clear();
        }

        float zoomlevel = this.aMap.getCameraPosition().zoom;
        //移除描述用的Marker
        if( zoomlevel <= 8f){
            for(Map.Entry<String,Marker> entry : allAirPlaneDescMarker.entrySet()){
                entry.getValue().remove();
            }
            allAirPlaneDescMarker.clear();
        }

        // With no aircraft, all old icons, all labels and the track are removed, and nothing is
        // drawn.
        if(data == null || data.size() == 0){
            for(Marker marker : deleteMarker){
                marker.remove();
            }
            for(Marker marker :  allAirPlaneDescMarker.values()){
                marker.remove();
            }
            allAirPlaneDescMarker.clear();
            initLine(null);
            return;
        }
        // svg_zoom is zoom / 10 below 8, 0.85 for zoom 8.x, and 1 from 9 up. For example, zoom 7.5
        // gives 0.75, 8.6 gives 0.85 and 11 gives 1.
        float svg_zoom = this.aMap.getCameraPosition().zoom / 10;
        if((int) this.aMap.getCameraPosition().zoom == 8)
            svg_zoom =0.85f;

        if((int) this.aMap.getCameraPosition().zoom > 8)
            svg_zoom = 1f;
        if(svg_zoom > 1)
            svg_zoom = 1f;
        int size = data.size();
        // The inflater is created on the first use and reused for every label.
        if(mLayoutInflater==null){
            mLayoutInflater=LayoutInflater.from(this);
        }
        ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();
        ArrayList<JSONObject> markerObjlst = new ArrayList<>();
        JSONObject emphasisObject = null;//需要高亮的线路信息
        for(int i = 0 ; i < size ; i++ ){
            JSONObject obj = data.getJSONObject(i);
            // Records without a position get neither an icon nor a label, and their Ids are not
            // kept for the label sweep.
            if(obj.get("Lat") == null || obj.get("Long") == null){
                continue;
            }
            Object [] svginfo = getFlySvgName(obj);
            String indexName ;//图片名称
            // The selected plane uses the _00 icon variant and becomes the record whose track is
            // drawn, while every other plane uses the _FF variant.
            if(obj.getInteger("Id") == FyjApp.getMapAirplaneId()){
                Logger.i("fyjApp","line id is "+obj.getInteger("Id"));
                indexName = String.format("file:///android_asset/%s_00.svg",svginfo[2]);
                emphasisObject = obj;
            }else{
                indexName = String.format("file:///android_asset/%s_FF.svg",svginfo[2]);
            }

            if(aMap.getCameraPosition().zoom > 8){

                // The old label is fetched before a new one is put under the same Id, so it can be
                // removed after the replacement is on the map.
                Marker descMarker = allAirPlaneDescMarker.get(obj.getString("Id"));

                // Marks this Id as present, so the sweep after the loop keeps its label.
                stillExistIds.add(obj.getString("Id"));

                    final View markerView = mLayoutInflater.inflate(R.layout.airplane_marker, null);
                    TextView t1 = markerView.findViewById(R.id.txt_1);
                    // The label has three lines: call sign and squawk, then altitude with an
                    // optional arrow, then speed.
                    StringBuilder sb = new StringBuilder();
                    if( StringUtils.isNotBlank(obj.getString("Call"))){
                        sb.append(obj.getString("Call")+" ");
                    }
                    if(StringUtils.isNotBlank(obj.getString("Sqk"))){
                        sb.append(obj.getString("Sqk"));
                    }
                    sb.append("\n");
                    if(obj.get("Alt") != null){
                        // Alt is multiplied by 0.3048 (feet to metres) and divided by 10. For
                        // example, Alt 35000 gives 10668, then 1066, shown as 1066, while Alt 3000
                        // gives 914, then 91, shown as A91.
                        int height = (int) (obj.getIntValue("Alt") * 0.3048) / 10;
                        if(height >= 360){
                            sb.append(height);
                        }else{
                            sb.append("A"+height);
                        }

                    }else{
                        sb.append("GND");
                    }

                    if(obj.get("Vsi")!=null){
                        // A negative Vsi (descending) shows ↓, and zero or positive shows ↑. With no
                        // Vsi there is no arrow.
                        if(obj.getIntValue("Vsi")<0){
                            sb.append("↓");
                        }else{
                            sb.append("↑");
                        }
                    }
                    sb.append("\n");
                    if(obj.get("Spd") != null ){
                        // For example, Spd 450 gives 242.98, truncated to 242, then 24, shown as
                        // 024. Spd 2000 gives 1079, then 107, shown as 107. Spd 100 gives 5, shown
                        // as 05.
                        int speed = (int) (obj.getIntValue("Spd") / 1.852) / 10;
                        //公里转节
                        if(speed >= 100){
                            sb.append(speed);
                        }else{
                            sb.append("0"+speed);
                        }

                    }else{
                        sb.append("00");
                    }

                    t1.setText(sb.toString());
                    // The filled label view is rendered into a bitmap for the marker icon.
                    BitmapDescriptor descTxt=BitmapDescriptorFactory.fromView(markerView);
                    // The anchor (0.5, 0) places the top center of the label at the plane's
                    // position, so the label hangs below the icon.
                    Marker newDescMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0).position(new LatLng(obj.getDouble("Lat"),obj.getDouble("Long"))).icon(descTxt));
                    // The label carries the record too, so clicking a label selects the plane just
                    // like clicking its icon.
                    newDescMarker.setObject(obj);
                    allAirPlaneDescMarker.put(obj.getString("Id"),newDescMarker);
                    //替换后删除旧的描述Marker
                    if(descMarker != null){
                        descMarker.remove();
                    }

            }

            BitmapDescriptor bitmapDescriptor;
            // A cached icon is added in one batch after the loop. markerOptionlst and markerObjlst
            // must always grow together, because the record for each returned marker is found by
            // its index.
            if(this.allBitmapDescriptor.containsKey(indexName+obj.get("Trak")+svg_zoom)){
                bitmapDescriptor = this.allBitmapDescriptor.get(indexName+obj.get("Trak")+svg_zoom);
                //已缓存图标的飞机在循环结束后批量添加
                markerOptionlst.add(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(obj.getDouble("Lat"),obj.getDouble("Long"))).icon(bitmapDescriptor));
                markerObjlst.add(obj);
            }else {
                // An icon that is not cached yet is rendered through Glide. Its marker is added in
                // the callback after this method returns, and it joins allAirPlaneMarker and the
                // cache only then.
                final ImageView imgview = new ImageView(this);
                if(obj.get("Trak")!=null){
                    imgview.setRotation(obj.getFloat("Trak"));
                }
                // The icon size is the base size × 2.5 × svg_zoom. For example, Generic with base
                // 35 at zoom 7.5 gives 35 × 2.5 × 0.75 = 65.6, so 65 px.
                imgview.setLayoutParams(new LinearLayout.LayoutParams((int) ((int) svginfo[0] * 2.5 * svg_zoom) , (int) ((int) svginfo[1] * 2.5 * svg_zoom)));
                imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // svg_zoom is reassigned above, so the callback needs this copy. The anonymous
                // class may capture only effectively final locals.
                final float capturedSvgZoom = svg_zoom;
                Glide.with(FyjApp.INSTANCE).load(indexName).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves a failed load to Glide's normal handling. No
                        // marker is added for that plane in this pass.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgview.setImageDrawable(resource);
                        BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromView(imgview);
                        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(obj.getDouble("Lat"),obj.getDouble("Long"))).icon(bitmapDescriptor));
                        // The descriptor is stored under the same key that the cache check above
                        // builds, so the next refresh with the same heading and scale uses the
                        // batch path.
                        allBitmapDescriptor.put(indexName+obj.get("Trak")+capturedSvgZoom,bitmapDescriptor);
                        marker.setObject(obj);
                        allAirPlaneMarker.add(marker);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.DATA).into(imgview);
            }
        }

        int markSize ;
        long time = System.currentTimeMillis();
        // The false argument keeps the camera where it is while the batch is added.
        ArrayList<Marker> markerlst = aMap.addMarkers(markerOptionlst,false);
        if(markerlst != null){
            Logger.i("fyjApp","add all time is "+(System.currentTimeMillis() - time) +" size is "+markerlst.size()+" delete size "+deleteMarker.size());
            this.allAirPlaneMarker.addAll(markerlst);
            markSize = markerlst.size();
            for(int k = 0 ; k < markSize ; k++){
                // Relies on addMarkers returning markers in the same order as the options, so
                // index k matches markerObjlst entry k.
                markerlst.get(k).setObject(markerObjlst.get(k));
            }
            // Only the local list is cleared. The markers themselves live on in allAirPlaneMarker.
            markerlst.clear();
        }
        long deleteTime = System.currentTimeMillis();
        //删除之前清除的飞机
        for(Marker marker : deleteMarker){
            marker.remove();
        }
        // Labels are kept only above zoom 8. Any label whose Id was not seen in this pass, such as
        // a plane that left the list or lost its position, is removed.
        if(this.aMap.getCameraPosition().zoom > 8){//相应的删除
            ArrayList<String> deleteIds = new ArrayList<>();
            for(Map.Entry<String,Marker> entry : allAirPlaneDescMarker.entrySet()){
                if(!stillExistIds.contains(entry.getKey())){
                    entry.getValue().remove();
                    deleteIds.add(entry.getKey());
                }
            }
            stillExistIds.clear();
            // Keys are removed after the entry loop, so the map is not modified while it is being
            // iterated.
            for(String s : deleteIds){
                allAirPlaneDescMarker.remove(s);
            }
            deleteIds.clear();
        }
        Logger.i("fyjApp","delete time is "+(System.currentTimeMillis() - deleteTime));
        deleteMarker.clear();
        System.gc();
        // A null argument, when nothing is selected or the selection is absent, only clears the
        // old track.
        initLine(emphasisObject);
    }

    /**
     * Draws the selected plane's track from Cot, a flat array with four values per point. Index 0
     * is latitude, index 1 longitude, and index 3 goes to FyjApp.color4altitude.
     */
    private void initLine(JSONObject marker){
        if(airPlaneLine == null){
            airPlaneLine = new ArrayList<>();
        }else{
            for(Polyline line : airPlaneLine){
                line.remove();
            }
            airPlaneLine.clear();
        }

        if(marker == null){
            return;
        }

        JSONArray lines = marker.getJSONArray("Cot");
        // For example, 10 values give 2 points, and the 2 leftover values are ignored by the
        // integer division.
        if(lines == null || lines.size() < 8) { //至少有两点
            return;
        }
        int pointNum = lines.size() / 4;
        List<LatLng> latLngs = new ArrayList<LatLng>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (int i = 0; i < pointNum; i++ ) {
            int beginIndex = i * 4;
            latLngs.add(new LatLng(Double.parseDouble(String.valueOf(lines.get(beginIndex + 0))), Double.parseDouble(String.valueOf(lines.get(beginIndex + 1)))));
            // A color is added only when index 3 is present, so the colors list can be shorter
            // than the points list.
            if(lines.get(beginIndex + 3)!=null){
                colors.add(FyjApp.color4altitude((int)Float.parseFloat(String.valueOf(lines.get(beginIndex + 3)))));
            }
        }
        // The polyline blends the per-point colors along its length, and it is kept so that the
        // next call can remove it.
        Polyline polyline = aMap.addPolyline(new PolylineOptions().useGradient(true).colorValues(colors).addAll(latLngs).width(8));
        airPlaneLine.add(polyline);
    }

    /**
     *  显示机场标示图标
     */
    private void showAirport(ArrayList<JSONObject> data , int airportType){
        if(data == null){
            return;
        }

        // A layer that already has markers is left alone. removeAirport must run first for a
        // redraw.
        if(allAirport.get(airportType) != null && !allAirport.get(airportType).isEmpty()){
            return;
        }
        int size = data.size();
        ArrayList<Marker> temp = new ArrayList<>();
        int drawableId = 0;
        // An unknown tag gives resource 0, which setCompoundDrawablesWithIntrinsicBounds treats as
        // no drawable, so only the name is shown.
        switch (airportType){
            case ParamConst.SHOW_AIR_TYPE_FIR_TAG:
                drawableId = R.drawable.ap1;
                break;
            case ParamConst.SHOW_AIR_TYPE_SEC_TAG:
                drawableId = R.drawable.ap2;
                break;
            case ParamConst.SHOW_AIR_TYPE_THR_TAG:
                drawableId = R.drawable.ap3;
                break;
            default:
                drawableId = 0;
                break;
        }
        for(int i = 0 ; i < size ;i++){
            JSONObject obj = data.get(i);
            // The name is drawn with the layer's icon below it and rendered into a single bitmap.
            // These markers carry no object, so clicks on them are ignored.
            TextView tv = new TextView(this);
            tv.setText(obj.getString("name"));
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(13);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setCompoundDrawablesWithIntrinsicBounds(0,0,0,drawableId);
            BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromView(tv);
            Marker airportMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(obj.getDouble("lat"),obj.getDouble("lng"))).icon(bitmapDescriptor));
            temp.add(airportMarker);
        }
        // Stored even when the list is empty, in which case the next showAirport for the same tag
        // tries again.
        allAirport.put(airportType,temp);
    }


    /**
     * The lists are cleared but kept, so initLayer sees them as empty and can draw the regions
     * again.
     */
    private void removeFlyRegion(){
        if(allFlyRegion != null){
            for(Polygon po : allFlyRegion){
                po.remove();
            }
            allFlyRegion.clear();
        }

        if(allFlyPoint != null){
            for(Marker po : allFlyPoint){
                po.remove();
            }
            allFlyPoint.clear();
        }
        aMap.removecache();
    }

    private void showFlyRegion(){
        if(true){
            // Each region takes 8 comma-separated numbers, four lat and lng pairs of a
            // quadrilateral. For example, 17 values give 2 polygons, and the last value is
            // ignored.
            String [] datas = ParamConst.zones_region.split(",");
            if(allFlyRegion != null){
                allFlyRegion.clear();
            }else{
                allFlyRegion = new ArrayList<>();
            }
            int size = datas.length/8;
            for(int i = 0 ; i < size ; i++){
                int startIndex = i*8;
                List<LatLng> points = new ArrayList<LatLng>(5);
                points.add(new LatLng(Double.parseDouble(datas[startIndex+0]),Double.parseDouble(datas[startIndex+1])));
                points.add(new LatLng(Double.parseDouble(datas[startIndex+2]),Double.parseDouble(datas[startIndex+3])));
                points.add(new LatLng(Double.parseDouble(datas[startIndex+4]),Double.parseDouble(datas[startIndex+5])));
                points.add(new LatLng(Double.parseDouble(datas[startIndex+6]),Double.parseDouble(datas[startIndex+7])));
                // Color.argb with float arguments needs API 26, which the class-level RequiresApi
                // covers. The fill uses the stroke's RGB at alpha 0.42.
                Polygon polygon = aMap.addPolygon(new PolygonOptions().addAll(points).fillColor(Color.argb(0.42f, 246/255f, 196/255f, 163/255f)).strokeColor(Color.argb(1f, 246/255f, 196/255f, 163/255f)).strokeWidth(2));
                allFlyRegion.add(polygon);
            }
        }

        if(true){
            // Each label takes three values: the text, then latitude, then longitude.
            String [] datas = ParamConst.zones_txt.split(",");
            if(allFlyPoint != null){
                allFlyPoint.clear();
            }else{
                allFlyPoint = new ArrayList<>();
            }
            int size = datas.length/3;
            for(int i = 0 ; i < size ; i++){
                int startIndex = i*3;
                TextView tv = new TextView(this);
                tv.setText(datas[startIndex]);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(13);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromView(tv);
                Marker flyPointMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(datas[startIndex+1]),Double.parseDouble(datas[startIndex+2]))).icon(bitmapDescriptor));
                allFlyPoint.add(flyPointMarker);
            }

        }


    }

    //=============================动态权限相关-start=============================
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(){
        // Asks for every manifest permission that is not granted yet. Both results are only
        // logged, and the map keeps working either way.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction(){
            @Override
            public void onGranted(){
                Logger.d("fyjApp","All permissions have been granted");
            }

            @Override
            public void onDenied(String permission){
                Logger.e("fyjApp","Permission " + permission + " has been denied");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's answer to the manager so that it can call the onGranted or onDenied
        // callbacks above.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        Logger.d("fyjApp","onRequestPermissionsResult ");
    }
    //=============================动态权限相关-end=============================


    /**
     *  获取对应svg文件名称 宽 高
     *  0 宽
     *  1 高
     *  2 svg文件名称
     *  @param data
     *  @return
     */
    private Object [] getFlySvgName(JSONObject data){
        // fastjson's getIntValue gives 0 for a missing field, so absent fields never match the
        // nonzero tests below, and such records fall through toward Generic.
        int WTC = data.getIntValue("WTC");
        int EngType = data.getIntValue("EngType");
        int engMount =  data.getIntValue("engMount");
        int Species =  data.getIntValue("Species");//7 车 8 塔台
        String type = data.getString("Type");
        JSONArray engines = data.getJSONArray("Engines");
        // The count is the length of the Engines array, and 0 when it is absent.
        int EngCount =  engines != null?engines.size():0;//引擎数量
        Object[] returnData = new Object[3];

        // The first matching rule wins: Species, then exact Type codes, then WTC with engine type,
        // mount and count. For example, WTC 2, EngType 3, engMount 0 and 2 engines give
        // Medium2Jet.
        if(Species == 8){//塔台
            returnData[0] = 20;
            returnData[1] = 20;
            returnData[2] = "Tower";
        }
        else if(Species == 7){//车
            returnData[0] = 26;
            returnData[1] = 24;
            returnData[2] = "GroundVehicle";
        }
        else if(Species == 4){
            //直升机
            returnData[0] = 32;
            returnData[1] = 32;
            returnData[2] = "Helicopter";
        }else if(StringUtils.equals(type,"BALL")){
            //气球
            returnData[0] = 20;
            returnData[1] = 25;
            returnData[2] = "Balloon";
        }else if(StringUtils.equals(type,"GLID")){
            //滑翔机
            returnData[0] = 60;
            returnData[1] = 60;
            returnData[2] = "TypeGLID";
        }else if(StringUtils.equals(type ,"A388")){
            //A388
            returnData[0] = 60;
            returnData[1] = 60;
            returnData[2] = "TypeA380";
        }else if(StringUtils.equals(type ,"E6") || (StringUtils.isNotBlank(type) && (type.length() == 4) && type.startsWith("A34"))){
            //E6 / A34x
            returnData[0] = 60;
            returnData[1] = 60;
            returnData[2] = "TypeA340";
        }else if(WTC == 1 && EngType != 3 && engines != null && (engines.size() == 1)){
            //小型单活塞
            returnData[0] = 32;
            returnData[1] = 32;
            returnData[2] = "Light1Prop";
        }else if(WTC == 1 && EngType != 3){
            //小型多活塞
            returnData[0] = 36;
            returnData[1] = 36;
            returnData[2] = "Light2Prop";
        }else if(EngType == 3 && ( WTC == 1 || ( WTC == 2 && engMount == 1) )){
            //公务机
            returnData[0] = 40;
            returnData[1] = 40;
            returnData[2] = "TypeGLFx";
        }else if(WTC == 2 && EngCount == 4 && EngType == 3){
            //四发中型涡喷
            returnData[0] = 40;
            returnData[1] = 40;
            returnData[2] = "Medium4Jet";
        }else if(WTC == 2 && EngCount != 4 && EngType == 3){
            //双发中型涡喷
            returnData[0] = 40;
            returnData[1] = 40;
            returnData[2] = "Medium2Jet";
        }else if(WTC == 2 && EngCount != 4){
            //双发中型涡轮
            returnData[0] = 40;
            returnData[1] = 40;
            returnData[2] = "Medium2TurboProp";
        }else if(WTC == 3 && EngCount == 4){
            //四发重型
            returnData[0] = 60;
            returnData[1] = 60;
            returnData[2] = "Heavy4Jet";
        }else if(WTC == 3 && EngCount != 4){
            //双发重型
            returnData[0] = 57;
            returnData[1] = 57;
            returnData[2] = "Heavy2Jet";
        }else if(EngCount == 4 && EngType == 2){
            //四发大型涡轮
            returnData[0] = 40;
            returnData[1] = 40;
            returnData[2] = "TurboProp";
        }else{
            //默认
            returnData[0] = 35;
            returnData[1] = 35;
            returnData[2] = "Generic";
        }
        return returnData;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Object obj = marker.getObject();
        if(obj == null){
            return true;
        }
        if(!(obj instanceof JSONObject)){
            return true;
        }

        JSONObject acList = (JSONObject) obj;
        //设置当前查看的点
        if(acList.getInteger("Id") == FyjApp.getMapAirplaneId()){
            return true;
        }
        // Runs while the old Id is still stored, because initMarker needs it to restore the
        // previous plane's normal icon before the new Id replaces it.
        initMarker(acList, FyjApp.getMapAirplaneId());
        FyjApp.setShowMapAirPlaneId(acList.getInteger("Id"));
        initMapFlyDetailView();
        initLine(acList);
        return true;

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Logger.i("fyjApp","zoom is "+aMap.getCameraPosition().zoom);

        //刷新所有飞机 主要是缩放比例发生变化了
        if(FyjApp.dataJson != null){
            initMapMarker(FyjApp.dataJson.getJSONArray("acList"));
        }
    }

    /**
     * Swaps icons without a full rebuild: the clicked plane gets the _00 variant, and the plane at
     * oldFlyId gets the _FF variant back. It does nothing before any icon exists.
     */
    private void initMarker(JSONObject clickMarkerObj,int oldFlyId){

        if(allAirPlaneMarker == null || allAirPlaneMarker.isEmpty()){
            return;
        }

        // Computed the same way as in initMapMarker, so cache keys built here match the ones built
        // there.
        float svg_zoom = this.aMap.getCameraPosition().zoom / 10;
        if((int) this.aMap.getCameraPosition().zoom == 8)
            svg_zoom =0.85f;

        if((int) this.aMap.getCameraPosition().zoom > 8)
            svg_zoom = 1f;
        if(svg_zoom > 1)
            svg_zoom = 1f;

        // The loop breaks right after removing from the list it iterates, so the iterator is never
        // advanced after the change.
        for(Marker marker :  allAirPlaneMarker){
            JSONObject obj = (JSONObject)marker.getObject();
            // Objects.equals compares the boxed Ids by value.
            if (clickMarkerObj != null && Objects.equals(obj.getInteger("Id"), clickMarkerObj.getInteger("Id"))){
                Logger.i("fyjApp","clickId is "+obj.getInteger("Id"));
                marker.remove();
                allAirPlaneMarker.remove(marker);
                break;
            }
        }


        //当前选中的点
        if(clickMarkerObj != null){
            Object [] svginfo = getFlySvgName(clickMarkerObj);
            String indexName = String.format("file:///android_asset/%s_00.svg",svginfo[2]);//图片名称
            BitmapDescriptor bitmapDescriptor;
            if(this.allBitmapDescriptor.containsKey(indexName+clickMarkerObj.get("Trak")+svg_zoom)){
                bitmapDescriptor = this.allBitmapDescriptor.get(indexName+clickMarkerObj.get("Trak")+svg_zoom);
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(clickMarkerObj.getDouble("Lat"),clickMarkerObj.getDouble("Long"))).icon(bitmapDescriptor));
                marker.setObject(clickMarkerObj);
                this.allAirPlaneMarker.add(marker);
            }else {
                final ImageView imgview = new ImageView(this);
                if(clickMarkerObj.get("Trak")!=null){
                    imgview.setRotation(clickMarkerObj.getFloat("Trak"));
                }
                imgview.setLayoutParams(new LinearLayout.LayoutParams((int) ((int) svginfo[0] * 2.5 * svg_zoom) , (int) ((int) svginfo[1] * 2.5 * svg_zoom)));
                imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // svg_zoom is reassigned above, so the callback captures this effectively final
                // copy.
                final float capturedSvgZoom = svg_zoom;
                Glide.with(FyjApp.INSTANCE).load(indexName).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgview.setImageDrawable(resource);
                        BitmapDescriptor bitmapDescriptor=BitmapDescriptorFactory.fromView(imgview);
                        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f).position(new LatLng(clickMarkerObj.getDouble("Lat"),clickMarkerObj.getDouble("Long"))).icon(bitmapDescriptor));
                        allBitmapDescriptor.put(indexName+clickMarkerObj.get("Trak")+capturedSvgZoom,bitmapDescriptor);
                        marker.setObject(clickMarkerObj);
                        allAirPlaneMarker.add(marker);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.DATA).into(imgview);
            }

        }

        JSONObject oldFlyObj = null;

        // This search runs after the new selection's marker may have been added. A null selection,
        // as from closeFlyDetail, only restores the old plane.
        for(Marker marker :  allAirPlaneMarker){
            JSONObject obj = (JSONObject)marker.getObject();
            if(obj.getInteger("Id") == oldFlyId){
                oldFlyObj = obj;
                Logger.i("fyjApp","oldFlyId is "+oldFlyId);
                marker.remove();
                allAirPlaneMarker.remove(marker);
                break;
            }
        }


        //之前选中的点恢复为普通图标
        if(oldFlyObj != null) {
            BitmapDescriptor bitmapDescriptor;//图标
            Object[] svginfo = getFlySvgName(oldFlyObj);
            String indexName = String.format("file:///android_asset/%s_FF.svg", svginfo[2]);//图片名称
            if (this.allBitmapDescriptor.containsKey(indexName + oldFlyObj.get("Trak") + svg_zoom)) {
                bitmapDescriptor = this.allBitmapDescriptor.get(indexName + oldFlyObj.get("Trak") + svg_zoom);
                Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(oldFlyObj.getDouble("Lat"), oldFlyObj.getDouble("Long"))).icon(bitmapDescriptor));
                marker.setObject(oldFlyObj);
                this.allAirPlaneMarker.add(marker);

            } else {
                final ImageView imgview = new ImageView(this);
                if (oldFlyObj.get("Trak") != null) {
                    imgview.setRotation(oldFlyObj.getFloat("Trak"));
                }
                imgview.setLayoutParams(new LinearLayout.LayoutParams((int) ((int) svginfo[0] * 2.5 * svg_zoom), (int) ((int) svginfo[1] * 2.5 * svg_zoom)));
                imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // oldFlyObj is assigned more than once, so the callback needs this effectively
                // final copy.
                final JSONObject addMarkerObj = oldFlyObj;
                final float capturedSvgZoom = svg_zoom;
                Glide.with(FyjApp.INSTANCE).load(indexName).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgview.setImageDrawable(resource);
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(imgview);
                        Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(new LatLng(addMarkerObj.getDouble("Lat"), addMarkerObj.getDouble("Long"))).icon(bitmapDescriptor));
                        allBitmapDescriptor.put(indexName + addMarkerObj.get("Trak") + capturedSvgZoom, bitmapDescriptor);
                        marker.setObject(addMarkerObj);
                        allAirPlaneMarker.add(marker);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.DATA).into(imgview);
            }
        }
    }
}
