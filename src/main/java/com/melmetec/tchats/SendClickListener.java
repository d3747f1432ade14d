/*
 * Handles the send button on SsPhotoDetailActivity. A rapid repeat tap is logged and ignored. When
 * fromView is 1, the activity finishes and notifies the send at once. For any other value it does
 * so only if ConfigData holds at least one selected photo, and otherwise shows a toast.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class SendClickListener implements View.OnClickListener {
    final SsPhotoDetailActivity activity;

    SendClickListener(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // 快速点击
        if (DateUtils.isFastDoubleClick()) {
            Logger.debug("huanhuan", "无效的点击PhotoDetail.java");
            return;
        }
        // fromView 1 skips the selection count, so a send can go through with zero photos
        // selected.
        if (activity.fromView == 1) {
            activity.finishAndNotifySend();
        } else {
            if (ConfigData.getInstance().getSelectedCount() <= 0) {
                PopupManager.getInstance().showToast((Context) activity, activity.getResources().getString(R.string.no_select_picture));
            } else {
                activity.finishAndNotifySend();
            }
        }
    }
}
