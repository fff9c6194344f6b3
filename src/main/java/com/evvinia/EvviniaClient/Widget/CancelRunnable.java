/*
 * Posted by WatchdogRunnable to the dialog's handler. It stops the animation, then cancels the
 * dialog the watchdog refers to.
 */
package com.evvinia.EvviniaClient.Widget;

/** 
 * 停止动画并关闭对话框
 */
final class CancelRunnable implements Runnable {
	final WatchdogRunnable watchdog;

	CancelRunnable(WatchdogRunnable watchdog) {
		this.watchdog = watchdog;
	}

	@Override
	public final void run() {
		this.watchdog.loadingDialog.stopAnimation();
		this.watchdog.loadingDialog.dialog.cancel();
	}
}
