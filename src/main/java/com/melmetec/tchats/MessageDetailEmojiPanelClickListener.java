/*
 * Toggles the tool panel under the chat input. A one-to-one chat is first checked against the
 * stored contacts. For a non-contact, the no-friend tip bar is shown with a friend-request click,
 * and the panels stay as they are. Group chats skip the check.
 */
package com.melmetec.tchats;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.ActivityLauncher;
import com.galretro.yunkangservice.R;

class MessageDetailEmojiPanelClickListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailEmojiPanelClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!this.activity.isGroup && !DbHelperManager.getInstance().getMessageDao().hasContact(
				String.valueOf(UserInfoManager.getInstance().getUserId()), this.activity.conversationId)) {
			this.activity.tipsText
					.setText(this.activity.getResources().getString(R.string.nofriend));
			this.activity.tipsLayout.setVisibility(View.VISIBLE);
			this.activity.tipsLayout.setOnClickListener(this.activity.new FriendRequestClickListener());
		} else {
			// Opening the tools hides the keyboard and the emoji panel and switches back to text
			// input, hiding the record button, so only one input surface shows at a time.
			if (this.activity.toolView.getVisibility() != View.VISIBLE) {
				((InputMethodManager) this.activity.getSystemService("input_method"))
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				this.activity.toolView.setVisibility(View.VISIBLE);
				this.activity.emojiContainer.setVisibility(View.GONE);
				this.activity.switchIcon.setBackgroundResource(R.drawable.ly_click);
				this.activity.inputEditText.setVisibility(View.VISIBLE);
				this.activity.emojiToolsLayout.setVisibility(View.VISIBLE);
				this.activity.recordButton.setVisibility(View.GONE);
				this.activity.updateToolsVisibility();
				ActivityLauncher.rotate(true, this.activity.moreIcon);
			} else {
				this.activity.toolView.setVisibility(View.GONE);
				this.activity.emojiContainer.setVisibility(View.GONE);
				ActivityLauncher.rotate(false, this.activity.moreIcon);
			}

			// The list scrolls to the bottom after either toggle, but not when the tip bar is
			// shown.
			this.activity.scrollToBottomDelayed();
		}
	}
}
