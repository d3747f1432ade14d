package com.melmetec.tchat.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/** Decoding pictures at a size, thumbnails, avatars from their files, and rounded corners. */
public class BitmapUtils {

	/** A picture file decoded no larger than needed for reqWidth x reqHeight. */
	public static Bitmap decodeSampledBitmap(Resources resources, String path, int reqWidth, int reqHeight) {
		if (!FileUtils.exists(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = BitmapTools.calculateSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** A thumbnail within width x height; sampleSize is the least reduction used. */
	public static Bitmap createThumbnail(String path, int width, int height, int sampleSize) {
		if (!FileUtils.exists(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(sampleSize, BitmapTools.calculateSampleSize(options, width, height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeResource(Resources resources, int id) {
		return BitmapFactory.decodeResource(resources, id);
	}

	public static boolean isImageFile(String name) {
		return FileUtils.getFileType(name) == 0;
	}

	public static boolean isImageFile(java.io.File file) {
		return file != null && isImageFile(file.getName());
	}

	/** The avatar of a user (uaid, its icon id) from the file it was saved to; null when there is none. */
	public static Bitmap getUserIcon(long uaid, int iconId, String path) {
		if (!FileUtils.exists(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap loadBitmap(long uaid, int iconId, String path) {
		return getUserIcon(uaid, iconId, path);
	}

	public static Bitmap loadUserIcon(long uaid, int iconId, String path) {
		return getUserIcon(uaid, iconId, path);
	}

	/** A copy of the picture with rounded corners of the given radius (pixels). */
	public static Bitmap toRoundCorner(Bitmap source, float radius) {
		if (source == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return output;
	}

	public static Bitmap roundCorner(Bitmap source, float radius) {
		return toRoundCorner(source, radius);
	}
}
