/*
 * Binds each JSON data-source entry to a row showing its "name" and marks that row selected when
 * its "id" matches the source id saved in the app's shared store.
 */
package com.ld.android.efb.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ld.android.efb.FyjApp;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.fyj.rizhao.R;

public class CustomDataAdapter extends ListBaseAdapter<JSONObject> {

    public CustomDataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_custom_data_source_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Each item needs an integer "id", because it is unboxed for the comparison below, and a
        // missing one would fail there.
        final JSONObject jsonObject = mDataList.get(position);
        TextView customTv = holder.getView(R.id.custom_data_tv);
        customTv.setText(jsonObject.getString("name"));

        // The stored id is read again on every bind, so rebinding the list shows a newly saved
        // selection. The default 0 means no id has been saved yet.
        int customDataSourceId = ShareStoreManager.getInstance(FyjApp.INSTANCE).getAppShareStore().getInt("customDataSourceId", 0);

        // No stored selection means the source with id 1 is the default
        customTv.setSelected(jsonObject.getInteger("id") == customDataSourceId || (customDataSourceId == 0 && jsonObject.getInteger("id") == 1));

    }
}
