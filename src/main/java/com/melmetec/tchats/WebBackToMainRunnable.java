/*
 * When run, calls backToMainPage on the activity held by the given WebViewBridge, which posts this
 * runnable to the UI thread.
 */
package com.melmetec.tchats;

class WebBackToMainRunnable implements Runnable {
    final WebViewBridge bridge;

    WebBackToMainRunnable(WebViewBridge bridge) {
        this.bridge = bridge;
    }

    public void run() {
        this.bridge.activity.backToMainPage();
    }
}
