/*
 * Handler that opens the camera on message 1 or the gallery on message 2 for
 * SsPersonDetailEditActivity through CameraHelper; other codes are ignored.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.CameraHelper;

class PersonDetailEditHandler extends Handler {
    final SsPersonDetailEditActivity activity;

    PersonDetailEditHandler(SsPersonDetailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                CameraHelper.openCamera(this.activity);
                return;
            case 2:
                CameraHelper.openGallery(this.activity);
                return;
            default:
                return;
        }
    }
}
