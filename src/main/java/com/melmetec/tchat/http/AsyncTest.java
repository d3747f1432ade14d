package com.melmetec.tchat.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a piece of work off the main thread: onPrepare on the main thread, onStart on a worker
 * thread, then onFinish on the main thread.
 */
public class AsyncTest {

	public interface Callback {
		void onPrepare();

		void onStart();

		void onFinish();
	}

	public static void execute(final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		callback.onPrepare();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					callback.onStart();
				} finally {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFinish();
						}
					});
				}
			}
		}, "AsyncTest").start();
	}
}
