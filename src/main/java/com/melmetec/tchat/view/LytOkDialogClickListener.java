/*
 * Dialog click handler that sends what 101 to the handler only for R.id.lyt_ok. Any click with a
 * non-null view cancels the dialog, and other ids send nothing.
 */
package com.melmetec.tchat.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class LytOkDialogClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final AlertDialog dialog;

    private final Handler handler;

    LytOkDialogClickListener(PopupManager popupManager, Handler handler, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.handler = handler;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        if (v != null) {
            Message msg = null;
            switch (v.getId()) {
                case R.id.lyt_ok:
                    msg = this.handler.obtainMessage(101);
                    break;
            }
            // Cancelling happens before the id check matters, so even unmatched ids close the
            // dialog.
            this.dialog.cancel();
            if (msg != null) {
                msg.sendToTarget();
            }
        }
    }
}
