/*
 * One-button dialog handler that, on R.id.rOk, sends what 101 with the stored int as arg1 and 0 as
 * arg2, after cancelling the dialog. Other ids only cancel it.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class OkOnlyWithArgDialogListener implements View.OnClickListener {
    final PopupManager manager;

    private final Handler handler;

    /**
     * For example, arg 7 gives a message with what 101, arg1 7 and arg2 0.
     */
    private final int arg;

    private final AlertDialog dialog;

    OkOnlyWithArgDialogListener(PopupManager popupManager, Handler handler, int i, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.arg = i;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        if (v != null) {
            Message msg = null;
            switch (v.getId()) {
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
