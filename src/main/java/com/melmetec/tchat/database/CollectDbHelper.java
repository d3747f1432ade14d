/*
 * Stores and reads contacts, companies, departments, posts and unread flags through a
 * DatabaseSession fetched from DbHelperManager on each call. Writes to a user's personal row go
 * through upsertContact, which updates the row keyed by owner, orgId 0 and uaid, and inserts it
 * only when nothing matched. Companies, departments, posts and unread flags use the same
 * update-then-insert pattern on their own keys. Reads run cursor loops that map rows onto beans:
 * queryContacts sorts by pinyin and readContact derives the index letter. Methods without an owner
 * argument scope by the signed-in user from UserSession, while several updates and deletes match
 * uaid or orgId alone and so reach every owner's rows.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.melmetec.tchat.message.bean.CompanyUserInforForAdd;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.ContactBaseInforInOrg;
import com.melmetec.tchat.message.bean.ContactDetailInfor;
import com.melmetec.tchat.message.bean.ContactExtensionInfo;
import com.melmetec.tchat.message.bean.ContactUpdateInfo;
import com.melmetec.tchat.message.bean.OrgInfor;
import com.melmetec.tchat.message.bean.OrgListInfo;
import com.melmetec.tchat.message.company.AddCompanyUserResult;
import com.melmetec.tchat.message.company.DownloadCompanyPostListResult;
import com.melmetec.tchat.message.company.DownloadWBListResult;
import com.melmetec.tchat.message.user.DownloadOrgAddressResult;
import com.melmetec.tchat.util.PinyinUtils;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人数据库操作类
 * <p>
 * Contacts live in table_contacts, one row per (owner, department, user): companyId holds the
 * owner (the user the list belongs to), orgId 0 marks a personal contact (friend or someone met
 * in a chat), another orgId a company department. ext0 keeps the remark, ext1 the call account and
 * custom_info the profile JSON. Companies, departments and posts live in table_company,
 * table_company_unread, table_orgs and table_post_info.
 */
public class CollectDbHelper implements ContactDao {
    private static final String TAG = "DbHelper_Contact";

    private static final String CONTACTS = "table_contacts";
    private static final String COMPANY = "table_company";
    private static final String COMPANY_UNREAD = "table_company_unread";
    private static final String ORGS = "table_orgs";
    private static final String POSTS = "table_post_info";

    /** orgId of personal contacts. */
    private static final int PERSONAL = 0;

    /**
     * The tag is written twice, so a call such as logError("[insertContactDetail] -- failed for
     * 42") logs "[DbHelper_Contact] -- [insertContactDetail] -- failed for 42" under the tag.
     */
    private void logError(String msg) {
        Logger.error(TAG, "[" + TAG + "] -- " + msg);
    }

    /**
     * Fetched again on every call, with nothing kept in a field, so each operation uses whatever
     * session DbHelperManager holds at that moment.
     */
    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    /**
     * Applies the caller's clause to the contacts table as given, with no owner or orgId filter
     * added, so the clause alone decides which rows change.
     */
    @Override
    public int updateRecord(String whereClause, String[] whereArgs, ContentValues values) {
        return getDatabase().update(CONTACTS, values, whereClause, whereArgs);
    }

    /**
     * The signed-in user; methods with no owner parameter use it as companyId so they read and
     * write that user's list.
     */
    private static int owner() {
        return UserSession.getInstance().getUserId();
    }

    /**
     * Turns each value into text for the ? placeholders with String.valueOf, e.g. args(7, 0, 42L)
     * gives {"7", "0", "42"}; a null element becomes the text "null", not SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    /** Updates the personal row of uaid under owner, or inserts it when there is none. */
    private long upsertContact(long owner, long uaid, ContentValues values) {
        DatabaseSession db = getDatabase();
        // Only the personal row (orgId 0) is matched, so department rows for the same uaid are
        // never changed here.
        int count = db.update(CONTACTS, values, "companyId=? AND orgId=? AND uaid=?", args(owner, PERSONAL, uaid));
        // Callers only test for a positive result; this branch gives the number of rows updated,
        // and the insert branch gives whatever insert returns.
        if (count > 0) {
            return count;
        }
        // The key columns are added only after the update matched nothing, so the update never
        // rewrites them; the caller's values object is changed by this.
        values.put("companyId", owner);
        values.put("orgId", PERSONAL);
        values.put("uaid", uaid);
        return db.insert(CONTACTS, values);
    }

