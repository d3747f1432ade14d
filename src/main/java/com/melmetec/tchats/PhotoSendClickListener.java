/*
 * Sends the selected images from the photo detail screen, after filtering out fast repeated
 * clicks.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class PhotoSendClickListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    PhotoSendClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks in quick succession
        if (DateUtils.isFastDoubleClick()) {
            Logger.debug("photo_trace", "无效的点击PhotoDetail.java");
            return;
        }
        // In pageMode 1 an empty selection is not refused: the photo on screen is selected and its
        // box checked, so at least that image is sent.
        if (this.activity.pageMode == 1) {
            if (ConfigData.getInstance().getSelectedCount() <= 0) {
                ConfigData.getInstance().updateSelectionMap(true, this.activity.photoList.get(this.activity.currentPosition).getImgPath());
                this.activity.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
            }
            this.activity.sendSelectedImages();
        } else if (ConfigData.getInstance().getSelectedCount() <= 0) {
            PopupManager.getInstance().showToast((Context) this.activity, this.activity.getResources().getString(R.string.no_select_picture));
        } else {
            this.activity.sendSelectedImages();
        }
    }
}
