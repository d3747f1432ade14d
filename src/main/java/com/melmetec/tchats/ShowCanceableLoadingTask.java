package com.melmetec.tchats;

/**
 * Shows the cancelable loading dialog; posted to the UI thread from any thread.
 */
class ShowCanceableLoadingTask implements Runnable {
    final BaseActivity activity;

    private final String msg;

    ShowCanceableLoadingTask(BaseActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    public void run() {
        activity.showCanceableLoadingDlg(msg);
    }
}
