/*
 * Settings screen with one stored switch, "hideOverRangeAircraft" in the app SharedStore, and two
 * entries that open data-source screens for a result. A RESULT_OK from either screen is passed
 * back to this screen's caller.
 */
package com.ld.android.efb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ld.android.efb.ParamConst;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.fyj.rizhao.R;

public class SettingActivity extends BaseActivity {
    private SharedStore appShareStore;
    private TextView titTv;
    private TextView hideOverRangeAirTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        appShareStore = ShareStoreManager.getInstance(getApplicationContext()).getAppShareStore();
        titTv = findViewById(R.id.title_tv);
        titTv.setText("设置");
        hideOverRangeAirTv = findViewById(R.id.hide_over_range_air_tv);
        // The switch view starts from the stored flag, which defaults to false.
        hideOverRangeAirTv.setSelected(appShareStore.getBoolean("hideOverRangeAircraft", false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any request that ends in RESULT_OK is reported upward unchanged, whatever its
        // requestCode.
        setResult(RESULT_OK);
    }

    @Override
    public void leftClick(View view) {
        finish();
    }

    public void goDataSource(View v) {
        open(DataSourceActivity.class, ParamConst.REQUEST_DATA_SOURCE_CODE);
    }

    public void goCustomDataSource(View v) {
        open(CustomDataSourceActivity.class, ParamConst.REQUEST_CUSTOM_DATA_SOURCE_CODE);
    }

    public void swtichRegion(View view) {
        // The view and the stored flag are each flipped on their own, so they stay in step only
        // because onCreate made them equal.
        view.setSelected(!view.isSelected());
        appShareStore.putBoolean("hideOverRangeAircraft", !appShareStore.getBoolean("hideOverRangeAircraft", false));
    }
}
