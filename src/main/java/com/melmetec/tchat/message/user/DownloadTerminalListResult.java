package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;

public class DownloadTerminalListResult extends WiMessage {

	public DownloadTerminalListResult() {
		super(5161);
	}
}
