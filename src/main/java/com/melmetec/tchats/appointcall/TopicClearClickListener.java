/*
 * Clears the topic field only while it still holds the default text, the user's nickname followed
 * by the topic suffix string, so a topic the user typed is kept.
 */
package com.melmetec.tchats.appointcall;

import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.im.UserInfoManager;
import com.galretro.yunkangservice.R;

class TopicClearClickListener implements View.OnClickListener {
	final SsAppointCallCreateActivity activity;
	TopicClearClickListener(SsAppointCallCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.equals(activity.topicEdit.getText().toString(), UserInfoManager.getInstance().getNickName() + activity.getString(R.string.appointcall_create_topic_text))) {
			activity.topicEdit.setText("");
		}
	}
};
