package com.evvinia.EvviniaClient.Widget;

/** 
 * 停止动画并关闭对话框
 */
final class CancelRunnable implements Runnable {
	final WatchdogRunnable dialog;

	CancelRunnable(WatchdogRunnable paramWatchdogRunnable) {
		this.dialog = paramWatchdogRunnable;
	}

	@Override
	public final void run() {
		// Runs on the handler thread: it stops the animation, then cancels the dialog.
		this.dialog.dialog.stopAnimation();
		this.dialog.dialog.dialog.cancel();
	}
}
