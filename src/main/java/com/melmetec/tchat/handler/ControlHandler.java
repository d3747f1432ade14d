/*
 * Ignores targetModelType and hands the message straight to the controller receive side of
 * CommunicationManager.
 */
package com.melmetec.tchat.handler;

import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.handler.WiMsgHandler;

/**
 * 不经任何通信模块的控制消息：直接交回接收组件，由它送到UI
 */
public class ControlHandler extends WiMsgHandler {

	@Override
	public void handleMessage(int targetModelType, WiMessage wiMsg) {
		CommunicationManager.getInstance().postMsgToControllerRecvModel(wiMsg);
	}
}
