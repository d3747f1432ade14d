/*
 * Handler for finished recordings: message 0 passes the Bundle to access$9800 when the network is
 * up and shows a network toast otherwise; message 1 shows a recording-failed toast.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class RecordResultHandler extends Handler {
	final MessageDetailActivity activity;

	RecordResultHandler(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The cast runs before the switch, so every message must carry a Bundle or null.
		Bundle bundle = (Bundle)msg.obj;
		switch(msg.what) {
		case 0:
			if (NetworkUtils.isNetworkAvailable(activity)) {
				MessageDetailActivity.access$9800(activity, bundle);
			} else {
				PopupManager.getInstance().showToast((Context) activity, activity.getResources().getString(R.string.check_net_setting));
			}
			break;
		case 1:
			PopupManager.getInstance().showToast((Context) activity, activity.getResources().getString(R.string.record_failed));
			break;
		}
	}
}
