/*
 * Dialog callback for WebViewActivity. Choosing position 0 triggers onBackPressed, other positions
 * do nothing, and every choice returns true.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

class WebNavigationListener implements DialogClickListener {
    final WebViewActivity activity;

    WebNavigationListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int position) {
        switch (position) {
            case 0:
                activity.onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }
}
