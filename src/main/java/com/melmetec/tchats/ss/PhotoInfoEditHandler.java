/*
 * Applies photo upload results on this Handler's thread: code 3 stores the URL from msg.obj,
 * closes dialogs and loads the photo, while code 4 logs, closes dialogs and shows a failure toast.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.log.Logger;

class PhotoInfoEditHandler extends Handler {
    final SsApplyPhotoInfoEditActivity activity;

    PhotoInfoEditHandler(SsApplyPhotoInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 3: // 上传头像成功
            // For code 3, msg.obj must be non-null because toString is called on it.
            activity.uploadedImagePath = msg.obj.toString();
            activity.closeDlgs();
            activity.loadPhoto(activity.uploadedImagePath);
            break;
        case 4:// 上传头像失败
            Logger.info("Test", "SsPersonDetailEditActivity -->> 上传上传头像失败");
            activity.closeDlgs();
            activity.toast("头像上传失败！");
            break;

        }
    }
}
