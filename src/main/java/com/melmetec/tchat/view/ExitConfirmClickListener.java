/*
 * Click handler that ends a countdown at once. It cancels the timer, cancels the dialog while the
 * context's activity is still running, and logs the session out from the current activity.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchats.UserSession;

import java.util.Timer;

class ExitConfirmClickListener implements View.OnClickListener {
    final PopupManager manager;

    private final Timer timer;

    private final Context context;

    private final AlertDialog dialog;

    ExitConfirmClickListener(PopupManager popupManager, Timer timer, Context context, AlertDialog alertDialog) {
        this.manager = popupManager;
        this.timer = timer;
        this.context = context;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        // Stopping the timer first keeps its scheduled tasks from running after the logout.
        this.timer.cancel();
        if (this.context != null) {
            // The context must be an Activity for this cast to succeed.
            Activity activityTmp = (Activity) this.context;
            if (activityTmp != null && !activityTmp.isFinishing()) {
                this.dialog.cancel();
            }
        }
        Activity currActivity = ActivityStack.getInstance().getCurrentActivity();
        UserSession.getInstance().logout(currActivity);
    }
}
