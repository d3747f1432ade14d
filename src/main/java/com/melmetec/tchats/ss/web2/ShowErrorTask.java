/*
 * Runnable that runs showNetworkError with its message on the UI thread, as used by postShowError.
 */
package com.melmetec.tchats.ss.web2;

class ShowErrorTask implements Runnable {

    final TCXYWebActivity activity;

    private final String message;

    ShowErrorTask(TCXYWebActivity activity, String message) {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.showNetworkError(message);
    }

}
