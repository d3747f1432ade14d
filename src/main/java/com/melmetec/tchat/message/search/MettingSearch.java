/*
 * Turns the account's recent groups that are meetings and whose name contains the key words into
 * SearchResultBean rows of TYPE_METTING. It reads the same recent-group list as GroupSearch and
 * uses the same match rule, with the meeting test reversed.
 */
package com.melmetec.tchat.message.search;

import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;

/** Finds the user's meetings whose name holds the key words. */
public class MettingSearch extends SearchBaseInterface {

	@Override
	public ArrayList<SearchResultBean> generateSearchResult(String keyWords) {
		ArrayList<SearchResultBean> list = new ArrayList<SearchResultBean>();
		// Null or empty key words stop here with an empty list.
		if (TextUtils.isEmpty(keyWords)) {
			return list;
		}
		ArrayList<GroupInfor> groups = DbHelperManager.getInstance().getUserDao()
				.getRecentGroups(UserSession.getInstance().getAccountId());
		// A null group list from the DAO also gives an empty result.
		if (groups == null) {
			return list;
		}
		for (GroupInfor group : groups) {
			if (group.isMeeting() && group.getgName() != null && group.getgName().contains(keyWords)) {
				SearchResultBean bean = new SearchResultBean();
				// The group id becomes the row's conversation id and the group name its title.
				bean.conversId = group.getgId();
				bean.title = group.getgName();
				bean.type = SearchResultBean.TYPE_METTING;
				list.add(bean);
			}
		}
		return list;
	}
}
