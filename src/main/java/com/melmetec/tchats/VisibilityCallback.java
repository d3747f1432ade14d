/*
 * Selection callback that puts the chat screen into multi-select mode when given true: cancel
 * shows and back hides, the adapter enters select mode, the tools bar replaces the input, emoji
 * and tool panels, and access$12300 gets true.
 */
package com.melmetec.tchats;

import android.view.View;
import android.widget.LinearLayout;

import com.melmetec.tchat.callback.SelectionListener;

class VisibilityCallback implements SelectionListener {
	final MessageDetailActivity activity;

	VisibilityCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void onSelectionChanged(boolean size) {
		// A false value changes nothing here.
		if (size) {
			activity.cancelText.setVisibility(View.VISIBLE);
			activity.backButton.setVisibility(View.INVISIBLE);
			if (activity.adapter != null) {
				activity.adapter.setSelectMode(true);
			}
			activity.toolsLayout.setVisibility(View.VISIBLE);
			activity.toolView.setVisibility(View.GONE);
			activity.bottomLayout.setVisibility(LinearLayout.GONE);
			activity.emojiContainer.setVisibility(View.GONE);
			activity.toolView.setVisibility(View.GONE);
	        MessageDetailActivity.access$12300(activity, true);
		}
	}
}
