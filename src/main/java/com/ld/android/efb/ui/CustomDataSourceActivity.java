/*
 * Lets the user pick one of three data-source types and keeps the choice as a string under
 * "customDataSourceType", defaulting to "0". Each TextView's tag holds its type number. Both
 * onCreate and selectCustomDataType select only the view whose tag equals the chosen number, so
 * the three views act as a radio group.
 */
package com.ld.android.efb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ld.android.efb.logger.Logger;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.fyj.rizhao.R;

public class CustomDataSourceActivity extends BaseActivity {

    private TextView titTv;
    /**
     * The array order follows the layout. Only the tags, not the index, decide which view is
     * selected.
     */
    private TextView[] customDataSourceTvs = new TextView[3];

    private SharedStore appShareStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_data_source);
        appShareStore = ShareStoreManager.getInstance(getApplicationContext()).getAppShareStore();

        titTv = findViewById(R.id.title_tv);
        titTv.setText("自定义数据源");

        customDataSourceTvs[0] = findViewById(R.id.data_type_all);
        customDataSourceTvs[1] = findViewById(R.id.data_type_tongyong);
        customDataSourceTvs[2] = findViewById(R.id.data_type_tongyong_foreign);

        // If nothing is stored, "0" is used, so only a view tagged 0 starts selected.
        int customDataType = Integer.parseInt(appShareStore.getString("customDataSourceType", "0"));
        Logger.i("fyjApp", "customDataSourceType is " + customDataType);
        for (TextView customDataSourceTv : customDataSourceTvs) {
            customDataSourceTv.setSelected(customDataType == Integer.parseInt(String.valueOf(customDataSourceTv.getTag())));
        }
    }

    public void selectCustomDataType(View view){
        int tag = Integer.parseInt(String.valueOf(view.getTag()));
        // Tapping the type that is already chosen returns before setResult, so the caller sees no
        // change.
        if(tag == Integer.parseInt(appShareStore.getString("customDataSourceType", "0"))){
            return;
        }
        setResult(Activity.RESULT_OK);
        Logger.i("fyjApp", "selectCustomDataType is " + tag);
        // The tag is stored in its string form, which parses back to the same int on the next
        // read.
        appShareStore.putString("customDataSourceType", String.valueOf(view.getTag()));
        for (TextView customDataSourceTv : customDataSourceTvs) {
            customDataSourceTv.setSelected(tag == Integer.parseInt(String.valueOf(customDataSourceTv.getTag())));
        }
    }

    @Override
    public void leftClick(View v) {
        finish();
    }
}
