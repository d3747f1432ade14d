/*
 * Click listener for the two buttons of an AlertDialog: it maps the clicked view's id to a handler
 * message, cancels the dialog, then sends the message. The rOk button yields code 101 with the ok
 * text as obj, the rCalcel button code 100 with the cancel text.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class DialogButtonClickListener implements View.OnClickListener {
    DialogButtonClickListener(PopupManager owner, Handler handler, int msgArg, String cancelText, String okText,
                              AlertDialog dialog) {
        this.owner = owner;
        this.handler = handler;
        this.msgArg = msgArg;
        this.cancelText = cancelText;
        this.okText = okText;
        this.dialog = dialog;
    }

    final PopupManager owner;

    private final Handler handler;

    /**
     * Copied into arg1 of whichever message is built; arg2 is always 0.
     */
    private final int msgArg;

    private final String cancelText;

    private final String okText;

    private final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        if (null != v) {
            Message message = null;

            switch (v.getId()) {
                case R.id.rOk:
                    message = handler.obtainMessage(101, msgArg, 0, okText);
                    break;

                case R.id.rCalcel:
                    message = handler.obtainMessage(100, msgArg, 0, cancelText);
                    break;

                default:
                    break;
            }

            // The dialog is cancelled for every non-null view, even an id with no case, and before
            // the message is queued; a null view does neither.
            dialog.cancel();

            if (message != null) {
                message.sendToTarget();
            }
        }
    }
}
