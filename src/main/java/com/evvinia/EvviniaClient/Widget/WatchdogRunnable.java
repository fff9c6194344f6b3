package com.evvinia.EvviniaClient.Widget;

/**
 * 后台动作执行完毕后，通知主线程关闭对话框
 *
 */
final class WatchdogRunnable implements Runnable {
	final LoadingDialog dialog;

	WatchdogRunnable(LoadingDialog paramLoadingDialog) {
		this.dialog = paramLoadingDialog;
	}

	@Override
	public final void run() {
		// Runs on the worker thread after the action. It posts the close only if the dialog is
		// still showing.
		if (this.dialog.dialog != null && this.dialog.dialog.isShowing())
			this.dialog.handler.post(new CancelRunnable(this));
	}
}
