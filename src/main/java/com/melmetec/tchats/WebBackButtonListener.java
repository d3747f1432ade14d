/*
 * Sends a tap on this button to onBackPressed of WebViewActivity, so it takes the same path as the
 * system back key.
 */
package com.melmetec.tchats;

import android.view.View;

class WebBackButtonListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebBackButtonListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
