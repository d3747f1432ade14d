package com.melmetec.tchat.message.model;

import com.melmetec.tchat.message.WiMessage;

/**
 * A message to go out over IM. When bNeedInstallPlatformMessage is set it is wrapped in the
 * platform message first (chat messages, burn acks); otherwise the message is handed on as it is.
 */
public class SDKModelData {

	private final WiMessage message;

	private final boolean bNeedInstallPlatformMessage;

	private AppTerminalPlatformMessage appTerminalPlatformMessage;

	public SDKModelData(WiMessage message, boolean bNeedInstallPlatformMessage) {
		this.message = message;
		this.bNeedInstallPlatformMessage = bNeedInstallPlatformMessage;
	}

	public WiMessage getMessage() {
		return message;
	}

	public boolean isbNeedInstallPlatformMessage() {
		return bNeedInstallPlatformMessage;
	}

	public AppTerminalPlatformMessage getAppTerminalPlatformMessage() {
		return appTerminalPlatformMessage;
	}

	public void setAppTerminalPlatformMessage(AppTerminalPlatformMessage appTerminalPlatformMessage) {
		this.appTerminalPlatformMessage = appTerminalPlatformMessage;
	}
}
