/*
 * Key listener that returns true for every event, so no key, not even back, goes on to the view's
 * own handling while it is set.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class ConsumeKeyAlt3Listener implements View.OnKeyListener {
    final PopupManager manager;

    ConsumeKeyAlt3Listener(PopupManager popupManager) {
        this.manager = popupManager;
    }

    // swallows every key event
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return true;
    }
}
