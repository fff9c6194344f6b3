package com.newland.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Published vectors: FIPS 81 DES, ANSI X9.24-1 Annex A DUKPT. */
public class CryptoVectorsTest {
	private static final byte[] BDK = hex("0123456789ABCDEFFEDCBA9876543210");

	@Test
	public void tripleDesMatchesPublishedVectorsAndChainsCbc() {
		// single-length key: triple DES equals DES ("Now is t")
		assertEquals("3FA40E8A984D4815", ByteUtil.toHexString(
				DESUtil.tripleDESEncrypt(new DESKey(hex("0123456789ABCDEF")), hex("4E6F772069732074"))));
		// X9.24 PIN block (PIN 1234, PAN 4012345678909) under the counter-1 PIN key
		DESKey key = new DESKey(hex("042666B49184CF5C68DE9628D0397B36"));
		assertEquals("1B9C1845EB993A7A", ByteUtil.toHexString(DESUtil.tripleDESEncrypt(key, hex("041274EDCBA9876F"))));
		// CBC with zero IV: block 2 is encrypted after XOR with cipher block 1
		byte[] plain = hex("041274EDCBA9876F041274EDCBA9876F");
		byte[] cbc = DESUtil.tripleDESEncryptCBC(key, plain);
		assertEquals("1B9C1845EB993A7A" + ByteUtil.toHexString(DESUtil.tripleDESEncrypt(key,
				hex("1F8E6CA82030BD15"))), ByteUtil.toHexString(cbc));
		assertArrayEquals(plain, DESUtil.tripleDESDecryptCBC(key, cbc));
	}

	@Test
	public void dukptMatchesAnsiX924Vectors() {
		assertEquals("6AC292FAA1315B4D858AB3A3D7D5933A",
				ByteUtil.toHexString(DUKPT.calculateIPEK(hex("FFFF9876543210E00000"), BDK)));
		assertEquals("042666B49184CFA368DE9628D0397BC9",
				ByteUtil.toHexString(DUKPT.calculateDerivedKeyByIPEK(hex("FFFF9876543210E00001"), BDK)));
		assertEquals("0DF3D9422ACA56E547676D07AD6BADFA",
				ByteUtil.toHexString(DUKPT.calculateDerivedKeyByIPEK(hex("FFFF9876543210E00003"), BDK)));
		// counter 0x100000: published PIN block 73EC88AD0AC5830E under the PIN variant of the key
		byte[] pinKey = DUKPT.calculateDerivedKeyByIPEK(hex("FFFF9876543210F00000"), BDK);
		pinKey[7] ^= (byte) 0xFF;
		pinKey[15] ^= (byte) 0xFF;
		assertEquals("73EC88AD0AC5830E",
				ByteUtil.toHexString(DESUtil.tripleDESEncrypt(new DESKey(pinKey), hex("041274EDCBA9876F"))));
	}

	static byte[] hex(String text) {
		return ByteUtil.hexStringToBytes(text);
	}
}
