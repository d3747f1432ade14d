package com.melmetec.tchat.communication.constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 等待SDK回调的请求，按SDK返回的ID索引
 */
public class CommunicationMsgCacheMap {
	private static final Map<String, MessageStatus> cache = new ConcurrentHashMap<String, MessageStatus>();

	/**
	 * A status without id can never be matched by a callback and is not kept.
	 */
	public static void saveMsgStatus(MessageStatus msgStatus) {
		if (msgStatus != null && msgStatus.getMsgID() != null) {
			cache.put(msgStatus.getMsgID(), msgStatus);
		}
	}

	public static MessageStatus get(String msgID) {
		return msgID == null ? null : cache.get(msgID);
	}

	public static void remove(String msgID) {
		if (msgID != null) {
			cache.remove(msgID);
		}
	}
}
