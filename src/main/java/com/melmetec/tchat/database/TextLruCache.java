package com.melmetec.tchat.database;

import android.support.v4.util.LruCache;

/**
 * 文字 LruCache
 */
class TextLruCache extends LruCache {
    final TextCache owner;

    /**
     * @param cacheSize for caches that do not override {@link #sizeOf}, this is the maximum number
     *            of entries in the cache. For all other caches, this is the maximum sum of the
     *            sizes of the entries in this cache.
     */
    TextLruCache(TextCache owner, int cacheSize) {
        super(cacheSize);
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see android.support.v4.util.LruCache#sizeOf(java.lang.Object, java.lang.Object)
     */
    @Override
    protected int sizeOf(Object key, Object value) {

        // Keys must be Long and values String, or this cast throws.
        return sizeOfText((Long) key, (String) value);
    }

    /**
     * text缓存大小
     */
    protected int sizeOfText(Long key, String value) {
        // The default size is 1 per entry, so cacheSize limits the number of texts, not their
        // length.
        return super.sizeOf(key, value);
    }

}
