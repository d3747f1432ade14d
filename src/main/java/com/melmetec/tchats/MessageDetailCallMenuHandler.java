/*
 * Acts on the choice made in the group call popup that MessageDetailMenuItemListener opens, and
 * reaches the chat's state through that listener's activity. Code 1 either returns to an existing
 * video session or starts member selection for a new one. Code 2 opens the appointment-call screen
 * with this conversation's id, session key and title.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchats.appointcall.SsAppointCallCreateActivity;
import com.melmetec.tchats.video.NewVideoActivity;
import com.melmetec.tchats.video.VideoManager;

import java.util.ArrayList;

class MessageDetailCallMenuHandler extends Handler {

	final MessageDetailMenuItemListener menuListener;

	MessageDetailCallMenuHandler(MessageDetailMenuItemListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void handleMessage(Message message) {
		// One Intent is created up front and used by both the contact-picker branch and the
		// appointment branch.
		Intent intent = new Intent();
		switch (message.what) {
		case 1:
			// With a video session already open, only this chat's meeting is reopened, and only
			// when the float service is set; the float window is hidden before NewVideoActivity is
			// brought back. Any other chat gets a toast instead.
			if (VideoManager.isCreated()) {
				Intent videoIntent;
				if (this.menuListener.activity.isInCurrentMeeting()) {
					videoIntent = new Intent(this.menuListener.activity, NewVideoActivity.class);
					videoIntent.putExtra("from_float_video", true);
					videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (VideoManager.getInstance().floatService != null) {
						VideoManager.getInstance().floatService.hideFloatWindow();
						this.menuListener.activity.startActivity(videoIntent);
					}
				} else {
					ToastUtils.show(this.menuListener.activity, "通话中，请结束通话后再试", Toast.LENGTH_SHORT);
				}
			} else {
				intent.setClass(this.menuListener.activity, SelectContactWithOrgListActivity.class);
				intent.putExtra("communicate", false);
				ArrayList selectedList = new ArrayList();
				// The current user's id is preselected in the contact picker's list.
				selectedList.add(Long.valueOf(UserSession.getInstance().getUserId()));
				intent.putExtra("selected_list", selectedList);
				intent.putExtra("from_key", 10);
				intent.putExtra("meeting_for_select_members_groupid",
						this.menuListener.activity.conversationId);
				// The selection comes back to the activity's onActivityResult.
				this.menuListener.activity.startActivityForResult(intent, MessageDetailActivity.REQUEST_INVITE_VIDEO);
			}
			break;
		case 2:
			intent.setClass(this.menuListener.activity, SsAppointCallCreateActivity.class);
			intent.putExtra("appointcall_conversation_id", this.menuListener.activity.conversationId);
			intent.putExtra("appointcall_sessionKey", this.menuListener.activity.sessionKey);
			intent.putExtra("appointcall_conversation_name", this.menuListener.activity.titleName);
			this.menuListener.activity.startActivity(intent);
		default:
		}
	}
}
