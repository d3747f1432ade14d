package com.melmetec.tchats.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.melmetec.tchats.App;

/**
 * Watches connectivity changes during a call and schedules a delayed recheck when both mobile and
 * Wi-Fi are down.
 */
class PhoneStateReceiver extends BroadcastReceiver {
	final NewVideoActivity activity;

	PhoneStateReceiver(NewVideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("NewVideoActivity", intent.getAction());
		if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
				.getAction())) {
			if (networksDown(context)) {
				// The task checks again after 12 seconds and only ends the call if both
				// networks are still down. Every qualifying broadcast posts its own task.
				App.mainHandler.postDelayed(new NetworkCheckTask(this), 12_000);
			}
		}
	}

	/**
	 * Mobile and Wi-Fi are both down. getNetworkInfo returns null for a network type the device
	 * lacks, so a missing network counts as down; a device that reports neither decides nothing.
	 */
	static boolean networksDown(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobInfo != null || wifiInfo != null)
				&& (mobInfo == null || !mobInfo.isConnected())
				&& (wifiInfo == null || !wifiInfo.isConnected());
	}

}
