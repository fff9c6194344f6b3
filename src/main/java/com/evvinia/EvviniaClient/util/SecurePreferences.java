package com.evvinia.EvviniaClient.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinia.EvviniaClient.security.CipherKeyManager;

public final class SecurePreferences {
    /**
     * The name passed to deriveName is the package name followed by name.
     */
    public static String buildPreferenceFileName(Context c, String name) {
        String packageName = c.getApplicationContext().getPackageName();
        String fileName = new StringBuilder(String.valueOf(packageName)).append(name).toString();
        CipherKeyManager.getInstance();
        return CipherKeyManager.deriveName(fileName);
    }

    public static String getSecureValue(Context c, String key) {
        String result = null;
        // The raw key bytes, in the default charset, are handed to decrypt together with the
        // stored value.
        byte[] sharedKey = key.getBytes();
        // The derived name is used both as the preferences file and as the entry key inside it.
        String fileName = buildPreferenceFileName(c, key);
        SharedPreferences prefs = c.getSharedPreferences(fileName, 0);
        if (prefs != null) {
            result = prefs.getString(fileName, null);
        }
        if (result != null) {
            String value = CipherKeyManager.getInstance().decrypt(result, sharedKey);
            return value;
        }
        // Returns null when nothing is stored under the derived name.
        return null;
    }
}
