package com.melmetec.tchat.message.model;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.util.WiJsonTools;

/** A request to go out over HTTP: the message and its JSON body (bdata). */
public class HttpModelData {

	private final WiMessage message;

	private String bdata;

	public HttpModelData(WiMessage message) {
		this.message = message;
		this.bdata = WiJsonTools.bean2Json(message);
	}

	public WiMessage getMessage() {
		return message;
	}

	public String getBdata() {
		return bdata;
	}

	public void setBdata(String bdata) {
		this.bdata = bdata;
	}
}
