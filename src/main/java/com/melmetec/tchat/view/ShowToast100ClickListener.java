/*
 * Click listener that first asks the owning PopupManager to close its popup and then passes code
 * 100 with empty text to PopupManager.sendMessageWithText.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;

class ShowToast100ClickListener implements View.OnClickListener {
    ShowToast100ClickListener(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;

    private final Handler handler;

    @Override
    public void onClick(View v) {
        owner.closePopupWindow();
        PopupManager.sendMessageWithText(owner, handler, 100, "");
    }
}
