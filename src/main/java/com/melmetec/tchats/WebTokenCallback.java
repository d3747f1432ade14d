/*
 * Applies token results to WebViewActivity. Success clears exitOnBack and loads the URL that
 * carries the token. Failure code "501" sets exitOnBack, while any other failure clears it, hides
 * the progress bar and calls createOutTradeNo.
 */
package com.melmetec.tchats;

class WebTokenCallback implements TokenRequester.TokenCallback {
    final WebViewActivity activity;

    WebTokenCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onTokenSuccessed(String url) {
        this.activity.exitOnBack = false;
        activity.loadUrl(url);
    }

    public void onTokenFailed(String responseCode) {
        // A 501 only sets the flag and leaves the progress bar as it was.
        if ("501".equals(responseCode)) {
            this.activity.exitOnBack = true;
        } else {
            this.activity.exitOnBack = false;
            this.activity.hideProgress();
            this.activity.createOutTradeNo();
        }
    }
}
