package com.melmetec.tchat.chat;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.PopupManager;

/**
 * The signed-in user's side of sending a message on: asks before a message is forwarded to a
 * contact or group, or opens the group's chat at once when nothing is forwarded. The answer goes
 * to the handler: 101 to go on, 100 to stop.
 */
public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	/** True while a login is stored. */
	public boolean isLoggedIn() {
		return UserInfoManager.getInstance().getLoginResponse() != null;
	}

	/** Asks whether the message of the type and content is to be sent to the contact or group. */
	public void forwardMessage(long targetId, boolean isGroup, Handler handler, int type, String content, View anchor) {
		PopupManager.getInstance().showForwardPopup((Activity) anchor.getContext(), anchor, preview(type, content),
				handler);
	}

	/** Opens the group's chat: with a message to forward, once the user agrees. */
	public void openGroupChat(long groupId, boolean isGroup, Handler handler, int type, String content, View anchor) {
		if (type == -1) {
			handler.sendEmptyMessage(101);
		} else {
			forwardMessage(groupId, isGroup, handler, type, content, anchor);
		}
	}

	/** What the question shows of the message: its text, or its kind. */
	private String preview(int type, String content) {
		switch (type) {
		case 0:
			return content == null ? "" : content;
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		case 4:
			return "[文件]";
		default:
			return "[消息]";
		}
	}
}
