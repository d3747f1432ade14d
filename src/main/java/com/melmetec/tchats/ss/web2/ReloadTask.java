/*
 * Runnable that reloads the page currently shown in the activity's WebView.
 */
package com.melmetec.tchats.ss.web2;

class ReloadTask implements Runnable {
    final TCXYWebActivity activity;

    ReloadTask(TCXYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.reload();
    }
}
