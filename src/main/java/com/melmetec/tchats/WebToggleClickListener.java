/*
 * On tap, loads the initial page when exitOnBack is set and otherwise reloads the current page.
 * WebTokenCallback sets exitOnBack from the token result.
 */
package com.melmetec.tchats;

import android.view.View;

class WebToggleClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebToggleClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.exitOnBack) {
            activity.loadInitialPage();
        } else {
            activity.reloadPage();
        }
    }
}
