/*
 * Message handler for the contact-list screen. What 100 acts like Back, what 101 starts a search
 * and shows a loading dialog, and other codes are ignored.
 */
package com.melmetec.tchats.ss;

import android.os.Handler;
import android.os.Message;

class ContactListMessageHandler extends Handler {

    final SsAddFriendByContactListActivity activity;

    ContactListMessageHandler(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 100:
                activity.onBackPressed();
                break;
            case 101:
                // loading is set to true before startSearch runs, so the flag is already true
                // during the search start.
                activity.loading = true;
                activity.startSearch();
                activity.showCanceableLoadingDlg("正在加载...");
                break;
            default:
                break;
        }
    }
}
