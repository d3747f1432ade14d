package com.melmetec.tchat.log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest error lines and crash dumps (Logger.reportError, DebugLog) in memory so that they
 * can be handed to an upload; the oldest go first once MAX_LOGS are held.
 */
public class LogFileCollector {
	private static final int MAX_LOGS = 100;
	private static LogFileCollector instance;

	private final LinkedList<String> logs = new LinkedList<String>();

	public static synchronized LogFileCollector getInstance() {
		if (instance == null) {
			instance = new LogFileCollector();
		}
		return instance;
	}

	public synchronized void addLog(String log) {
		if (log == null) {
			return;
		}
		logs.addLast(log);
		while (logs.size() > MAX_LOGS) {
			logs.removeFirst();
		}
	}

	public synchronized List<String> getLogs() {
		return new ArrayList<String>(logs);
	}
}
