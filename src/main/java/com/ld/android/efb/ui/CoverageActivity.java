/*
 * Shows four map-layer toggles and keeps each one's on/off state in the app-wide SharedStore under
 * a fixed key. onCreate reads the four booleans, defaulting to false, into the selected state of
 * the matching TextViews. selectLayer handles taps: it flips both the tapped view and its stored
 * flag, choosing the key from the view's numeric tag. Every tap sets RESULT_OK so the caller can
 * redraw its layers.
 */
package com.ld.android.efb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ld.android.efb.ParamConst;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.fyj.rizhao.R;

public class CoverageActivity extends BaseActivity {

    private TextView titTv;
    private TextView regionTv;
    private TextView airTypeFirTv;
    private TextView airTypeSecTv;
    private TextView airTypeThrTv;

    /**
     * Fetched once in onCreate; every read and write of the four layer flags goes through this
     * handle.
     */
    private SharedStore appShareStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverage);
        appShareStore = ShareStoreManager.getInstance(getApplicationContext()).getAppShareStore();

        titTv = findViewById(R.id.title_tv);
        titTv.setText("图层");

        regionTv = findViewById(R.id.fly_region_tv);
        airTypeFirTv = findViewById(R.id.air_type_fir_tv);
        airTypeSecTv = findViewById(R.id.air_type_sec_tv);
        airTypeThrTv = findViewById(R.id.air_type_thr_tv);

        // A key that was never written reads as false, so on first use every layer starts
        // unselected.
        regionTv.setSelected(appShareStore.getBoolean("showFlyRegion", false));
        airTypeFirTv.setSelected(appShareStore.getBoolean("showAirTypeFir", false));
        airTypeSecTv.setSelected(appShareStore.getBoolean("showAirTypeSec", false));
        airTypeThrTv.setSelected(appShareStore.getBoolean("showAirTypeThr", false));
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    public void selectLayer(View view){
        // The view is flipped before the tag is read, so a tag that matches no case below changes
        // only the view.
        view.setSelected(!view.isSelected());

        // Set on every tap, even one that returns a layer to its starting value.
        setResult(Activity.RESULT_OK);

        //这里都是通过TAG判断选择了哪个图层
        int tag = Integer.parseInt(String.valueOf(view.getTag()));
        // Each case negates the stored value instead of copying view.isSelected(). The two stay
        // equal because onCreate seeded the view from the same key.
        switch (tag){
            case ParamConst.SHOW_FLY_REGION_TAG:
                appShareStore.putBoolean("showFlyRegion", !appShareStore.getBoolean("showFlyRegion", false));
                break;
            case ParamConst.SHOW_AIR_TYPE_FIR_TAG:
                appShareStore.putBoolean("showAirTypeFir", !appShareStore.getBoolean("showAirTypeFir", false));
                break;
            case ParamConst.SHOW_AIR_TYPE_SEC_TAG:
                appShareStore.putBoolean("showAirTypeSec", !appShareStore.getBoolean("showAirTypeSec", false));
                break;
            case ParamConst.SHOW_AIR_TYPE_THR_TAG:
                appShareStore.putBoolean("showAirTypeThr", !appShareStore.getBoolean("showAirTypeThr", false));
                break;
        }

    }
}
