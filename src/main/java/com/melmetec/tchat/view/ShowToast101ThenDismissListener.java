/*
 * Click listener that passes code 101 with empty text to PopupManager.sendMessageWithText first
 * and only then asks the owner to close its popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class ShowToast101ThenDismissListener implements View.OnClickListener {
    ShowToast101ThenDismissListener(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;

    private final Handler handler;

    @Override
    public void onClick(View v) {
        PopupManager.sendMessageWithText(owner, handler, 101, "");
        owner.closePopupWindow();
    }
}
