/*
 * Runnable that wraps a message so that activity.showMessage can be called later, for example from
 * a posted task.
 */
package com.melmetec.tchats.ss.web2;

class ShowMessageTask implements Runnable {
    final TCXYBaseActivity activity;
    private final String message;

    ShowMessageTask(TCXYBaseActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showMessage(message);
    }
}
