/*
 * Ticker for a recording. Every 400 ms it adds 0.4 to recordTime, samples the recorder's volume
 * and posts message 17. Once the time passes MAX_RECORD_SECONDS it posts 16 and stops.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.util.VoiceRecorder;

class RecordTimerRunnable implements Runnable {
	final MessageDetailActivity activity;

	RecordTimerRunnable(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.recordTime = 0;
		// Sleeping in this loop blocks the running thread until recordState leaves
		// STATE_RECORDING.
		while (activity.recordState == VoiceRecorder.STATE_RECORDING) {
			if (activity.recordTime > VoiceRecorder.MAX_RECORD_SECONDS) {
				activity.helperHandler.sendEmptyMessage(16);
				break;
			}
			try {
				Thread.sleep(400);
				activity.recordTime += 0.4;
				if (activity.recordState == VoiceRecorder.STATE_RECORDING) {
					activity.recordVolume = activity.recorder.getVolume();
					activity.helperHandler.sendEmptyMessage(17);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
