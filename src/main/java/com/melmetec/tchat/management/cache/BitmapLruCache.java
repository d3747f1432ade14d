/*
 * Memory LRU cache keyed by strings, with its capacity counted in bytes. Bitmaps count the size
 * reported by ImageCache.sizeOf, other values count a fixed amount, and removals are passed
 * unchanged to the base class.
 */
package com.melmetec.tchat.management.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Object> {
	final ImageCache owner;
	BitmapLruCache(ImageCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}
	
	@Override
	protected void entryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {
		notifyEntryRemoved(evicted, key, oldValue, newValue);
	}
	
	@Override
	protected int sizeOf(String key, Object value) {
		return sizeOfEntry(key, value);
	}
	
	protected void notifyEntryRemoved(boolean evicted, String key, Object oldValue,
			Object newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
	}
	protected int sizeOfEntry(String key, Object value) {
		
		if (Bitmap.class.isInstance(value)) {
			int size = ImageCache.sizeOf((Bitmap) value);
			// A zero-byte bitmap counts as one unit, so it still takes up part of the budget.
			return size == 0 ? 1 : size;
		}
		
		// non-bitmap entries are counted at a fixed size
		return 1024 * 512;
		
	};

}
