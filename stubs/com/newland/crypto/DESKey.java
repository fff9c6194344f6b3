// Stand-in for the Newland crypto library's DES key: an 8-, 16- (K1K2K1) or 24-byte DES/triple-DES key.
package com.newland.crypto;

import java.util.Arrays;

public class DESKey {
	final byte[] key24;

	public DESKey(byte[] key) {
		if (key.length != 8 && key.length != 16 && key.length != 24)
			throw new IllegalArgumentException("DES key length " + key.length);
		key24 = new byte[24];
		for (int i = 0; i < 24; i++)
			key24[i] = key[i % key.length];
	}

	byte[] getEncoded() {
		return Arrays.copyOf(key24, 24);
	}
}
