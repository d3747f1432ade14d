package com.melmetec.mstplib;

import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.MessageStatus;

import java.util.List;

/**
 * 消息接收监听器
 */
public interface MessageListener {
	/**
	 * 收到消息
	 * @return true表示已处理，返回给底层作为确认
	 */
	boolean onMessageRecv(List<Message> messages);

	/**
	 * 消息状态变化（已读、撤销）
	 * @param readedMembers 群消息已读成员，单聊为null
	 */
	void onMessageStatus(String messageId, MessageStatus status, String userId,
			List<String> readedMembers, String groupId);
}
