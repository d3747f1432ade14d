/*
 * Handler on the recording UI, fed by RecordTimerRunnable. Message 16 ends a recording that passed
 * the time limit. Message 17 is the per-tick update of the countdown, the volume icon and the
 * remaining-time check.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.VoiceRecorder;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class RecordStateHandler extends Handler {
	final MessageDetailActivity activity;

	RecordStateHandler(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 16:
			if (activity.recordState == VoiceRecorder.STATE_RECORDING) {
				activity.recordState = VoiceRecorder.STATE_COMPLETED;
				activity.recordVolume = 0.0;
				// A recording under one second gets the too-short notice and drops back to idle.
				if (activity.recordTime < 1.0) {
					activity.showRecordTooShort();
					activity.recordState = VoiceRecorder.STATE_IDLE;
				} else {
					int duration = VoiceRecorder.MAX_RECORD_SECONDS;
				}
			}
			break;
		case 17:
			if (activity.recordState != VoiceRecorder.STATE_IDLE) {
				// The cast truncates, so recordTime 52.4 counts as 52; the countdown text appears
				// only in the last 10 seconds.
				int timeLeft = VoiceRecorder.MAX_RECORD_SECONDS - (int)activity.recordTime;
				if (timeLeft <= 10) {
					activity.recordTimeText.setText(new StringBuilder().append(timeLeft).append("＂").toString());
				}
				if(!activity.isPaused){
					activity.updateRecordIcon();
				}
				
				if (activity.recorder != null &&activity.recorder.getRemainingMillis() <= 0) {
					// recorder reports nothing left: stop and show the recording permission dialog
					activity.recordState = VoiceRecorder.STATE_CANCELLED;
					activity.stopRecordAndSend();
					PopupManager.getInstance().showOnlyOkDialog(activity, activity.getResources().getString(R.string.recoding_permission_content),
									activity.getResources().getString(R.string.recoding_permission_ok),
									new EmptyMessageHandler(this));
				}
			}
			break;
		}
	}
}
