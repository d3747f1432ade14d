package com.melmetec.tchat.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.melmetec.tchat.error.server.CpyBaseErrorCodeEnum;
import com.melmetec.tchat.error.server.UserErrorCodeEnum;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchats.App;

/**
 * Shows what a server's error code means: the text of the code (the error enums of
 * error.server), in a dialog over the screen in front, or as a toast when no screen is open.
 */
public class ServerErrorCodeManager {

	/** The text of a server error code; unknown codes give "服务器错误：code". */
	public static String getErrorCodeDescription(int code) {
		for (UserErrorCodeEnum item : UserErrorCodeEnum.values()) {
			if (item.getCode() == code) {
				return item.getDescription();
			}
		}
		for (CpyBaseErrorCodeEnum item : CpyBaseErrorCodeEnum.values()) {
			if (item.getCode() == code) {
				return item.getDescription();
			}
		}
		return "服务器错误：" + code;
	}

	/** Shows the text of a code; "0" (success) and empty codes show nothing. */
	public static void showServerErrorCode(String code) {
		if (StringUtil.isEmpty(code) || "0".equals(code)) {
			return;
		}
		showErrdlg(getErrorCodeDescription(StringUtil.toInt(code, -1)));
	}

	public static void showServerErrorCode(int code) {
		showServerErrorCode(String.valueOf(code));
	}

	/** Shows an error text in a dialog over the screen in front. */
	public static void showErrdlg(final String message) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Activity activity = ActivityStack.getInstance().currentActivity();
				if (activity != null && !activity.isFinishing()) {
					new AlertDialog.Builder(activity).setMessage(message)
							.setPositiveButton(android.R.string.ok, null).show();
				} else if (App.appContext != null) {
					Toast.makeText(App.appContext, message, Toast.LENGTH_SHORT).show();
				}
			}
		};
		if (App.mainHandler != null) {
			App.mainHandler.post(show);
		} else {
			show.run();
		}
	}
}
