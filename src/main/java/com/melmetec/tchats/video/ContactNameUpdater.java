/*
 * Runnable that CallAlertLoadTask posts to the UI thread to write the caller contact's name into
 * the alert's title view.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.message.bean.ContactBaseInfor;

class ContactNameUpdater implements Runnable {
    final CallAlertLoadTask owner;
    private final ContactBaseInfor contact;

    ContactNameUpdater(CallAlertLoadTask owner, ContactBaseInfor contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void run() {
        owner.activity.titleView.setText(contact.getuName());
    }
}
