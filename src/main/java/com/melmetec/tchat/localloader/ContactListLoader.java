/*
 * Loads the current user's contacts from the message DAO on a background thread, sorts them with
 * ContactComparator, and caches the list in contacts. Each result goes through setContacts, which
 * delivers it only while the loader is started; onStartLoading resends the cached list and starts
 * a load when nothing is cached or content has changed.
 */
package com.melmetec.tchat.localloader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.melmetec.tchat.contact.filter.ContactComparator;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;

import java.util.ArrayList;
import java.util.Collections;

public class ContactListLoader extends
		AsyncTaskLoader<ArrayList<ContactBaseInfor>> {

	ArrayList<ContactBaseInfor> contacts;

	public ContactListLoader(Context context) {
		super(context);
	}

	public ArrayList<ContactBaseInfor> loadContacts() {
		ArrayList<ContactBaseInfor> contacts = DbHelperManager.getInstance()
				.getMessageDao()
				.getAllContacts((int) UserInfoManager.getInstance().getUserId());
		// The list is sorted in place, so the DAO must return a non-null list.
		Collections.sort(contacts, new ContactComparator());
		return contacts;
	}

	public void setContacts(ArrayList<ContactBaseInfor> contacts) {
		if (isReset()) {
		}
		this.contacts = contacts;
		if (isStarted()) {
			super.deliverResult(contacts);
		}
	}

	@Override
	public ArrayList<ContactBaseInfor> loadInBackground() {
		return loadContacts();
	}

	@Override
	public void onStartLoading() {
		if (contacts != null) {
			setContacts(contacts);
		}

		if (takeContentChanged() || contacts == null) {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(ArrayList<ContactBaseInfor> data) {
		setContacts(data);
	}

}
