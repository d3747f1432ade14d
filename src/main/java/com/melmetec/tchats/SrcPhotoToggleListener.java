/*
 * Flips the shared source-photo flag in ConfigData, then reloads the current image so its view
 * follows the new state.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;

class SrcPhotoToggleListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    SrcPhotoToggleListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!ConfigData.getInstance().getSrcPhotoSelectedState()) {
            ConfigData.getInstance().setSrcPhotoSelectedState(true);
        } else {
            ConfigData.getInstance().setSrcPhotoSelectedState(false);
        }
        // currentImagePath was set by the page change listener for the page now shown.
        this.activity.loadImage(this.activity.currentImagePath);
    }
}
