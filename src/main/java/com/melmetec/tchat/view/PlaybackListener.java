/*
 * Reacts to AudioPlayer events. Any state other than playing stops the background animation and
 * restores the record button image. Progress moves the seek bar, whose maximum is the player's max
 * seconds, and shows the time as mm:ss. A finished recording is sent to the handler as message
 * what 1, with the seconds in arg1 and the path in obj.
 */
package com.melmetec.tchat.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.transfer.AudioPlayer;

/**
 * 录音弹窗的状态监听：走进度条和时间，停止时停动画，录好的文件以 what 1（obj 路径，arg1 秒数）交给 handler。
 */
class PlaybackListener implements AudioPlayer.OnStateListener {
    final PopupManager owner;

    private final SeekBar seekBar;

    private final TextView timeText;

    private final RelativeLayout layout;

    private final ImageView button;

    private final Handler handler;

    PlaybackListener(PopupManager owner, SeekBar seekBar, TextView timeText, RelativeLayout layout, ImageView button,
            Handler handler) {
        this.owner = owner;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.layout = layout;
        this.button = button;
        this.handler = handler;
        seekBar.setMax(AudioPlayer.MAX_SECONDS);
    }

    @Override
    public void onStateChanged(int state) {
        if (state != AudioPlayer.STATE_PLAYING) {
            Drawable bg = layout.getBackground();
            if (bg instanceof AnimationDrawable) {
                ((AnimationDrawable) bg).stop();
            }
            button.setBackgroundResource(R.drawable.bt_ly);
        }
    }

    @Override
    public void onProgress(int seconds) {
        seekBar.setProgress(seconds);
        // E.g. 75 seconds shows 01:15.
        timeText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onRecorded(String path, int seconds) {
        // With no handler, the recording is not reported.
        if (handler != null) {
            handler.obtainMessage(1, seconds, 0, path).sendToTarget();
        }
    }
}
