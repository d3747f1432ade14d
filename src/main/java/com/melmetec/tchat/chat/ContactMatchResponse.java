/*
 * Callback for the server request that matches phone numbers against registered users. On success
 * it appends any returned matches to the matched list and copies phone-book names onto them. It
 * then caches copies of both lists for the owner's user and broadcasts CONTACTS_CHANGED_ACTION
 * locally. On failure it caches the lists as received and sends the same broadcast, so listeners
 * are notified either way.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoadFriendsByAddrResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.ImageCache;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.App;
import com.umeng.socialize.utils.g;

import java.util.ArrayList;
import java.util.List;

class ContactMatchResponse implements BaseVolleyRequest.VolleyResponseContent {
    private final List ykContacts;
    private final List phoneContacts;
    final PhoneContactOperation owner;
    ContactMatchResponse(PhoneContactOperation owner, List ykContacts, List phoneContacts) {
        this.owner = owner;
        this.ykContacts = ykContacts;
        this.phoneContacts = phoneContacts;
    }
    @Override
    public void responseSuccess(BaseResponse baseResponse) {
        // Saved before the response is examined, so any success counts as an upload, even one that
        // returns no matches.
        AppPreferences.saveLastUploadTime((int) UserInfoManager
                .getInstance().getUserId(), System.currentTimeMillis());
        LoadFriendsByAddrResponse response = (LoadFriendsByAddrResponse) baseResponse;
        List httpDatas = response.getList();
        g.c("contact_sync", "responseSuccess");

        // The friend-list sync and the append happen only when the server returned at least one
        // match.
        if (httpDatas != null && !httpDatas.isEmpty()) {
            FriendController.getInstance().syncFriendList();
            ykContacts.addAll(httpDatas);
            g.c("contact_sync","httpDatas.size():"+httpDatas.size());
        }
        // Each matched entry equal to a phone entry takes that entry's name, and the phone entry
        // is removed. The cached phone list therefore keeps only unmatched numbers.
        owner.mergeContactNames(phoneContacts, ykContacts);
        g.c("contact_sync", "doCache:phoneContacts:" + owner.sizeOf(phoneContacts) + " ykContacts:" + owner.sizeOf(ykContacts));
        ImageCache cache = ImageCache.getInstance();

        // Copies are cached rather than the live lists, so later edits to ykContacts or
        // phoneContacts leave the cached values unchanged.
        List<ContectMatchModel> saveYKContacts = new ArrayList<>();
        saveYKContacts.addAll(ykContacts);
        List<ContectMatchModel> savePhoneContacts = new ArrayList<>();
        savePhoneContacts.addAll(phoneContacts);
        // Keys are the CACHE_KEY prefixes plus the user id, the same keys CacheLoadThread reads
        // back. ContactSyncThread reads and writes them as one, under the cache's lock.
        synchronized (cache) {
            cache.put("PhoneContactOperation_CacheKey_Yk" + owner.userId, saveYKContacts, 1);
            cache.put("PhoneContactOperation_CacheKey_Phone" + owner.userId, savePhoneContacts, 1);
        }

        Intent intent = new Intent(PhoneContactOperation.CONTACTS_CHANGED_ACTION);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(App.context);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void responseFail() {
        g.c("contact_sync", "responseFail====");
        ImageCache cache = ImageCache.getInstance();

        // No name merge happens here; the lists are cached exactly as passed to the constructor.
        List<ContectMatchModel> saveYKContacts = new ArrayList<>();
        saveYKContacts.addAll(ykContacts);
        List<ContectMatchModel> savePhoneContacts = new ArrayList<>();
        savePhoneContacts.addAll(phoneContacts);
        synchronized (cache) {
            cache.put("PhoneContactOperation_CacheKey_Yk" + owner.userId, saveYKContacts, 1);
            cache.put("PhoneContactOperation_CacheKey_Phone" + owner.userId, savePhoneContacts, 1);
        }

        Intent intent = new Intent(PhoneContactOperation.CONTACTS_CHANGED_ACTION);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(App.context);
        localBroadcastManager.sendBroadcast(intent);
    }


}
