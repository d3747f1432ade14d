package com.melmetec.tchat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.melmetec.tchat.management.cache.ImageCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a picture by its address (the file server) or its path on the device, decoded no larger than needed for the size
 * asked, kept in ImageCache, and hands it to the callback on the main thread (isOriginal true)
 * while the view still shows that address (its tag).
 */
public class ImageLoadHelper {

	public static void loadImage(final ImageView view, final String url, final int width, final int height,
			final ImageCache.ResultCallback callback) {
		if (url == null) {
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		Bitmap cached = ImageCache.getInstance().getBitmap(url);
		if (cached != null) {
			callback.onResult(cached, true);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				if (bitmap == null) {
					return;
				}
				ImageCache.getInstance().put(url, bitmap, ImageCache.FLAG_DISK_AND_MEMORY);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (view == null || view.getTag() == null || url.equals(view.getTag())) {
							callback.onResult(bitmap, true);
						}
					}
				});
			}
		}, "ImageLoadHelper").start();
	}

	private static Bitmap download(String url, int width, int height) {
		if (!url.startsWith("http")) {
			// a picture on the device, such as a chat's picture come down
			return BitmapTools.decodeFileSampledFast(url, width, height);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = BitmapTools.calculateSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
