// Stand-in for the Newland crypto library's DES functions: triple DES (ECB, and CBC with a zero IV),
// no padding, through javax.crypto.
package com.newland.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DESUtil {
	public static byte[] tripleDESEncrypt(DESKey key, byte[] data) {
		return run("DESede/ECB/NoPadding", Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] tripleDESEncryptCBC(DESKey key, byte[] data) {
		return run("DESede/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] tripleDESDecryptCBC(DESKey key, byte[] data) {
		return run("DESede/CBC/NoPadding", Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] run(String transformation, int mode, DESKey key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			SecretKeySpec spec = new SecretKeySpec(key.getEncoded(), "DESede");
			if (transformation.contains("CBC"))
				cipher.init(mode, spec, new IvParameterSpec(new byte[8]));
			else
				cipher.init(mode, spec);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
