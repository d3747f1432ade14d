/*
 * Forwards a tapped list row to the contact-list activity as the search adapter's item at the same
 * position. Taps are ignored while that adapter is null.
 */
package com.melmetec.tchats.ss;

import android.view.View;
import android.widget.AdapterView;


class ContactAdapterItemClickListener implements AdapterView.OnItemClickListener {

    final SsAddFriendByContactListActivity activity;

    ContactAdapterItemClickListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.searchAdapter != null) {
            // 点击列表
            activity.onContactItemClick(activity.searchAdapter.getItems().get(position));
        }
    }
}
