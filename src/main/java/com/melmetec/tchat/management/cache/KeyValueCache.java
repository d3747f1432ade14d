/*
 * A process-wide string map. Empty keys are ignored by every method, and put keeps the first value
 * stored for a key: after put("a","1") and put("a","2"), get("a") still returns "1". Only remove
 * or clear lets a key take a new value.
 */
package com.melmetec.tchat.management.cache;

import android.text.TextUtils;

import java.util.HashMap;

public class KeyValueCache {

	private static KeyValueCache instance;

	private HashMap<String, String> entries = new HashMap<String, String>();

	public static KeyValueCache getInstance() {
		if (null == instance) {
			instance = new KeyValueCache();
		}
		return instance;
	}

	public void put(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			if (!this.entries.containsKey(key)) {
				this.entries.put(key, value);
			}		
		}
	}

	public void remove(String key) {
		if (!TextUtils.isEmpty(key)) {
			if (this.entries.containsKey(key)) {
				this.entries.remove(key);
			}
		}
	}

	/**
	 * Returns null for an empty key and for any key never stored.
	 */
	public String get(String key) {
		String ret = null;
		if (TextUtils.isEmpty(key)) {
			ret = null;
		} else {
			ret = this.entries.get(key);
		}
		return ret;
	}
	
	public void clear() {
		if (this.entries != null) {
			this.entries.clear();
		}
	}
	
}
