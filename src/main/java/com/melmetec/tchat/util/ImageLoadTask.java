/*
 * Decodes an image file off the UI thread and shows it in an ImageView. execute takes the target
 * width and height. doInBackground decodes through BitmapUtils.decodeSampledBitmap into the shared
 * bitmap field, and onPostExecute passes the outcome to onBitmapLoaded, which sets the image only
 * if the view is still reachable. CacheImageTask first looks the path up in ImageCache and stores
 * a freshly decoded bitmap there. When a ResultCallback is given, it reports to that callback
 * instead of the view.
 */
package com.melmetec.tchat.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.melmetec.tchat.management.cache.ImageCache;
import com.melmetec.tchats.App;

import java.lang.ref.WeakReference;

/**
 * 图片加载异步任务
 */
public class ImageLoadTask extends AsyncTask<Integer, Void, Boolean> {
	protected String imagePath;
	protected Bitmap bitmap;
	/**
	 * Held weakly, so a pending task does not keep a discarded view alive.
	 */
	private WeakReference<ImageView> imageViewRef;

	public ImageLoadTask(String imagePath, ImageView imageView) {
		this.imagePath = imagePath;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
	}
	//doInBackground(Integer... params)第一个参数是图片的宽，第二个是图片的高
	@Override
	protected Boolean doInBackground(Integer... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onBitmapLoaded(result);
	}

	/**
	 * 加载完成
	 *
	 * @param loaded 是否成功加载
	 */
	protected void onBitmapLoaded(Boolean loaded) {
		super.onPostExecute(loaded);
	   ImageView imgView = this.imageViewRef.get();
		if (imgView != null && loaded) {
			imgView.setImageBitmap(bitmap);
		}
	}

	/**
	 * 加载图片位图对象,加载后的位图对象存放在全局变量中
	 *
	 * @param params 加载位图参数
	 * @return 是否成功加载true成功，否则相反
	 */
	protected Boolean loadBitmap(Integer... params) {
		if (params != null && params.length >= 2) {
			bitmap = BitmapUtils.decodeSampledBitmap(App.appContext.getResources(), imagePath, params[0], params[1]);
			// Returns true whenever two sizes are given, whatever the decode produced.
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 带缓存的图片加载任务
	 */
	public static class CacheImageTask extends ImageLoadTask {
		private ImageCache.ResultCallback cacheCallback;
		private int sampleSize = 3;
		public CacheImageTask(String imgPath, ImageView imgView, int sampleSize) {
			super(imgPath, imgView);
			this.sampleSize = sampleSize;
		}

		public CacheImageTask(String imgPath, ImageView imgView) {
			this(imgPath, imgView, 3);
		}

		public CacheImageTask(String imgPath, ImageView imgView, int sampleSize, ImageCache.ResultCallback callback) {
			this(imgPath, imgView, sampleSize);
			this.cacheCallback = callback;
		}

		/**
		 * Here true means the bitmap came from the cache; a fresh decode returns false so that
		 * onBitmapLoaded caches it.
		 */
		@Override protected Boolean loadBitmap(Integer... params) {
			bitmap = ImageCache.getInstance().getBitmap(imagePath);
			if (bitmap != null) {
				return true;
			} else {
				super.loadBitmap(params);
			}
			return false;
		}

		@Override protected void onBitmapLoaded(Boolean isLoadedInCache) {
			if (!isLoadedInCache) {
				ImageCache.getInstance().put(imagePath, bitmap, sampleSize);
			}
			// When a callback is given it replaces the view update; success in either path is
			// judged by a non-null bitmap.
			if (cacheCallback != null) {
				cacheCallback.onResult(bitmap, bitmap != null);
			} else {
				super.onBitmapLoaded(bitmap != null);
			}
		}
	}
}
