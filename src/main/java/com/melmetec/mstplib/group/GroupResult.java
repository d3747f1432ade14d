/*
 * Outcome of a group operation on several members: the group id is fixed, while the success ids
 * and the failed entries are set afterwards.
 */
package com.melmetec.mstplib.group;

import java.util.List;

/**
 * 群操作结果：群mstpId，成功与失败列表
 */
public class GroupResult {
	private String groupMstpId;
	/**
	 * Both lists stay null until set, and the setters store the caller's list itself rather than a
	 * copy.
	 */
	private List<String> successList;
	private List<FailElement> failedList;

	public GroupResult(String groupMstpId) {
		this.groupMstpId = groupMstpId;
	}

	public String getGroupMstpId() {
		return groupMstpId;
	}

	public List<String> getSuccessList() {
		return successList;
	}

	public void setSuccessList(List<String> successList) {
		this.successList = successList;
	}

	public List<FailElement> getFailedList() {
		return failedList;
	}

	public void setFailedList(List<FailElement> failedList) {
		this.failedList = failedList;
	}

	@Override
	public String toString() {
		return "GroupResult[" + groupMstpId + ",success=" + successList + ",failed=" + failedList + "]";
	}
}
