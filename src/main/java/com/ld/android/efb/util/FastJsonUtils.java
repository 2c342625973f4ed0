package com.ld.android.efb.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * fastjson parsing that gives null for null or unparsable text instead of throwing.
 */
public class FastJsonUtils {

    public static JSONObject parseObject(String text) {
        try {
            return text == null ? null : JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray parseArray(String text) {
        try {
            return text == null ? null : JSON.parseArray(text);
        } catch (Exception e) {
            return null;
        }
    }
}
