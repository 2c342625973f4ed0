/*
 * Aircraft list screen fed from shared app state. onCreate registers a Handler as
 * FyjApp.updateDataHandler, wraps a FlyDataAdapter in an LRecyclerView and fills it from
 * FyjApp.dataJson. Each UPDATE_DATA_MSG_CODE message sent to that handler refills the list. A
 * tapped row starts FlyDetailActivity for a result with the row's Id, a RESULT_OK from it is
 * handed up to this screen's caller, and onDestroy unregisters the handler.
 */
package com.ld.android.efb.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.ld.android.efb.adapter.FlyDataAdapter;
import com.ld.android.efb.widget.SimplePaddingLeftDividerDecoration;
import com.ld.android.fyj.rizhao.R;

import java.util.ArrayList;

/**
 * Lists every aircraft of the last poll ("acList"), refilled when a poll arrives. A tap opens the
 * aircraft's detail; when the detail returns RESULT_OK (map mode), this screen returns it too.
 */
public class FlyMachineActivity extends BaseActivity implements Handler.Callback {

    private FlyDataAdapter mDataAdapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fly_machine);

        ((TextView) findViewById(R.id.title_tv)).setText("飞机列表");
        // Created on the main thread, so the Handler uses its looper and the refills it triggers
        // run on the UI thread.
        FyjApp.updateDataHandler = new Handler(this);

        LRecyclerView mRecyclerView = findViewById(R.id.list_recycle_view);
        mRecyclerView.addItemDecoration(new SimplePaddingLeftDividerDecoration(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDataAdapter = new FlyDataAdapter(this);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Both pull gestures are off, so new data arrives only through the update handler.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                JSONObject item = mDataAdapter.getDataList().get(position);
                Intent intent = new Intent(FlyMachineActivity.this, FlyDetailActivity.class);
                // getIntValue gives 0 when Id is missing or null, so the detail screen then
                // receives 0.
                intent.putExtra("showFlyDetailId", item.getIntValue("Id"));
                startActivityForResult(intent, ParamConst.REQUEST_FLY_DATA_CODE);
            }
        });

        initData();
    }

    private void initData() {
        // Before the first poll there is no data, and the list keeps what it shows, which is
        // nothing on first open.
        if (FyjApp.dataJson == null) {
            return;
        }
        JSONArray acList = FyjApp.dataJson.getJSONArray("acList");
        ArrayList<JSONObject> dataList = new ArrayList<>();
        // A poll without acList gives size 0, which clears the list instead of keeping the old
        // rows.
        int size = acList == null ? 0 : acList.size();
        for (int i = 0; i < size; i++) {
            dataList.add(acList.getJSONObject(i));
        }
        mDataAdapter.setDataList(dataList);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null && msg.what == ParamConst.UPDATE_DATA_MSG_CODE) {
            initData();
        }
        // Returning false lets Handler go on to its own handleMessage, which does nothing by
        // default.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "地图模式" on the detail screen: back to the map, which centres on that aircraft.
        if (requestCode == ParamConst.REQUEST_FLY_DATA_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared handler so later update messages no longer reach this destroyed
        // screen.
        FyjApp.updateDataHandler = null;
        super.onDestroy();
    }
}