    /**
     * Name and pinyin are written together so the pinyin sort and the first-letter grouping follow
     * the name; a null name leaves both out, so an update keeps the stored ones.
     */
    private static void putName(ContentValues values, String name) {
        if (name != null) {
            values.put("user_name", name);
            values.put("pinyin", PinyinUtils.toPinyin(name));
        }
    }

    /**
     * Reads every column in pinyin order; gives an empty list, never null, when nothing matches or
     * the cursor is null.
     */
    private ArrayList<ContactBaseInfor> queryContacts(String where, String[] whereArgs) {
        Cursor cursor = getDatabase().query(CONTACTS, null, where, whereArgs, null, null, "pinyin asc");
        ArrayList<ContactBaseInfor> list = new ArrayList<ContactBaseInfor>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactBaseInfor info = new ContactBaseInfor();
                readContact(cursor, info);
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The first row in pinyin order, or null; when several rows match, for example a personal and
     * a department row of one uaid, the pinyin order picks which one is returned.
     */
    private ContactBaseInfor queryContact(String where, String[] whereArgs) {
        ArrayList<ContactBaseInfor> list = queryContacts(where, whereArgs);
        return list.isEmpty() ? null : list.get(0);
    }

    private static String text(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private static int number(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    private static void readContact(Cursor cursor, ContactBaseInfor info) {
        info.setUAId(cursor.getLong(cursor.getColumnIndex("uaid")));
        info.setuName(text(cursor, "user_name"));
        info.setHeadimg(text(cursor, "headImg"));
        info.setRemark(text(cursor, "ext0"));
        info.setVoipNumber(text(cursor, "ext1"));
        info.setuPhone(text(cursor, "phone"));
        info.setUserType(number(cursor, "userType"));
        info.setMstpId(text(cursor, "mstp_id"));
        info.setKxID(text(cursor, "kx_id"));
        info.setIsFriend(number(cursor, "is_friend"));
        info.setIsActive(number(cursor, "isActive"));
        info.setIconId(number(cursor, "iconId"));
        info.setgLevel(number(cursor, "group_level"));
        info.setIsTrueItem(true);
        String pinyin = text(cursor, "pinyin");
        info.setNamePinyin(pinyin);
        // Pinyin is split on spaces into syllables, and its first character picks the index
        // letter: "zhang san" gives 'Z', while pinyin starting with a digit such as "123" gives
        // '#'.
        if (!TextUtils.isEmpty(pinyin)) {
            info.setNamePinyinArr(pinyin.split(" "));
            char first = Character.toUpperCase(pinyin.charAt(0));
            info.setFistLetter(first >= 'A' && first <= 'Z' ? first : '#');
        } else {
            // Null or empty pinyin also groups under '#'.
            info.setFistLetter('#');
        }
    }

    /**
     * Builds the detail from a row already read; null in gives null out, and mySelf is true when
     * the row's uaid equals the owner passed, e.g. owner 42 looking up uaid 42.
     */
    private ContactDetailInfor toDetail(ContactBaseInfor base, long owner) {
        if (base == null) {
            return null;
        }
        ContactDetailInfor detail = new ContactDetailInfor();
        detail.setUserId(base.getUAId());
        detail.setNickName(base.getuName());
        detail.setRemark(base.getRemark());
        detail.setHeadImg(base.getHeadimg());
        detail.setPhone(base.getuPhone());
        detail.setMstpId(base.getMstpId());
        detail.setKxID(base.getKxID());
        detail.setVoipAccount(base.getVoipNumber());
        detail.setUserType(String.valueOf(base.getUserType()));
        detail.setMyFriend(base.isFriend());
        detail.setMySelf(base.getUAId() == owner);
        return detail;
    }

    /**
     * fromId is the owner and toId the friend; when the personal row does not exist it is created
     * holding only these two flags and the keys.
     */
    @Override
    public int updateContactRelation(long fromId, long toId) {
        ContentValues values = new ContentValues();
        values.put("is_friend", 1);
        // a friend is a registered account: the contact pickers list active contacts only
        values.put("isActive", 1);
        return (int) upsertContact(fromId, toId, values);
    }

    @Override
    public int updateContactNameByJid(long uaid, String mstpId) {
        // the contact's IM id, as its callers hand it on after asking the server (see getContactRemark)
        ContentValues values = new ContentValues();
        values.put("mstp_id", mstpId);
        // Matches uaid alone, so every row of that user, under every owner and department, gets
        // the id.
        return getDatabase().update(CONTACTS, values, "uaid=?", args(uaid));
    }

    /**
     * Only resets the flag: the personal rows stay with their remarks and profiles, and only the
     * queries that filter on is_friend=1 stop seeing them.
     */
    @Override
    public int clearFriendList(int owner) {
        ContentValues clear = new ContentValues();
        clear.put("is_friend", 0);
        return getDatabase().update(CONTACTS, clear, "companyId=? AND orgId=?", args(owner, PERSONAL));
    }

    @Override
    public int saveFriendList(long owner, List<GetFriendListResponse.FriendListItem> list) {
        // adds to the friends held: clearFriendList empties them where a whole list replaces them
        int count = 0;
        if (list != null) {
            for (GetFriendListResponse.FriendListItem item : list) {
                ContentValues values = new ContentValues();
                putName(values, item.getNickName());
                values.put("headImg", item.getHeadImg());
                values.put("ext0", item.getRemark());
                values.put("ext1", item.getVoipAccount());
                values.put("phone", item.getPhone());
                values.put("mstp_id", item.getMstpId());
                values.put("kx_id", item.getKxID());
                values.put("userType", item.getUserType());
                values.put("is_friend", 1);
                // a friend is a registered account: the contact pickers list active contacts only
                values.put("isActive", 1);
                // Counts the items whose upsert gave a positive result; an item with a null
                // nickname keeps the stored name and pinyin because putName skips it.
                if (upsertContact(owner, item.getUserId(), values) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public long saveUserInfo(GetUserInfoResponse.GetUserInfoResponseData contact) {
        if (contact == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        putName(values, contact.getNickName());
        values.put("headImg", contact.getHeadImg());
        values.put("phone", contact.getPhone());
        values.put("mstp_id", contact.getMstpId());
        values.put("kx_id", contact.getKxID());
        values.put("ext1", contact.getVoipAccount());
        values.put("userType", contact.getUserType());
        // The whole response bean is kept as JSON in custom_info, which getContactJson reads back.
        values.put("custom_info", com.melmetec.tchat.util.WiJsonTools.bean2Json(contact));
        return upsertContact(owner(), contact.getUserId(), values);
    }

    /**
     * orgId is not part of the match, so any row under this companyId with this uaid qualifies,
     * personal or department.
     */
    @Override
    public ContactBaseInfor getContactBase(int owner, long uaid) {
        return queryContact("companyId=? AND uaid=?", args(owner, uaid));
    }

    @Override
    public ContactBaseInfor getContactBaseByName(int owner, String name) {
        return queryContact("companyId=? AND user_name=?", args(owner, name));
    }

    @Override
    public String getContactRemark(long uaid) {
        // the column that CommunicationSDK.getMstpID reads the contact's IM id from
        ContactBaseInfor info = queryContact("companyId=? AND uaid=?", args(owner(), uaid));
        return info == null ? null : info.getMstpId();
    }

    /**
     * Runs one query per id and skips ids with no row, so the result can be shorter than the
     * input; a null list gives an empty one.
     */
    @Override
    public ArrayList<ContactBaseInfor> getContactsByIds(int owner, ArrayList<Integer> userIds) {
        ArrayList<ContactBaseInfor> list = new ArrayList<ContactBaseInfor>();
        if (userIds != null) {
            for (Integer id : userIds) {
                ContactBaseInfor info = getContactBase(owner, id);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Removes the company's departments only; member rows in the contacts table stay, whereas
     * clearOrg removes both.
     */
    @Override
    public int deleteOrg(int companyId) {
        return getDatabase().delete(ORGS, "companyId=?", args(companyId));
    }

    /**
     * True only when the signed-in user has at least one row flagged as a friend, since
     * countContacts filters on is_friend=1.
     */
    @Override
    public boolean hasContacts() {
        return countContacts(owner()) > 0;
    }

    @Override
    public boolean hasOrg(int companyId) {
        ContentValues where = new ContentValues();
        where.put("companyId", companyId);
        return getDatabase().exists(ORGS, where);
    }

    /**
     * Deletes every row of each uaid under this companyId, personal and department alike, and
     * returns the total number of rows removed.
     */
    @Override
    public int deleteContactsByIds(int owner, ArrayList<Integer> userIds) {
        int count = 0;
        if (userIds != null) {
            for (Integer id : userIds) {
                count += getDatabase().delete(CONTACTS, "companyId=? AND uaid=?", args(owner, id));
            }
        }
        return count;
    }

    /**
     * Unlike deleteContactsByIds, this removes each user from every owner's list and every
     * department, through deleteContactById.
     */
    @Override
    public int deleteContacts(ArrayList<Integer> userIds) {
        int count = 0;
        if (userIds != null) {
            for (Integer id : userIds) {
                count += deleteContactById(id);
            }
        }
        return count;
    }

    /**
     * The match uses orgId and uaid only, across all companyIds.
     */
    @Override
    public int deleteOrgMember(int orgId, int userId) {
        return getDatabase().delete(CONTACTS, "orgId=? AND uaid=?", args(orgId, userId));
    }

    @Override
    public long getContactIdByJid(long owner, String mstpId) {
        ContactBaseInfor info = queryContact("companyId=? AND mstp_id=?", args(owner, mstpId));
        return info == null ? -1 : info.getUAId();
    }

    @Override
    public long findContactId(String mstpId) {
        ContactBaseInfor info = queryContact("mstp_id=?", args(mstpId));
        return info == null ? -1 : info.getUAId();
    }

    /** The contact by its account name for calls, the VoIP account (ext1), as the callers pass it. */
    @Override
    public ContactBaseInfor getContactByName(String name) {
        return queryContact("companyId=? AND ext1=?", args(owner(), name));
    }

    @Override
    public ContactDetailInfor getContactDetail(long owner, long contactId) {
        return toDetail(queryContact("companyId=? AND uaid=?", args(owner, contactId)), owner);
    }

    /** The name to show for a user: the remark given them, else their name, else their id. */
    @Override
    public String getContactFieldValue(int owner, long uaid) {
        ContactBaseInfor info = getContactBase(owner, uaid);
        // Falls back to a row of this uaid under any owner, so a name stored in another list still
        // shows; with no row at all, uaid 42 yields "42".
        if (info == null) {
            info = queryContact("uaid=?", args(uaid));
        }
        if (info == null) {
            return String.valueOf(uaid);
        }
        if (!TextUtils.isEmpty(info.getRemark())) {
            return info.getRemark();
        }
        return TextUtils.isEmpty(info.getuName()) ? String.valueOf(uaid) : info.getuName();
    }

    /**
     * Sets the remark on the personal row, creating a bare row if the user is not stored yet; a
     * null alias is written as SQL NULL and clears the remark.
     */
    @Override
    public int updateContactAlias(int owner, long uaid, String alias) {
        ContentValues values = new ContentValues();
        values.put("ext0", alias);
        return (int) upsertContact(owner, uaid, values);
    }

    @Override
    public ArrayList<ContactBaseInfor> searchContacts(int owner, String keyword) {
        // A null or empty keyword gives "%%", which matches every row where one of the four
        // columns is not null; % and _ typed in the keyword act as LIKE wildcards.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        return queryContacts("companyId=? AND (user_name LIKE ? OR ext0 LIKE ? OR phone LIKE ? OR pinyin LIKE ?)",
                args(owner, like, like, like, like));
    }

    @Override
    public int updateUserType(int owner, int uaid, String userType) {
        ContentValues values = new ContentValues();
        values.put("userType", userType);
        // The owner argument is not used in the match: the type changes on every row of this uaid.
        return getDatabase().update(CONTACTS, values, "uaid=?", args(uaid));
    }

    /** A user's new picture, in every list the user is in. */
    @Override
    public int updateContactValue(int owner, long uaid, String headImg) {
        ContentValues values = new ContentValues();
        values.put("headImg", headImg);
        return getDatabase().update(CONTACTS, values, "uaid=?", args(uaid));
    }

    @Override
    public long findContactIdByPhone(long owner, String phone) {
        ContactBaseInfor info = queryContact("companyId=? AND phone=?", args(owner, phone));
        return info == null ? -1 : info.getUAId();
    }

    /**
     * Reads the companies and closes that cursor first, then runs one unread query per company; a
     * company with no unread row reads as having no unread messages.
     */
    private ArrayList<CompanyIDInfor> queryCompanies(String where, String[] whereArgs) {
        ArrayList<CompanyIDInfor> list = new ArrayList<CompanyIDInfor>();
        Cursor cursor = getDatabase().query(COMPANY, null, where, whereArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CompanyIDInfor info = new CompanyIDInfor();
                info.setCpyId(number(cursor, "companyId"));
                info.setCpyName(text(cursor, "companyName"));
                info.setIsActive(number(cursor, "isActive"));
                list.add(info);
            }
            cursor.close();
        }
        for (CompanyIDInfor info : list) {
            Cursor unread = getDatabase().query(COMPANY_UNREAD, null, "companyId=?", args(info.getCpyId()), null, null, null);
            if (unread != null) {
                info.setHasUnreadMsg(unread.moveToFirst() && number(unread, "has_unread_msg") == 1);
                unread.close();
            }
        }
        return list;
    }

    @Override
    public CompanyIDInfor getCompanyId(int companyId) {
        ArrayList<CompanyIDInfor> list = queryCompanies("companyId=?", args(companyId));
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public ArrayList<CompanyIDInfor> getCompanyIds() {
        return queryCompanies(null, null);
    }

    /**
     * Only the first matching row is read; null when the owner has no row for this contact.
     */
    @Override
    public ContactExtensionInfo getContactExtension(int owner, long contactId) {
        Cursor cursor = getDatabase().query(CONTACTS, null, "companyId=? AND uaid=?", args(owner, contactId), null, null, null);
        ContactExtensionInfo info = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info = new ContactExtensionInfo();
                info.setSex(number(cursor, "sex"));
                info.setBirthday(cursor.getLong(cursor.getColumnIndex("birthday")));
                info.setWorkTel(text(cursor, "work_tel"));
                info.setWorkEmail(text(cursor, "work_email"));
                info.setWorkNo(text(cursor, "work_no"));
                info.setCustomInfo(text(cursor, "custom_info"));
            }
            cursor.close();
        }
        return info;
    }

    @Override
    public ArrayList<ContactBaseInforInOrg> getOrgContacts(int orgId, int companyId) {
        ArrayList<ContactBaseInforInOrg> list = new ArrayList<ContactBaseInforInOrg>();
        // Sorted by rankSeq, the order saveOrgAddress stored from the server, not by pinyin.
        Cursor cursor = getDatabase().query(CONTACTS, null, "orgId=? AND companyId=?", args(orgId, companyId), null, null, "rankSeq asc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactBaseInforInOrg info = new ContactBaseInforInOrg();
                readContact(cursor, info);
                info.setOrgId(orgId);
                info.setRankSeq(number(cursor, "rankSeq"));
                info.setPostName(text(cursor, "post_name"));
                list.add(info);
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean isContactRelated(long owner, long uaid) {
        ContentValues where = new ContentValues();
        where.put("companyId", owner);
        where.put("uaid", uaid);
        where.put("is_friend", 1);
        return getDatabase().exists(CONTACTS, where);
    }

    /**
     * Removes the user from every owner's list and every department.
     */
    @Override
    public int deleteContactById(int uaid) {
        return getDatabase().delete(CONTACTS, "uaid=?", args(uaid));
    }

    @Override
    public int deleteOrgContact(int orgId, int uaid) {
        return deleteOrgMember(orgId, uaid);
    }

    @Override
    public int deleteContactByKey(int owner, long uaid) {
        return getDatabase().delete(CONTACTS, "companyId=? AND uaid=?", args(owner, uaid));
    }

    /** The owner's contact with this name or account id (kx_id). */
    @Override
    public ContactDetailInfor getContactDetailByName(long owner, String name) {
        return toDetail(queryContact("companyId=? AND (user_name=? OR kx_id=?)", args(owner, name, name)), owner);
    }

    private ArrayList<OrgInfor> queryOrgs(String where, String[] whereArgs) {
        ArrayList<OrgInfor> list = new ArrayList<OrgInfor>();
        Cursor cursor = getDatabase().query(ORGS, null, where, whereArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OrgInfor org = new OrgInfor();
                org.setOrgId(number(cursor, "orgId"));
                org.setOrgName(text(cursor, "orgName"));
                org.setCompanyId(number(cursor, "companyId"));
                org.setParentId(number(cursor, "parentId"));
                org.setChilderns(text(cursor, "childerns"));
                list.add(org);
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public ArrayList<OrgInfor> getOrgs(int companyId) {
        return queryOrgs("companyId=?", args(companyId));
    }

    @Override
    public OrgInfor getOrg(int companyId, int orgId) {
        ArrayList<OrgInfor> list = queryOrgs("companyId=? AND orgId=?", args(companyId, orgId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Moves the contact to the head of the owner's list. */
    @Override
    public int updateContactPosition(int owner, long uaid) {
        ContentValues values = new ContentValues();
        // Negated seconds, so later calls store smaller numbers and sort first under rankSeq asc,
        // as getOrgContacts sorts: a call at second 1000 stores -1000, one at second 2000 stores
        // -2000.
        values.put("rankSeq", -(int) (System.currentTimeMillis() / 1000));
        return getDatabase().update(CONTACTS, values, "companyId=? AND uaid=?", args(owner, uaid));
    }

    @Override
    public boolean hasContactNamed(long owner, String name) {
        return queryContact("companyId=? AND user_name=?", args(owner, name)) != null;
    }

    @Override
    public boolean hasContact(String name, long uaid) {
        // name: the owner's id as text (the chat asks whether uaid is one of the owner's friends)
        return queryContact("companyId=? AND uaid=? AND is_friend=1", args(name, uaid)) != null;
    }

    /**
     * Deletes the company's departments and every contact row under it except orgId 0; only the
     * count of deleted contact rows is returned.
     */
    @Override
    public int clearOrg(int companyId) {
        getDatabase().delete(ORGS, "companyId=?", args(companyId));
        return getDatabase().delete(CONTACTS, "companyId=? AND orgId!=?", args(companyId, PERSONAL));
    }

    @Override
    public boolean hasContactInOrg(int orgId, long uaid) {
        return queryContact("orgId=? AND uaid=?", args(orgId, uaid)) != null;
    }

    /**
     * Updates rows that already exist and creates none, so a user with no row under this owner
     * adds nothing to the count; isContactStarred tests wb_status 1.
     */
    @Override
    public int saveWbList(int owner, DownloadWBListResult rsp) {
        int count = 0;
        if (rsp != null && rsp.getWbList() != null) {
            for (DownloadWBListResult.WBInfo info : rsp.getWbList()) {
                ContentValues values = new ContentValues();
                values.put("wb_status", info.getWbStatus());
                count += getDatabase().update(CONTACTS, values, "companyId=? AND uaid=?", args(owner, info.getUAId()));
            }
        }
        return count;
    }

    /**
     * Counts friend rows of any orgId under this companyId.
     */
    @Override
    public int countContacts(int owner) {
        return getDatabase().queryCount(CONTACTS, null, "companyId=? AND is_friend=?", args(owner, 1));
    }

    @Override
    public boolean isContactStarred(int owner, long uaid) {
        ContentValues where = new ContentValues();
        where.put("companyId", owner);
        where.put("uaid", uaid);
        where.put("wb_status", 1);
        return getDatabase().exists(CONTACTS, where);
    }

    /** The owner's friends, by name. */
    @Override
    public ArrayList<ContactBaseInfor> getAllContacts(int owner) {
        return queryContacts("companyId=? AND orgId=? AND is_friend=?", args(owner, PERSONAL, 1));
    }

    @Override
    public String getContactJson(int owner, long uaid) {
        // Reads only custom_info, the JSON last written by saveUserInfo, saveContactExtension or
        // insertContactDetail; null when no row matches.
        Cursor cursor = getDatabase().query(CONTACTS, new String[]{"custom_info"}, "companyId=? AND uaid=?", args(owner, uaid), null, null, null);
        String json = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                json = cursor.getString(0);
            }
            cursor.close();
        }
        return json;
    }

    /**
     * Update-then-insert keyed on (companyId, orgId); -1 for a null department.
     */
    @Override
    public int saveOrg(int companyId, OrgInfor org) {
        if (org == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("companyId", companyId);
        values.put("orgId", org.getOrgId());
        values.put("orgName", org.getOrgName());
        values.put("parentId", org.getParentId());
        values.put("childerns", org.getChilderns());
        int count = getDatabase().update(ORGS, values, "companyId=? AND orgId=?", args(companyId, org.getOrgId()));
        return count > 0 ? count : (int) getDatabase().insert(ORGS, values);
    }

    @Override
    public int saveOrgList(int companyId, OrgListInfo list) {
        int count = 0;
        if (list != null && list.getOrgList() != null) {
            for (OrgInfor org : list.getOrgList()) {
                // A null department returns -1 from saveOrg and so is not counted.
                if (saveOrg(companyId, org) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Replaces the department's members: the old rows are deleted first, then each user is
     * inserted. A null result or user list leaves the old rows and returns 0, while an empty list
     * empties the department.
     */
    @Override
    public int saveOrgAddress(int companyId, int orgId, DownloadOrgAddressResult result) {
        int count = 0;
        if (result != null && result.getUserList() != null) {
            getDatabase().delete(CONTACTS, "companyId=? AND orgId=?", args(companyId, orgId));
            for (ContactBaseInforInOrg user : result.getUserList()) {
                ContentValues values = new ContentValues();
                values.put("companyId", companyId);
                values.put("orgId", orgId);
                values.put("uaid", user.getUAId());
                putName(values, user.getuName());
                values.put("phone", user.getuPhone());
                values.put("headImg", user.getHeadimg());
                values.put("rankSeq", user.getRankSeq());
                values.put("post_name", user.getPostName());
                if (getDatabase().insert(CONTACTS, values) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int saveContactExtension(int owner, long contactId, ContactExtensionInfo value) {
        if (value == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("sex", value.getSex());
        values.put("birthday", value.getBirthday());
        values.put("work_tel", value.getWorkTel());
        values.put("work_email", value.getWorkEmail());
        values.put("work_no", value.getWorkNo());
        values.put("custom_info", value.getCustomInfo());
        // The extension fields go into the personal row, which is created if missing; -1 for null
        // input.
        return (int) upsertContact(owner, contactId, values);
    }

    @Override
    public int updateContactName(int owner, long uaid, String name) {
        ContentValues values = new ContentValues();
        putName(values, name);
        return getDatabase().update(CONTACTS, values, "companyId=? AND uaid=?", args(owner, uaid));
    }

    @Override
    public int setContactFlag(int owner, long contactId, boolean isFavorite) {
        ContentValues values = new ContentValues();
        // The same column saveWbList writes and isContactStarred reads.
        values.put("wb_status", isFavorite ? 1 : 0);
        return getDatabase().update(CONTACTS, values, "companyId=? AND uaid=?", args(owner, contactId));
    }

    @Override
    public int updateContactState(int owner, long contactId, int state) {
        ContentValues values = new ContentValues();
        values.put("isActive", state);
        return getDatabase().update(CONTACTS, values, "companyId=? AND uaid=?", args(owner, contactId));
    }

    /** The owner's friends who have a phone number, for matching against the phone's contacts. */
    @Override
    public ArrayList<ContectMatchModel> getMatchContacts(int owner) {
        ArrayList<ContectMatchModel> list = new ArrayList<ContectMatchModel>();
        for (ContactBaseInfor info : getAllContacts(owner)) {
            // Rows with a null or empty phone are skipped, since they cannot be matched.
            if (TextUtils.isEmpty(info.getuPhone())) {
                continue;
            }
            ContectMatchModel model = new ContectMatchModel();
            model.setUAId(info.getUAId());
            model.setUserId(String.valueOf(info.getUAId()));
            model.setName(info.getuName());
            model.setPhone(info.getuPhone());
            model.setHeadImg(info.getHeadimg());
            model.setRemark(info.getRemark());
            model.setMstpId(info.getMstpId());
            model.setKxID(info.getKxID());
            list.add(model);
        }
        return list;
    }

    @Override
    public int updateContact(int owner, ContactUpdateInfo value) {
        if (value == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        putName(values, value.getuName());
        // Each field is written only when it is non-null, so a partial update keeps the others; an
        // empty string is still written.
        if (value.getPhone() != null) {
            values.put("phone", value.getPhone());
        }
        if (value.getHeadImg() != null) {
            values.put("headImg", value.getHeadImg());
        }
        if (value.getRemark() != null) {
            values.put("ext0", value.getRemark());
        }
        // With nothing to write it returns 0 and touches no row, so upsertContact never gets empty
        // values.
        if (values.size() == 0) {
            return 0;
        }
        return (int) upsertContact(owner, value.getUAId(), values);
    }

    /** Marks whether a company has messages not read yet. */
    @Override
    public int setOrgFlag(int companyId, boolean hasUnread) {
        ContentValues values = new ContentValues();
        // companyId is in the values so the same object serves the update and, when no row
        // matched, the insert.
        values.put("companyId", companyId);
        values.put("has_unread_msg", hasUnread ? 1 : 0);
        int count = getDatabase().update(COMPANY_UNREAD, values, "companyId=?", args(companyId));
        return count > 0 ? count : (int) getDatabase().insert(COMPANY_UNREAD, values);
    }

    @Override
    public int updateOrgValue(int companyId, int orgId, String name) {
        ContentValues values = new ContentValues();
        values.put("orgName", name);
        return getDatabase().update(ORGS, values, "companyId=? AND orgId=?", args(companyId, orgId));
    }

    @Override
    public ArrayList<ContactBaseInfor> getContactsOfOrg(int orgId) {
        // orgId alone, across companies: passing 0 returns the personal rows of every owner, and a
        // user stored twice appears twice.
        return queryContacts("orgId=?", args(orgId));
    }

    @Override
    public ArrayList<Integer> getContactIds(int orgId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (ContactBaseInfor info : getContactsOfOrg(orgId)) {
            // Each uaid is narrowed to int.
            ids.add((int) info.getUAId());
        }
        return ids;
    }

    @Override
    public int updateContactRelationName(long owner, long contactId, String name) {
        ContentValues values = new ContentValues();
        putName(values, name);
        return getDatabase().update(CONTACTS, values, "companyId=? AND uaid=?", args(owner, contactId));
    }

    @Override
    public ArrayList<DownloadCompanyPostListResult.PostInfo> getPostInfos(int companyId) {
        ArrayList<DownloadCompanyPostListResult.PostInfo> list = new ArrayList<DownloadCompanyPostListResult.PostInfo>();
        Cursor cursor = getDatabase().query(POSTS, null, "companyId=?", args(companyId), null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DownloadCompanyPostListResult.PostInfo post = new DownloadCompanyPostListResult.PostInfo();
                post.setPostId(number(cursor, "postId"));
                post.setPostName(text(cursor, "postName"));
                list.add(post);
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean hasPost(int companyId) {
        ContentValues where = new ContentValues();
        where.put("companyId", companyId);
        return getDatabase().exists(POSTS, where);
    }

    @Override
    public int savePostInfo(int companyId, DownloadCompanyPostListResult.PostInfo post) {
        if (post == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("companyId", companyId);
        values.put("postId", post.getPostId());
        values.put("postName", post.getPostName());
        // Update-then-insert keyed on (companyId, postId); -1 for a null post.
        int count = getDatabase().update(POSTS, values, "companyId=? AND postId=?", args(companyId, post.getPostId()));
        return count > 0 ? count : (int) getDatabase().insert(POSTS, values);
    }

    @Override
    public int savePostInfos(int companyId, ArrayList<DownloadCompanyPostListResult.PostInfo> posts) {
        int count = 0;
        if (posts != null) {
            for (DownloadCompanyPostListResult.PostInfo post : posts) {
                if (savePostInfo(companyId, post) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Stores the users just added to a company under the ids the server gave them. */
    @Override
    public int saveAddUserResult(int companyId, ArrayList<CompanyUserInforForAdd> selectedUsers,
            AddCompanyUserResult resp) {
        if (selectedUsers == null || resp == null || resp.getUAIdList() == null) {
            return -1;
        }
        int count = 0;
        // Users and returned ids are paired by position and the extra entries on the longer side
        // are ignored, e.g. 3 users and 2 ids store only the first 2.
        int size = Math.min(selectedUsers.size(), resp.getUAIdList().size());
        for (int i = 0; i < size; i++) {
            CompanyUserInforForAdd user = selectedUsers.get(i);
            ContentValues values = new ContentValues();
            values.put("companyId", companyId);
            values.put("orgId", user.getOrgId());
            values.put("uaid", resp.getUAIdList().get(i));
            putName(values, user.getuName());
            values.put("phone", user.getPhone());
            // A row that conflicts under the table's constraints is replaced whole, so columns not
            // set here are lost; -1 is returned above when any input is null.
            if (getDatabase().insertOrReplace(CONTACTS, values) > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int saveCompanyId(CompanyIDInfor company) {
        if (company == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("companyId", company.getCpyId());
        values.put("companyName", company.getCpyName());
        values.put("isActive", company.getIsActive());
        // Update-then-insert keyed on companyId; -1 for a null company.
        int count = getDatabase().update(COMPANY, values, "companyId=?", args(company.getCpyId()));
        return count > 0 ? count : (int) getDatabase().insert(COMPANY, values);
    }

    @Override
    public int saveCompanyIds(ArrayList<CompanyIDInfor> companyIdList) {
        int count = 0;
        if (companyIdList != null) {
            for (CompanyIDInfor company : companyIdList) {
                if (saveCompanyId(company) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Stores a user's profile JSON with their account id (kx_id), type and remark. */
    @Override
    public int insertContactDetail(int owner, long userId, String json, String kxId, int userType,
            String remark) {
        ContentValues values = new ContentValues();
        values.put("custom_info", json);
        values.put("kx_id", kxId);
        values.put("userType", userType);
        // A null remark leaves the stored remark unchanged.
        if (remark != null) {
            values.put("ext0", remark);
        }
        long result = upsertContact(owner, userId, values);
        // A failure is logged, and the result is still returned, cast to int.
        if (result <= 0) {
            logError("[insertContactDetail] -- failed for " + userId);
        }
        return (int) result;
    }
}
