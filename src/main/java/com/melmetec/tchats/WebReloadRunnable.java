/*
 * When run, reloads the current page of the WebViewActivity web view.
 */
package com.melmetec.tchats;

class WebReloadRunnable implements Runnable {
    final WebViewActivity activity;

    WebReloadRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.webView.reload();
    }
}
