/*
 * Shows a toast only when both the context and the text are non-null, and otherwise does nothing;
 * showToast forwards to show unchanged.
 */
package com.melmetec.tchat.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a short text on the screen. */
public class ToastUtils {

	public static void show(Context context, String text, int duration) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}
}
