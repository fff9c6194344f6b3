/*
 * Computes an 8-bit CRC over a range of bytes, making one lookup in a 256-entry table for each
 * byte. The running value starts at 0, and each byte is XORed into it to pick the next value from
 * the table, so the result depends on both the content and the order of the bytes. The table is
 * filled once, in a static initializer, before any call can use it.
 */
package com.newland.mobjack.inner;

final class Crc8Calculator {
	// CRC-8 lookup table indexed by (crc ^ data byte)
	private static final byte[] table = new byte[256];

	static {
		table[1] = 94;
		table[2] = -68;
		table[3] = -30;
		table[4] = 97;
		table[5] = 63;
		table[6] = -35;
		table[7] = -125;
		table[8] = -62;
		table[9] = -100;
		table[10] = 126;
		table[11] = 32;
		table[12] = -93;
		table[13] = -3;
		table[14] = 31;
		table[15] = 65;

		table[16] = -99;
		table[17] = -61;
		table[18] = 33;
		table[19] = 127;
		table[20] = -4;
		table[21] = -94;
		table[22] = 64;
		table[23] = 30;

		table[24] = 95;
		table[25] = 1;
		table[26] = -29;
		table[27] = -67;
		table[28] = 62;
		table[29] = 96;
		table[30] = -126;
		table[31] = -36;

		table[32] = 35;
		table[33] = 125;
		table[34] = -97;
		table[35] = -63;
		table[36] = 66;
		table[37] = 28;
		table[38] = -2;
		table[39] = -96;

		table[40] = -31;
		table[41] = -65;
		table[42] = 93;
		table[43] = 3;
		table[44] = -128;
		table[45] = -34;
		table[46] = 60;
		table[47] = 98;

		table[48] = -66;
		table[49] = -32;
		table[50] = 2;
		table[51] = 92;
		table[52] = -33;
		table[53] = -127;
		table[54] = 99;
		table[55] = 61;

		table[56] = 124;
		table[57] = 34;
		table[58] = -64;
		table[59] = -98;
		table[60] = 29;
		table[61] = 67;
		table[62] = -95;
		table[63] = -1;

		table[64] = 70;
		table[65] = 24;
		table[66] = -6;
		table[67] = -92;
		table[68] = 39;
		table[69] = 121;
		table[70] = -101;
		table[71] = -59;

		table[72] = -124;
		table[73] = -38;
		table[74] = 56;
		table[75] = 102;
		table[76] = -27;
		table[77] = -69;
		table[78] = 89;
		table[79] = 7;

		table[80] = -37;
		table[81] = -123;
		table[82] = 103;
		table[83] = 57;
		table[84] = -70;
		table[85] = -28;
		table[86] = 6;
		table[87] = 88;

		table[88] = 25;
		table[89] = 71;
		table[90] = -91;
		table[91] = -5;
		table[92] = 120;
		table[93] = 38;
		table[94] = -60;
		table[95] = -102;

		table[96] = 101;
		table[97] = 59;
		table[98] = -39;
		table[99] = -121;
		table[100] = 4;
		table[101] = 90;
		table[102] = -72;
		table[103] = -26;

		table[104] = -89;
		table[105] = -7;
		table[106] = 27;
		table[107] = 69;
		table[108] = -58;
		table[109] = -104;
		table[110] = 122;
		table[111] = 36;

		table[112] = -8;
		table[113] = -90;
		table[114] = 68;
		table[115] = 26;
		table[116] = -103;
		table[117] = -57;
		table[118] = 37;
		table[119] = 123;

		table[120] = 58;
		table[121] = 100;
		table[122] = -122;
		table[123] = -40;
		table[124] = 91;
		table[125] = 5;
		table[126] = -25;
		table[127] = -71;

		table[128] = -116;
		table[129] = -46;
		table[130] = 48;
		table[131] = 110;
		table[132] = -19;
		table[133] = -77;
		table[134] = 81;
		table[135] = 15;

		table[136] = 78;
		table[137] = 16;
		table[138] = -14;
		table[139] = -84;
		table[140] = 47;
		table[141] = 113;
		table[142] = -109;
		table[143] = -51;

		table[144] = 17;
		table[145] = 79;
		table[146] = -83;
		table[147] = -13;
		table[148] = 112;
		table[149] = 46;
		table[150] = -52;
		table[151] = -110;

		table[152] = -45;
		table[153] = -115;
		table[154] = 111;
		table[155] = 49;
		table[156] = -78;
		table[157] = -20;
		table[158] = 14;
		table[159] = 80;

		table[160] = -81;
		table[161] = -15;
		table[162] = 19;
		table[163] = 77;
		table[164] = -50;
		table[165] = -112;
		table[166] = 114;
		table[167] = 44;

		table[168] = 109;
		table[169] = 51;
		table[170] = -47;
		table[171] = -113;
		table[172] = 12;
		table[173] = 82;
		table[174] = -80;
		table[175] = -18;

		table[176] = 50;
		table[177] = 108;
		table[178] = -114;
		table[179] = -48;
		table[180] = 83;
		table[181] = 13;
		table[182] = -17;
		table[183] = -79;

		table[184] = -16;
		table[185] = -82;
		table[186] = 76;
		table[187] = 18;
		table[188] = -111;
		table[189] = -49;
		table[190] = 45;
		table[191] = 115;

		table[192] = -54;
		table[193] = -108;
		table[194] = 118;
		table[195] = 40;
		table[196] = -85;
		table[197] = -11;
		table[198] = 23;
		table[199] = 73;

		table[200] = 8;
		table[201] = 86;
		table[202] = -76;
		table[203] = -22;
		table[204] = 105;
		table[205] = 55;
		table[206] = -43;
		table[207] = -117;

		table[208] = 87;
		table[209] = 9;
		table[210] = -21;
		table[211] = -75;
		table[212] = 54;
		table[213] = 104;
		table[214] = -118;
		table[215] = -44;

		table[216] = -107;
		table[217] = -53;
		table[218] = 41;
		table[219] = 119;
		table[220] = -12;
		table[221] = -86;
		table[222] = 72;
		table[223] = 22;

		table[224] = -23;
		table[225] = -73;
		table[226] = 85;
		table[227] = 11;
		table[228] = -120;
		table[229] = -42;
		table[230] = 52;
		table[231] = 106;

		table[232] = 43;
		table[233] = 117;
		table[234] = -105;
		table[235] = -55;
		table[236] = 74;
		table[237] = 20;
		table[238] = -10;
		table[239] = -88;

		table[240] = 116;
		table[241] = 42;
		table[242] = -56;
		table[243] = -106;
		table[244] = 21;
		table[245] = 75;
		table[246] = -87;
		table[247] = -9;

		table[248] = -74;
		table[249] = -24;
		table[250] = 10;
		table[251] = 84;
		table[252] = -41;
		table[253] = -119;
		table[254] = 107;
		table[255] = 53;
	}

	/**
	 * Covers the bytes from start up to, but not including, end, with the running value starting
	 * at 0. If start is not below end, the loop never runs and the method returns 0. An index
	 * outside data throws ArrayIndexOutOfBoundsException. The result is a signed Java byte, so
	 * table entries above 127 come back negative. Example with two bytes: the value becomes
	 * table[data[start] & 0xFF], then table[(that value ^ data[start + 1]) & 0xFF].
	 */
	public static byte computeCrc8(byte[] data, int start, int end) {
		byte crc = 0;

		for (int i = start; i < end; i++) {
			// XORing two bytes gives an int that may be negative, because both are sign-extended;
			// the mask keeps the index between 0 and 255. For example, with a running value of 0
			// and a data byte of -1, 0 ^ -1 is -1, and -1 & 0xFF picks table[255].
			crc = table[((crc ^ data[i]) & 0xFF)];
		}
		return crc;
	}
}
