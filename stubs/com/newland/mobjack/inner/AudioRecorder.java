// Stand-in for the Newland SDK's microphone recorder: no audio; the stand-in reader (CommandSender)
// puts each reply frame here as one chunk of "samples" (one sample per frame byte), and read()
// hands the chunks to DecodeTask in order.
package com.newland.mobjack.inner;

import java.util.concurrent.ConcurrentLinkedQueue;

final class AudioRecorder {
	private final ConcurrentLinkedQueue<short[]> chunks = new ConcurrentLinkedQueue<short[]>();

	/** The next chunk, or null when nothing has arrived. */
	short[] read() {
		return chunks.poll();
	}

	/** Drops whatever was received and not yet read. */
	void reset() {
		chunks.clear();
	}

	/** Drops the reception in progress, as reset does. */
	void stopDecoding() {
		chunks.clear();
	}

	void receive(byte[] frame) {
		short[] samples = new short[frame.length];
		for (int i = 0; i < frame.length; i++)
			samples[i] = (short) (frame[i] & 0xFF);
		chunks.add(samples);
	}
}
