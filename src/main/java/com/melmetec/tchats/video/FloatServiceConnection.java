/*
 * Stores the float video service in the session once binding completes. The cast succeeds only for
 * a FloatVideoService.LocalBinder; a disconnect leaves the stored reference as it was.
 */
package com.melmetec.tchats.video;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class FloatServiceConnection implements ServiceConnection {
	final NewVideoActivity activity;

	FloatServiceConnection(NewVideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		FloatVideoService.LocalBinder binder = (FloatVideoService.LocalBinder) service;
		activity.session.floatService = binder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

}
