/*
 * Key listener whose true result keeps key events, back included, from going on to the view's
 * default key handling while it is set.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class ConsumeKeyAlt2Listener implements View.OnKeyListener {
    final PopupManager manager;

    ConsumeKeyAlt2Listener(PopupManager popupManager) {
        this.manager = popupManager;
    }

    // swallows every key event
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return true;
    }
}
