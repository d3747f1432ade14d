/*
 * Runnable that CallAlertLoadTask posts to the UI thread for group calls: the title gets the group
 * name, the invite line the caller's name, and the count view the group size.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;

class GroupNameUpdater implements Runnable {
    final CallAlertLoadTask owner;
    private final GroupInfor group;
    private final ContactBaseInfor contact;

    GroupNameUpdater(CallAlertLoadTask owner, GroupInfor group, ContactBaseInfor contact) {
        this.owner = owner;
        this.group = group;
        this.contact = contact;
    }

    @Override
    public void run() {
        owner.activity.titleView.setText(group.getgName());
        owner.activity.inviteView.setText(contact.getuName());
        // The size is wrapped in brackets with the 人 suffix, e.g. a group of 5 shows "(5人)".
        owner.activity.countView.setText("(" + group.getgUserNum() + "人)");
    }
}
