/*
 * Click listener that starts contact matching on the contact-list activity, whichever view was
 * clicked.
 */
package com.melmetec.tchats.ss;

import android.view.View;

class ContactActionClickListener implements View.OnClickListener {

    final SsAddFriendByContactListActivity activity;

    ContactActionClickListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.matchContacts();
    }
}
