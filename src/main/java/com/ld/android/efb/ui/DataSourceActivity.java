/*
 * Lists the data feeds held in FyjApp.dataJson and lets the user pick one, storing its id under
 * "customDataSourceId". onCreate registers this activity as the callback of
 * FyjApp.updateDataHandler and then builds the list. initData copies the "feeds" array into the
 * adapter, and it runs again whenever an UPDATE_DATA_MSG_CODE message arrives. Picking a different
 * feed writes its id, redraws the rows and sets RESULT_OK. onDestroy clears the static handler.
 */
package com.ld.android.efb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ld.android.efb.FyjApp;
import com.ld.android.efb.ParamConst;
import com.ld.android.efb.adapter.CustomDataAdapter;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.widget.SimplePaddingLeftDividerDecoration;
import com.ld.android.fyj.rizhao.R;

import java.util.ArrayList;

public class DataSourceActivity extends BaseActivity implements Handler.Callback {

    private TextView titTv;

    private LRecyclerView mRecyclerView = null;
    private CustomDataAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SharedStore appShareStore;


    /**
     * Set when the item click handler starts and cleared on each path out of it.
     */
    private boolean listisClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_source);
        appShareStore = ShareStoreManager.getInstance(getApplicationContext()).getAppShareStore();

        titTv = findViewById(R.id.title_tv);
        titTv.setText("数据源");
        // Created in onCreate on the UI thread, so handleMessage, and the initData it calls, also
        // run there and may touch the list. It is assigned before the list is built.
        FyjApp.updateDataHandler = new Handler(this);

        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView = findViewById(R.id.list_recycle_view);
        // 添加分割线
        SimplePaddingLeftDividerDecoration itemDecoration = new SimplePaddingLeftDividerDecoration(this);
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDataAdapter = new CustomDataAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Both paging features of LRecyclerView are off, so the list shows the whole feed array at
        // once.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(listisClick){
                    return ;
                }
                listisClick = true;
                JSONObject item = mDataAdapter.getDataList().get(position);
                // Defaults to 0 while no feed has been chosen, so an item whose id is 0 already
                // counts as selected and the tap is ignored.
                int currentSelectId = appShareStore.getInt("customDataSourceId", 0);
                if (item.getInteger("id") == currentSelectId) {
                    listisClick = false;
                    return;
                }

                appShareStore.putInt("customDataSourceId", item.getInteger("id"));
                // Redraws every row after the stored id changes.
                mDataAdapter.notifyDataSetChanged();
                DataSourceActivity.this.setResult(Activity.RESULT_OK);
                listisClick = false;
            }
        });

        initData();
    }

    private void initData(){
        // Both null checks return before the adapter is touched, so an update without feed data
        // keeps the rows already shown.
        if (FyjApp.dataJson == null) {
            return;
        }
        JSONArray acItemList = FyjApp.dataJson.getJSONArray("feeds");
        if (acItemList == null) {
            return;
        }

        int size = acItemList.size();
        // A fresh list is built on each call and handed to the adapter, so it replaces the old
        // rows instead of appending to them.
        ArrayList<JSONObject> dataList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            dataList.add(acItemList.getJSONObject(i));
        }

        mDataAdapter.setDataList(dataList);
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
            initData();
        }
        // Returning false lets the Handler's own handleMessage run too. On a plain Handler that
        // method does nothing.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so the static field stops routing updates to, and
        // holding, a destroyed activity.
        FyjApp.updateDataHandler = null;
        super.onDestroy();
    }
}
