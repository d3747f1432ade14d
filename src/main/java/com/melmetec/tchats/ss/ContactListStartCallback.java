/*
 * Async callback whose onStart loads the phone contacts, stores them on the activity and passes
 * that same list on for matching. onPrepare and onFinish do nothing.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.AsyncTest;
import com.melmetec.tchat.util.PhoneContactLoader;

class ContactListStartCallback implements AsyncTest.Callback {

    final SsAddFriendByContactListActivity activity;

    ContactListStartCallback(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onStart() {
        activity.localContacts = PhoneContactLoader.loadContacts();
        activity.startContactMatch(activity.localContacts);
    }

    @Override
    public void onFinish() {
    }
}
