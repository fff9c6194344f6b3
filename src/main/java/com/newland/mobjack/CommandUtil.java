/*
 * Builds byte commands for the card reader and checks its authentication reply, using DUKPT key
 * derivation and triple-DES from the crypto helpers. getAuthCommand wraps an 8-byte KSN after a
 * 'J' tag, getInitCommand packs the keys into a fixed 29-byte frame, and verifyAuth compares the
 * reader's reply with a locally encrypted challenge.
 */
package com.newland.mobjack;

import com.newland.crypto.ByteUtil;
import com.newland.crypto.DESKey;
import com.newland.crypto.DESUtil;
import com.newland.crypto.DUKPT;

public class CommandUtil {
	public static byte[] getAuthCommand(byte[] ksn) {
		if(ksn==null||ksn.length!=8)
			throw new IllegalStateException("Argument error");
		byte[] cmd=new byte[9];
		cmd[0]=(byte)'J';
		System.arraycopy(ksn, 0, cmd, 1, 8);
		return cmd;
	}

	public static byte[] getInitCommand(byte[] ksn, byte[] bdk, byte[] mainKey,
			byte[] workKey){
		boolean initKey;
		{
			ByteUtil.toHexString(ksn);
			int i;
			initKey=true;
			// Only the first 7 KSN bytes are checked. If all are 0xFF, the keys go out in plain
			// form behind a fixed "0101" header; otherwise the work key is encrypted.
			for(i=0; i<7; i++) {
				if(ksn[i]!=(byte)0xff) {
					initKey=false;
					break;
				}
			}
		}

		// Frame layout: byte 0 is 'K', byte 1 is zero, bytes 2-5 hold the header or encrypted
		// serial, bytes 6-12 hold seven main-key bytes, and bytes 13-28 hold sixteen work-key
		// bytes, so 2+4+7+16=29.
		byte[] cmd=new byte[29];
		cmd[0]='K';
		cmd[1]=(byte)0;

		if(initKey) {
			cmd[2]='0';
			cmd[3]='1';
			cmd[4]='0';
			cmd[5]='1';
			System.arraycopy(mainKey, 0, cmd, 6, 7);
			System.arraycopy(workKey, 0, cmd, 13, 16);
		}
		else {
			byte[] sn=new byte[8];
			System.arraycopy(ksn, 0, sn, 0, 7);
			sn[7]=0x0F;

			// The derivation KSN keeps the first 7 KSN bytes, sets byte 7 to 0xF0 and zeroes bytes
			// 8-9, so the derived key depends only on those 7 bytes and bdk.
			byte[] derivationKsn=new byte[10];
			System.arraycopy(ksn, 0, derivationKsn, 0, 7);
			derivationKsn[7]=(byte)0xF0;
			derivationKsn[8]=0;
			derivationKsn[9]=0;
			byte[] dk=DUKPT.calculateDerivedKeyByIPEK(derivationKsn, bdk);

			DESKey keyObject=new DESKey(dk);
			byte[] encSn=DESUtil.tripleDESEncrypt(keyObject, sn);
			byte[] encWK=DESUtil.tripleDESEncryptCBC(keyObject, workKey);
			System.arraycopy(encSn, 0, cmd, 2, 4);
			System.arraycopy(mainKey, 0, cmd, 6, 7);
			System.arraycopy(encWK, 0, cmd, 13, 16);
		}

		return cmd;
	}

	public static boolean verifyAuth(byte[] bdk, byte[] ksn, byte[] challenge,
			byte[] result) {
		byte[] ipek=DUKPT.calculateIPEK(ksn, bdk);
		DESKey key=new DESKey(ipek);
		byte[] encryptedChallenge=DESUtil.tripleDESEncrypt(key, challenge);
		boolean match=true;
		// Only the first 4 encrypted bytes are compared, so result must hold at least 4 bytes.
		for(int index=0; index<4; index++) {
			if(encryptedChallenge[index]!=result[index]) {
				match=false;
				break;
			}
		}

		return match;
	}
}
