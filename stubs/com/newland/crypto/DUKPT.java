// Stand-in for the Newland crypto library's DUKPT functions: ANSI X9.24-1 key derivation
// (IPEK from BDK and KSN, then the transaction key for the KSN's 21-bit counter).
package com.newland.crypto;

public class DUKPT {
	private static final byte[] KEY_MASK = ByteUtil.hexStringToBytes("C0C0C0C000000000C0C0C0C000000000");

	/** IPEK from the BDK and the KSN (its first 8 bytes, counter bits cleared). */
	public static byte[] calculateIPEK(byte[] ksn, byte[] bdk) {
		byte[] base = new byte[8];
		System.arraycopy(ksn, 0, base, 0, 8);
		base[7] &= (byte) 0xE0;
		byte[] ipek = new byte[16];
		System.arraycopy(DESUtil.tripleDESEncrypt(new DESKey(bdk), base), 0, ipek, 0, 8);
		System.arraycopy(DESUtil.tripleDESEncrypt(new DESKey(xor(bdk, KEY_MASK)), base), 0, ipek, 8, 8);
		return ipek;
	}

	/** Current (transaction) key of a 10-byte KSN: IPEK from bdk, then one X9.24 step per set counter bit (CommandUtil's KSN has counter 0x100000). */
	public static byte[] calculateDerivedKeyByIPEK(byte[] ksn, byte[] bdk) {
		byte[] key = calculateIPEK(ksn, bdk);
		byte[] reg = new byte[8];
		System.arraycopy(ksn, 2, reg, 0, 8);
		int counter = ((reg[5] & 0x1f) << 16) | ((reg[6] & 0xff) << 8) | (reg[7] & 0xff);
		reg[5] &= (byte) 0xE0;
		reg[6] = 0;
		reg[7] = 0;
		for (int bit = 0x100000; bit != 0; bit >>>= 1) {
			if ((counter & bit) == 0)
				continue;
			reg[5] |= (byte) (bit >>> 16);
			reg[6] |= (byte) (bit >>> 8);
			reg[7] |= (byte) bit;
			key = nonReversibleKey(key, reg);
		}
		return key;
	}

	private static byte[] nonReversibleKey(byte[] key, byte[] data) {
		byte[] out = new byte[16];
		System.arraycopy(half(key, data), 0, out, 8, 8);
		System.arraycopy(half(xor(key, KEY_MASK), data), 0, out, 0, 8);
		return out;
	}

	// Right half of the new key from the given key: (data XOR kR) single-DES under kL, XOR kR.
	private static byte[] half(byte[] key, byte[] data) {
		byte[] left = new byte[8], right = new byte[8];
		System.arraycopy(key, 0, left, 0, 8);
		System.arraycopy(key, 8, right, 0, 8);
		return xor(DESUtil.tripleDESEncrypt(new DESKey(left), xor(data, right)), right);
	}

	private static byte[] xor(byte[] a, byte[] b) {
		byte[] out = new byte[a.length];
		for (int i = 0; i < a.length; i++)
			out[i] = (byte) (a[i] ^ b[i]);
		return out;
	}
}
