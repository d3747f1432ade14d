package com.melmetec.tchats;

import android.view.View;

class PhotoCloseClickListener2 implements View.OnClickListener {
    final SsPhotoDetailActivity activity;

    PhotoCloseClickListener2(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Close button: finishes the photo detail screen and changes no other state.
     */
    public void onClick(View v) {
        activity.finish();
    }
}
