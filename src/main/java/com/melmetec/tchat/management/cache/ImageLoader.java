package com.melmetec.tchat.management.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows picture files of the device (the gallery, the chat's pictures) in image views: decoded
 * small, off the main thread, kept in memory. A view shows the picture only while its tag is still
 * the picture's path (or it has no tag), so reused list rows don't show old pictures.
 */
public class ImageLoader {
	/** The reduction used when none is given. */
	private static final int DEFAULT_SAMPLE_SIZE = 4;

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final ExecutorService workers = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadImage(String path, ImageView view) {
		loadImage(DEFAULT_SAMPLE_SIZE, path, view);
	}

	/** Shows the picture at path in view, decoded at 1/sampleSize of its size. */
	public void loadImage(final int sampleSize, final String path, final ImageView view) {
		if (path == null || view == null) {
			return;
		}
		final String key = sampleSize + ":" + path;
		Bitmap cached = memory.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		workers.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = Math.max(1, sampleSize);
				final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap == null) {
					return;
				}
				memory.put(key, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Object tag = view.getTag();
						if (tag == null || path.equals(tag)) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Drops the pictures kept in memory. */
	public void clear() {
		memory.evictAll();
	}

	public void clearCache() {
		clear();
	}
}
