/*
 * Handler that drives a logout countdown. Each message's arg1 is the number of seconds left, which
 * is shown in the text view while it is positive. At zero or below it stops the timer, cancels the
 * dialog if the activity is still alive, and logs out from the current activity.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchats.UserSession;

import java.util.Timer;

class CountdownExitHandler extends Handler {
    final PopupManager manager;

    private final Timer timer;

    private final Context context;

    private final AlertDialog dialog;

    private final TextView textView;

    CountdownExitHandler(PopupManager popupManager, TextView textView, Timer timer, Context context, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.textView = textView;
        this.timer = timer;
        this.context = context;
        this.dialog = alertDialog;
    }

    public void handleMessage(Message msg) {
        int number = msg.arg1;
        if (number > 0) {
            this.textView.setText("您未加入任何企业\n" + number + "s后自动退出");
            return;
        }
        this.timer.cancel();
        // The context is cast to Activity, so it must be one; the dialog is cancelled only while
        // that activity is not finishing.
        if (this.context != null) {
            Activity activityTmp = (Activity) this.context;
            if (activityTmp != null && !activityTmp.isFinishing()) {
                this.dialog.cancel();
            }
        }
        Activity currActivity = ActivityStack.getInstance().getCurrentActivity();
        UserSession.getInstance().logout(currActivity);
    }
}
