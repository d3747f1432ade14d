package com.melmetec.tchat.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/** Starting screens, sending the app's broadcasts, opening files, and the "more" icon's turn. */
public class ActivityLauncher {

	/** Starts cls; finishes the caller when finish is set and the caller is an activity. */
	public static void launch(Context context, Class<?> cls, Bundle extras, boolean finish) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (finish && context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	public static void launch(Context context, Class<?> cls, boolean finish) {
		launch(context, cls, null, finish);
	}

	public static void launchActivity(Context context, Class<?> cls, boolean finish) {
		launch(context, cls, null, finish);
	}

	public static void start(Context context, Class<?> cls, Bundle extras, boolean finish) {
		launch(context, cls, extras, finish);
	}

	public static void start(Context context, Class<?> cls, boolean finish) {
		launch(context, cls, null, finish);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle extras, boolean finish) {
		launch(context, cls, extras, finish);
	}

	public static void startActivity(Context context, Class<?> cls, boolean finish) {
		launch(context, cls, null, finish);
	}

	/** To the receivers of the system and of the app's LocalBroadcastManager (the screens' receivers). */
	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
		android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
	}

	public static void sendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(what, delayMillis);
		}
	}

	/** Opens a local file in the app the system picks for its type. */
	public static void open(Context context, String path) {
		File file = new File(path);
		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** Turns the "more" (+) icon by 45 degrees when opened, back when closed. */
	public static void rotate(boolean open, View icon) {
		if (icon != null) {
			icon.animate().rotation(open ? 45f : 0f).setDuration(200).start();
		}
	}

	public static void animateMoreIcon(boolean open, View icon) {
		rotate(open, icon);
	}

	public static void setIconState(boolean open, View icon) {
		rotate(open, icon);
	}
}
