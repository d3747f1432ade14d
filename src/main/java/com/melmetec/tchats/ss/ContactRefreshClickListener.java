/*
 * Click listener that asks the contact-list activity to refresh its list whenever the attached
 * view is clicked.
 */
package com.melmetec.tchats.ss;

import android.view.View;

class ContactRefreshClickListener implements View.OnClickListener {

    final SsAddFriendByContactListActivity activity;

    ContactRefreshClickListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshList();
    }
}
