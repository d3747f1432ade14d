/*
 * Runnable used by the chat screen's message receiver to refresh the activity's title when run.
 */
package com.melmetec.tchats;

class RefreshRunnable implements Runnable {
    final MessageDetailActivity.MessageActionReceiver receiver;

    RefreshRunnable(MessageDetailActivity.MessageActionReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.activity.updateTitle();
    }
}
