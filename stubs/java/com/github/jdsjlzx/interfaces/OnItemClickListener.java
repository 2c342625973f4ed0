/*
 * Stand-in for LRecyclerView's item click listener (com.github.jdsjlzx, not served here); see
 * LRecyclerViewAdapter.
 */
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
