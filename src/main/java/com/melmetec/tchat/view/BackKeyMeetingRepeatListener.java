/*
 * Closes the manager's popup window when the back key is seen and consumes that key. Every other
 * key returns false and is left unhandled.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyMeetingRepeatListener implements View.OnKeyListener {
    final PopupManager manager;

    BackKeyMeetingRepeatListener(PopupManager popupManager) {
        this.manager = popupManager;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        this.manager.closePopupWindow();
        return true;
    }
}
