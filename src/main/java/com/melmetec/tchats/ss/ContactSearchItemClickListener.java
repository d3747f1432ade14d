/*
 * Forwards a tapped search-result row to the contact-list activity. Positions at or beyond the
 * current size of searchResults are ignored, so a stale position cannot index past the list.
 */
package com.melmetec.tchats.ss;

import android.view.View;
import android.widget.AdapterView;


class ContactSearchItemClickListener implements AdapterView.OnItemClickListener {

    final SsAddFriendByContactListActivity activity;

    ContactSearchItemClickListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.searchResults.size() > position) {
            activity.onContactItemClick(activity.searchResults.get(position));
        }
    }
}
