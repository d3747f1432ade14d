package com.melmetec.tchat.database;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 大小自适应Bitmap LruCache
 */
class BitmapLruCache extends LruCache {


    final BitmapCache owner;

    /**
     * @param cacheSize for caches that do not override {@link #sizeOf}, this is the maximum number
     *            of entries in the cache. For all other caches, this is the maximum sum of the
     *            sizes of the entries in this cache.
     */
    BitmapLruCache(BitmapCache owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;

    }

    /* (non-Javadoc)
     * @see android.support.v4.util.LruCache#sizeOf(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String) key, (Bitmap) value);
    }


    /**
     * 图片缓存大小（KB）
     */
    protected int sizeOfBitmap(String key, Bitmap bitmap){
        // In whole KB, truncated. A 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39.
        // Bitmaps under 1 KB count as 0.
        return bitmap.getByteCount() / 1024;
    }
}
