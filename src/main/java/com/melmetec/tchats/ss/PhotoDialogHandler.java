package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.CameraHelper;

/**
 * Photo source from the upload popup: 1 opens the camera, 2 the gallery. Other codes do nothing.
 */
class PhotoDialogHandler extends Handler {
    final SsApplyPhotoInfoEditActivity activity;

    PhotoDialogHandler(SsApplyPhotoInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case 1:// 拍照
            CameraHelper.openCamera(activity);
            break;
        case 2:// 图库选择
            CameraHelper.openGallery(activity);
            break;
        }
    }
}
