package com.melmetec.tchat.management.cache;

import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * The app's memory of the running session: named values ("UAID", "token", "HttpHost", "HttpPort",
 * "ServerHost", "ServerPort", "deviceWidth", "ChatMessagesList", ...), unread counts of the open
 * conversations, the groups being fetched, bitmaps (through ImageCache) and list rows to reuse.
 */
public class CacheManager {
	private static CacheManager instance;

	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<Long, Integer> groupUnread = new HashMap<Long, Integer>();
	private final Map<Long, Integer> contactUnread = new HashMap<Long, Integer>();
	private final Set<String> querying = new HashSet<String>();
	private final LinkedList<View> cachedViews = new LinkedList<View>();

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	// ---------------------------------- named values ----------------------------------

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public void putData(String key, Object value) {
		put(key, value);
	}

	public void addData(String key, Object value) {
		put(key, value);
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}

	public Object getValue(String key) {
		return get(key);
	}

	public Object getCache(String key) {
		return get(key);
	}

	public Object getConfig(String key) {
		return get(key);
	}

	public Object getData(String key) {
		return get(key);
	}

	/** A group (by its id as text) has its members cached, or is being fetched. */
	public synchronized boolean contains(String key) {
		return values.containsKey(key) || querying.contains(key);
	}

	// ---------------------------------- groups being fetched ----------------------------------

	public synchronized void setQuerying(String groupId, boolean isQuerying) {
		if (isQuerying) {
			querying.add(groupId);
		} else {
			querying.remove(groupId);
		}
	}

	public synchronized void clearQuerying(String groupId) {
		querying.remove(groupId);
	}

	// ---------------------------------- unread counts ----------------------------------

	public synchronized void addGroupUnread(long conversationId, int count) {
		groupUnread.put(conversationId, getGroupUnread(conversationId) + count);
	}

	public synchronized void addContactUnread(long conversationId, int count) {
		contactUnread.put(conversationId, getContactUnread(conversationId) + count);
	}

	public synchronized int getGroupUnread(long conversationId) {
		Integer count = groupUnread.get(conversationId);
		return count == null ? 0 : count;
	}

	public synchronized int getContactUnread(long conversationId) {
		Integer count = contactUnread.get(conversationId);
		return count == null ? 0 : count;
	}

	public synchronized void clearGroupUnread(long conversationId) {
		groupUnread.remove(conversationId);
	}

	public synchronized void clearContactUnread(long conversationId) {
		contactUnread.remove(conversationId);
	}

	/** Forgets what was cached for a group conversation when its screen closes. */
	public synchronized void removeGroupCache(long conversationId) {
		groupUnread.remove(conversationId);
		values.remove(String.valueOf(conversationId));
	}

	public synchronized void removeContactCache(long conversationId) {
		contactUnread.remove(conversationId);
	}

	// ---------------------------------- bitmaps and views ----------------------------------

	public Bitmap getBitmap(String key) {
		return key == null ? null : ImageCache.getInstance().getBitmap(key);
	}

	/** flag: ImageCache.FLAG_DISK / FLAG_MEMORY / FLAG_DISK_AND_MEMORY; other values keep nothing. */
	public void putBitmap(int flag, String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			ImageCache.getInstance().put(key, bitmap, flag);
		}
	}

	/** Marks a list row with the key of what it shows (a keyed tag: the row's own tag is its holder), and keeps it to be reused. */
	public synchronized void bindViewKey(View view, String key) {
		view.setTag(com.galretro.yunkangservice.R.id.tag_first, key);
		if (!cachedViews.contains(view)) {
			cachedViews.addLast(view);
		}
	}

	public synchronized View takeCachedView() {
		return cachedViews.isEmpty() ? null : cachedViews.removeFirst();
	}

	// ---------------------------------- life ----------------------------------

	/** Readies the cache for a conversation's messages: drops the list of the last one. */
	public synchronized void prepare() {
		values.remove("ChatMessagesList");
	}

	/** Drops the views and bitmaps a closed screen held. */
	public synchronized void release() {
		cachedViews.clear();
	}

	public synchronized void clear() {
		cachedViews.clear();
		querying.clear();
	}

	/** Drops the conversation data; the session's settings (hosts, ids, token) stay. */
	public synchronized void clearAll() {
		clear();
		groupUnread.clear();
		contactUnread.clear();
		values.remove("ChatMessagesList");
		values.remove("ConvertChatMessageUrl");
	}
}
