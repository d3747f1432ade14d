/*
 * Runnable that lets a caller on another thread reach show404Error through runOnUiThread, with the
 * given message.
 */
package com.melmetec.tchats.ss.web2;

class Show404ErrorTask implements Runnable {

    final TCXYWebActivity activity;

    private final String message;

    Show404ErrorTask(TCXYWebActivity activity, String message) {
        super();
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.show404Error(message);
    }

}
