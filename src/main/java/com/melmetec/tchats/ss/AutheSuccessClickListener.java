/*
 * On click, sends a local broadcast with a fixed action string to announce successful
 * verification, then closes the success screen.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.melmetec.tchats.App;

class AutheSuccessClickListener implements View.OnClickListener {
    final AutheSuccessActivity activity;

    AutheSuccessClickListener(AutheSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 发送认证成功广播
        Intent intent = new Intent("com.melmetec.tchats.ss.authesuccessactivity.broadCast");
        // LocalBroadcastManager delivers only inside this app's process, so a receiver must
        // register through it for this exact action string.
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);

        activity.finish();
    }
}
