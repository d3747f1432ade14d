/*
 * Passes the matched phone contact list and its sync type from PhoneContactOperation to
 * ContactFriendFragment.updateContactList once contact processing finishes, with both arguments
 * unchanged.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.chat.PhoneContactOperation;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

import java.util.List;

class ContactFinishCallback implements PhoneContactOperation.OnContactFinishListener{
	final ContactFriendFragment contactFriendFragment;

	ContactFinishCallback(ContactFriendFragment contactFriendFragment) {
		this.contactFriendFragment = contactFriendFragment;
	}

	@Override
	public void onContactFinish(List<ContectMatchModel> sortCompanyList, int synType) {
		contactFriendFragment.updateContactList(sortCompanyList, synType);
	}
}
