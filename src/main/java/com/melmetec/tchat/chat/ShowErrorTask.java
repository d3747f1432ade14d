/*
 * Runnable that BaseOperation.showErrorDialog posts to the main thread. It shows an OK-only dialog
 * on the captured activity, with the message and the localized OK label, and passes an
 * ErrorDialogHandler bound to this task to handle the click.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;

import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class ShowErrorTask implements Runnable {

    final BaseOperation owner;
    private final Activity activity;

    private final String message;

    ShowErrorTask(BaseOperation owner, Activity activity, String message) {
        this.owner = owner;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        final ErrorDialogHandler errorDialogHandler = new ErrorDialogHandler(this);
        PopupManager.getInstance().showOnlyOkDialog(activity,
                message,
                owner.getResString(R.string.ok),
                errorDialogHandler);

    }
}
