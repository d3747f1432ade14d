/*
 * Runnable that processContacts posts to the main thread; it hands the finished lists to the
 * owner's listener if one is set. With useCombined it passes the combined list and its insert
 * index. Otherwise it passes only the phone list, with -1 meaning no header.
 */
package com.melmetec.tchat.chat;

import java.util.List;

class ContactFinishNotifier implements Runnable {
    private final List contacts;
    private final int insertIndex;
    private final List allContacts;
    final PhoneContactOperation owner;

    ContactFinishNotifier(PhoneContactOperation owner, List contacts, int insertIdx, List list) {
        this.owner = owner;
        this.contacts = contacts;
        this.insertIndex = insertIdx;
        this.allContacts = list;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            if (owner.useCombined) {
                owner.listener.onContactFinish(contacts, insertIndex);
            } else {
                owner.listener.onContactFinish(allContacts, -1);
            }
        }
    }
}
