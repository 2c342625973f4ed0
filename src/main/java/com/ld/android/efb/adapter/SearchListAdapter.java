/*
 * Shows route entries, each with "from", "to" and a shortened "startTime". setData replaces the
 * inherited row list with the objects in a JSON array and redraws the list. onBindItemHolder then
 * fills each row from its object.
 */
package com.ld.android.efb.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ld.android.fyj.rizhao.R;

public class SearchListAdapter extends ListBaseAdapter<JSONObject> {

    public SearchListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_search_list_item;
    }

    public void setData(JSONArray jsonArray) {
        // A null array leaves the current rows untouched instead of clearing them.
        if(jsonArray==null){
            return;
        }
        if(mDataList!=null){
            mDataList.clear();
        }
        int size = jsonArray.size();
        for(int i=0;i<size;i++){
            mDataList.add(jsonArray.getJSONObject(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final JSONObject jsonObject = mDataList.get(position);

        TextView timeTv = holder.getView(R.id.fly_time_tv);
        TextView startTv = holder.getView(R.id.fly_start_tv);
        TextView endTv = holder.getView(R.id.fly_end_tv);

        startTv.setText(jsonObject.getString("from"));
        endTv.setText(jsonObject.getString("to"));

        String startTime = jsonObject.getString("startTime");
        // Shows "MM-dd HH:mm" taken from an ISO date-time
        String[] s = startTime.split("T");
        // For a value shaped like yyyy-MM-ddTHH:mm:ss, dropping five characters from the date part
        // leaves MM-dd, and the first five of the time part leave HH:mm. A value with no "T", or
        // shorter parts, throws.
        timeTv.setText(String.format("%s %s",s[0].substring(5),s[1].substring(0, 5)));

    }
}
