/*
 * Reads and bulk-writes a named private SharedPreferences file. saveAllPreferences passes each map
 * entry to putPreferenceValue, which picks the typed editor call from the value's runtime type,
 * then commits the editor once at the end.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public final class PreferencesUtils {
    public static Map getAllPreferences(Context c, String name) {
        SharedPreferences prefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The result may be null, so callers of getAllPreferences must handle a null map.
        if (prefs == null) {
            return null;
        }
        return prefs.getAll();
    }

    public static void saveAllPreferences(Context c, String name, Map values) {
        SharedPreferences prefs = c.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Every key is cast to String, so a map with a non-String key throws ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            putPreferenceValue(editor, key, value);
        }
        // commit writes synchronously and returns whether it succeeded; the result is not checked
        // here.
        editor.commit();
    }

    public static void putPreferenceValue(SharedPreferences.Editor editor, String key, Object value) {
        // A null value removes the key; because null matches none of the instanceof checks below,
        // nothing else is written.
        if (value == null) {
            editor.remove(key);
        }
        Object instanceValue = value;
        // SharedPreferences has no double type, so a Double is narrowed to float; 0.1 reads back
        // as about 0.100000001.
        if (value instanceof Double) {
            instanceValue = Float.valueOf(((Double) value).floatValue());
        }
        if (instanceValue instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) instanceValue).booleanValue());
        } else if (instanceValue instanceof Float) {
            editor.putFloat(key, ((Float) instanceValue).floatValue());
        } else if (instanceValue instanceof Integer) {
            editor.putInt(key, ((Integer) instanceValue).intValue());
        } else if (instanceValue instanceof Long) {
            editor.putLong(key, ((Long) instanceValue).longValue());
        } else if (instanceValue instanceof String) {
            editor.putString(key, (String) instanceValue);
        }
    }
}
