/*
 * Relays item actions from the search adapter to the contact-list activity's onContactAction, the
 * same method the main list adapter's listener calls.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.adapter.ss.SsContactSearchAdapter;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

class ContactSearchResultListener implements SsContactSearchAdapter.OnItemActionListener {

    final SsAddFriendByContactListActivity activity;

    ContactSearchResultListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(ContectMatchModel bean) {
        activity.onContactAction(bean);
    }
}
