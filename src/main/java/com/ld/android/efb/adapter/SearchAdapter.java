/*
 * Shows one of two lists in the same text rows. One is a list of plain strings drawn with a search
 * icon. The other is a list of result objects drawn as "registeredOwners" and "registration", with
 * no icon. setData swaps both lists and the mode flag together, then redraws everything.
 * getItemCount and onBindViewHolder both read that flag, so the count always comes from the same
 * list that is bound.
 */
package com.ld.android.efb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ld.android.fyj.rizhao.R;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;

    private ArrayList<String> allData;
    private JSONArray searchData;
    /**
     * When true, searchData is counted and bound. When false, allData is used.
     */
    private boolean showRes;

    public SearchAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.adapter_search_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SearchAdapter.ViewHolder holder, int position) {
        if(showRes){
            JSONObject jsonObject = searchData.getJSONObject(position);
            // The icon is cleared explicitly because a recycled row may still carry the search
            // icon from the other mode.
            holder.item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A missing key prints as "null" through String.format.
            holder.item.setText(String.format("%s %s",jsonObject.getString("registeredOwners"),jsonObject.getString("registration")));
        } else {
            holder.item.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
            holder.item.setText(allData.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if(showRes){
            // A null list counts as empty, so no rows are bound from it.
            return searchData==null?0:searchData.size();
        }else{
            return allData==null?0:allData.size();
        }
    }

    /**
     * Either list may be null. Only the one chosen by isShowRes is read.
     */
    public void setData(ArrayList<String> list, JSONArray searchData, boolean isShowRes) {
        showRes = isShowRes;
        allData = list;
        this.searchData = searchData;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item;
        public ViewHolder(View v) {
            super(v);
            // The root of the inflated row layout must itself be a TextView, or this cast fails.
            item=(TextView) v;
        }
    }

}
