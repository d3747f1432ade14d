package com.melmetec.tchat.message.model;

import com.melmetec.tchat.message.WiMessage;

/** A request on its way from the app to the send controller. */
public class ControllerModelSendMessage {

	private final WiMessage message;

	public ControllerModelSendMessage(WiMessage message) {
		this.message = message;
	}

	public WiMessage getMessage() {
		return message;
	}
}
