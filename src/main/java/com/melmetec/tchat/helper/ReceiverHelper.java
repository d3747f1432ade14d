package com.melmetec.tchat.helper;

import com.melmetec.tchat.messagebus.MessageBus;

/**
 * Readies the receiving side before a screen listens for result broadcasts: the operations post
 * their results, as local broadcasts, through the message bus, which is made here if it is not
 * there yet.
 */
public final class ReceiverHelper {

	private ReceiverHelper() {
	}

	public static void init() {
		MessageBus.getDefault();
	}
}
