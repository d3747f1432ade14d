/*
 * Dismiss listener that first notifies the supplied Callback through onDone and then asks the
 * owning PopupManager to close its popup.
 */
package com.melmetec.tchat.view;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    PopupDismissListener(PopupManager owner, PopupManager.Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    final PopupManager owner;

    private final PopupManager.Callback callback;

    @Override
    public void onDismiss() {
        callback.onDone();
        owner.closePopupWindow();
    }
}
