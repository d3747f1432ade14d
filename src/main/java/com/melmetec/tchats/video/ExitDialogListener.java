/*
 * A handler that releases the session's task executor when it receives message code 101; any other
 * code is ignored.
 */
package com.melmetec.tchats.video;

import android.os.Handler;
import android.os.Message;

class ExitDialogListener extends Handler {
	final NewVideoActivity activity;

	ExitDialogListener(NewVideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			activity.session.taskExecutor.release();
			break;
		}

	}

}
