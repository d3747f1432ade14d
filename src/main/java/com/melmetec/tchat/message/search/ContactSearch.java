package com.melmetec.tchat.message.search;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;

/** Finds the user's contacts whose name, remark, phone or pinyin holds the key words. */
public class ContactSearch extends SearchContactInterface {

	@Override
	public ArrayList<ContactBaseInfor> generateContactSearchResult(String keyWords) {
		return DbHelperManager.getInstance().getMessageDao()
				.searchContacts(UserSession.getInstance().getAccountId(), keyWords);
	}
}
