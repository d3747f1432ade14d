/*
 * Holds the reply under code 5140 with the user's groups as GroupInfor beans, the same type the
 * search classes filter; the list is null until set.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import java.util.List;
import com.melmetec.tchat.message.bean.GroupInfor;

/**
 * Answer to DownloadCompanyGroupListRequest: the groups the user is in.
 */
public class DownloadCompanyGroupListResult extends WiMessage {

	private List<GroupInfor> gList;

	public DownloadCompanyGroupListResult() {
		super(5140);
	}

	public List<GroupInfor> getgList() {
		return gList;
	}

	public void setgList(List<GroupInfor> gList) {
		this.gList = gList;
	}
}
