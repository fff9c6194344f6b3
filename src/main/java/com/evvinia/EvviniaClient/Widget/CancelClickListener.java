/*
 * Posts the dialog's cancelAction to its handler when the cancel button is clicked. With no action
 * set a click does nothing, and the click itself never closes the dialog.
 */
package com.evvinia.EvviniaClient.Widget;

import android.view.View;

/**
 * 点击按钮时，执行附加的取消事件
 */
final class CancelClickListener implements View.OnClickListener {
	final LoadingDialog loadingDialog;

	CancelClickListener(LoadingDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	@Override
	public final void onClick(View v) {
		if (this.loadingDialog.cancelAction != null)
			this.loadingDialog.handler.post(this.loadingDialog.cancelAction);
	}
}
