/*
 * Queued on the same looper right after the background task, so it runs once that task returns. If
 * the dialog is still showing, it posts a CancelRunnable.
 */
package com.evvinia.EvviniaClient.Widget;

/**
 * 后台动作执行完毕后，通知主线程关闭对话框
 *
 */
final class WatchdogRunnable implements Runnable {
	final LoadingDialog loadingDialog;

	WatchdogRunnable(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	@Override
	public final void run() {
		if (this.loadingDialog.dialog != null && this.loadingDialog.dialog.isShowing())
			this.loadingDialog.handler.post(new CancelRunnable(this));
	}
}
