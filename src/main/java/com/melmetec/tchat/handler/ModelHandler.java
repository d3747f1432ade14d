/*
 * Turns an outgoing WiMessage into a CommunicationModelMessage for the module type that
 * ControllerMsgRegistry lists for the message's type. prepareHandle lets a message through only
 * when the registry knows its type and the SDK client reports connected. buildCommunicationMessage
 * then wraps the message in SDKModelData and, for types that getControllerMsg also returns,
 * attaches a platform message. buildPlatformMessage takes the receiver and session type from the
 * message's class: chat messages and fired acknowledgements are each addressed in their own way.
 */
package com.melmetec.tchat.handler;

import android.util.Base64;

import com.melmetec.tchat.controller.common.ControllerMsg;
import com.melmetec.tchat.controller.common.ControllerMsgRegistry;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.chat.ChatMessageFiredAckRequest;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.handler.MstpServerMsgSendHandler;
import com.melmetec.tchat.message.model.AppTerminalPlatformMessage;
import com.melmetec.tchat.message.model.CommunicationModelMessage;
import com.melmetec.tchat.message.model.PlatformMessage;
import com.melmetec.tchat.message.model.SDKModelData;
import com.melmetec.tchat.util.WiJsonTools;

import java.nio.charset.StandardCharsets;

/**
 * 经IM发送的请求。聊天消息与阅后即焚回执装进平台消息（命令为消息类型，内容为消息JSON的Base64，
 * 不加密不压缩）；已读、撤销与文件传输原样交给IM通信模块。IM客户端未登录时不发送。
 */
public class ModelHandler extends MstpServerMsgSendHandler {
	/** 平台消息的会话类型 */
	private static final int MESSAGE_TYPE_P2P = 0;
	/**
	 * Value of setMessageType for group chats; MESSAGE_TYPE_P2P (0) covers every other case this
	 * class addresses.
	 */
	private static final int MESSAGE_TYPE_GROUP = 1;

	@Override
	protected boolean prepareHandle(WiMessage wiMsg) {
		// Both checks must pass. An unregistered type or a disconnected SDK client makes this
		// false, and the message is not sent.
		return ControllerMsgRegistry.find(wiMsg.getType()) != null && isSdkClientConnected();
	}

	@Override
	protected CommunicationModelMessage buildCommunicationMessage(WiMessage wiMsg) {
		// find is the same lookup prepareHandle checks, so controllerMsg is non-null when that
		// check passed first; a null here would throw at getTargetModelType.
		ControllerMsg controllerMsg = ControllerMsgRegistry.find(wiMsg.getType());
		// A second lookup, separate from find. Its result decides both the flag SDKModelData gets
		// and whether a platform message is attached.
		boolean platform = ControllerMsgRegistry.getControllerMsg(wiMsg.getType()) != null;
		SDKModelData sdkData = new SDKModelData(wiMsg, platform);
		if (platform) {
			sdkData.setAppTerminalPlatformMessage(buildPlatformMessage(wiMsg));
		}
		return new CommunicationModelMessage(controllerMsg.getTargetModelType(), sdkData);
	}

	private AppTerminalPlatformMessage buildPlatformMessage(WiMessage wiMsg) {
		AppTerminalPlatformMessage platformMsg = new AppTerminalPlatformMessage();
		platformMsg.setCmd(wiMsg.getType());
		// The whole message bean goes out as JSON, UTF-8 encoded, then Base64 with NO_WRAP so the
		// data string has no line breaks.
		platformMsg.setData(Base64.encodeToString(
				WiJsonTools.bean2Json(wiMsg).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		platformMsg.setEncryptInfo(new PlatformMessage.EncryptInfo(0, null, 0));
		platformMsg.setSender(UserInfoManager.getInstance().getUserId());
		if (wiMsg instanceof ChatMessageForNetwork) {
			ChatMessageForNetwork chat = (ChatMessageForNetwork) wiMsg;
			platformMsg.setReceiver(chat.getReceiverID());
			platformMsg.setCompanyID(chat.getCompanyID());
			// Only chat type 129 is sent as a group message; any other chat type goes as
			// one-to-one.
			platformMsg.setMessageType(wiMsg.getType() == 129 ? MESSAGE_TYPE_GROUP : MESSAGE_TYPE_P2P);
		} else if (wiMsg instanceof ChatMessageFiredAckRequest) {
			// A fired acknowledgement is addressed to its chatID, always as one-to-one, and sets
			// no company.
			platformMsg.setReceiver(((ChatMessageFiredAckRequest) wiMsg).getChatID());
			platformMsg.setMessageType(MESSAGE_TYPE_P2P);
		}
		// For any other message class, receiver, company and messageType are left unset.
		return platformMsg;
	}
}
