/*
 * Click handler for a dialog with a text field: cancel sends the caller's cancel code, and ok
 * sends the caller's ok code with the field's text as obj. Either way the dialog is cancelled
 * before the message goes out.
 */
package com.melmetec.tchat.view;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.galretro.yunkangservice.R;

class EditTextDialogClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Handler handler;

    /**
     * The message what codes are chosen by the caller, unlike the fixed 100 and 101 used by the
     * other dialog listeners.
     */
    private final int cancelWhat;

    private final EditText editText;

    private final int okWhat;

    private final Dialog dialog;

    EditTextDialogClickListener(PopupManager popupManager, Handler handler, int i, EditText editText, int i2, Dialog dialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.cancelWhat = i;
        this.editText = editText;
        this.okWhat = i2;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        if (v != null) {
            Message msg = null;
            switch (v.getId()) {
                case R.id.rCalcel:
                    msg = this.handler.obtainMessage(this.cancelWhat);
                    break;
                case R.id.rOk:
                    // Falls back to an empty string when no EditText was supplied, so obj is never
                    // null on ok.
                    String content = "";
                    if (this.editText != null) {
                        content = this.editText.getText().toString();
                    }
                    msg = this.handler.obtainMessage(this.okWhat, content);
                    break;
                default:
                    break;
            }
            this.dialog.cancel();
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }
}
