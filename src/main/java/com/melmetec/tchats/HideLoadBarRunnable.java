/*
 * When run, hides the longClickView of SsPhotoDetailActivity with GONE, which also removes it from
 * the layout.
 */
package com.melmetec.tchats;

import android.view.View;

class HideLoadBarRunnable implements Runnable {
    final SsPhotoDetailActivity activity;

    HideLoadBarRunnable(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.longClickView.setVisibility(View.GONE);
    }
}
