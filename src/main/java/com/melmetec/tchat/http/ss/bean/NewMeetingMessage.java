/*
 * A meeting notification carrying the creator, members, times and a text for each side. Some
 * accessors convert values. The two "Recive" getters never return null. getConftime formats the
 * stored time on each read, while setMstpTime formats a long once when it is written, so
 * getMstpTime returns a finished string.
 */
package com.melmetec.tchat.http.ss.bean;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.DateUtils;

import java.util.List;

public class NewMeetingMessage  {
	private String creator;
	private String confid = "";
	private String conftime;
	private int creatorId;
	private List<String> members;
	private String creatorRecive;
	private String memberRecive;
	private String mstpId;
	private String mstpTime;
	private String refuser;
	
	public boolean isCreator() {
		// Compares the current user's id, narrowed to int, with creatorId; true only when they are
		// equal.
		return (int) UserInfoManager.getInstance().getUserId() == creatorId;
	}
	
	public int getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}
	public String getCreatorRecive() {
		// A null text becomes "", and the same holds for getMemberRecive.
		return creatorRecive != null ? creatorRecive : "";
	}
	public void setCreatorRecive(String creatorRecive) {
		this.creatorRecive = creatorRecive;
	}
	public String getMemberRecive() {
		return memberRecive != null ? memberRecive : "";
	}
	public void setMemberRecive(String memberRecive) {
		this.memberRecive = memberRecive;
	}
	public String getConfid() {
		return confid;
	}
	public void setConfid(String confid) {
		this.confid = confid;
	}
	public String getConftime() {
		return DateUtils.formatTime(conftime);
	}
	public void setConftime(String conftime) {
		this.conftime = conftime;
	}
	
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public List<String> getMembers() {
		return members;
	}
	public void setMembers(List<String> members) {
		this.members = members;
	}
	
	public String getMstpId(){
		return mstpId;
	}
	public void setMstpId(String mstpId){
		this.mstpId = mstpId;
	}
	
	public String getMstpTime(){
		return mstpTime;
	}
	public void setMstpTime(long mstpTime) {
		// The value is stored as text in the pattern yyyyMMdd HH:mm:ss, so the original long
		// cannot be read back.
		this.mstpTime = DateUtils.formatDate(DateUtils.toDate(mstpTime), "yyyyMMdd HH:mm:ss");
	}
	
	public String getRefuser(){
		return refuser;
	}
	public void setRefuser(String refuser){
		this.refuser = refuser;
	}
	
}
