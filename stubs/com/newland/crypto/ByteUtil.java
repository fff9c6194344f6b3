// Stand-in for the Newland crypto library's byte helpers: hex text of byte arrays.
package com.newland.crypto;

public class ByteUtil {
	/** Upper-case hex text of the bytes. */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(String.format("%02X", b & 0xff));
		return sb.toString();
	}

	/** Bytes of a hex text (two digits a byte). */
	public static byte[] hexStringToBytes(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++)
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return out;
	}
}
