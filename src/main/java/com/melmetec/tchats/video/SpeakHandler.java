/*
 * Main-thread handler that toggles the speak state for all members on message 101. A speakState of
 * -1 becomes 1 and unmutes everyone; any other value, including an initial 0, becomes -1 and mutes
 * everyone. Either way it publishes the members and the new mode to ObservableManager, sets the
 * button label, shows a loading dialog and sends a local broadcast.
 */
package com.melmetec.tchats.video;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.observable.ObservableManager;
import com.galretro.yunkangservice.R;

class SpeakHandler extends Handler {
	final VideoSpeakManagerActivity activity;

	SpeakHandler(VideoSpeakManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 101:
			if (activity.speakState == -1) {
				activity.speakState = 1;
				activity.adapter.muteAll(false);
				ObservableManager.getInstance().setVideoMembers(activity.members);
				ObservableManager.getInstance().setMode(1);
			} else {
				activity.speakState = -1;
				activity.adapter.muteAll(true);
				ObservableManager.getInstance().setVideoMembers(activity.members);
				ObservableManager.getInstance().setMode(-1);
			}

			// The label follows the new state: -1 selects the video_cancle_speak_button string,
			// and any other value selects video_speak_button.
			if (activity.speakState == -1) {
				activity.speakButtonText = activity
						.getString(R.string.video_cancle_speak_button);
			} else {
				activity.speakButtonText = activity
						.getString(R.string.video_speak_button);
			}
			activity.showCanceableLoadingDlg(
					activity.getResources().getString(
							R.string.video_speak_set_up), false);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent("com.melmetec.tchat.manage.video.speak.broadcast"));
			break;
		default:
			break;
		}
	}
}
