/*
 * Shows the flights of one aircraft, whose JSON record arrives in the intent extra "aircraftID",
 * and opens a track view for a tapped flight. onCreate parses the record, finishing at once if it
 * can't be parsed, then builds the list and calls loadata, which fetches the aircraft's "flights"
 * array into the adapter. A tap runs loadDetail, which turns the flight's start and end times into
 * epoch seconds, requests its history, keeps only points with "Lat" and "Long" in the shared
 * FyjApp.showDatas, and opens SearchDetailActivity. The listisClick flag blocks further taps while
 * a detail request runs; each early return and both callbacks reset it.
 */
package com.ld.android.efb.ui;

import android.os.Bundle;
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
import com.ld.android.efb.adapter.SearchListAdapter;
import com.ld.android.efb.http.EncryptService;
import com.ld.android.efb.logger.Logger;
import com.ld.android.efb.util.DateUtil;
import com.ld.android.efb.util.FastJsonUtils;
import com.ld.android.efb.util.NetworkUtils;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.efb.widget.DividerDecoration;
import com.ld.android.efb.widget.LoadingDialogCallback;
import com.ld.android.fyj.rizhao.R;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Date;

public class SearchListActivity extends BaseActivity {
    private LRecyclerView mRecyclerView = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private SearchListAdapter mDataAdapter;
    /**
     * Aircraft record from the intent: "registration" titles the screen, "aircraftID" keys the
     * list request, "iCao" keys the history request, and the whole record is forwarded to the
     * detail screen.
     */
    private JSONObject flyJson;
    private TextView searchCountTv;
    TextView titTv;
    /**
     * True from a tap until its detail request ends, so repeated taps can't start parallel
     * requests or open the detail screen twice.
     */
    boolean listisClick;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        flyJson = FastJsonUtils.parseObject(getIntentString("aircraftID"));
        if (flyJson == null) {
            finish();
            // Returning here matters: the rest of onCreate reads flyJson and would fail on null.
            return;
        }
        searchCountTv = findViewById(R.id.search_count_tv);
        titTv = findViewById(R.id.title_tv);
        titTv.setText(flyJson.getString("registration"));
        initRecycleView();
        loadata();
    }

    private void initRecycleView() {
        mRecyclerView = findViewById(R.id.list_recycle_view);
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.common_comment_line)
                .setColorResource(R.color.split)
                .build();
        mRecyclerView.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mDataAdapter = new SearchListAdapter(this);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off, so the list is loaded only once, from onCreate.
        mRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listisClick)
                    return;
                listisClick = true;
                // The tapped row's JSON object is passed on; a null row is rejected inside
                // loadDetail.
                loadDetail(mDataAdapter.getDataList().get(position));
            }
        });
    }

    private void loadDetail(JSONObject jsonObject) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            toast(R.string.no_net);
            listisClick = false;
            return;
        }
        if (jsonObject == null) {
            listisClick = false;
            toast("数据错误");
            return;
        }
        // This preset query is kept only when either parsed date is null.
        String param = "7815BA?start=1565684220&end=1565689680";
        try {
            // The "T" between date and time becomes a space before parsing with
            // DateUtil.simpleDateFormat; text that still doesn't match makes parse throw, which
            // lands in the catch below.
            String startTime = StringUtils.replace(jsonObject.getString("startTime"), "T", " ");
            String endTime = StringUtils.replace(jsonObject.getString("endTime"), "T", " ");
            Date sDate = DateUtil.simpleDateFormat.parse(startTime);
            Date eDate = DateUtil.simpleDateFormat.parse(endTime);
            if (sDate != null && eDate != null) {
                // Dividing milliseconds by 1000 truncates to whole seconds, e.g. 1600000000999 ms
                // becomes 1600000000.
                param = String.format("%s?start=%s&end=%s", flyJson.getString("iCao"), String.valueOf(sDate.getTime() / 1000), String.valueOf(eDate.getTime() / 1000));
            }
        } catch (Exception e) {
            // Clearing the flag here lets the user tap again after a bad time value.
            listisClick = false;
            Logger.i("fyjApp", e.getMessage());
            toast("数据错误");
            return;
        }
        Logger.i("fyjApp", "param is " + param);
        EncryptService.getInstance().getData(String.format("http://adsb-history-api.tracker.example/flight/history/%s", param), new LoadingDialogCallback(this, "正在请求网络...") {
            @Override
            public void onSuccess(Response<String> response) {
                // Reset first so that every outcome below, including the early returns, re-enables
                // taps.
                listisClick = false;
                Logger.i("fyjApp", response.body());
                JSONArray jsonArray = FastJsonUtils.parseArray(response.body());
                if (jsonArray == null) {
                    toast("获取数据错误");
                    return;
                }
                // The shared list is created on first use and otherwise emptied, so it holds only
                // this flight's points.
                if (FyjApp.showDatas == null) {
                    FyjApp.showDatas = new ArrayList<>();
                } else
                    FyjApp.showDatas.clear();
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Points lacking either coordinate are dropped; if none remain, the detail
                    // screen is not opened.
                    if (object.get("Lat") != null && object.get("Long") != null) {
                        FyjApp.showDatas.add(object);
                    }
                }
                if (FyjApp.showDatas.isEmpty()) {
                    toast("数据为空");
                    return;
                }
                // Only the aircraft record travels in the intent; the track points reach the
                // detail screen through FyjApp.showDatas.
                open(SearchDetailActivity.class, "aircraftID", flyJson.toJSONString());
            }

            @Override
            public void onError(Response<String> response) {
                toast("请求错误，请稍后再试");
                listisClick = false;
            }
        });
    }

    private void loadata() {
        // Without a network the list stays empty; nothing retries later.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            toast(R.string.no_net);
            return;
        }
        EncryptService.getInstance().getData(String.format("http://203.0.113.20:10001/api/detail/%s", flyJson.getString("aircraftID")), new LoadingDialogCallback(this, "正在请求网络...") {
            @Override
            public void onSuccess(Response<String> response) {
                mRecyclerView.refreshComplete(0);
                Logger.i("fyjApp", response.body());
                // The header is hidden first and shown again only after a "flights" array is
                // found, so a failed response leaves it hidden.
                findViewById(R.id.content_header_view).setVisibility(View.GONE);
                JSONObject jsonObject = FastJsonUtils.parseObject(response.body());
                if (jsonObject == null) {
                    toast("获取数据错误");
                    return;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("flights");
                if (jsonArray == null) {
                    toast("获取数据错误");
                    return;
                }
                findViewById(R.id.content_header_view).setVisibility(View.VISIBLE);
                searchCountTv.setText(String.format("共有%d个结果", jsonArray.size()));
                mDataAdapter.setData(jsonArray);

            }

            @Override
            public void onError(Response<String> response) {
                mRecyclerView.refreshComplete(0);
                toast("请求错误，请稍后再试");
            }
        });
    }

    @Override
    public void leftClick(View view) {
        finish();
    }
}
