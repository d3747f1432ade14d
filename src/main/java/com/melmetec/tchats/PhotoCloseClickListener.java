/*
 * Finishes the photo detail screen when its close view is clicked, with no other state changes.
 */
package com.melmetec.tchats;

import android.view.View;

class PhotoCloseClickListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    PhotoCloseClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
