/*
 * When run, moves the message list of SystemMessageActivity to scrollPosition, reading that
 * position at run time rather than at construction.
 */
package com.melmetec.tchats;

class SelectionScrollRunnable implements Runnable {
    final SystemMessageActivity activity;

    SelectionScrollRunnable(SystemMessageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.messageList.setSelection(activity.scrollPosition);
    }
}
