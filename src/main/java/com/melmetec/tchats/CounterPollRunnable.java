/*
 * Each run bumps the activity's shared counter, sends the counter as a text message and schedules
 * scrollRunnable 500 ms later.
 */
package com.melmetec.tchats;

/**
 * 每隔500毫秒循环发送计数消息
 */
class CounterPollRunnable implements Runnable {
    final MessageDetailActivity activity;

    CounterPollRunnable(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.counter++;
        // Nothing is sent or rescheduled once counter reaches 2000. Because scrollRunnable is
        // posted rather than this object, the loop repeats only while that field refers to this
        // runnable.
        if (activity.counter < 2000) {
            activity.sendMessageOfType(activity.counter + "-->", 0, activity.isGroup, "");
            activity.refreshHandler.postDelayed(activity.scrollRunnable, 500);
        }
    }
}
