/*
 * Click listener for releasing the record button: it restores the button label, then sends or
 * stops the recording depending on recordState.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.util.VoiceRecorder;
import com.galretro.yunkangservice.R;

class RecordReleaseClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	RecordReleaseClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.recordButton.setText(activity.getResources().getString(R.string.press_record));
		// STATE_COMPLETED is set by RecordStateHandler on message 16; here the dialog is closed,
		// the recorder stopped and a type-2 message sent with whole seconds, since the cast
		// applies before concatenation: 12.8 becomes "12".
		if(activity.recordState == VoiceRecorder.STATE_COMPLETED) {
			// 生成语音消息
			// 发送消息
			if (activity.recordDialog != null && activity.recordDialog.isShowing()) {
				activity.recordDialog.dismiss();
				activity.recordDialog = null;
			}
			
			if (activity.recorder!=null) {
				activity.recorder.stop();
			}
			
			// A null recorder sends an empty path.
			String pathString = activity.recorder!=null ? activity.recorder.getAudioPath() : "";
			activity.sendMessageOfType(pathString, 2, activity.isGroup, (int)activity.recordTime+"");
		} else {
			activity.stopRecordAndSend();
		}
		activity.loge("MotionEvent.ACTION_UP");
	}
}
