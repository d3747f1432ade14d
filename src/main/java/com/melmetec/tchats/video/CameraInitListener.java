/*
 * Handles the camera-init callback: a failure shows a toast only while the session's cameraReady
 * flag is still false. Every callback then sets the flag, so later failures stay silent.
 */
package com.melmetec.tchats.video;

import android.widget.Toast;
import com.melmetec.tchat.util.ToastUtils;
import com.yuntongxun.ecsdk.voip.video.OnCameraInitListener;

class CameraInitListener implements OnCameraInitListener {
	final NewVideoActivity activity;

	CameraInitListener(NewVideoActivity videoActivity) {
		activity = videoActivity;
	}

	@Override
	public void onCameraInit(boolean success) {
		if (!success) {
			if (!activity.session.cameraReady) {
				ToastUtils.show(activity, "摄像头打开失败，请检查摄像头是否被占用或者是否有相机权限！", Toast.LENGTH_SHORT);
			}
		}
		activity.session.cameraReady = true;

	}

}
