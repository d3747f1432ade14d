/*
 * Back-key handler for a popup: on the back key it closes the manager's popup window and then
 * calls the callback's onDone. Other keys return false, so normal dispatch continues.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyCallbackListener implements View.OnKeyListener {
    final PopupManager manager;

    private final PopupManager.Callback callback;

    BackKeyCallbackListener(PopupManager popupManager, PopupManager.Callback callback) {
        this.manager = popupManager;
        this.callback = callback;
    }

    /**
     * The event action is not checked, so both the down and the up event of one back press reach
     * the close-and-notify path.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        System.out.println("pop --->click back");
        this.manager.closePopupWindow();
        this.callback.onDone();
        return true;
    }
}
