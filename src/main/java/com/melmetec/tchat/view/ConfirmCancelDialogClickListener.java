/*
 * Maps a dialog button click to a handler message, what 100 for R.id.rCalcel and what 101 for
 * R.id.rOk. It then cancels the dialog and sends the message to its handler.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class ConfirmCancelDialogClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final AlertDialog dialog;

    private final Handler handler;

    ConfirmCancelDialogClickListener(PopupManager popupManager, Handler handler, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        // A null view does nothing and leaves the dialog open.
        if (v != null) {
            // Stays null for any other id, in which case only the dialog is cancelled.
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
