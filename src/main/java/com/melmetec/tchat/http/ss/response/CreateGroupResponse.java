package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.message.bean.GroupInfor;

/** Reply to creating a group: the new group. */
public class CreateGroupResponse extends BaseResponse {

	private GroupInfor data;

	public GroupInfor getData() {
		return data;
	}

	public void setData(GroupInfor data) {
		this.data = data;
	}
}
