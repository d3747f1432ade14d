/*
 * Loads, matches and orders the user's phone contacts for the contact screens. startContactSync
 * sets listener, merge and useCombined and then starts CacheLoadThread, which feeds
 * processContacts a matched list and a phone-only list. processContacts copies names, folds the
 * numbers of one raw contact together, sorts by pinyin and flags the first entry of each letter,
 * then posts the lists to the listener on the main thread. startForceUpload runs
 * ContactUploadThread, which checks the address-book version and sends unmatched numbers to the
 * server; ContactMatchResponse caches and broadcasts the reply.
 */
package com.melmetec.tchat.chat;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.melmetec.tchat.contact.filter.PinyinComparator;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.request.LoadFriendsByAddrRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.PinyinUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchats.App;
import com.umeng.socialize.utils.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneContactOperation extends BaseOperation {
    /**
     * 联系人变化广播
     */
    public final static String CONTACTS_CHANGED_ACTION = "PhoneContactOperation_ContactsChanged";
    private final static String CACHE_KEY_YK = "PhoneContactOperation_CacheKey_Yk";
    private final static String CACHE_KEY_PHONE = "PhoneContactOperation_CacheKey_Phone";

    @Override
    public int getModelType() {
        return 8207;
    }

    /**
     * Ignores bus messages; this operation works through its own threads and HTTP callbacks.
     */
    @Override
    public void processMessage(WiMessage message) {
    }

    /**
     * Accepts a number only if, after normalizePhone, it is 11 digits starting with 1, e.g.
     * "13800000000" passes and a 10-digit number fails. Null or empty input returns false.
     */
    private boolean isValidMobile(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            String rightMob = StringUtil.normalizePhone(phone);
            if (TextUtils.isDigitsOnly(rightMob)) {
                if (rightMob.startsWith("1") && rightMob.length() == 11) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通讯录版本发生变化时保存新版本
     * @return 是否有变化
     */
    public final boolean syncContactHash() {
        // An empty version string, as when the query fails or finds no raw contacts, counts as
        // unchanged and is not stored. A differing version is saved at once, so a second call
        // returns false until the address book changes again.
        String hash = buildContactsVersion();
        if (!TextUtils.isEmpty(hash)) {
            if(!TextUtils.equals(hash, AppPreferences.getAppContactsVersion())) {
                AppPreferences.saveAppContactsVersion(hash);
                return true;
            }
        }
        return false;
    }


    /**
     * android sdk 兼容的通讯录hash拼接
     * @return .
     */
    public String buildContactsVersion() {
        // Concatenates id_version for every raw contact with no separator, e.g. rows (3, 2) and
        // (5, 1) give "3_25_1", so a change in any row's version changes the string. An exception
        // while reading is swallowed, and the method returns whatever was built so far.
        StringBuffer contactsHash = new StringBuffer();
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        Cursor cur = null;
        try {
            ContentResolver resolver = App.context.getContentResolver();
            if (resolver != null) {
                cur = resolver.query(uri, null, null, null, null);
                while (cur != null && cur.moveToNext()) {
                    String _id = cur.getString(cur.getColumnIndex("_id")).trim();
                    String version = cur.getString(cur.getColumnIndex("version")).trim();
                    contactsHash.append(_id + "_" + version);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return contactsHash.toString();
    }
    
    /**
     * The fields are set before the thread starts, so CacheLoadThread and the later notifier see
     * these values.
     */
    public void startContactSync(OnContactFinishListener listener, boolean merge,
            boolean useCombined) {
        this.listener = listener;
        this.merge = merge;
        this.useCombined = useCombined;
        new CacheLoadThread(this).start();
    }

    public void startContactLoad() {
        new ContactSyncThread(this).start();
    }

    public void startForceUpload(boolean force){
        new ContactUploadThread(this,force).start();
    }

    /**
     * Null-safe size for log output; null counts as 0.
     */
    int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }
    
    /**
     * indexOf finds, through ContectMatchModel.equals, the first phone entry equal to each matched
     * contact; that entry is removed and its name copied onto the match. Only one phone entry is
     * removed per match, so an equal duplicate stays. Both lists change in place.
     */
    final void mergeContactNames(List<ContectMatchModel> phoneContacts, List<ContectMatchModel> ykContacts) {
        for (int i = 0; i < ykContacts.size(); i++) {
            ContectMatchModel mixModel = ykContacts.get(i);
            int k = phoneContacts.indexOf(mixModel);
            if (k >= 0) {
                g.c("contact_sync", mixModel.getContactName());
                ContectMatchModel model = phoneContacts.remove(k);
                mixModel.setContactName(model.getContactName());
            }
        }
    }

    void matchWithServer(final List<ContectMatchModel> phoneContacts,
            final List<ContectMatchModel> ykContacts) {
        // With no phone contacts, no request is sent, so ContactMatchResponse never runs and
        // nothing is cached or broadcast.
        if (phoneContacts == null || phoneContacts.isEmpty()) {
            return;
        }
        LoadFriendsByAddrRequest volleyRequest = new LoadFriendsByAddrRequest(phoneContacts,
                new ContactMatchResponse(this, ykContacts, phoneContacts),
                "HealthComm/memfriend/matchByTelList");
        volleyRequest.send();

    }

    /**
     * 加载好友列表的监听接口
     */
    public interface OnContactFinishListener {
        /**
         * 联系人加载完毕，调用方应该根据list和insertLetterIdx合理用于ListView
         * 
         * @param list 列表Model
         * @param insertLetterIdx 需要插入首字行的下标,-1表示不插入
         */
        void onContactFinish(List<ContectMatchModel> list, int insertLetterIdx);
    }

    public static class ContactComparator implements Comparator<ContectMatchModel> {
        @Override
        public int compare(ContectMatchModel lhs, ContectMatchModel rhs) {
            return comparePinyin(lhs, rhs);
        }

        /**
         * Nulls sort last. Contacts without a positive UA id come before those with one, e.g. id 0
         * precedes id 12 whatever the names. Otherwise PinyinComparator decides by name pinyin.
         */
        public int comparePinyin(ContectMatchModel lhs, ContectMatchModel rhs) {
            if (lhs == null) {
                return rhs == null ? 0 : 1;
            }
            if (rhs == null) {
                return -1;
            }
            if (lhs.getUAId() > 0 && rhs.getUAId() <= 0) {
                return 1;
            }
            if (lhs.getUAId() <= 0 && rhs.getUAId() > 0) {
                return -1;
            }
            return new PinyinComparator().compare(lhs.getNamePinyin(),rhs.getNamePinyin());
        }
    }

    OnContactFinishListener listener;
    private boolean merge;// 根据此变量决定listMerge是否是全集,合并 或者 有2个集合
    boolean useCombined;// true,获取合集,只包含首字行拼音。
    /**
     * Read once at construction; cache keys built from it keep this value for the instance's
     * lifetime.
     */
    long userId = UserInfoManager.getInstance().getUserId();

    /**
     * Runs on the loading thread and mutates both lists. In merge mode everything is sorted
     * together and flagged, with index -1. Otherwise both lists are sorted separately, only the
     * phone list is flagged, and it is appended after the matched list, whose size becomes the
     * index. For example, 4 matched and 10 phone contacts give a 14-item list with index 4.
     */
    final void processContacts(List<ContectMatchModel> phoneContacts,
                                  List<ContectMatchModel> ykContacts) {
        mergeContactNames(phoneContacts, ykContacts);
        int insertLetterIdx = -1;
        removeDuplicatePhones(phoneContacts);
        ContactComparator compare = new ContactComparator();
        if (merge) {
            ykContacts.addAll(phoneContacts);
            Collections.sort(ykContacts, compare);
            assignFirstLetterFlags(ykContacts);
        } else {// 分组
            insertLetterIdx = ykContacts.size();
            Collections.sort(phoneContacts, compare);
            Collections.sort(ykContacts, compare);
            assignFirstLetterFlags(phoneContacts);
            ykContacts.addAll(phoneContacts);
        }
        // The notifier receives these same list objects, not copies, and runs on the main looper.
        new Handler(App.context.getMainLooper())
                .post(new ContactFinishNotifier(this, ykContacts, insertLetterIdx, phoneContacts));
    }

    /**
     * 指定列表首字行。
     * 
     * @param list
     */
    private void assignFirstLetterFlags(List<ContectMatchModel> list) {
        // Starts at 0xFF, so the first item is flagged unless its letter is 0xFF. After that an
        // item is flagged only when its letter differs from the one before, e.g. A, A, B flags the
        // first and third items; this needs a sorted list.
        char preFirstLetter = 0xFF;
        for (int i = 0; i < list.size(); i++) {
            ContectMatchModel model = list.get(i);
            if (model.getFistLetter() != preFirstLetter) {
                model.setFirstOfColumn(true);
                preFirstLetter = model.getFistLetter();
            } else {
                model.setFirstOfColumn(false);
            }
        }
    }

    /**
     * 过滤一个联系人多个号码中重复号码
     * 
     * @param contacts
     */
    private void removeDuplicatePhones(List<ContectMatchModel> contacts) {
        // Entries with the same raw contact id fold into the first: their phones are joined with
        // commas and the later entries removed, e.g. two id-7 entries with phones a and b become
        // one entry with "a,b". j is decremented after each remove so the element shifted into
        // slot j is not skipped.
        for (int i = 0; i < contacts.size(); i++) {
            ContectMatchModel left = contacts.get(i);
            for (int j = i + 1; j < contacts.size(); j++) {
                ContectMatchModel right = contacts.get(j);
                if (left.getRawContactId() == right.getRawContactId()) {
                    left.setPhone(left.getPhone() + "," + right.getPhone());
                    contacts.remove(j);
                    j--;
                }
            }
        }
    }

    /**
     * Queues a Volley request to the URL for oprationId. The outcome reaches callback as true on
     * any JSON response and false on any error.
     */
    public void fetchContactStatus(String oprationId, boolean netCancleIgnored, SyncResultCallback callback) {
        // 1: POST
        AddressBookFlagRequest request = new AddressBookFlagRequest(this, 1,
                SsHttpManagerConstants.getURL(oprationId),
                new MatchSuccessListener(this, callback),
                new MatchErrorListener(this, callback),
                oprationId, netCancleIgnored);
        HttpVolley.getRequestQueue().add(request);
    }

    public static interface SyncResultCallback {
        void onResult(boolean success);
    }

    /**
     * For each contact it reads the display name and queries that contact's phone rows. Numbers
     * that pass isValidMobile are joined with commas, and contacts with no valid number are
     * dropped. Each per-contact phone cursor is closed before the next contact.
     */
    private List<ContectMatchModel> loadPhoneContacts(Context context) {
        List<ContectMatchModel> contacts = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();

        Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, null);
        while (cur != null && cur.moveToNext()) {
            String contactName = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
            String id = cur.getString(cur.getColumnIndex(Contacts._ID));
            Cursor phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + id, null,
                    null);
            ContectMatchModel contact = new ContectMatchModel();
            contact.setName(contactName);
            contact.setNamePinyin(PinyinUtils.toPinyin(contactName));
            boolean hasPhone = false;
            StringBuilder phonesString = new StringBuilder();
            while (phones != null && phones.moveToNext()) {
                String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                if (isValidMobile(number)) {
                    hasPhone = true;
                    if (phonesString.length() > 0) {
                        phonesString.append(",");
                    }
                    phonesString.append(number);
                }
            }
            if (hasPhone) {
                contact.setPhone(phonesString.toString());
                contacts.add(contact);
            }
            if (phones != null) {
                phones.close();
            }
        }
        cur.close();

        return contacts;
    }
}
