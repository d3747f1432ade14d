/*
 * Filters the account's recent groups, read through the user DAO, down to non-meeting groups whose
 * name contains the key words.
 */
package com.melmetec.tchat.message.search;

import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;

/** Finds the user's groups (meetings aside) whose name holds the key words. */
public class GroupSearch extends SearchGroupInterface {

	@Override
	public ArrayList<GroupInfor> generateGroupSearchResult(String keyWords) {
		ArrayList<GroupInfor> result = new ArrayList<GroupInfor>();
		// Null or empty key words return an empty list without reading any groups.
		if (TextUtils.isEmpty(keyWords)) {
			return result;
		}
		ArrayList<GroupInfor> groups = DbHelperManager.getInstance().getUserDao()
				.getRecentGroups(UserSession.getInstance().getAccountId());
		// A null list from the DAO is treated like no groups, so the result is empty.
		if (groups != null) {
			for (GroupInfor group : groups) {
				// Case-sensitive substring match that skips meetings and nameless groups: key
				// "ale" finds "Sales", key "sal" does not.
				if (!group.isMeeting() && group.getgName() != null && group.getgName().contains(keyWords)) {
					result.add(group);
				}
			}
		}
		return result;
	}
}
