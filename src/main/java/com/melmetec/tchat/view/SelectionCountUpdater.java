/*
 * Selection callback that relabels and recolours sendText from the global selected-image count
 * held in ConfigData.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.widget.TextView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchats.PhotoGridViewActivity;
import com.galretro.yunkangservice.R;

class SelectionCountUpdater implements PhotoGridViewActivity.SelectionCallback {
	@SuppressWarnings("unused")
	final ImageLoadTask owner;
	private final TextView sendText;
	private final Activity activity;
	SelectionCountUpdater(ImageLoadTask owner, TextView sendText, Activity activity) {
		this.owner = owner;
		this.sendText = sendText;
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		
		// The count is reread from ConfigData on every call, so the label matches the latest
		// selection.
		int _count = ConfigData.getInstance()
				.getSelectedCount();
		if (_count >= 1) {
			// For example, with 3 selected the text becomes the send string, then " (3) ", then
			// the look string, shown in the emphasis colour.
			sendText.setText(activity.getResources().getString(R.string.send)
					+ " (" + _count + ")" + " "
					+ activity.getResources().getString(R.string.look));
			sendText.setTextColor(activity.getResources().getColor(R.color.emphasize_color));
		} else {
			// A count of zero or below restores the select-image prompt in gray.
			sendText.setText(activity.getResources().getString(
					R.string.select_img));
			sendText.setTextColor(activity.getResources().getColor(R.color.gray));
		}
	}
}
