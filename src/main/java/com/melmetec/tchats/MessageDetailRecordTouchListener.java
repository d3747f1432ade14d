/*
 * Drives press-to-talk recording from the record button's touch events. Down checks the friend
 * relation and any open video session, then marks the press and starts recording. Move switches
 * the hint between slide-to-cancel and recording, and up cancels or finishes depending on how far
 * the finger rose. The start and end points and touchHandled are kept on the activity and shared
 * across one gesture's events, and every event is consumed.
 */
package com.melmetec.tchats;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;

class MessageDetailRecordTouchListener implements View.OnTouchListener {

	final MessageDetailActivity activity;

	MessageDetailRecordTouchListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Uses isContactRelated with the numeric user id, unlike the hasContact string check
			// in the other listeners.
			boolean isFriend = DbHelperManager.getInstance().getMessageDao()
					.isContactRelated(UserInfoManager.getInstance().getUserId(), this.activity.conversationId);
			if (!this.activity.isGroup && !isFriend) {
				this.activity.tipsText.setText(this.activity.getResources().getString(R.string.nofriend));
				this.activity.tipsLayout.setVisibility(View.VISIBLE);
				this.activity.tipsLayout.setOnClickListener(this.activity.new FriendRequestClickListener());
			} else if (VideoManager.isCreated()) {
				ToastUtils.show(this.activity,
						this.activity.getResources().getString(R.string.have_in_conversation), Toast.LENGTH_SHORT);
			} else {
				// The start point and pressed look are set before the fast-click test. A press
				// rejected as too fast still shows them, and up still measures from it.
				this.activity.touchStartX = event.getX();
				this.activity.touchStartY = event.getY();
				this.activity.recordButton.setBackgroundResource(R.drawable.withdraw_bg);
				this.activity.recordButton.setText(this.activity.getResources().getString(R.string.release_over));
				if (DateUtils.isFastClick()) {
					Logger.debug("chatdev", "onclick return!");
					return true;
				}

				// Recording needs the SD card; the adapter's audio tasks are cancelled before
				// recording starts.
				if (FileUtils.isSdcardAvailable()) {
					if (this.activity.adapter != null) {
						this.activity.adapter.cancelAudioTasks();
					}

					this.activity.startRecording();
				} else {
					PopupManager.getInstance().showToast(this.activity,
							this.activity.getResources().getString(R.string.sdcard_error));
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			this.activity.recordButton.setBackgroundResource(R.drawable.recoding_sel);
			this.activity.touchEndX = event.getX();
			this.activity.touchEndY = event.getY();
			// Releasing after sliding up more than 50px cancels the recording
			if (this.activity.touchStartY - this.activity.touchEndY > 50.0F) {
				this.activity.resetRecordButton();
			} else if (this.activity.touchEndY - this.activity.touchStartY <= 1.0F) {
				// Any other release, still or drifting down, finishes the recording; e.g. start y
				// 400 and end y 380 is a 20px rise, so it finishes.
				this.activity.onRecordFinished();
				this.activity.recordButton
						.setText(this.activity.getResources().getString(R.string.press_record));
			} else {
				this.activity.onRecordFinished();
				this.activity.recordButton
						.setText(this.activity.getResources().getString(R.string.press_record));
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture resets the button without finishing the recording.
			this.activity.recordButton.setBackgroundResource(R.drawable.recoding_sel);
			this.activity.resetRecordButton();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && this.activity.recordStatusText != null) {
			// Move events are handled only while the status text view exists.
			this.activity.touchEndX = event.getX();
			this.activity.touchEndY = event.getY();
			// A positive upDistance means the finger is above its start; e.g. start 400 and now
			// 330 gives 70, past 50, so the cancel hint shows.
			float upDistance = this.activity.touchStartY - this.activity.touchEndY;
			float downDistance = this.activity.touchEndY - this.activity.touchStartY;
			if (upDistance > 50.0F) {
				this.activity.recordStatusText
						.setText(this.activity.getResources().getString(R.string.release_cancel_send));
				this.activity.recordIcon.setImageResource(R.drawable.recoding_cancel_send);
				// touchHandled keeps the user's choice for the activity.
				this.activity.touchHandled = true;
				this.activity.recordStatusText.setBackgroundDrawable(this.activity.getResources()
						.getDrawable(R.drawable.shape_recoding_button_bg));
				// The cancel bubble gets 30dp of side padding and 10dp of vertical padding,
				// converted to pixels.
				this.activity.recordStatusText.setPadding(DensityUtil.dp2px(this.activity, 30.0F),
						DensityUtil.dp2px(this.activity, 10.0F),
						DensityUtil.dp2px(this.activity, 30.0F),
						DensityUtil.dp2px(this.activity, 10.0F));
				this.activity.recordButton
						.setText(this.activity.getResources().getString(R.string.press_record));
			} else if (downDistance <= 1.0F) {
				// Reached when the finger is at most 50px above and at most 1px below the start,
				// and it restores the recording hint. Further down, the hint is left unchanged.
				this.activity.recordStatusText
						.setText(this.activity.getResources().getString(R.string.move_cancel_send));
				this.activity.recordIcon.setImageResource(R.drawable.record_animate_01);
				this.activity.touchHandled = false;
				this.activity.recordStatusText.setBackgroundDrawable(null);
				this.activity.recordButton
						.setText(this.activity.getResources().getString(R.string.release_over));
			}
		}

		return true;
	}
}
