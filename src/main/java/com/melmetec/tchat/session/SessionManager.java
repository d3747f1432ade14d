package com.melmetec.tchat.session;

import android.content.Intent;

import com.melmetec.tchats.App;
import com.melmetec.tchats.SsMainActivity;

/**
 * Which main session (screen) the app shows after signing in, and showing it: the main activity,
 * started on its own task from the application context.
 */
public class SessionManager {

	private static SessionManager instance;

	private int mainSession;

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public void setMainSession(int mainSession) {
		this.mainSession = mainSession;
	}

	public void showMainSession() {
		Intent intent = new Intent(App.appContext, SsMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.appContext.startActivity(intent);
	}
}
