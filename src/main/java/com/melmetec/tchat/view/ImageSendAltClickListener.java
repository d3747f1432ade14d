/*
 * Click handler that broadcasts the send-image action through ActivityLauncher when ConfigData
 * reports at least one selected item. With nothing selected, it sends what 2 to the handler
 * instead. The popup is closed in both cases, after the send.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.util.ActivityLauncher;

class ImageSendAltClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Activity activity;

    private final Handler handler;

    ImageSendAltClickListener(PopupManager popupManager, Activity activity, Handler handler) {
        this.manager = popupManager;
        this.activity = activity;
        this.handler = handler;
    }

    public void onClick(View v) {
        if (ConfigData.getInstance().getSelectedCount() > 0) {
            ActivityLauncher.sendBroadcast(this.activity, "com.melmetec.tchat.send.image.broadCast");
        } else {
            // This what 2 is the only difference from ImageSendClickListener, which sends what 1
            // here.
            Message msg = new Message();
            msg.what = 2;
            this.handler.sendMessage(msg);
        }
        this.manager.closePopupWindow();
    }
}
