package com.melmetec.tchat.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/** Opens a file of the device in the app the system picks for its MIME type. */
public class FileOpener {
	private final Context context;

	public FileOpener(Context context) {
		this.context = context;
	}

	/** False when no app can open it. */
	public boolean open(String path, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType == null ? "*/*" : mimeType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	public boolean openFile(String path, String mimeType) {
		return open(path, mimeType);
	}
}
