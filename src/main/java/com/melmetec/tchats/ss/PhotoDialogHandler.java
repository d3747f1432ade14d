package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.util.CameraHelper;

/**
 * Photo source from the dialog: 2 opens the camera, 3 the gallery. Other codes do nothing.
 */
class PhotoDialogHandler extends Handler {
    final SsApplyPhotoInfoEditActivity activity;

    PhotoDialogHandler(SsApplyPhotoInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case 2:// 拍照
            CameraHelper.takePhoto(activity);
            break;
        case 3:// 图库选择
            CameraHelper.pickFromGallery(activity);
            break;
        }
    }
}
