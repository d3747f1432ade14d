/*
 * Process-wide bitmap cache keyed by URI, created on the first getInstance. BitmapLruCache counts
 * each bitmap by its byte count in KB, so the limit set here is a KB budget.
 */
package com.melmetec.tchat.database;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存
 */
public class BitmapCache {

    private static BitmapCache instance = null;

    private LruCache<String, Bitmap> cache;

    private BitmapCache() {
        initCache();
    };

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    private void initCache() {

        // 获取最大运行分配内存
        long maxMemory = Runtime.getRuntime().maxMemory();

        // 取部分内存作为bitmap缓存大小
        int cacheSize = (int) (maxMemory / 1024) / 8;

        // For example, a 256 MB heap limit gives 262144 KB / 8 = 32768 KB.
        cache = new BitmapLruCache(this, cacheSize);
    };

    /**
     * An entry already cached for the URI is kept, so a new bitmap never replaces it.
     */
    public void putBitmap(String uri, Bitmap bitmap) {
        Bitmap value = getBitmap(uri);
        if (value == null)
            cache.put(uri, bitmap);
    }

    public Bitmap getBitmap(String uri) {
        return cache.get(uri);
    }
}
