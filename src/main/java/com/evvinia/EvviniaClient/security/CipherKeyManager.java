package com.evvinia.EvviniaClient.security;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密钥管理：生成密码控件的加密密钥，加解密本地保存的钥匙串数据。
 */
public final class CipherKeyManager {
    private static CipherKeyManager instance;
    private final SecureRandom random = new SecureRandom();

    /**
     * The current key for the secure input fields: 32 upper-case hex digits, a 16-byte
     * double-length triple-DES key. It is sent to the server beside what the fields produce.
     */
    public String cipherKey;

    public static synchronized CipherKeyManager getInstance() {
        if (instance == null) {
            instance = new CipherKeyManager();
        }
        return instance;
    }

    private CipherKeyManager() {
    }

    /**
     * 生成新的随机密钥，存入cipherKey。
     */
    public void generateKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02X", b));
        }
        cipherKey = hex.toString();
    }

    /**
     * AES/CBC under a key made from keyBytes; a random IV leads the Base64 text.
     */
    public String encrypt(String value, byte[] keyBytes) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, keyBytes, iv).doFinal(value.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt; text that does not decrypt under keyBytes gives null.
     */
    public String decrypt(String text, byte[] keyBytes) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            byte[] iv = Arrays.copyOf(in, 16);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, keyBytes, iv).doFinal(in, 16, in.length - 16);
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A stable one-way name: the SHA-256 hex digest of name.
     */
    public static String deriveName(String name) {
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(name.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Cipher cipher(int mode, byte[] keyBytes, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(sha256(keyBytes), 16), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
