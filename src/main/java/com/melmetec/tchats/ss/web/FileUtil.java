package com.melmetec.tchats.ss.web;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files of the web page's file chooser: where camera shots go, and the file behind a picked
 * content uri.
 */
public class FileUtil {

	/**
	 * The app's documents folder, made if absent.
	 */
	public static File getDocumentPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "kullo/documents");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * A file uri for a picked uri: a content uri is resolved through its data column, any other uri
	 * is returned as it is.
	 */
	public static Uri getFileUri(Context context, Uri uri) {
		if (uri == null || !"content".equals(uri.getScheme())) {
			return uri;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri;
		}
		try {
			if (cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null) {
					return Uri.fromFile(new File(path));
				}
			}
		} finally {
			cursor.close();
		}
		return uri;
	}
}
