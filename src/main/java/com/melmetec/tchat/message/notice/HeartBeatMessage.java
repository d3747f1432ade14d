package com.melmetec.tchat.message.notice;

import com.melmetec.tchat.message.WiMessage;

public class HeartBeatMessage extends WiMessage {

	public HeartBeatMessage() {
		super(122);
	}
}
