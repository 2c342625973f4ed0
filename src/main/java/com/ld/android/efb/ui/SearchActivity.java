/*
 * One adapter serves two modes, switched by the searchResults field: null shows the history list,
 * non-null shows results. History is stored as a JSON string array under SEARCH_HISTORY, loaded
 * into memory in onCreate and rewritten by addHistory. search checks the keyword and the network,
 * then sends a GET through EncryptService with a loading dialog. A parsable array records the
 * keyword and results and switches the list to result mode.
 */
package com.ld.android.efb.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ld.android.efb.ParamConst;
import com.ld.android.efb.adapter.SearchAdapter;
import com.ld.android.efb.http.EncryptService;
import com.ld.android.efb.sharedstore.ShareStoreManager;
import com.ld.android.efb.sharedstore.SharedStore;
import com.ld.android.efb.util.FastJsonUtils;
import com.ld.android.efb.util.NetworkUtils;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.efb.widget.LoadingDialogCallback;
import com.ld.android.fyj.rizhao.R;
import com.lzy.okgo.model.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches the aircraft registry. With the box empty the list shows the search history, newest
 * first; a search shows its results as owner and registration. A result opens the aircraft's
 * flights (SearchListActivity) and keeps its keyword in the history; a history entry is searched
 * again.
 */
public class SearchActivity extends BaseActivity {

    private EditText searchEt;
    private SearchAdapter mSearchAdapter;
    private SharedStore appShareStore;
    /**
     * In-memory copy of the stored history; while history is shown, row positions index into it.
     */
    private ArrayList<String> history;
    /** Results of the last search, shown while not null. */
    private JSONArray searchResults;
    /**
     * Keyword of the results on screen; it joins the history only when a result is opened, not
     * when the search runs.
     */
    private String searchKeyword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        appShareStore = ShareStoreManager.getInstance(getApplicationContext()).getAppShareStore();
        history = new ArrayList<>();
        // A missing or corrupt stored value parses to null and leaves the history empty instead of
        // failing.
        JSONArray stored = FastJsonUtils.parseArray(appShareStore.getString(ParamConst.SEARCH_HISTORY, null));
        if (stored != null) {
            history.addAll(stored.toJavaList(String.class));
        }

        searchEt = findViewById(R.id.search_et);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a blank box switches back to history; typing does not search, only the
                // button or a history tap does.
                if (StringUtils.isBlank(s.toString())) {
                    showHistory();
                }
            }
        });

        LRecyclerView mRecyclerView = findViewById(R.id.list_recycle_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchAdapter = new SearchAdapter(this);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(mSearchAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // searchResults null means the rows are history entries, so position picks a
                // keyword.
                if (searchResults == null) {
                    String keyword = history.get(position);
                    // setText fires afterTextChanged, but a non-blank keyword leaves the list
                    // alone, and the search below then runs.
                    searchEt.setText(keyword);
                    search(keyword);
                    return;
                }
                // Uses the keyword of the shown results, not the box text, which may have been
                // edited since.
                addHistory(searchKeyword);
                // The whole result object is passed as a JSON string extra under
                // SEARCH_RES_FLY_ID.
                open(SearchListActivity.class, ParamConst.SEARCH_RES_FLY_ID, searchResults.getJSONObject(position).toJSONString());
            }
        });
        showHistory();
    }

    private void showHistory() {
        // Dropping the results first makes clicks index the history again.
        searchResults = null;
        mSearchAdapter.setData(history, null, false);
    }

    /** Moves keyword to the top of the stored history. */
    private void addHistory(String keyword) {
        // remove(Object) drops the earlier copy, so a repeated keyword moves to the front instead
        // of appearing twice; for example [b, a] plus a becomes [a, b].
        history.remove(keyword);
        history.add(0, keyword);
        appShareStore.putString(ParamConst.SEARCH_HISTORY, JSONArray.toJSONString(history));
    }

    /** The search button. */
    public void searchClick(View view) {
        // Box text is trimmed here; a tapped history keyword is searched as stored.
        search(searchEt.getText().toString().trim());
    }

    private void search(final String keyword) {
        if (StringUtils.isBlank(keyword)) {
            toast("请输入搜索内容");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            toast(R.string.no_net);
            return;
        }
        String url;
        try {
            // The keyword is URL-encoded as UTF-8 so spaces and non-ASCII text can go in the
            // query; every Java runtime supports UTF-8, so the catch is not reached.
            url = String.format("%s/search?keyword=%s", ParamConst.SEARCH_URL, URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        EncryptService.getInstance().getData(url, new LoadingDialogCallback(this, ParamConst.NET_REQUEST_TXT) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONArray results = FastJsonUtils.parseArray(response.body());
                // An unparsable body gives a toast and leaves the current list unchanged.
                if (results == null) {
                    toast("获取数据错误");
                    return;
                }
                // An empty array still replaces the list, so the toast comes with an empty result
                // list.
                if (results.isEmpty()) {
                    toast("没有找到相关飞机");
                }
                // keyword is the captured term of this request, so the response records the term
                // it answers.
                searchKeyword = keyword;
                searchResults = results;
                // Same call showHistory makes, but with the results and true in place of null and
                // false.
                mSearchAdapter.setData(history, results, true);
            }

            @Override
            public void onError(Response<String> response) {
                toast("请求错误，请稍后再试");
            }
        });
    }
}
