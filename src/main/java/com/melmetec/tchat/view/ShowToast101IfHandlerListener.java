/*
 * Click listener that always asks the owning PopupManager to close its popup and then, only when a
 * handler was supplied, passes code 101 with empty text to sendMessageWithText.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class ShowToast101IfHandlerListener implements View.OnClickListener {
    ShowToast101IfHandlerListener(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;
    private final Handler handler;

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();

        if (this.handler != null) {
            PopupManager.sendMessageWithText(owner, handler, 101, "");
        }
    }
}
