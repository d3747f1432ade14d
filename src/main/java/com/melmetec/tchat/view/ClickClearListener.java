/*
 * Click handler that closes the manager's popup, clears the background drawable of the given view,
 * and then calls the optional callback.
 */
package com.melmetec.tchat.view;

import android.view.View;

class ClickClearListener implements View.OnClickListener {
    final PopupManager manager;

    private final PopupManager.Callback callback;

    private final View backgroundView;

    ClickClearListener(PopupManager popupManager, View view, PopupManager.Callback callback) {
        this.manager = popupManager;
        this.backgroundView = view;
        this.callback = callback;
    }

    public void onClick(View v) {
        // Clicks made while the manager holds no popup window do nothing, including the callback.
        if (this.manager.popupWindow != null) {
            this.manager.closePopupWindow();
            if (this.backgroundView != null) {
                this.backgroundView.setBackgroundDrawable(null);
            }
            if (this.callback != null) {
                this.callback.onDone();
            }
        }
    }
}
