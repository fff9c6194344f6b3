// Stand-in for the Newland SDK's audio signal analyser: the stand-in link carries frame bytes as
// samples (AudioRecorder), so a chunk with samples is a signal, each chunk is a whole message, and
// decoding splits it into frames: 0x02, 2-byte length L, L bytes (code and payload), 0x03, CRC-8
// of the length and body bytes (Crc8Calculator).
package com.newland.mobjack.inner;

final class SignalAnalyzer {
	static AnalysisResult analyze(short[] samples, int start, int end) {
		AnalysisResult result = new AnalysisResult();
		result.score = end > start ? 0 : -100;
		return result;
	}

	/** Positive: the message ends with this chunk. */
	static int measure(short[] samples, int start, int end) {
		return 1;
	}

	static ApduResponse decode(int template, short[] samples, int count) {
		byte[] data = new byte[count];
		for (int i = 0; i < count; i++)
			data[i] = (byte) samples[i];
		ApduResponse response = new ApduResponse(0);
		int pos = 0;
		while (pos < count) {
			if (count - pos < 5 || data[pos] != 0x02)
				return new ApduResponse(-1);
			int size = ((data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF)) + 5;
			if (count - pos < size || data[pos + size - 2] != 0x03)
				return new ApduResponse(-1);
			if (Crc8Calculator.computeCrc8(data, pos + 1, pos + size - 2) != data[pos + size - 1])
				return new ApduResponse(-3);
			byte[] frame = new byte[size];
			System.arraycopy(data, pos, frame, 0, size);
			response.addFrame(frame);
			pos += size;
		}
		return response;
	}
}
