/*
 * When run, clears the web view cache of WebViewActivity; passing true also removes cached disk
 * files.
 */
package com.melmetec.tchats;

class WebClearCacheRunnable implements Runnable {
    final WebViewActivity activity;

    WebClearCacheRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.webView.clearCache(true);
    }
}
