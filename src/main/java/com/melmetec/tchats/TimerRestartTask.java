package com.melmetec.tchats;

/**
 * Starts the response timer again from its full time, once it was cancelled.
 */
class TimerRestartTask implements Runnable {
    final BaseActivity.ResponseTimer timer;

    TimerRestartTask(BaseActivity.ResponseTimer timer) {
        this.timer = timer;
    }

    public void run() {
        timer.start();
    }
}
