/*
 * Shows or hides the emoji panel under the chat input. The tool panel is hidden either way, and
 * the list then scrolls to the bottom.
 */
package com.melmetec.tchats;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melmetec.tchat.util.ActivityLauncher;

class MessageDetailFacePanelToggleListener implements View.OnClickListener {

	final MessageDetailActivity activity;

	MessageDetailFacePanelToggleListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The more icon rotates back if the tool panel was open.
		if (this.activity.toolView.getVisibility() == View.VISIBLE) {
			ActivityLauncher.rotate(false, this.activity.moreIcon);
		}

		// Opening the emoji panel hides the soft keyboard first, so the two are not on screen
		// together.
		if (this.activity.emojiContainer.getVisibility() != View.VISIBLE) {
			((InputMethodManager) this.activity.getSystemService("input_method"))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
			this.activity.emojiContainer.setVisibility(View.VISIBLE);
			this.activity.toolView.setVisibility(View.GONE);
		} else {
			this.activity.emojiContainer.setVisibility(View.GONE);
			this.activity.toolView.setVisibility(View.GONE);
		}

		this.activity.scrollToBottomDelayed();
	}
}
