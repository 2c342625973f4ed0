/*
 * Binds flight records held as JSON objects to rows that show their "Call", "Reg", "Type", "Alt",
 * "Icao" and "Spd" values. The five string fields are copied straight into their views. Speed is
 * numeric and goes through one NumberFormat, set up once in the constructor and shared by every
 * row.
 */
package com.ld.android.efb.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ld.android.efb.util.StringUtils;
import com.ld.android.fyj.rizhao.R;

import java.text.NumberFormat;

public class FlyDataAdapter extends ListBaseAdapter<JSONObject> {

    /**
     * Uses the default locale, so the decimal and grouping characters follow the device settings.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();
    public FlyDataAdapter(Context context) {
        super(context);
        // With a minimum of one fraction digit and the default maximum of three, 250 shows as
        // "250.0", 250.4567 as "250.457" and 1250 as "1,250.0" in an English locale.
        numberFormat.setMinimumFractionDigits(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_content_item;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final JSONObject jsonObject = mDataList.get(position);

        TextView callTv = holder.getView(R.id.call_tv);
        TextView regTv = holder.getView(R.id.reg_tv);
        TextView typeTv = holder.getView(R.id.type_tv);
        TextView heightTv = holder.getView(R.id.height_tv);
        TextView speedTv = holder.getView(R.id.speed_tv);
        TextView icaoTv = holder.getView(R.id.icao_tv);

        // Null or blank values are written as empty text, so a recycled row is always overwritten.
        callTv.setText(StringUtils.isBlank(jsonObject.getString("Call")) ? "" : jsonObject.getString("Call"));
        regTv.setText(StringUtils.isBlank(jsonObject.getString("Reg")) ? "" : jsonObject.getString("Reg"));
        typeTv.setText(StringUtils.isBlank(jsonObject.getString("Type")) ? "" : jsonObject.getString("Type"));
        heightTv.setText(StringUtils.isBlank(jsonObject.getString("Alt")) ? "" : jsonObject.getString("Alt"));
        icaoTv.setText(StringUtils.isBlank(jsonObject.getString("Icao")) ? "" : jsonObject.getString("Icao"));

        // A missing speed, zero or a negative value leaves the field empty. Only positive speeds
        // are formatted.
        if (jsonObject.get("Spd") == null) {
            speedTv.setText("");
        } else {
            if (jsonObject.getFloat("Spd") > 0f) {
                speedTv.setText(numberFormat.format(jsonObject.getFloat("Spd")));
            } else {
                speedTv.setText("");
            }
        }
    }
}
