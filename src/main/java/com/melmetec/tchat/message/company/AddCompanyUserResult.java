package com.melmetec.tchat.message.company;

import com.melmetec.tchat.message.WiMessage;

import java.util.ArrayList;

/** Answer to adding users to a company: the ids given to them, in the order they were sent. */
public class AddCompanyUserResult extends WiMessage {

	private ArrayList<Long> UAIdList;

	public AddCompanyUserResult() {
		super(6406);
	}

	public ArrayList<Long> getUAIdList() {
		return UAIdList;
	}

	public void setUAIdList(ArrayList<Long> UAIdList) {
		this.UAIdList = UAIdList;
	}
}
