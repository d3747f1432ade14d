/*
 * Dismiss listener that, when the popup is dismissed, asks the owning PopupManager to close its
 * popup.
 */
package com.melmetec.tchat.view;

import android.widget.PopupWindow;

class PopupOnDismissListener implements PopupWindow.OnDismissListener {
    PopupOnDismissListener(PopupManager owner) {
        this.owner = owner;
    }

    final PopupManager owner;

    @Override
    public void onDismiss() {
        owner.closePopupWindow();
    }
}
