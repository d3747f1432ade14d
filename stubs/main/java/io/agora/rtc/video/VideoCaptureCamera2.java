/*
 * Stand-in for the Agora engine's camera2 capture (io.agora.rtc.video.VideoCaptureCamera2): the state
 * and restart that CameraAvailabilityCallback uses.
 */
package io.agora.rtc.video;

import android.content.Context;

public abstract class VideoCaptureCamera2 extends VideoCapture {

	public enum CameraState { OPENING, CONFIGURING, STARTED, EVICTED, STOPPED }

	public volatile CameraState cameraState = CameraState.STOPPED;

	protected VideoCaptureCamera2(Context context, int cameraId, long timestamp) {
		super(context, cameraId, timestamp);
	}

	/** Opens the camera and starts capture again with the last settings; 0 on success. */
	public abstract int restartCapture();
}
