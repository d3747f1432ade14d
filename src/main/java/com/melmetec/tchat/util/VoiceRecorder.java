package com.melmetec.tchat.util;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.melmetec.tchat.management.cache.CacheFileNames;

import java.io.IOException;

/**
 * Records one voice message from the microphone into an AMR file of the user's cache, and the
 * states a recording goes through on the chat screen.
 */
public class VoiceRecorder {
	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORDING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_CANCELLED = 4;

	/** Shorter recordings (seconds) are not sent. */
	public static final float MIN_RECORD_TIME = 1.0F;
	/** A recording stops by itself after this many seconds. */
	public static final int MAX_RECORD_SECONDS = 60;

	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	private boolean recording;

	/** Starts recording; throws RuntimeException when the microphone can't be had. */
	public void startRecording() {
		filePath = CacheFileNames.getCacheFilePath("voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(filePath);
		try {
			recorder.prepare();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		recorder.start();
		startTime = SystemClock.elapsedRealtime();
		recording = true;
	}

	public void stopRecording() {
		if (recorder != null) {
			try {
				if (recording) {
					recorder.stop();
				}
			} catch (RuntimeException e) {
				// nothing was recorded
			}
			recorder.release();
			recorder = null;
		}
		recording = false;
	}

	public void stop() {
		stopRecording();
	}

	public String getFilePath() {
		return filePath;
	}

	public String getAudioPath() {
		return filePath;
	}

	/** The loudness now, about 0 (silence) to 1000. */
	public double getVolume() {
		if (recorder == null || !recording) {
			return 0;
		}
		try {
			return recorder.getMaxAmplitude() / 32.0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Milliseconds left before the limit; 0 when nothing is being recorded (e.g. no permission). */
	public long getRemainingMillis() {
		if (!recording) {
			return 0;
		}
		return Math.max(0, MAX_RECORD_SECONDS * 1000L - (SystemClock.elapsedRealtime() - startTime));
	}
}
