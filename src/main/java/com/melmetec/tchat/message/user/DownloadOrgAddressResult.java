/*
 * Holds a reply under code 5137 with a department's members as ContactBaseInforInOrg beans; the
 * list is null until a setter fills it.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.ContactBaseInforInOrg;

import java.util.ArrayList;

/** The contacts of a department. */
public class DownloadOrgAddressResult extends WiMessage {

	private ArrayList<ContactBaseInforInOrg> userList;

	public DownloadOrgAddressResult() {
		super(5137);
	}

	public ArrayList<ContactBaseInforInOrg> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<ContactBaseInforInOrg> userList) {
		this.userList = userList;
	}
}
