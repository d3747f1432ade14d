package com.melmetec.tchats.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melmetec.tchats.App;
import com.melmetec.tchat.util.ToastUtils;

/**
 * Runs on the main handler 12 seconds after a disconnect broadcast, so the toast and the hang-up
 * happen on the UI thread.
 */
class NetworkCheckTask implements Runnable {
	final PhoneStateReceiver receiver;

	NetworkCheckTask(PhoneStateReceiver phoneStateReceiver) {
		receiver = phoneStateReceiver;
	}

	@Override
	public void run() {
		ConnectivityManager manager = (ConnectivityManager) App.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Same null rule as the receiver: a missing network counts as down.
		if (mobInfo != null || wifiInfo != null) {
			if ((mobInfo == null || !mobInfo.isConnected())
					&& (wifiInfo == null || !wifiInfo.isConnected())) {
				ToastUtils.show(receiver.activity, "网络已断开", 0);
				receiver.activity.session.taskExecutor.release();
			}
		}
	}

}
