/*
 * Reads the action of each broadcast it receives, but the result of the comparison is discarded,
 * so no broadcast changes any state.
 */
package com.melmetec.tchats.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KickedOffReceiver extends BroadcastReceiver {
	final NewVideoActivity activity;

	KickedOffReceiver(NewVideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// 被踢下线的广播目前不做处理
		"yuntongxun.kickedoff".equals(action);

	}

}
