/*
 * Click handler for a two-button dialog. It maps the clicked view's id to a handler message, what
 * 100 for R.id.rCalcel and what 101 for R.id.rOk, cancels the dialog, then delivers the message.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class CancelOkDialogClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final AlertDialog dialog;

    private final Handler handler;

    CancelOkDialogClickListener(PopupManager popupManager, Handler handler, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        if (v != null) {
            // Other ids leave msg null, so the dialog is still cancelled but nothing is sent.
            Message msg = null;
            switch (v.getId()) {
                case R.id.rCalcel:
                    msg = this.handler.obtainMessage(100);
                    break;
                case R.id.rOk:
                    msg = this.handler.obtainMessage(101);
                    break;
            }
            this.dialog.cancel();
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }
}
