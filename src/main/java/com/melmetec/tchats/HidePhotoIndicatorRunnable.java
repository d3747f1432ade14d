/*
 * Runnable that hides the photo detail screen's indicator layout by setting it to GONE.
 */
package com.melmetec.tchats;

import android.view.View;

class HidePhotoIndicatorRunnable implements Runnable {
    final PhotoDetailActivity activity;

    HidePhotoIndicatorRunnable(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.indicatorLayout.setVisibility(View.GONE);
    }
}
