/*
 * Routes picker choices for SsSetMyIcon: message 1 opens the camera and message 2 the gallery
 * through CameraHelper, with the activity as context. Every other code is ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.CameraHelper;

final class SetMyIconHandler extends Handler {

    private final SsSetMyIcon icon;

    SetMyIconHandler(SsSetMyIcon icon) {
        this.icon = icon;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                CameraHelper.openCamera(icon);
                break;
            case 2:
                CameraHelper.openGallery(icon);
                break;
            default:
                break;
        }
    }
}
