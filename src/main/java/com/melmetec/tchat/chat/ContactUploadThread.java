/*
 * Background thread that uploads the device address book for matching. It loads the phone contacts
 * and the database's matched contacts, copies phone names onto matches while removing those phone
 * entries, and sends the rest to matchWithServer.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.PhoneContactLoader;
import com.umeng.socialize.utils.g;

import java.util.List;

class ContactUploadThread extends Thread {

    ContactUploadThread(PhoneContactOperation owner,boolean force) {
        this.owner = owner;
        forceUpload = force;
    }
    private final boolean forceUpload;
    final PhoneContactOperation owner;

    @Override
    public void run() {
        // Runs only when forced or when the contacts version changed. With force true, the ||
        // skips syncContactHash, so the stored version is not updated.
        if (forceUpload || owner.syncContactHash()) {
            g.c("contact_sync", "forceUpload:" + forceUpload);
            List<ContectMatchModel> phoneContacts = PhoneContactLoader.loadContacts();
            List<ContectMatchModel> ykContacts = DbHelperManager.getInstance()
                    .getMessageDao()
                    .getMatchContacts((int) UserInfoManager.getInstance().getUserId());
            g.c("contact_sync", "phoneContacts:" + owner.sizeOf(phoneContacts) + " ykContacts:" + owner.sizeOf(ykContacts));
            owner.mergeContactNames(phoneContacts, ykContacts);
            owner.matchWithServer(phoneContacts, ykContacts);
        }
    }
}
