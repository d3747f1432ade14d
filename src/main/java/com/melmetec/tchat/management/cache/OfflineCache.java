package com.melmetec.tchat.management.cache;

import com.melmetec.tchat.message.WiMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests that could not be sent because the user had no token yet, kept in order (at most
 * MAX_SIZE; the oldest go first).
 */
public class OfflineCache {
	private static final int MAX_SIZE = 100;

	private static OfflineCache instance;

	private final List<WiMessage> messages = new ArrayList<WiMessage>();

	public static synchronized OfflineCache getInstance() {
		if (instance == null) {
			instance = new OfflineCache();
		}
		return instance;
	}

	public synchronized void cacheMessage(WiMessage message) {
		if (message == null) {
			return;
		}
		if (messages.size() >= MAX_SIZE) {
			messages.remove(0);
		}
		messages.add(message);
	}

	/** Hands the kept requests over, oldest first, and forgets them. */
	public synchronized List<WiMessage> takeMessages() {
		List<WiMessage> taken = new ArrayList<WiMessage>(messages);
		messages.clear();
		return taken;
	}
}
