/*
 * Stand-in for LRecyclerView (com.github.jdsjlzx, not served here): a plain RecyclerView. Pull to
 * refresh and load more are not offered, so their switches and refreshComplete do nothing.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LRecyclerView extends RecyclerView {

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
    }

    public void refreshComplete(int pageSize) {
    }
}
