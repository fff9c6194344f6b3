/*
 * A sixty-second countdown ticking once a second. Each tick writes the remaining seconds plus a
 * suffix onto the request button, and onFinish restores the button's label and enables it.
 */
package com.evvinia.EvviniaClient.Widget;

import android.os.CountDownTimer;

import com.evvinia.EvviniaClient.R;

/**
 * 倒计时的时钟类
 */
final class ReqCodeTimer extends CountDownTimer {
	final MobileVerifyView view;

	public ReqCodeTimer(MobileVerifyView verifyView) {
		super(60000L, 1000L);
		this.view = verifyView;
	}

	@Override
	public final void onFinish() {
		// 恢复按钮文本，并设置按钮可以点击
		view.btnReqCode.setText(view.context.getString(R.string.mobile_verify_view_btn_reqCode_text));
		view.btnReqCode.setEnabled(true);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Whole seconds are truncated: 59400 ms left shows 59.
		view.btnReqCode.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000L))
		.append(view.context.getString(R.string.mobile_verify_view_timeCounter_text)).toString());
	}
	
}
