/*
 * One-button dialog handler: a click on R.id.rOk sends what 101 to the handler. Any click with a
 * non-null view cancels the dialog first, and other ids send nothing.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class OkOnlyDialogClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final AlertDialog dialog;

    private final Handler handler;

    OkOnlyDialogClickListener(PopupManager popupManager, Handler handler, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.dialog = alertDialog;
    }

    /**
     * A null view leaves the dialog open and sends nothing.
     */
    public void onClick(View v) {
        if (v != null) {
            Message msg = null;
            switch (v.getId()) {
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
