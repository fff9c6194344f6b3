package com.evvinia.EvviniaClient.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 把JSON数组转换为可增删的列表。
 */
public final class JsonListParser {
    /**
     * Each element is kept as JSON gives it (String, Number, JSONObject, ...). A null array gives
     * an empty list.
     */
    public static List<Object> parseList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.opt(i));
            }
        }
        return list;
    }
}
