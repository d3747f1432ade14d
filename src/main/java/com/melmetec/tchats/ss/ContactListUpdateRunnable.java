/*
 * Shows a contact list on the contact-list activity. The first run creates the adapter, wires its
 * item listener and refresh view, makes the list visible and binds it. Later runs only replace the
 * adapter's data.
 */
package com.melmetec.tchats.ss;

import android.view.View;

import com.melmetec.tchat.adapter.ss.SsAddFriensByContactListAdapter;

import java.util.List;

class ContactListUpdateRunnable implements Runnable {

    final SsAddFriendByContactListActivity activity;
    private final List contactList;

    ContactListUpdateRunnable(SsAddFriendByContactListActivity activity, List contactList) {
        this.activity = activity;
        this.contactList = contactList;
    }


    @Override
    public void run() {
        // A null contactAdapter marks the first run; once it is set, every later run takes the
        // update branch.
        if (activity.contactAdapter == null) {
            activity.contactAdapter = new SsAddFriensByContactListAdapter(activity, contactList);
            activity.contactAdapter.setOnItemActionListener(new ContactAdapterItemListener(this));
            activity.contactAdapter.setRefreshView(activity.refreshView);
            activity.searchListView.setVisibility(View.VISIBLE);
            activity.searchListView.bindAdapter(activity.refreshView, activity.contactAdapter);
        } else {
            activity.contactAdapter.updateData(contactList);
        }
        // Refresh completion runs on both paths, so the pull-to-refresh indicator stops whether
        // the adapter was created or updated.
        activity.refreshView.onRefreshComplete();
    }
}
