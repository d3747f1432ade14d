package com.melmetec.tchat.management.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps at most its limit of entries, dropping the least recently used first. */
public class LimitHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_LIMIT = 10;

	private final int limit;

	public LimitHashMap() {
		this(DEFAULT_LIMIT);
	}

	public LimitHashMap(int limit) {
		super(16, 0.75f, true);
		this.limit = limit;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > limit;
	}
}
