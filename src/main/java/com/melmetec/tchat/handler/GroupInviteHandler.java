package com.melmetec.tchat.handler;

import android.os.Message;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.handler.MessageRecvHandler;

/**
 * 处理应用层消息（HTTP请求的结果、发送结果、状态变化、群邀请等）：原样交给UI
 */
public class GroupInviteHandler extends MessageRecvHandler {

	@Override
	public void handleMessage(Message msg) {
		WiMessage wiMsg = (WiMessage) msg.obj;
		if (wiMsg != null) {
			postToUi(wiMsg);
		}
	}
}
