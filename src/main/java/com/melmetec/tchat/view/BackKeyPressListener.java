/*
 * Closes the manager's popup window on the first down event of the back key.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyPressListener implements View.OnKeyListener {
    final PopupManager manager;

    BackKeyPressListener(PopupManager popupManager) {
        this.manager = popupManager;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // all key events are consumed
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // A held key sends repeats with a nonzero count and the key-up is ignored, so one
            // press closes the popup once.
            this.manager.closePopupWindow();
        }
        return true;
    }
}
