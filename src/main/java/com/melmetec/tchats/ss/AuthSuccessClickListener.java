/*
 * Dialog button handler for AutheSuccessActivity. Index 0 sends a local broadcast with a fixed
 * action string through the LocalBroadcastManager built on App.appContext, then finishes the
 * activity. Any other index does nothing.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchats.App;

final class AuthSuccessClickListener implements DialogClickListener {

    private final AutheSuccessActivity activity;

    AuthSuccessClickListener(AutheSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int which) {
        if (which == 0) {
            Intent intent = new Intent(
                    "com.melmetec.tchats.ss.authesuccessactivity.broadCast");
            // Local broadcasts stay inside this process, and only receivers registered for this
            // exact action string get this one.
            LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(
                    intent);
            activity.finish();
        }
        return false;
    }
}
