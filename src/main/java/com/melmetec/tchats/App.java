package com.melmetec.tchats;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The application: holds the app context and the main-thread handlers that the code reaches
 * statically, and the process-wide flags that the screens share.
 */
public class App extends Application {

	public static Context appContext;
	public static Context context;
	public static Handler mainHandler;
	public static Handler handler;

	/** Network or service reachable; the edit screens read it. */
	public static boolean defaultTrue = true;
	public static boolean networkAvailable = true;
	public static boolean switchedToBackground = false;
	public static boolean isSpecialMode = false;
	public static boolean debugEnabled = false;
	public static boolean isIntoGesture = false;
	public static int unusedIndex;

	/** One-shot flag: bind the SDK automatically once the communication service is up. */
	private boolean pendingState = false;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		context = this;
		mainHandler = new Handler(Looper.getMainLooper());
		handler = mainHandler;
		com.melmetec.tchat.http.ss.HttpVolley.init(this);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
		// The picture screens size their images to the device.
		android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
		com.melmetec.tchat.management.cache.CacheManager.getInstance().put("deviceWidth", metrics.widthPixels);
		com.melmetec.tchat.management.cache.CacheManager.getInstance().put("deviceHeight", metrics.heightPixels);
	}

	public static Context getContext() {
		return appContext;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public boolean isPendingState() {
		return pendingState;
	}

	public void setPendingState(boolean pendingState) {
		this.pendingState = pendingState;
	}
}
