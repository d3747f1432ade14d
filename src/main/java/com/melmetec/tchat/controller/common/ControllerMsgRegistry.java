package com.melmetec.tchat.controller.common;

import android.util.SparseArray;

import com.melmetec.tchat.message.chat.ChatMessageFiredAckRequest;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

/**
 * 控制器消息登记表：每种请求经哪个通信模块发出（IM的发送类型，或30即HTTP），及IM平台消息的命令
 * 对应的消息类。IM请求为128至136；其余小于0x1000的请求类型都经HTTP发出；0x1000及以上是结果与推送，
 * 不能发送。
 */
public class ControllerMsgRegistry {
	/** 经HTTP发送 */
	public static final int TARGET_HTTP = 30;
	/** 消息类别：IM平台消息承载的WI消息 */
	public static final int CATEGORY_WI = 5;
	/** 消息类别：HTTP请求 */
	public static final int CATEGORY_HTTP = 1;
	/** 结果与推送类型的起点 */
	private static final int RESULT_TYPE_START = 0x1000;

	/** WiMessage的公共字段，重发时从消息JSON中去掉 */
	public static final String[] wiMsgCommonKeys = {"type", "ret", "seq", "msgID", "createdTime", "ldata", "bdata"};

	private static final SparseArray<ControllerMsg> registry = new SparseArray<ControllerMsg>();

	static {
		// chat (P2P 128, group 129) and burn-after-reading acks travel inside a platform message
		register(new ControllerMsg(128, CATEGORY_WI, 2, true, ChatMessageForNetwork.class));
		register(new ControllerMsg(129, CATEGORY_WI, 2, true, ChatMessageForNetwork.class));
		register(new ControllerMsg(136, CATEGORY_WI, 14, true, ChatMessageFiredAckRequest.class));
		// read receipts, revokes and file transfers go to the IM SDK as they are
		register(new ControllerMsg(130, CATEGORY_WI, 11, true, null));
		register(new ControllerMsg(131, CATEGORY_WI, 12, true, null));
		register(new ControllerMsg(132, CATEGORY_WI, 3, true, null));
		register(new ControllerMsg(133, CATEGORY_WI, 4, true, null));
	}

	private static void register(ControllerMsg msg) {
		registry.put(msg.getWiMsgType(), msg);
	}

	/**
	 * How a request of this type is sent; null for results, pushes and unknown codes.
	 */
	public static ControllerMsg find(int wiMsgType) {
		ControllerMsg msg = registry.get(wiMsgType);
		if (msg == null && wiMsgType > 0 && wiMsgType < RESULT_TYPE_START) {
			msg = new ControllerMsg(wiMsgType, CATEGORY_HTTP, TARGET_HTTP, false, null);
		}
		return msg;
	}

	/**
	 * What an IM platform message with this command carries; null when it is no IM message.
	 */
	public static ControllerMsg getControllerMsg(int cmd) {
		ControllerMsg msg = registry.get(cmd);
		return msg != null && msg.getBeanClass() != null ? msg : null;
	}
}
