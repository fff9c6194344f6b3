/*
 * Checks the reader commands CommandUtil builds from fixed keys. The auth command must be the byte
 * 4A followed by exactly eight KSN bytes. The init command carries the main key and the work key,
 * and the test checks both the all-FF KSN form and the other form. Auth verification must accept
 * only the matching four response bytes.
 */
package com.newland.mobjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.newland.crypto.ByteUtil;

import org.junit.Test;

public class CommandUtilTest {
	/**
	 * The BDK feeds every DUKPT step in these tests, including the IPEK named in the last test.
	 */
	private static final byte[] BDK = hex("0123456789ABCDEFFEDCBA9876543210");
	/**
	 * Seven bytes, and the same seven bytes appear unchanged in both expected init commands.
	 */
	private static final byte[] MAIN_KEY = hex("11223344556677");
	private static final byte[] WORK_KEY = hex("00112233445566778899AABBCCDDEEFF");

	@Test
	public void authCommandIsJAndTheEightKsnBytes() {
		// A ten-byte KSN must raise IllegalStateException; reaching fail() means it was accepted.
		assertEquals("4AFFFF9876543210E0", ByteUtil.toHexString(CommandUtil.getAuthCommand(hex("FFFF9876543210E0"))));
		try {
			CommandUtil.getAuthCommand(hex("FFFF9876543210E00001"));
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void initCommandIsPlainForAnAllFfKsnAndEncryptedOtherwise() {
		assertEquals("4B0030313031" + "11223344556677" + "00112233445566778899AABBCCDDEEFF",
				ByteUtil.toHexString(CommandUtil.getInitCommand(hex("FFFFFFFFFFFFFF00"), BDK, MAIN_KEY, WORK_KEY)));
		// key: DUKPT key of KSN FFFF9876543210F00000
		assertEquals("4B00A921C246" + "11223344556677" + "A934600A62AFF40F9898B473D6C7213F",
				ByteUtil.toHexString(CommandUtil.getInitCommand(hex("FFFF9876543210E00001"), BDK, MAIN_KEY, WORK_KEY)));
	}

	@Test
	public void verifyAuthComparesFourBytesOfTheChallengeUnderTheIpek() {
		// triple DES of 0102030405060708 under IPEK 6AC292FAA1315B4D858AB3A3D7D5933A is 820CA44A3CD85ED3
		byte[] ksn = hex("FFFF9876543210E0");
		byte[] challenge = hex("0102030405060708");
		// The expected bytes are the first four of 820CA44A3CD85ED3. Changing only the last of
		// them, from 4A to 4B, must turn the result false.
		assertTrue(CommandUtil.verifyAuth(BDK, ksn, challenge, hex("820CA44A")));
		assertFalse(CommandUtil.verifyAuth(BDK, ksn, challenge, hex("820CA44B")));
	}

	private static byte[] hex(String text) {
		return ByteUtil.hexStringToBytes(text);
	}
}
