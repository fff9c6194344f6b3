/*
 * Posted by dismissDialog when it is called off the UI thread, so the animation stop and the
 * cancel run on the handler's thread instead.
 */
package com.evvinia.EvviniaClient.Widget;

/**
 * 在主线程停止动画并关闭窗口
 */
final class DismissRunnable implements Runnable {
	final LoadingDialog loadingDialog;

	DismissRunnable(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	@Override
	public final void run() {
		this.loadingDialog.stopAnimation();
		this.loadingDialog.dialog.cancel();
	}
	
}
