/*
 * Flips the shared source-photo flag in ConfigData on each tap. It then refreshes the
 * original-image label of SsPhotoDetailActivity for the current path, so the label shows the new
 * value.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;

class SsSrcPhotoToggleListener implements View.OnClickListener {
    final SsPhotoDetailActivity activity;

    SsSrcPhotoToggleListener(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (ConfigData.getInstance().getSrcPhotoSelectedState()) {
            ConfigData.getInstance().setSrcPhotoSelectedState(false);
        } else {
            ConfigData.getInstance().setSrcPhotoSelectedState(true);
        }
        activity.updateOriginalLabel(activity.currentImagePath);
    }
}
