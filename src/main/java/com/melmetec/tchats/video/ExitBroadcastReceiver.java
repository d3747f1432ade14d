/*
 * Receiver owned by FloatVideoService that ends the floating video call. The stop-service action
 * just stops the service. Broadcast type 10242 and the delete-conversation and group-change
 * actions end the call only when their groupid matches the current group: they post a toast on the
 * main handler, release the call and stop the service.
 */
package com.melmetec.tchats.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melmetec.tchats.App;
import com.melmetec.tchat.util.StringUtil;

class ExitBroadcastReceiver extends BroadcastReceiver {
	final FloatVideoService service;

	ExitBroadcastReceiver(FloatVideoService parent) {
		this.service = parent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (TextUtils.isEmpty(action)) {
			return;
		}
		if (TextUtils.equals(action, "com.melmetec.tchat.exit.video.stop.service.broadcast")) {
			service.stopSelf();
		} else {
			int msgType = StringUtil.getBroadcastType(intent.getAction());
			int groupid = intent.getIntExtra("groupid_key", -1);
			VideoManager controller = VideoManager.getInstance();
			// With no VideoManager instance the broadcast is ignored.
			if (controller != null) {
				if (msgType == 10242
						|| TextUtils.equals(action, "com.melmetec.tchat.deleteconversion.broadCast")
						|| TextUtils.equals(action, "com.melmetec.tchat.changegroupsuccess.broadCast")) {
					// Only group meetings with groupId above 0 and a matching groupid react,
					// so the default -1 never matches.
					if (controller.groupId > 0 && groupid == controller.groupId) {
						App.mainHandler.post(new ExitToastRunnable(this));
						controller.taskExecutor.release();
						service.stopSelf();
					}
				}
			}
		}
	}
}
