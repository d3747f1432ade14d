package com.melmetec.tchat.util;

import android.app.Dialog;

/** The dialog shown while a voice message plays; closed when the chat screen goes away. */
public class AudioPlayDialog {
	private static AudioPlayDialog instance;

	private Dialog dialog;

	public static synchronized AudioPlayDialog getInstance() {
		if (instance == null) {
			instance = new AudioPlayDialog();
		}
		return instance;
	}

	public synchronized void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
