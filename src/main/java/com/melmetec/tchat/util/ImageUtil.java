package com.melmetec.tchat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.melmetec.tchat.management.cache.CacheFileNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures the user picks or takes: turned upright, made smaller to send, saved as JPEG. */
public class ImageUtil {
	private static final int SEND_MAX_SIZE = 1280;

	public static Bitmap loadBitmap(String path) {
		return FileUtils.loadBitmap(path);
	}

	/** The picture turned as the camera's EXIF orientation of the file says. */
	public static Bitmap fixOrientation(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return bitmap;
		}
		int degrees = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
		} catch (IOException e) {
			return bitmap;
		}
		if (degrees == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap adjustBitmap(Bitmap bitmap, String path) {
		return fixOrientation(bitmap, path);
	}

	/** Saves the picture as JPEG at quality (0-100); returns the path, or null when it can't be written. */
	public static String saveBitmap(Bitmap bitmap, String path, int quality) {
		if (bitmap == null || path == null) {
			return null;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? path : null;
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** A smaller, upright copy of a picture to send; "" when the picture can't be read or written. */
	public static String getCompressedPath(String path) {
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(null, path, SEND_MAX_SIZE, SEND_MAX_SIZE);
		if (bitmap == null) {
			return "";
		}
		bitmap = fixOrientation(bitmap, path);
		String target = CacheFileNames.getCacheFilePath("c_" + CacheFileNames.extractFileName(path));
		String saved = saveBitmap(bitmap, target, 80);
		return saved == null ? "" : saved;
	}
}
