/*
 * Runnable that shows its stored message as a short Toast over the settings activity; Toast needs
 * a Looper thread, such as the UI thread.
 */
package com.melmetec.tchats.ss;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final SsSettingSetUpActivity activity;

	private final String message;

	ToastRunnable(SsSettingSetUpActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void run() {
		// The message is fixed at construction.
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
