package com.newland.mobjack;

/**
 * Hex text and byte array conversions.
 */
public class ByteUtils {
	/**
	 * Decodes two hex digits a byte; an odd trailing digit is dropped.
	 */
	public static byte[] hexString2ByteArray(String hex) {
		byte[] bytes=new byte[hex.length()/2];
		for(int i=0; i<bytes.length; i++)
			bytes[i]=(byte)Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
		return bytes;
	}

	/**
	 * Upper-case hex text of the bytes.
	 */
	public static String byteArray2HexString(byte[] bytes) {
		StringBuilder text=new StringBuilder(bytes.length*2);
		for(byte b : bytes)
			text.append(String.format("%02X", b&0xFF));
		return text.toString();
	}
}
