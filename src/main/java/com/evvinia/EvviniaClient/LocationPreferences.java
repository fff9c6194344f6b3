package com.evvinia.EvviniaClient;

import android.content.Context;

import com.evvinia.EvviniaClient.util.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现在未保存地址时保存默认省份与城市的类。
 */
public final class LocationPreferences {
    /**
     * Writes provinceId and cityId only when nothing is stored under prefName. A null or empty map
     * counts as nothing stored, so saved values are never overwritten.
     */
    static void saveIfAbsent(Context context, String prefName, String provinceId, String cityId) {
        // 从本地注册表中读取已保存的地址信息。
        Map allPrefs = PreferencesUtils.getAllPreferences(context, prefName);
        // 只有未指定过地址的情况才采用设定的默认值。
        if (allPrefs == null || allPrefs.size() == 0) {
            // 组装要保存的省份与城市。
            Map lastLocation = new HashMap();
            lastLocation.put("provinceId", provinceId);
            lastLocation.put("cityId", cityId);
            PreferencesUtils.saveAllPreferences(context, prefName, lastLocation);
        }
    }
}
