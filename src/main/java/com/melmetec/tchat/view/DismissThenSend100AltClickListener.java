/*
 * Click handler that closes the manager's popup window first and then sends code 100 to the
 * handler through PopupManager.sendHandlerMessage.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class DismissThenSend100AltClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Handler handler;

    DismissThenSend100AltClickListener(PopupManager popupManager, Handler handler) {
        this.manager = popupManager;
        this.handler = handler;
    }

    public void onClick(View v) {
        this.manager.closePopupWindow();
        PopupManager.sendHandlerMessage(this.manager, this.handler, 100, "");
    }
}
