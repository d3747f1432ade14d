/*
 * Holds at most one MediaPlayer, replaced on each play. Completion, player errors and setup
 * failures all end in finish, which frees the player and resets to STATE_IDLE before reporting.
 * pause and resume trust the state field, not the player.
 */
package com.melmetec.tchat.transfer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 语音消息的一次播放：play 开始播放文件，pause/resume 暂停和继续，release 结束。
 * 播放结束或出错时回调 IPlayListener.onPlayEnd，参数为 setKey 设置的键（未设置时为文件路径）。
 */
public class AudioPlayTask {

	private static final String TAG = "AudioPlayTask";

	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;

	/**
	 * onPlayBegin comes only after prepare and start succeed, so a file that fails to open gets
	 * onPlayEnd with no onPlayBegin.
	 */
	public interface IPlayListener {
		void onPlayBegin(String key);

		void onPlayEnd(String key);
	}

	public interface AudioPlayerListener {
		void onPlayComplete(String taskKey, String path);

		void onPlayError(String taskKey, String path);

		void onPlayProgress(int duration, int seq, String taskKey);
	}

	private final Activity activity;
	private MediaPlayer player;
	private int state = STATE_IDLE;
	private String key;
	private String path;
	private IPlayListener playListener;

	public AudioPlayTask(Activity activity) {
		this.activity = activity;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPlayListener(IPlayListener playListener) {
		this.playListener = playListener;
	}

	/**
	 * 播放语音文件；msgTime 只用于日志
	 */
	public void play(String path, String msgTime) {
		this.path = path;
		// Frees any earlier player without calling onPlayEnd, so a new play cuts off the previous
		// clip silently.
		releasePlayer();
		player = new MediaPlayer();
		try {
			if (activity != null) {
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.w(TAG, "play error " + what + " " + path);
					finish();
					// Returning true marks the error handled, so MediaPlayer does not also fire
					// the completion listener and finish runs once.
					return true;
				}
			});
			player.prepare();
			player.start();
			state = STATE_PLAYING;
			if (playListener != null) {
				playListener.onPlayBegin(keyOrPath());
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot play " + path + " (" + msgTime + ")", e);
			// Errors before start also reach finish, so listeners can reset their view even though
			// nothing played.
			finish();
		}
	}

	public void pause() {
		if (state == STATE_PLAYING && player != null) {
			player.pause();
			state = STATE_PAUSED;
		}
	}

	public void resume() {
		if (state == STATE_PAUSED && player != null) {
			player.start();
			state = STATE_PLAYING;
		}
	}

	/**
	 * 停止播放并释放播放器；不回调 onPlayEnd
	 */
	public void release() {
		releasePlayer();
		state = STATE_IDLE;
	}

	/**
	 * Frees and resets before the callback, so a listener that calls play again finds a clean
	 * task.
	 */
	private void finish() {
		releasePlayer();
		state = STATE_IDLE;
		if (playListener != null) {
			playListener.onPlayEnd(keyOrPath());
		}
	}

	private String keyOrPath() {
		return key != null ? key : path;
	}

	private void releasePlayer() {
		if (player != null) {
			try {
				// stop throws when the player never started, such as after a failed prepare;
				// swallowing it lets release still run.
				player.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			player.release();
			player = null;
		}
	}
}
