/*
 * Click handler that, when ConfigData reports at least one selected item, broadcasts the
 * send-image action through ActivityLauncher. Otherwise it sends what 1 to the handler. Either way
 * the popup is closed afterwards.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.util.ActivityLauncher;

class ImageSendClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Activity activity;

    private final Handler handler;

    ImageSendClickListener(PopupManager popupManager, Activity activity, Handler handler) {
        this.manager = popupManager;
        this.activity = activity;
        this.handler = handler;
    }

    public void onClick(View v) {
        if (ConfigData.getInstance().getSelectedCount() > 0) {
            ActivityLauncher.sendBroadcast(this.activity, "com.melmetec.tchat.send.image.broadCast");
        } else {
            // This what 1 is the only difference from ImageSendAltClickListener, which sends what
            // 2.
            Message msg = new Message();
            msg.what = 1;
            this.handler.sendMessage(msg);
        }
        this.manager.closePopupWindow();
    }
}
