/*
 * Holds a group payload: confid, a numeric group id, the group's mstp id string and a list of
 * Members entries. Each field is set and read only through its paired accessor, and nothing is
 * checked or derived, so nulls pass through unchanged.
 */
package com.melmetec.tchat.message.extra;

import java.util.List;

public class SCMessage {
	
	
    private String confid;
    /**
     * A primitive int, so an SCMessage whose group_id was never set reports 0 rather than null.
     */
    private int group_id;
    private String group_mstpid;
    private List<Members> members;
    public void setConfid(String confid) {
        this.confid = confid;
    }
    public String getConfid() {
        return confid;
    }
    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }
    public int getGroup_id() {
        return group_id;
    }
    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getMembers.
     */
    public void setMembers(List<Members> members) {
        this.members = members;
    }
    public List<Members> getMembers() {
        return members;
    }
	public String getGroup_mstpid() {
		return group_mstpid;
	}
	public void setGroup_mstpid(String group_mstpid) {
		this.group_mstpid = group_mstpid;
	}
	
	/**
	 * Static nested class, so instances are created without any enclosing SCMessage. Each field
	 * has a plain getter and setter with no validation.
	 */
	public static class Members {
		
		
	    private String big_logo;
	    private String kxid;
	    /**
	     * Unlike the String fields, an unset memberID reads as 0, not null.
	     */
	    private int memberID;
	    private String mobile;
	    private String mstpid;
	    private String nickname;
	    private String voipAccount;
	    private String voipPwd;
	    
		public void setBig_logo(String big_logo) {
	        this.big_logo = big_logo;
	    }
	    public String getBig_logo() {
	        return big_logo;
	    }
		public void setKxid(String kxid) {
	        this.kxid = kxid;
	    }
	    public String getKxid() {
	        return kxid;
	    }
		public void setMemberID(int memberID) {
	        this.memberID = memberID;
	    }
	    public int getMemberID() {
	        return memberID;
	    }
		public void setMobile(String mobile) {
	        this.mobile = mobile;
	    }
	    public String getMobile() {
	        return mobile;
	    }
		public void setMstpid(String mstpid) {
	        this.mstpid = mstpid;
	    }
	    public String getMstpid() {
	        return mstpid;
	    }
		public void setNickname(String nickname) {
	        this.nickname = nickname;
	    }
	    public String getNickname() {
	        return nickname;
	    }
		public void setVoipAccount(String voipAccount) {
	        this.voipAccount = voipAccount;
	    }
	    public String getVoipAccount() {
	        return voipAccount;
	    }
		public void setVoipPwd(String voipPwd) {
	        this.voipPwd = voipPwd;
	    }
	    public String getVoipPwd() {
	        return voipPwd;
	    }
	}
	
}
