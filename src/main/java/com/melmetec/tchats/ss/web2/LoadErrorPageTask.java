/*
 * Replaces the WebView's content with an empty page and keeps the failing URL as both the base URL
 * and the history URL, so the address stays tied to the failed page.
 */
package com.melmetec.tchats.ss.web2;

class LoadErrorPageTask implements Runnable {
    final TCXYWebActivity activity;

    LoadErrorPageTask(TCXYWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.loadDataWithBaseURL(activity.errorHelper.getFailingUrl(), "", null, "utf-8", activity.errorHelper.getFailingUrl());
    }
}
