/*
 * Click handler that closes the manager's popup window and then calls the callback's onDone. The
 * callback is not null-checked, so it must be supplied.
 */
package com.melmetec.tchat.view;

import android.view.View;

class DismissCallbackClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final PopupManager.Callback callback;

    DismissCallbackClickListener(PopupManager popupManager, PopupManager.Callback callback) {
        this.manager = popupManager;
        this.callback = callback;
    }

    public void onClick(View v) {
        this.manager.closePopupWindow();
        this.callback.onDone();
    }
}
