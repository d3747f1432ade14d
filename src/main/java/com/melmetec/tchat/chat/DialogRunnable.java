/*
 * Shows an OK-only dialog with the given message text, labels its button with the owner's OK
 * string, and passes in a fresh DialogHandler that receives the dialog's message.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;

import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

/**
 * 执行显示对话框线程
 */
class DialogRunnable implements Runnable {

    final GroupMessageHandler owner;
    private final Activity activity;
    private final String message;

    DialogRunnable(GroupMessageHandler owner, Activity activity,
            String message) {
        this.owner = owner;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // The no-argument Handler constructor binds to the current thread's Looper, so run must
        // execute on a thread that has one, such as the main thread.
        DialogHandler handler = new DialogHandler(this, activity);
        PopupManager.getInstance().showOnlyOkDialog(activity, message,
                owner.getResString(R.string.ok), handler);
    }

}
