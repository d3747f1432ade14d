package com.melmetec.tchats.appointcall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Answers the cancel/refuse confirm dialog of the detail screen: the dialog's ok button sends 101.
 * The creator cancels the call, any other member refuses it.
 */
class CancelConfirmHandler extends Handler {
	final SsAppointCallDetailActivity activity;

	CancelConfirmHandler(SsAppointCallDetailActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 101) {
			if (activity.isCreator) {
				activity.cancelMeeting();
			} else {
				activity.refuseMeeting();
			}
		}
	}
}
