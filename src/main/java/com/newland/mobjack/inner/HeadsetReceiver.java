package com.newland.mobjack.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HeadsetReceiver extends BroadcastReceiver {
	final AudioCardReader owner;

	HeadsetReceiver(AudioCardReader owner) {
		this.owner=owner;
	}

	/**
	 *
	 * 广播的内容有两项：
	 * Action.MediaButton，如果点击Button的时候，直接Drop这个事件
	 * Action.HeadsetPlug，这个广播判断耳机是否插进手机。根据耳机状态通知刷卡控制器。
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Assumes the intent has an action; a null action would throw here.
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON))
			abortBroadcast();

		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
		    boolean plugged = HeadsetMonitor.isHeadsetPlugged(intent);
			// Only a change against headsetPlugged counts, so repeated broadcasts with the same
			// state are ignored. Unplugging cancels the controller, and plugging in calls
			// onHeadsetPlugged.
			if(owner.headsetPlugged&&!plugged) {
			    // 耳机从插上到拔下，将这个事件传递给刷卡控制器
				owner.headsetPlugged=false;
				owner.controller.cancel();
			}
			else if(!owner.headsetPlugged&&plugged) {
				owner.headsetPlugged = true;
				owner.controller.onHeadsetPlugged();
			}
		}
	}
}
