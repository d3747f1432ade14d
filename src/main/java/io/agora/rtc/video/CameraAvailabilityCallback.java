/*
 * Listens for camera availability changes from the camera2 CameraManager on behalf of a
 * VideoCaptureCamera2 owner. When any camera becomes available while the owner is in the EVICTED
 * state, it asks the owner to restart capture and logs a nonzero result; unavailability is only
 * logged.
 */
package io.agora.rtc.video;

import android.hardware.camera2.CameraManager;
import android.util.Log;

class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback {
    final VideoCaptureCamera2 owner;
    CameraAvailabilityCallback(VideoCaptureCamera2 owner) {
        super();
        this.owner = owner;
    }
    @Override
    public synchronized void onCameraAvailable(String cameraId) {
        super.onCameraAvailable(cameraId);
        Log.e("AGORA-CAM2", "Camera " + cameraId + " available");

        if (owner.cameraState == VideoCaptureCamera2.CameraState.EVICTED && owner.restartCapture() != 0) {
            Log.e("AGORA-CAM2", "start capture failed");
        }
    }

    @Override
    public synchronized void onCameraUnavailable(String cameraId) {
        super.onCameraUnavailable(cameraId);
        Log.e("AGORA-CAM2", "Camera " + cameraId + " unavailable");
    }
}
