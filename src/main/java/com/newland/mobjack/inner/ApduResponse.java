package com.newland.mobjack.inner;

import java.util.ArrayList;
import java.util.List;

/**
 * One decoded reception: a status (0 = good, -3 = CRC failed, other negatives = undecodable
 * signal) and, when good, the frames it carried.
 */
final class ApduResponse {
	int status;
	private final List<byte[]> frames=new ArrayList<byte[]>();

	ApduResponse(int status) {
		this.status=status;
	}

	void addFrame(byte[] frame) {
		frames.add(frame);
	}

	public int getStatus() {
		return status;
	}

	public int getFrameCount() {
		return frames.size();
	}

	public byte[] getFrame(int index) {
		return frames.get(index);
	}
}
