/*
 * Callback that hands each received JoinCallInfo straight to MessageDetailActivity.access$12500
 * together with the activity.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.JoinCallHandler;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;

class JoinCallInfoCallback implements JoinCallHandler {
	final MessageDetailActivity activity;

	JoinCallInfoCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void onJoinCallInfo(ChatMessageForNetwork.JoinCallInfo joinCallInfo) {
		MessageDetailActivity.access$12500(activity, joinCallInfo);
	}
}
