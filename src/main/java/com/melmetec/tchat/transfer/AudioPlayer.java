/*
 * Records AMR-NB from the microphone into a new cache file each take; STATE_PLAYING means
 * recording. A main-thread tick counts whole seconds and ends the take at MAX_SECONDS. Every state
 * change passes through setState, and the finished file stays held until stop sends or deletes it
 * or a new take replaces it.
 */
package com.melmetec.tchat.transfer;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.melmetec.tchats.App;

import java.io.File;

/**
 * 录音弹窗的录音机：togglePlay 开始/停止录音，stop(true) 交出录好的文件，stop(false) 丢弃。
 * 录音中每秒报一次进度，最长 60 秒。
 */
public class AudioPlayer {

	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_STOPPED = 2;

	public static final int MAX_SECONDS = 60;

	public interface OnStateListener {
		void onStateChanged(int state);

		void onProgress(int seconds);

		void onRecorded(String path, int seconds);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder;
	private File file;
	private int state = STATE_IDLE;
	/**
	 * Counted by ticks, so a take stopped within its first second reports 0.
	 */
	private int seconds;
	private OnStateListener listener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (state != STATE_PLAYING) {
				return;
			}
			seconds++;
			if (listener != null) {
				listener.onProgress(seconds);
			}
			// At the 60th tick seconds reaches 60, progress reports 60, then the take stops and no
			// further tick is queued.
			if (seconds >= MAX_SECONDS) {
				finishRecording();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public void setOnStateListener(OnStateListener listener) {
		this.listener = listener;
	}

	public int getState() {
		return state;
	}

	/** 空闲或已停：重新开始录音；录音中：停止（文件保留） */
	public void togglePlay() {
		if (state == STATE_PLAYING) {
			finishRecording();
		} else {
			startRecording();
		}
	}

	/** 结束录音；send 为 true 时把录好的文件交给监听者，否则删除 */
	public void stop(boolean send) {
		if (state == STATE_PLAYING) {
			finishRecording();
		}
		if (file != null) {
			// A take too short to stop cleanly had its file deleted, so exists fails and nothing
			// is sent.
			if (send && file.exists() && listener != null) {
				listener.onRecorded(file.getAbsolutePath(), seconds);
			} else if (!send) {
				file.delete();
			}
		}
		file = null;
		setState(STATE_IDLE);
	}

	private void startRecording() {
		// A kept but unsent earlier take is deleted before the new one starts.
		if (file != null) {
			file.delete();
		}
		file = new File(App.getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".amr");
		seconds = 0;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			file = null;
			setState(STATE_IDLE);
			return;
		}
		setState(STATE_PLAYING);
		handler.postDelayed(tick, 1000);
	}

	private void finishRecording() {
		// Cancels the pending tick first so no progress arrives after stopping.
		handler.removeCallbacks(tick);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 录音太短时 stop 会抛异常，文件不可用
				if (file != null) {
					file.delete();
				}
			}
			recorder.release();
			recorder = null;
		}
		setState(STATE_STOPPED);
	}

	private void setState(int newState) {
		state = newState;
		if (listener != null) {
			listener.onStateChanged(newState);
		}
	}
}
