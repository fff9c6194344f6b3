/*
 * Runs a low-priority background loop that wakes every 200 ms to check a deadline set through
 * setState. When the deadline passes, the loop clears it and calls abortRead, finish or retry on
 * the session, depending on the stored state. While state 0 is waiting, a plugged headset that has
 * a microphone cancels the deadline.
 */
package com.newland.mobjack.inner;

import android.content.Intent;
import android.content.IntentFilter;

final class HeadsetMonitor {
	/**
	 * An absolute time in milliseconds, or -1 when disarmed.
	 */
	private long deadline;
	private Thread thread;
	private boolean running = false;
	private CardSwipeSession handler;
	private int state = 0;

	public HeadsetMonitor(CardSwipeSession handler) {
		this.handler = handler;
		this.running = false;
		this.deadline = -1L;
	}

	protected static boolean isHeadsetPlugged(Intent intent) {
		if (intent != null) {
			// Both extras must be positive, so a headset without a microphone counts as unplugged.
			int state = intent.getExtras().getInt("state");
			int microphone = intent.getExtras().getInt("microphone");

			if ((state > 0) && (microphone > 0)) {
				return true;
			}
		}
		return false;
	}

	final void pollHeadset() {
		this.deadline = -1L;

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);

		// A loop left over from before a stop ends even when a new start has set running again.
		while (this.running && this.thread == Thread.currentThread())
			try {
				Thread.sleep(200L);

				if (this.deadline > 0L) {
					if (this.deadline < System.currentTimeMillis()) {
						// Clears the deadline before the call, so a new timeout set by the handler
						// (retry sets one) is not wiped out afterwards.
						this.deadline = -1L;
						switch (this.state) {
						case 0:
							this.handler.abortRead();
							break;
						case 1:
							this.handler.finish();
							break;
						case 3:
							this.handler.retry();

							break;
						default:
							this.handler.finish();
						}
					} else if (this.state == 0) {
						// A plugged headset with microphone cancels the pending timeout
						Intent intent = this.handler.getContext()
								.registerReceiver(null, filter);

						if (isHeadsetPlugged(intent)) {
							this.deadline = -1L;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	public final void start() {
		if (!this.running) {
			this.running = true;
			this.thread = new Thread(new MonitorRunnable(this));
			this.thread.setPriority(Thread.MIN_PRIORITY);
			this.thread.start();
		}
	}

	/**
	 * The delay is relative in milliseconds; 3000 means three seconds from now.
	 */
	public final void setState(int state, long delay) {
		this.state = state;
		if (delay <= 0L)
			this.deadline = -1L;
		else
			this.deadline = (System.currentTimeMillis() + delay);
	}

	public final void stop() {
		try {
			if (this.running) {
				this.running = false;
				// Waits at most 30 ms, while the loop may still be in its 200 ms sleep; clearing
				// thread makes that loop end when it next checks.
				this.thread.join(30L);
				this.thread = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
