/*
 * Relays an item action from the contact-list adapter to the activity's onContactAction. It
 * reaches the activity through the update runnable that created the adapter.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.adapter.ss.SsAddFriensByContactListAdapter;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

class ContactAdapterItemListener implements SsAddFriensByContactListAdapter.OnItemActionListener {

    final ContactListUpdateRunnable listener;

    ContactAdapterItemListener(ContactListUpdateRunnable listener) {
        this.listener = listener;
    }

    @Override
    public void onItemAction(ContectMatchModel bean) {
        listener.activity.onContactAction(bean);
    }
}
