/*
 * Serialises the whole WiMessage to JSON and sets it as the body of an HttpModelData built from
 * the same message. It then posts that to the communication model named by targetModelType.
 */
package com.melmetec.tchat.handler;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.handler.WiMsgHandler;
import com.melmetec.tchat.message.model.CommunicationModelMessage;
import com.melmetec.tchat.message.model.HttpModelData;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.WiJsonTools;

/**
 * 经HTTP发送的请求：消息的JSON作为请求体（bdata），交通信模块以发送类型30发出
 */
public class ClientHandler extends WiMsgHandler {

	@Override
	public void handleMessage(int targetModelType, WiMessage wiMsg) {
		HttpModelData httpModelData = new HttpModelData(wiMsg);
		httpModelData.setBdata(WiJsonTools.bean2Json(wiMsg));
		MessageBus.getDefault().postMsgToCommunicationModel(
				new CommunicationModelMessage(targetModelType, httpModelData));
	}
}
