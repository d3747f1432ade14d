/*
 * Click listener for the call alert's close control; every click rejects the call and leaves
 * through the activity's rejectAndExit.
 */
package com.melmetec.tchats.video;

import android.view.View;

class CallAlertCloseListener implements View.OnClickListener {
    final SsCallAlertDialogActivity activity;

    CallAlertCloseListener(SsCallAlertDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rejectAndExit();
    }
}
