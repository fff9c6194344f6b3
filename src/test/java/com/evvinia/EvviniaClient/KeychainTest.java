/*
 * Checks that keychain values saved through ClientEngine read back through SecurePreferences, are
 * not stored as plain text, and clear when saved empty. It also checks that CipherKeyManager makes
 * a fresh hex key on each call and that deriveName is stable and distinct.
 */
package com.evvinia.EvviniaClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvinia.EvviniaClient.security.CipherKeyManager;
import com.evvinia.EvviniaClient.util.SecurePreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeychainTest {

    @Test
    public void keychainValuesReadBackAndEmptyValuesClear() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClientEngine engine = ClientEngine.getInstance();
        // The engine singleton gets this test's application context before saveKeychain runs.
        engine.context = context;

        engine.saveKeychain(new JSONObject().put("userName", "zhangsan").put("token", "t-1"));
        assertEquals("zhangsan", SecurePreferences.getSecureValue(context, "userName"));
        assertEquals("t-1", SecurePreferences.getSecureValue(context, "token"));
        // Reads the raw stored string, using the derived name as both file and key, to see what
        // actually lies on disk.
        String stored = context.getSharedPreferences(SecurePreferences.buildPreferenceFileName(context, "userName"), 0)
                .getString(SecurePreferences.buildPreferenceFileName(context, "userName"), null);
        // The saved name must not appear in the stored text.
        assertFalse(stored.contains("zhangsan"));

        // Saving an empty string removes the key, so it reads back as null, the same as a key
        // never stored.
        engine.saveKeychain(new JSONObject().put("token", ""));
        assertNull(SecurePreferences.getSecureValue(context, "token"));
        assertNull(SecurePreferences.getSecureValue(context, "never"));
    }

    @Test
    public void eachKeyIsFreshAndNamesAreStable() {
        CipherKeyManager manager = CipherKeyManager.getInstance();
        manager.generateKey();
        String first = manager.cipherKey;
        manager.generateKey();
        // Each key is 32 upper-case hex digits, and two calls give different keys.
        assertTrue(manager.cipherKey.matches("[0-9A-F]{32}"));
        assertNotEquals(first, manager.cipherKey);

        // The same input always derives the same name, and different inputs derive different
        // names.
        assertEquals(CipherKeyManager.deriveName("x"), CipherKeyManager.deriveName("x"));
        assertNotEquals(CipherKeyManager.deriveName("x"), CipherKeyManager.deriveName("y"));
    }
}
