/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The local camera preview. The stand-in captures nothing (a camera is a device): it keeps the
 * chosen camera and size and reports the camera ready when capture resumes.
 */
public class ECCaptureView extends SurfaceView {
	private OnCameraInitListener cameraInitListener;
	private boolean needCapture = true;
	private int cameraIndex = 1;
	private int capabilityIndex;

	public ECCaptureView(Context context) {
		super(context);
	}

	public ECCaptureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCameraInitListener(OnCameraInitListener listener) {
		cameraInitListener = listener;
	}

	public void setNeedCapture(boolean needCapture) {
		this.needCapture = needCapture;
	}

	public boolean isNeedCapture() {
		return needCapture;
	}

	/** Toggles between the front (1) and back (0) camera. */
	public void switchCamera() {
		cameraIndex = cameraIndex == 1 ? 0 : 1;
	}

	public void setCaptureParams(int cameraIndex, int capabilityIndex) {
		this.cameraIndex = cameraIndex;
		this.capabilityIndex = capabilityIndex;
	}

	public int getCameraIndex() {
		return cameraIndex;
	}

	public void onResume() {
		if (needCapture && cameraInitListener != null) {
			cameraInitListener.onCameraInit(true);
		}
	}
}
