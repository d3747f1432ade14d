/*
 * Runnable that opens a prompt dialog titled "提示" ("notice") with the message and a "确定" (OK)
 * button, and stores it as the activity's errorDialog; button events go to the activity's handler.
 */
package com.melmetec.tchats.ss.web2;

import com.melmetec.tchat.view.PopupManager;

class ShowDialogTask implements Runnable {

    private final String message;
    final TCXYWebActivity activity;

    ShowDialogTask(TCXYWebActivity activity, String message) {
        this.activity  = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.errorDialog = PopupManager.getInstance().createStyle3DialogWithId(activity, 2, "提示", message, "确定", activity.handler );
    }
}
