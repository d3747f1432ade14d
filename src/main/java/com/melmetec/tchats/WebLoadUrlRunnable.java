/*
 * When run, loads the URL captured at construction into the web view of WebViewActivity; WebView
 * methods must run on its UI thread.
 */
package com.melmetec.tchats;

class WebLoadUrlRunnable implements Runnable {
    final WebViewActivity activity;
    private final String url;

    WebLoadUrlRunnable(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void run() {
        activity.webView.loadUrl(this.url);
    }
}
