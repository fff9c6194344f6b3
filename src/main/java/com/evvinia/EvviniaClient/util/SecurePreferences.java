/*
 * Finds a value in a preferences file whose name is derived from the app's package name and the
 * key, then decrypts it using the key's bytes.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvinia.EvviniaClient.security.CipherKeyManager;

public final class SecurePreferences {
    public static String buildPreferenceFileName(Context c, String name) {
        String packageName = c.getApplicationContext().getPackageName();
        // Package name and key are joined with no separator: "com.app" plus "token" gives
        // "com.apptoken" before it is passed to deriveName.
        String fileName = new StringBuilder(String.valueOf(packageName)).append(name).toString();
        return CipherKeyManager.deriveName(fileName);
    }

    public static String getSecureValue(Context c, String key) {
        String storedValue = null;
        // getBytes uses the platform default charset, so decryption depends on how that charset
        // encodes the key.
        byte[] keyBytes = key.getBytes();
        String fileName = buildPreferenceFileName(c, key);
        SharedPreferences prefs = c.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (prefs != null) {
            // The derived name serves both as the file name and as the entry key inside that file.
            storedValue = prefs.getString(fileName, null);
        }
        // A missing entry returns null without calling decrypt.
        if (storedValue != null) {
            return CipherKeyManager.getInstance().decrypt(storedValue, keyBytes);
        }
        return null;
    }
}
