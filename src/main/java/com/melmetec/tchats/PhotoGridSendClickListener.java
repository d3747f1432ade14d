/*
 * Handles the photo grid's send button. Rapid repeated clicks are dropped, and sending is refused
 * with a toast when the shared selection count is below one.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class PhotoGridSendClickListener implements View.OnClickListener
{
    final PhotoGridViewActivity activity;

    PhotoGridSendClickListener(PhotoGridViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (DateUtils.isFastClick())
        {
            Logger.debug("Dana", "无效的点击PhotoGridViewActivity");
            return;
        }
        if (ConfigData.getInstance().getSelectedCount() < 1)
        {
            PopupManager.getInstance().showToast(activity, activity.getResources().getString(R.string.no_select_picture));
            return;
        }
        // Reached only when at least one image is selected; the activity then broadcasts the send
        // request.
        activity.notifyImageSendBroadcast();
    }
}
