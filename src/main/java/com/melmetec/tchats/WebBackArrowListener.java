/*
 * Sends a tap on the arrow view to onBackPressed of WebViewActivity, so it takes the same path as
 * the system back key.
 */
package com.melmetec.tchats;

import android.view.View;

class WebBackArrowListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebBackArrowListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
