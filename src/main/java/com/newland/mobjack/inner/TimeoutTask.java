/*
 * Runs on the Timer thread that AudioCardReader.scheduleTimeout starts, after RX_TIMEOUT (7000
 * ms). Because stopCSwiper runs before reportSwiperError, the reader has already stopped by the
 * time the error is reported.
 */
package com.newland.mobjack.inner;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final AudioCardReader owner;

	private final boolean ksnRequest;

	TimeoutTask(AudioCardReader owner, boolean ksnRequest) {
		this.owner=owner;
		this.ksnRequest=ksnRequest;
	}

	// 刷卡超时检测，如果是监测KSN，那么状态就是GetKsnFailed，否则如果还没收到KSN，则是StartFailed
	// KSN是KeySerialNumber的缩写，表示密钥编号
	@Override
	public void run() {
		if(ksnRequest) {
			owner.stopCSwiper();

			owner.controller.reportSwiperError(ErrorCode.GetKsnFailed);
		}
		else {
			if("".equals(owner.controller.ksn)) {
				owner.stopCSwiper();

				owner.controller.reportSwiperError(ErrorCode.StartFailed);
			}
		}
	}
}
