/*
 * Closes the activity's dialogs and shows a short toast with fixed text, but only while
 * cameraSwitching is false. It sets that flag, so later runs do nothing; the flag is not set when
 * the activity is gone.
 */
package com.melmetec.tchats.video;

import android.widget.Toast;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchats.App;

class SlowNetworkRunnable implements Runnable {
	final VideoCallButtonsController owner;

	SlowNetworkRunnable(VideoCallButtonsController parent) {
		this.owner = parent;
	}

	@Override
	public void run() {
		if (!owner.cameraSwitching) {
			final NewVideoActivity activity = owner.session.activityRef.get();
			if (activity != null) {
				activity.closeDlgs();
				owner.cameraSwitching = true;
				ToastUtils.show(App.appContext, "当前网速较慢", Toast.LENGTH_SHORT);
			}
		}
	}
}
