package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyCloseListener5 implements View.OnKeyListener {
    BackKeyCloseListener5(PopupManager owner) {
        this.owner = owner;
    }

    final PopupManager owner;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;

        // Only Back closes the popup and is consumed; any other key is returned unhandled.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            owner.closePopupWindow();
            ret = true;
        }

        return ret;
    }
}
