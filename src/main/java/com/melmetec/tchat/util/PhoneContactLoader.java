/*
 * Queries the phone rows of the contacts provider once and turns each row with a new, non-empty
 * normalized number into a ContectMatchModel, so the first row seen for a number wins. A runtime
 * failure while querying or reading is logged, and the entries gathered so far are returned.
 */
package com.melmetec.tchat.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchats.App;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the phone's address book: one entry per mobile number (name, number without spaces or
 * +86, photo, contact id). Without the contacts permission the list is empty.
 */
public class PhoneContactLoader {
	private static final String TAG = "PhoneContactLoader";

	public static ArrayList<ContectMatchModel> loadContacts() {
		ArrayList<ContectMatchModel> contacts = new ArrayList<ContectMatchModel>();
		ContentResolver resolver = App.appContext.getContentResolver();
		Cursor cursor = null;
		try {
			// The projection order fixes the column indexes read below: 0 name, 1 number, 2 photo
			// URI, 3 raw contact id.
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER,
					ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
					ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID }, null, null, null);
			// Numbers are compared after normalizing, so "+86 123 4567" and "1234567" count as one
			// number and only the first row keeps it.
			Set<String> seen = new HashSet<String>();
			while (cursor != null && cursor.moveToNext()) {
				String phone = StringUtil.normalizePhone(cursor.getString(1));
				if (StringUtil.isEmpty(phone) || !seen.add(phone)) {
					continue;
				}
				ContectMatchModel contact = new ContectMatchModel();
				contact.setName(cursor.getString(0));
				// contactName gets "" for a nameless row while name keeps the null.
				contact.setContactName(cursor.getString(0) == null ? "" : cursor.getString(0));
				contact.setPhone(phone);
				contact.setLocalContactPhotoUrl(cursor.getString(2));
				contact.setRawContactId(cursor.getInt(3));
				contacts.add(contact);
			}
		} catch (RuntimeException e) {
			Logger.error(TAG, "read contacts: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	public static ArrayList<ContectMatchModel> readContacts() {
		return loadContacts();
	}

	public static ArrayList<ContectMatchModel> readPhoneContacts() {
		return loadContacts();
	}
}
