/*
 * Builds and posts scheduled-call notices as chat messages. Listeners first turn a member list
 * into a comma-separated receiver string with joinOtherUserIds. They then pass that string with a
 * JSON body to sendAppointCallMessage, which checks the network, posts the message through
 * MessageBus and may announce it with a local broadcast.
 */
package com.melmetec.tchats.appointcall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.List;

public class AppointCallUtil {
	/**
	 * Joins every member's UAId with commas and no trailing separator; for ids 5, 7, 9 the result
	 * is "5,7,9", and an empty list gives an empty string.
	 */
	public static String joinUserIds(List<CommonUserInfo> members) {
		StringBuilder ids = new StringBuilder();
		boolean first = true;
		for(CommonUserInfo member : members) {
			long userId = member.getUAId();
			if(first) {
				first = false;
			} else {
				ids.append(",");
			}
			ids.append(userId);
		}
		return ids.toString();
	}

	/**
	 * Same join, but it skips the signed-in user's id; with current user 7 and ids 5, 7, 9 the
	 * result is "5,9".
	 */
	public static String joinOtherUserIds(List<CommonUserInfo> otherMembers) {
		StringBuilder ids = new StringBuilder();
		boolean first = true;
		for(CommonUserInfo member : otherMembers) {
			long userId = member.getUAId();
			if (userId != UserInfoManager.getInstance().getUserId()) {
				if(first) {
					first = false;
				} else {
					ids.append(",");
				}
				ids.append(userId);
			}
		}
		return ids.toString();
	}
	
	/**
	 * 发送预约通话消息
	 * 
	 * @param context 上下文
	 * @param sessionKey session的key
	 * @param conversationId 当前会话id
	 * @param conversationName 会话名
	 * @param content 消息内容
	 * @param receivers 消息接收人id，以逗号分隔
	 * @param sendBroadcast 发送成功后是否广播刷新
	 */
	public static void sendAppointCallMessage(Context context, String sessionKey, long conversationId, String conversationName, String content, String receivers, boolean sendBroadcast) {
		// When offline, only a toast is shown and nothing is built or sent.
		if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
			ToastUtils.showToast(context, context.getResources().getString(R.string.check_net_setting), Toast.LENGTH_SHORT);
		} else {
			ChatMessageForNetwork info = ChatMessageHelper.getInstance().buildMessage(30, true, sessionKey, conversationId, content, false, "", 0, true);
			info.setValidReceivers(receivers);
			// The ChatMessage wraps the posted message and is used only as the broadcast payload.
			ChatMessage chatMessage = new ChatMessage(info);
			chatMessage.setMsgStatus(4);
			chatMessage.setIsSend(1);
			chatMessage.setPlaintextStatus(1);
			chatMessage.setReceiverName(conversationName);
			chatMessage.setIsReply(1);

			// A zero return from the post counts as failure, so the network toast is shown and no
			// broadcast goes out.
			if (MessageBus.getDefault().postMsgToControllerSendModel(info) == 0) {
				ToastUtils.showToast(context, context.getResources().getString(R.string.check_net_setting), Toast.LENGTH_SHORT);
			} else {
				if (sendBroadcast) {
					// The detail screen's sendAppointNotice broadcasts with this same action and
					// extra key.
					Intent intent = new Intent("appointcall_action_refresh");
					Bundle bundle = new Bundle();
					bundle.putSerializable("appointcall_message", chatMessage);
					intent.putExtras(bundle);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}
			}
		}
	}
}
