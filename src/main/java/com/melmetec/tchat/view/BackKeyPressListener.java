package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyPressListener implements View.OnKeyListener {
    final PopupManager manager;

    BackKeyPressListener(PopupManager popupManager) {
        this.manager = popupManager;
    }

    /**
     * Acting only on the first down keeps a held back key from calling closePopupWindow
     * repeatedly.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // first back key down only; all key events are consumed
        if (keyCode == 4 && event.getAction() == 0 && event.getRepeatCount() == 0) {
            this.manager.closePopupWindow();
        }
        return true;
    }
}
