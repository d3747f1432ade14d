/*
 * Runnable that starts location updates through SsMainActivity's locationTools, on whatever thread
 * it is posted to.
 */
package com.melmetec.tchats;

class StartLocationTask implements Runnable {
    final SsMainActivity activity;

    StartLocationTask(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.locationTools.startLocation();
    }
}
