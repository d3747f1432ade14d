/*
 * Process-wide cache of text keyed by contact id, created on the first getInstance. TextLruCache
 * keeps LruCache's default size of 1 per entry, so the limit counts entries; a 256 MB heap limit
 * allows 32768 texts.
 */
package com.melmetec.tchat.database;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

/**
 * 文字（）缓存
 */
public class TextCache {

    private static TextCache instance = null;

    private LruCache<Long, String> cache;

    private TextCache() {
        initCache();
    };

    public static TextCache getInstance() {
        if (instance == null) {
            instance = new TextCache();
        }
        return instance;
    }

    private void initCache() {

        // 获取最大运行分配内存
        long maxMemory = Runtime.getRuntime().maxMemory();

        // 取部分内存作为缓存大小
        int cacheSize = (int) (maxMemory / 1024) / 8;

        cache = new TextLruCache(this, cacheSize);
    };

    /**
     * 缓存text
     */
    public void putText(long contactId, String text) {

        // Empty or null text is not stored; it removes any text already cached for that id.
        if (!TextUtils.isEmpty(text)) {
            cache.put(contactId, text);
        } else if(!TextUtils.isEmpty(cache.get(contactId))){
            //保存为空，就删除已经存在的
            cache.remove(contactId);

        }
    }

    /**
     * 获取缓Text
     */
    public String getText(Long contactId) {
        return cache.get(contactId);
    }
}
