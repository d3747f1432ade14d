/*
 * A background thread that loads one value from the owning ImageCache. When loadFromCache is set
 * it loads a bitmap, otherwise an object. It then hands the value, which may be null, to the
 * callback on the application's main looper.
 */
package com.melmetec.tchat.management.cache;

import android.os.Handler;

import com.melmetec.tchats.App;

class LoadThread extends Thread {

    final ImageCache owner;
    private final String key;
    private final ImageCache.ResultCallback callback;
    private final boolean loadFromCache;

    LoadThread(ImageCache owner, boolean loadFromCache, String key, ImageCache.ResultCallback callback) {
        this.owner = owner;
        this.loadFromCache = loadFromCache;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The ImageCache lookup runs on this worker thread; only the callback is moved to the main
        // thread.
        final Object value = loadFromCache ? owner.getBitmap(key) : owner.getObject(key);
        // deliver the result on the main thread
        new Handler(App.appContext.getMainLooper()).post(new ResultDelivery(this, callback, value));
    }
}
