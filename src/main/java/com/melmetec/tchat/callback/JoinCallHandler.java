/*
 * Lets a chat screen learn which call a tapped join-call message refers to.
 */
package com.melmetec.tchat.callback;

import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

/**
 * 点击“加入通话”消息时回调，交出该消息的通话信息。
 */
public interface JoinCallHandler {
	void onJoinCallInfo(ChatMessageForNetwork.JoinCallInfo joinCallInfo);
}
