/*
 * Background thread that gives PhoneContactOperation.processContacts two lists for the owner's
 * user: the matched contacts and the phone-only contacts. Both are read from ImageCache under the
 * cache-key prefixes plus the user id, and a missing entry counts as empty. processContacts then
 * sorts the lists and posts the result to the main thread.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.ImageCache;
import com.melmetec.tchat.util.PhoneContactLoader;
import com.umeng.socialize.utils.g;

import java.util.ArrayList;
import java.util.List;

class CacheLoadThread extends Thread {
    final PhoneContactOperation owner;

    CacheLoadThread(PhoneContactOperation owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<ContectMatchModel> ykContacts = (List<ContectMatchModel>) ImageCache.getInstance()
                .getObject("PhoneContactOperation_CacheKey_Yk" + owner.userId);
        List<ContectMatchModel> phoneContacts = (List<ContectMatchModel>) ImageCache.getInstance()
                .getObject("PhoneContactOperation_CacheKey_Phone" + owner.userId);
        if (ykContacts == null) {
            ykContacts = new ArrayList<>();
        }
        if (phoneContacts == null) {
            phoneContacts = new ArrayList<>();
        }
        g.c("contact_sync", "getCache:phoneContacts:" + owner.sizeOf(phoneContacts) + " ykContacts:" + owner.sizeOf(ykContacts));
        // Only when both cached lists are empty does it fall back to the database's matched
        // contacts and a fresh read of the device address book.
        if (ykContacts.isEmpty() && phoneContacts.isEmpty()) {
            List<ContectMatchModel> dbContacts = DbHelperManager
                    .getInstance()
                    .getMessageDao()
                    .getMatchContacts((int) UserInfoManager.getInstance().getUserId());
            List<ContectMatchModel> phoneContactList = PhoneContactLoader.loadContacts();
            owner.processContacts(phoneContactList, dbContacts);
        } else {
            owner.processContacts(phoneContacts, ykContacts);
        }
    }
}
