/*
 * The three fields here sit beside the inherited ones and add no logic.
 */
package com.melmetec.tchat.message.bean;

/**
 * A contact in a department, with its rank and post.
 */
public class ContactBaseInforInOrg extends ContactBaseInfor {

	private int orgId;

	/**
	 * Stored as given; it reads 0 when unset.
	 */
	private int rankSeq;

	/**
	 * Unlike the inherited name getter, getPostName returns null when unset.
	 */
	private String postName;

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public int getRankSeq() {
		return rankSeq;
	}

	public void setRankSeq(int rankSeq) {
		this.rankSeq = rankSeq;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}
}
