/*
 * Click listener that opens the search on the contact-list activity when its view is clicked.
 */
package com.melmetec.tchats.ss;

import android.view.View;

class ContactSearchClickListener implements View.OnClickListener {

    final SsAddFriendByContactListActivity activity;

    ContactSearchClickListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSearch();
    }
}
