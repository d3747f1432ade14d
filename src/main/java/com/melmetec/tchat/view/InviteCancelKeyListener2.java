package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

class InviteCancelKeyListener2 implements View.OnKeyListener {
    InviteCancelKeyListener2(PopupManager owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    final PopupManager owner;
    private final Handler handler;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back reports a cancel as what 100 before closing. Other keys stay unconsumed so normal
        // handling still runs.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            handler.obtainMessage(100).sendToTarget();
            owner.closePopupWindow();
            ret = true;
        }

        return ret;
    }

}
