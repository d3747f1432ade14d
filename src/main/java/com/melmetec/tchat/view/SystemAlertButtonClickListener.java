/*
 * Click listener for an AlertDialog's two buttons: rOk sends code 101 and rCalcel code 100 to the
 * handler, with no arguments or text, while other ids send nothing. The dialog is cancelled on any
 * click.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class SystemAlertButtonClickListener implements View.OnClickListener {
    SystemAlertButtonClickListener(PopupManager owner, Handler handler, AlertDialog dialog) {
        this.owner = owner;
        this.handler = handler;
        this.dialog = dialog;
    }

    final PopupManager owner;

    private final Handler handler;

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        if (null != v) {
            Message message = null;

            switch (v.getId()) {
                case R.id.rOk:
                    message = handler.obtainMessage(101);
                    break;

                case R.id.rCalcel:
                    message = handler.obtainMessage(100);
                    break;

                default:
                    break;
            }

            // Cancelled for every non-null view before the message is queued, so even an unmatched
            // id closes the dialog; a null view skips both steps.
            dialog.cancel();

            if (message != null) {
                message.sendToTarget();
            }
        }
    }
}
