/*
 * Declares the contact store: friend lists and fetched user info, organisations with their
 * members, addresses and posts, company ids, contact details and extensions, and lookups by name,
 * jid, phone or id. Owner and contact ids are int in some methods and long in others, so a caller
 * may have to convert an id to match each signature. Saves and updates return an int or a long,
 * lookups return beans or ArrayLists, and presence checks return booleans.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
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

import java.util.ArrayList;
import java.util.List;

public interface ContactDao extends BaseDao {


    public int updateContactRelation(long fromId, long toId);

    public int updateContactNameByJid(long lastId, String name);

    /**
     * 保存联系人基本信息
     * 
     * @param callback
     *            查询上下文id
     */
    public int saveFriendList(long callback, List<GetFriendListResponse.FriendListItem> list);

    /** The owner's contacts stop being friends (before a fresh friend list is saved). */
    public int clearFriendList(int ownerId);

    /**
     * 保存获取的联系人
     */
    public long saveUserInfo(GetUserInfoResponse.GetUserInfoResponseData contact);

    /**
     * getContactBase and getContactBaseByName return the same ContactBaseInfor bean under one int
     * owner id, found by a long id or by a name.
     */
    public ContactBaseInfor getContactBase(int lastId, long callback);

    public ContactBaseInfor getContactBaseByName(int lastId, String name);

    /**
     * Takes only a long id, with no owner id.
     */
    public String getContactRemark(long id);

    /**
     * getContactsByIds and deleteContactsByIds take the same owner and Integer id list, while
     * deleteContacts drops the owner.
     */
    public ArrayList<ContactBaseInfor> getContactsByIds(int ownerId, ArrayList<Integer> userIds);

    public int deleteOrg(int clean);

    public boolean hasContacts();

    public boolean hasOrg(int lastId);

    public int deleteContactsByIds(int ownerId, ArrayList<Integer> userIds);

    public int deleteContacts(ArrayList<Integer> userIds);


    public int deleteOrgMember(int orgId, int userId);

    /**
     * 获取联系人id
     */
    public long getContactIdByJid(long lastId, String jid);

    /**
     * Looks up by jid alone, whereas getContactIdByJid also takes a long owner id. Both return a
     * long id.
     */
    public long findContactId(String jid);

    /**
     * 根据联系人名称获取联系人信息
     */
    public ContactBaseInfor getContactByName(String name);

    /**
     * Detail beans come by a long owner id and a long contact id, or by name through
     * getContactDetailByName.
     */
    public ContactDetailInfor getContactDetail(long lastId, long contactId);

    public String getContactFieldValue(int lastId, long callback);

    /**
     * 更新联系人别名.
     */
    public int updateContactAlias(int lastId, long callback, String alias);

    public ArrayList<ContactBaseInfor> searchContacts(int ownerId, String keyword);

    public int updateContactValue(int ownerId, long id, String value);

    /** A user's type (the userType column), in every list the user is in. */
    public int updateUserType(int ownerId, int userId, String userType);

    /**
     * Returns a long id like findContactId, keyed by a long owner id and a phone string.
     */
    public long findContactIdByPhone(long lastId, String phone);

    /**
     * getCompanyId returns one CompanyIDInfor for an int id, and getCompanyIds lists them with no
     * argument. saveCompanyId and saveCompanyIds write them singly or as a list.
     */
    public CompanyIDInfor getCompanyId(int lastId);

    public ArrayList<CompanyIDInfor> getCompanyIds();

    public ContactExtensionInfo getContactExtension(int lastId, long contactId);

    /**
     * Takes an org id and a struct id, both int, and returns the org-specific
     * ContactBaseInforInOrg bean rather than ContactBaseInfor.
     */
    public ArrayList<ContactBaseInforInOrg> getOrgContacts(int orgId, int structId);

    public boolean isContactRelated(long page, long callback);

    /**
     * These are three deletes by id: by contact id alone, by an int id plus a contact id, and by
     * an int plus a long user id.
     */
    public int deleteContactById(int contactId);

    public int deleteOrgContact(int id, int contactId);

    public int deleteContactByKey(int clear_users , long user_id);

    public ContactDetailInfor getContactDetailByName(long lastId, String name);
    
    /**
     * getOrgs lists an owner's orgs, and getOrg picks one of them by org id under the same owner.
     */
    public ArrayList<OrgInfor> getOrgs(int ownerId);

    public OrgInfor getOrg(int ownerId, int orgId);

    public int updateContactPosition(int ownerId, long id);

    /**
     * hasContactNamed and hasContact take a long id and a name in opposite order, so each must get
     * its arguments in its own order.
     */
    public boolean hasContactNamed(long id, String name);

    public boolean hasContact(String name, long contactId);

    public int clearOrg(int lastId);

    public boolean hasContactInOrg(int clear_users, long userId);

    public int saveWbList(int userId, DownloadWBListResult rsp);

    public int countContacts(int notify);

    public boolean isContactStarred(int notify, long fromId);

    public ArrayList<ContactBaseInfor> getAllContacts(int lastId);

    /**
     * Returns a string for one contact, keyed like getContactFieldValue by an int owner id and a
     * long id.
     */
    public String getContactJson(int lastId, long callback);

    /**
     * 保存从服务器拉取的组织机构详细信息
     */
    public int saveOrg(int ownerId, OrgInfor list);

    /**
     * 保存组织列表
     */
    public int saveOrgList(int ownerId, OrgListInfo list);

    /**
     * Takes an owner id and an org id along with the downloaded address result, where saveOrg and
     * saveOrgList take only the owner and a bean.
     */
    public int saveOrgAddress(int ownerId, int orgId, DownloadOrgAddressResult result);

    /**
     * 保存某一联系人的详细信息
     */
    public int saveContactExtension(int ownerId, long contactId, ContactExtensionInfo value);

    public int updateContactName(int ownerId, long id, String uin);

    /**
     * Sets a boolean for one contact under an owner. setOrgFlag takes a similar boolean for an org
     * but no owner.
     */
    public int setContactFlag(int ownerId, long contactId, boolean isFavorite);

    public int updateContactState(int ownerId, long contactId, int state);

    /**
     * Returns ContectMatchModel entries for an int id; this is the same bean that ContectMatchDao
     * stores.
     */
    public ArrayList<ContectMatchModel> getMatchContacts(int id);

    /**
     * There is no contact id parameter, so the contact to change must come from the
     * ContactUpdateInfo bean.
     */
    public int updateContact(int ownerId, ContactUpdateInfo value);

    public int setOrgFlag(int orgId, boolean isDomain);

    public int updateOrgValue(int ownerId, int orgId, String value);

    /**
     * Both take the same belongId: getContactsOfOrg returns beans and getContactIds returns only
     * the Integer ids.
     */
    public ArrayList<ContactBaseInfor> getContactsOfOrg(int belongId);

    public ArrayList<Integer> getContactIds(int belongId);

    public int updateContactRelationName(long lastId, long contactId, String optString);

    /**
     * Posts are handled as follows: getPostInfos reads by an int, hasPost checks one belongId,
     * savePostInfo writes one PostInfo, and savePostInfos writes a list under an owner.
     */
    public ArrayList<DownloadCompanyPostListResult.PostInfo> getPostInfos(int storageType);

    public boolean hasPost(int belongId);

    public int savePostInfo(int belongId, DownloadCompanyPostListResult.PostInfo list);

    public int savePostInfos(int ownerId, ArrayList<DownloadCompanyPostListResult.PostInfo> posts);

    /**
     * Takes the selected users and the AddCompanyUserResult together in one call.
     */
    public int saveAddUserResult(int storageType,
            ArrayList<CompanyUserInforForAdd> selectedUsers, AddCompanyUserResult resp);

    public int saveCompanyId(CompanyIDInfor cSPResponse);

    public int saveCompanyIds(ArrayList<CompanyIDInfor> companyIdList);

    /**
     * Takes a long user id, the JSON as a string, a domain id string, an int named roote and a
     * remark.
     */
    public int insertContactDetail(int saveDirectories, long userId, String json,
            String domainId, int roote, String remark);

}
