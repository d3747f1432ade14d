/*
 * Sends the typed text on click. In a one-to-one chat this happens only if the other party is a
 * stored contact; otherwise the no-friend tip bar is shown with a friend-request click instead.
 * Group chats always send.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.galretro.yunkangservice.R;

class MessageDetailFriendCheckClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailFriendCheckClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!this.activity.isGroup) {
			// The check passes the current user's id as a string, together with the conversation
			// id.
			boolean isFriend = DbHelperManager.getInstance().getMessageDao()
					.hasContact(String.valueOf(UserInfoManager.getInstance().getUserId()),
							this.activity.conversationId);
			if (isFriend) {
				this.activity.sendTextMessage();
				// The tip bar is hidden after the send call, which clears an earlier no-friend
				// warning.
				this.activity.tipsLayout.setVisibility(View.GONE);
			} else {
				this.activity.tipsText
						.setText(this.activity.getResources().getString(R.string.nofriend));
				this.activity.tipsLayout.setVisibility(View.VISIBLE);
				this.activity.tipsLayout.setOnClickListener(this.activity.new FriendRequestClickListener());
			}

			// The friend state is updated whatever the check returned: a non-friend's chat hides
			// the call and settings buttons.
			MessageDetailActivity.access$11600(this.activity, !isFriend);
		} else {
			this.activity.sendTextMessage();
		}

	}
}
