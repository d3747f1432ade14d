package com.melmetec.tchats.ss;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

class ContactSearchItemClickListener implements AdapterView.OnItemClickListener {

    final SsAddFriendByContactListActivity activity;

    ContactSearchItemClickListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position beyond the current searchResults does nothing, so a click on a row that is no
        // longer there is dropped.
        if (activity.searchResults.size() > position) {
            ContectMatchModel bean = activity.searchResults.get(position);
            activity.onContactItemClick(bean);
        }
    }
}
