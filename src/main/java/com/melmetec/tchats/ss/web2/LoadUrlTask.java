/*
 * Runnable that loads a stored URL into the owning handler's activity web view; WebResponseHandler
 * posts it to the UI thread.
 */
package com.melmetec.tchats.ss.web2;

class LoadUrlTask implements Runnable {
    final WebResponseHandler owner;
    private final String url;

    LoadUrlTask(WebResponseHandler owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.activity.webView.loadUrl(url);
    }
}
