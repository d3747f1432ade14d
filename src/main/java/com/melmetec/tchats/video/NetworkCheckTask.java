/*
 * Runs 12 seconds after the receiver saw both networks down and checks them again. If they are
 * still down, it shows a toast and releases the session's task executor; if either has
 * reconnected, it does nothing.
 */
package com.melmetec.tchats.video;

import android.widget.Toast;
import com.melmetec.tchats.App;
import com.melmetec.tchat.util.ToastUtils;

class NetworkCheckTask implements Runnable {
	final PhoneStateReceiver receiver;

	NetworkCheckTask(PhoneStateReceiver phoneStateReceiver) {
		receiver = phoneStateReceiver;
	}

	@Override
	public void run() {
		// Same rule as the receiver.
		if (PhoneStateReceiver.networksDown(App.appContext)) {
			ToastUtils.show(receiver.activity, "网络已断开", Toast.LENGTH_SHORT);
			receiver.activity.session.taskExecutor.release();
		}
	}

}
