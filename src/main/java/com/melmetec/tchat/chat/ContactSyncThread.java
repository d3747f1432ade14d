/*
 * Runs on its own thread to rebuild the owner's contact caches. It reads the phone contacts and
 * the database's matched contacts for the current user, then adds cached server matches still in
 * the phone book. It lets the owner merge names, then stores both lists under per-user keys and
 * broadcasts a local change notice.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.ImageCache;
import com.melmetec.tchat.util.PhoneContactLoader;
import com.melmetec.tchats.App;

import java.util.ArrayList;
import java.util.List;

class ContactSyncThread extends Thread {
    final PhoneContactOperation owner;

    ContactSyncThread(PhoneContactOperation operation) {
        this.owner = operation;
    }

    @Override
    public void run() {
        ArrayList phoneContacts = PhoneContactLoader.readPhoneContacts();
        ArrayList ykContacts = DbHelperManager.getInstance().getMessageDao().getMatchContacts((int)UserInfoManager.getInstance().getUserId());
        // The server's matches that ContactMatchResponse cached stay while their number is in the phone book.
        // The response writes the same cache meanwhile, so the read and the writes go as one.
        synchronized (ImageCache.getInstance()) {
            List cached = (List) ImageCache.getInstance().getObject("PhoneContactOperation_CacheKey_Yk" + this.owner.userId);
            if (cached != null) {
                for (Object match : cached) {
                    // contains relies on the elements' equals, so a match the database already
                    // holds is not added twice.
                    if (phoneContacts.contains(match) && !ykContacts.contains(match)) {
                        ykContacts.add(match);
                    }
                }
            }
            this.owner.mergeContactNames(phoneContacts, ykContacts);
            // Both lists are stored after mergeContactNames has run, so later readers of either
            // key get the merged names.
            ImageCache.getInstance().put("PhoneContactOperation_CacheKey_Yk" + this.owner.userId, ykContacts, 1);
            ImageCache.getInstance().put("PhoneContactOperation_CacheKey_Phone" + this.owner.userId, phoneContacts, 1);
        }
        // Sent after leaving the synchronized block, once both lists are in the cache.
        Intent intent = new Intent("PhoneContactOperation_ContactsChanged");
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
    }
}
