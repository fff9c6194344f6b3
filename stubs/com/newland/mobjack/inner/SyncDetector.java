// Stand-in for the Newland SDK's audio sync detector: with no audio there is nothing to lock on to,
// so it only keeps its running flag.
package com.newland.mobjack.inner;

final class SyncDetector {
	private volatile boolean running;

	SyncDetector(CardSwipeSession controller, AudioRecorder recorder) {
	}

	void start() {
		running = true;
	}

	void stop() {
		running = false;
	}

	boolean isRunning() {
		return running;
	}
}
