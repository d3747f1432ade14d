/*
 * Runnable posted after a successful icon update; it starts SsMainActivity from the SsSetMyIcon
 * held by the response, passing true to ActivityLauncher.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchats.SsMainActivity;

final class SetMyIconDelayedMainTask implements Runnable {

    private final SetMyIconResponse response;

    SetMyIconDelayedMainTask(SetMyIconResponse response) {
        this.response = response;
    }

    @Override
    public void run() {
        ActivityLauncher.start(response.icon, SsMainActivity.class, true);
    }
}
