/*
 * Shows the details of one aircraft, picked by id from the "acList" array in FyjApp.dataJson. When
 * the intent flag "flyDetailFromMap" is set, the id comes from FyjApp.getMapAirplaneId();
 * otherwise it comes from the "showFlyDetailId" extra. A zero id ends the activity at once.
 * onCreate registers the activity in FyjApp.updateDetailDataHandler, so each UPDATE_DATA_MSG_CODE
 * message reruns initData, which finds the aircraft and fills the views from its fields and its
 * "Engines" entries. rightClick hands the id back through FyjApp for map mode.
 */
package com.ld.android.efb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ld.android.efb.FyjApp;
import com.ld.android.efb.ParamConst;
import com.ld.android.efb.logger.Logger;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.util.DateUtil;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.fyj.rizhao.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class FlyDetailActivity extends BaseActivity implements Handler.Callback {
    private TextView titTv;
    /**
     * A value of 0 means no aircraft; onCreate finishes the activity when it gets this value.
     */
    private int showDetailFlyId;
    private SharedStore appShareStore;
    /**
     * Decides both the entry animation and which title-bar controls are shown.
     */
    private boolean fromMap;//是否从地图模式跳转过来的

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromMap = getIntent().getBooleanExtra("flyDetailFromMap", false);
        // Runs before setContentView, on the way in, so a map-mode launch slides up from the
        // bottom instead of using the default transition.
        if(fromMap){
            //从底向上显示出来
            overridePendingTransition(R.anim.slide_in_from_bottom,
                    R.anim.slide_out_to_top);
        }

        setContentView(R.layout.activity_fly_detail);
        appShareStore = ShareStoreManager.getInstance(getApplicationContext()).getAppShareStore();

        titTv = findViewById(R.id.title_tv);

        // From the map, the map button and back icon are hidden and a text back control is shown.
        // Otherwise the back icon is shown and the right button gets the map icon and the map-mode
        // label.
        if(fromMap){
            showDetailFlyId = FyjApp.getMapAirplaneId();
            findViewById(R.id.layout_right).setVisibility(View.GONE);
            findViewById(R.id.back_iv).setVisibility(View.GONE);
            findViewById(R.id.left_tv).setVisibility(View.VISIBLE);
        }else{
            showDetailFlyId = getIntent().getIntExtra("showFlyDetailId", 0);
            findViewById(R.id.back_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.left_tv).setVisibility(View.GONE);
            findViewById(R.id.layout_right).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.right_tv)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.navi_map, 0, 0, 0);
            ((TextView)findViewById(R.id.right_tv)).setText("地图模式");

        }

        // Checked after the title bar is set up but before the handler is registered, so an
        // activity that closes here is never registered for updates.
        if(showDetailFlyId == 0){
            finish();
            return;
        }

        // Created on the UI thread, so each update reruns initData there and it may touch views
        // directly.
        FyjApp.updateDetailDataHandler = new Handler(this);
        initData();
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }

        // 更新总数据
        if (msg.what == ParamConst.UPDATE_DATA_MSG_CODE) {
            // Each update message reruns the whole lookup and redraws every field from the new
            // data.
            initData();
        }
        return false;
    }

    private void initData(){
        if(FyjApp.dataJson == null) {return;}
        JSONArray acItemList = FyjApp.dataJson.getJSONArray("acList");
        if(acItemList == null) {return;}

        int length = acItemList.size();
        JSONObject showFlyDetailItem = null;
        // A linear scan in which the first entry whose "Id" equals the wanted id wins. getIntValue
        // reads a missing Id as 0, and the wanted id is never 0, so such entries never match.
        for (int i = 0; i < length; i++) {
            JSONObject acItem = acItemList.getJSONObject(i);

            // 按航空器ID查找要显示的航班
            if(acItem != null && showDetailFlyId == acItem.getIntValue("Id")){
                showFlyDetailItem = acItem;
                break;
            }
        }

        // If the aircraft is no longer in the list, the views keep whatever the last successful
        // run showed.
        if(showFlyDetailItem == null) {return;}
        Logger.i("fyjApp", "FlyDetailActivity -- initData");
        // The title shows the call sign. Each field below shows an empty string when its value is
        // missing or blank, and the unit is still appended for height, vertical speed, speed and
        // track, so a blank Alt gives " ft".
        titTv.setText(showFlyDetailItem.getString("Call"));

        //数据字段：OpIcao 航空公司图标
        if(showFlyDetailItem.getString("OpIcao") != null) {
            Glide.with(FyjApp.INSTANCE).load(String.format("file:///android_asset/%s.bmp", showFlyDetailItem.getString("OpIcao"))).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView)findViewById(R.id.fly_icon_iv));
        }

        //数据字段：Alt 高度(FT) （S）
        ((TextView)findViewById(R.id.height_tv)).setText(String.format("%s ft", StringUtils.isBlank(showFlyDetailItem.getString("Alt")) ? "" : showFlyDetailItem.getString("Alt")));

        //数据字段：Vsi 垂直速度(FT/M） （S）
        ((TextView)findViewById(R.id.shengjianglv_tv)).setText(String.format("%s ft/m", StringUtils.isBlank(showFlyDetailItem.getString("Vsi")) ? "" : showFlyDetailItem.getString("Vsi")));

        //数据字段：Spd 地速（Kts）（S）
        ((TextView)findViewById(R.id.speed_tv)).setText(String.format("%s kts", StringUtils.isBlank(showFlyDetailItem.getString("Spd")) ? "" : showFlyDetailItem.getString("Spd")));

        //数据字段：Trak 方向（real），单位度 （S）
        ((TextView)findViewById(R.id.direction_tv)).setText(String.format("%s°", StringUtils.isBlank(showFlyDetailItem.getString("Trak")) ? "" : showFlyDetailItem.getString("Trak")));

        //数据字段：Sqk 应答机编码
        ((TextView)findViewById(R.id.answer_fly_no_tv)).setText(StringUtils.isBlank(showFlyDetailItem.getString("Sqk")) ? "" : showFlyDetailItem.getString("Sqk"));

        //数据字段：Reg 航空器注册号 （S）
        ((TextView)findViewById(R.id.reg_internet_tv)).setText(StringUtils.isBlank(showFlyDetailItem.getString("Reg")) ? "" : showFlyDetailItem.getString("Reg"));

        //数据字段：Mdl 型号 （S）
        ((TextView)findViewById(R.id.type_internet_tv)).setText(StringUtils.isBlank(showFlyDetailItem.getString("Mdl")) ? "" : showFlyDetailItem.getString("Mdl"));

        //数据字段：Type 型号简称 （S）
        ((TextView)findViewById(R.id.type_short_internet_tv)).setText(StringUtils.isBlank(showFlyDetailItem.getString("Type")) ? "" : showFlyDetailItem.getString("Type"));

        //数据字段：Cou 注册国家
        ((TextView)findViewById(R.id.reg_country_internet_tv)).setText(StringUtils.isBlank(showFlyDetailItem.getString("Cou")) ? "" : showFlyDetailItem.getString("Cou"));

        //数据字段：起飞机场名
        ((TextView)findViewById(R.id.fly_line_begin_addr_tv)).setText(StringUtils.isBlank(showFlyDetailItem.getString("From")) ? "" : showFlyDetailItem.getString("From"));
        //数据字段：到达机场名
        ((TextView)findViewById(R.id.fly_line_destination_addr_tv)).setText(StringUtils.isBlank(showFlyDetailItem.getString("To")) ? "" : showFlyDetailItem.getString("To"));

        // Each Engines entry has a numeric "source": 2, 1 and 3 each fill their own group of
        // views, and any other value is skipped. A later entry with the same source overwrites an
        // earlier one, and a group with no matching entry keeps its old text. A null or empty
        // array skips the whole block.
        JSONArray enginesArray = showFlyDetailItem.getJSONArray("Engines");
        if(enginesArray != null && enginesArray.size() != 0){
            // Reuses length from the aircraft scan, which is no longer needed at this point.
            length = enginesArray.size();
            JSONObject extObject = null;
            for(int i=0;i<length;i++){
                extObject = enginesArray.getJSONObject(i);
                //民航局
                if(extObject.getIntValue("source") == 2){
                    ((TextView)findViewById(R.id.reg_minhang_tv)).setText(StringUtils.isBlank(extObject.getString("registration"))
                            ? "" : extObject.getString("registration"));
                    ((TextView)findViewById(R.id.type_minhang_tv)).setText(StringUtils.isBlank(extObject.getString("model"))
                            ? "" : extObject.getString("model"));
                    ((TextView)findViewById(R.id.yunyingren_minhangg_tv)).setText(StringUtils.isBlank(extObject.getString("operator_name"))
                            ? "" : extObject.getString("operator_name"));

                }else if(extObject.getIntValue("source") == 1){
                    ((TextView)findViewById(R.id.reg_minhang_yss_tv)).setText(StringUtils.isBlank(extObject.getString("registration"))
                            ? "" : extObject.getString("registration"));
                    ((TextView)findViewById(R.id.type_minhang_yss_tv)).setText(StringUtils.isBlank(extObject.getString("model"))
                            ? "" : extObject.getString("model"));
                    ((TextView)findViewById(R.id.yunyingren_minhangg_yss_tv)).setText(StringUtils.isBlank(extObject.getString("operator_name"))
                            ? "" : extObject.getString("operator_name"));


                    //引擎类型  engine_type
                    ((TextView)findViewById(R.id.leixing_minhang_yss_tv)).setText(StringUtils.isBlank(extObject.getString("engine_type"))
                            ? "" : extObject.getString("engine_type"));

                    //品牌  brand
                    ((TextView)findViewById(R.id.brand_minhang_yss_tv)).setText(StringUtils.isBlank(extObject.getString("brand"))
                            ? "" : extObject.getString("brand"));

                    //出厂时间 production_date
                    ((TextView)findViewById(R.id.ship_time_minhang_yss_tv)).setText(StringUtils.isBlank(extObject.getString("production_date"))
                            ? "" : extObject.getString("production_date"));

                    //出厂时间计算两个日期之间相差的天数,转换成N.M年，保留一位小数
                    if(StringUtils.isNotBlank(extObject.getString("production_date"))){
                        // Only the source 1 group shows the production date and the age derived
                        // from it. A date that DateUtil.simpleDateFormat cannot parse clears the
                        // age field.
                        try {
                            Date productionDate = DateUtil.simpleDateFormat.parse(extObject.getString("production_date"));
                            Calendar nowDate = Calendar.getInstance();
                            // The difference in milliseconds between the device's current time and
                            // the production date.
                            long diff = nowDate.getTime().getTime() - productionDate.getTime();
                            // Integer division keeps only whole days, so 1000 days and 20 hours
                            // become 1000.
                            long days = diff / (1000 * 60 * 60 * 24);
                            // The age in years is cut, not rounded, to one decimal. For example,
                            // 1000 days gives 1000/365f = 2.7397; times 10 is 27.397, cut to 27,
                            // then divided by 10 is 2.7, shown as "2.7年".
                            String year = String.format("%.1f年",(int)((int)days/365f*10.0)/10.0);
                            ((TextView)findViewById(R.id.age_minhang_yss_tv)).setText(year);
                        } catch (ParseException e) {
                            ((TextView)findViewById(R.id.age_minhang_yss_tv)).setText("");
                        }

                    }else{
                        ((TextView)findViewById(R.id.age_minhang_yss_tv)).setText("");
                    }

                    //华东
                }else if(extObject.getIntValue("source") == 3){
                    ((TextView)findViewById(R.id.reg_huadong_tv)).setText(StringUtils.isBlank(extObject.getString("registration"))
                            ? "" : extObject.getString("registration"));
                    ((TextView)findViewById(R.id.type_huadong_tv)).setText(StringUtils.isBlank(extObject.getString("model"))
                            ? "" : extObject.getString("model"));
                    ((TextView)findViewById(R.id.yunyingren_huadong_tv)).setText(StringUtils.isBlank(extObject.getString("operator_name"))
                            ? "" : extObject.getString("operator_name"));
                    ((TextView)findViewById(R.id.icao_tv)).setText(StringUtils.isBlank(extObject.getString("icao"))
                            ? "" : extObject.getString("icao"));
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so FyjApp stops routing detail updates to this activity.
        FyjApp.updateDetailDataHandler = null;
        super.onDestroy();
    }

    /**
     * Stores this aircraft's id through FyjApp.setShowMapAirPlaneId and then finishes with
     * RESULT_OK, so the caller gets both the id and the OK result.
     */
    public void rightClick(View view) {
        FyjApp.setShowMapAirPlaneId(showDetailFlyId);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
