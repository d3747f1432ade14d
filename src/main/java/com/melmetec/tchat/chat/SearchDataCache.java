/*
 * Keeps the latest search results in memory, one list per kind of result, in a lazily created
 * single instance. Each setter copies the given items into the same list object the cache already
 * holds, so a list returned earlier by a getter stays valid and shows the new contents. A null
 * argument leaves that cache unchanged. Because clear runs before addAll, passing a getter's own
 * list back to its setter leaves it empty. Each getter returns the live list, so a caller that
 * changes it changes the cache.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索数据缓存
 */
public class SearchDataCache {

	private static SearchDataCache instance = null;

	/**
	 * 搜索的结果缓存
	 */
	private ArrayList<SearchResultBean> searchResults = new ArrayList<SearchResultBean>();
	/**
	 *通讯录会话的搜索结果缓存 
	 */
	private List<ContactBaseInfor> contacts = new ArrayList<ContactBaseInfor>();
	/**
	 * 通讯录候选成员的
	 */
	private List<ContactBaseInfor> contactCandidates = new ArrayList<ContactBaseInfor>();
	/**
	 * 通讯录好友的缓存
	 */
	private List<ContectMatchModel> matchedContacts = new ArrayList<ContectMatchModel>();
	/**
	 *群组会话的搜索结果集合 
	 */
	private List<GroupInfor> groups = new ArrayList<GroupInfor>();
	/**
	 * 最近聊天的搜索结果集合
	 */
	private ArrayList<SearchResultBean> recentSearchResults = new ArrayList<SearchResultBean>();

	public static SearchDataCache getInstance() {
		if (instance == null) {
			instance = new SearchDataCache();
		}
		return instance;
	}

	public ArrayList<SearchResultBean> getSearchResults() {
		return searchResults;
	}

	public void setSearchResults(ArrayList<SearchResultBean> searchResults) {
		// Null is ignored, while an empty list clears the cache.
		if (searchResults != null) {
			this.searchResults.clear();
			this.searchResults.addAll(searchResults);
		}
	}

	public List<ContactBaseInfor> getContacts() {
		return contacts;
	}

	public void setContacts(List<ContactBaseInfor> contacts) {
		if (contacts != null) {
			this.contacts.clear();
			this.contacts.addAll(contacts);
		}
	}

	public List<ContactBaseInfor> getContactCandidates() {
		return contactCandidates;
	}

	public void setContactCandidates(List<ContactBaseInfor> contractCandidates) {
		if (contractCandidates != null) {
			this.contactCandidates.clear();
			this.contactCandidates.addAll(contractCandidates);
		}
	}

	public List<ContectMatchModel> getMatchedContacts() {
		return matchedContacts;
	}

	public void setMatchedContacts(
			List<ContectMatchModel> matchContract) {
		if (matchContract != null) {
			this.matchedContacts.clear();
			this.matchedContacts.addAll(matchContract);
		}
	}

	public List<GroupInfor> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupInfor> groups) {
		if (groups != null) {
			this.groups.clear();
			this.groups.addAll(groups);
		}
	}

	public ArrayList<SearchResultBean> getRecentSearchResults() {
		return recentSearchResults;
	}

	public void setRecentSearchResults(
			ArrayList<SearchResultBean> recentSearchResults) {
		if (recentSearchResults != null) {
			this.recentSearchResults.clear();
			this.recentSearchResults.addAll(recentSearchResults);
		}
	}

}
