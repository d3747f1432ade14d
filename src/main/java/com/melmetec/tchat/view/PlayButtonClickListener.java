/*
 * Click listener for a play/stop button. It switches the button's icon and the layout's background
 * animation based on the player's current state, then toggles playback.
 */
package com.melmetec.tchat.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmetec.tchat.transfer.AudioPlayer;
import com.galretro.yunkangservice.R;

class PlayButtonClickListener implements View.OnClickListener {
	@SuppressWarnings("unused")
	final PopupManager owner;
	private final AudioPlayer player;
	private final RelativeLayout layout;
	private final ImageView imageView;
	private final SeekBar seekBar;
	private final TextView timeText;

	PlayButtonClickListener(PopupManager owner, AudioPlayer player,
			RelativeLayout layout,
			ImageView imageView, SeekBar seekBar, TextView timeText) {
		this.owner = owner;
		this.player = player;

		this.layout = layout;
		this.imageView = imageView;
		this.seekBar = seekBar;
		this.timeText = timeText;
	}

	@Override
	public void onClick(View view) {
		// The state is read before togglePlay, so this branch means the tap is stopping playback.
		if (player.getState() == AudioPlayer.STATE_PLAYING) { // 播放开启
			// The layout's background must be an AnimationDrawable for this cast to work.
			AnimationDrawable anim = (AnimationDrawable) layout.getBackground();
			anim.stop();
			imageView.setBackgroundResource(R.drawable.bt_ly);
		} else { // 播放停止
			// Before playback starts, the progress bar and the time label are reset to zero so
			// they start fresh.
			seekBar.setProgress(0);
			timeText.setText("00:00");
			AnimationDrawable anim = (AnimationDrawable) layout.getBackground();
			anim.start();
			imageView.setBackgroundResource(R.drawable.bt_stop);
		}
		// Toggling last means the UI changes above reflect the state the player is moving into.
		player.togglePlay();

	}
}
