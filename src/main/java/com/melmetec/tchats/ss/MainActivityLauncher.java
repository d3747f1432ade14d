/*
 * Runnable that launches SsMainActivity from owner.icon, passing true to ActivityLauncher.launch.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.SsMainActivity;

class MainActivityLauncher implements Runnable {
	final SetMyIconResponse owner;

	MainActivityLauncher(SetMyIconResponse response) {
		owner = response;
	}

	public void run() {
		ActivityLauncher.launch(owner.icon, SsMainActivity.class, true);
	}
}
