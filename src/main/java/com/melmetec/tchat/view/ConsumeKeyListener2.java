package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

class ConsumeKeyListener2 implements View.OnKeyListener {
    ConsumeKeyListener2(PopupManager owner) {
        this.owner = owner;
    }

    final PopupManager owner;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every key, Back included, is consumed, so key events stop at this view.
        boolean ret = true;

        return ret;
    }

}
