/*
 * Two-button dialog click handler: R.id.rCalcel yields what 100 and R.id.rOk yields what 101, each
 * carrying the constructor's int as arg1 and 0 as arg2. The dialog is cancelled before the message
 * is sent.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class CancelOkWithArgDialogListener implements View.OnClickListener {
    final PopupManager manager;

    private final Handler handler;

    /**
     * Copied into arg1 of either message; for example, arg 3 with an ok click yields what 101,
     * arg1 3, arg2 0.
     */
    private final int arg;

    private final AlertDialog dialog;

    CancelOkWithArgDialogListener(PopupManager popupManager, Handler handler, int i, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.arg = i;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        if (v != null) {
            Message msg = null;
            switch (v.getId()) {
                case R.id.rCalcel:
                    msg = this.handler.obtainMessage(100, this.arg, 0);
                    break;
                case R.id.rOk:
                    msg = this.handler.obtainMessage(101, this.arg, 0);
                    break;
            }
            this.dialog.cancel();
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }
}
