/*
 * Dialog callback for the photo edit screen: type 0 clears the activity's uploaded image path to
 * an empty string and closes the screen; it always returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class PhotoBackListener implements DialogClickListener {
    final SsApplyPhotoInfoEditActivity activity;

    PhotoBackListener(SsApplyPhotoInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int type) {
        if (0 == type) { // 确定
            activity.uploadedImagePath = "";
            activity.finish();
        }
        return false;
    }
}
