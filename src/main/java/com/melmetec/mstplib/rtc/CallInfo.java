/*
 * Mutable record of one call: id, type, media type, chairman, creation time, name, version and the
 * members, with plain getters and setters and a lazily created member list.
 */
package com.melmetec.mstplib.rtc;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话信息
 */
public class CallInfo {	
	private String callId;
	private CallType callType;	
	private MediaType mediaType;
	private String chairman;
	private long createTime;
	private List<CallMember> memberList;
	private String callName;
	private int version;
	
	public String getCallId() {
		return callId;
	}
	public void setCallId(String callId) {
		this.callId = callId;
	}
	
	public CallType getCallType() {
		return callType;
	}
	public void setCallType(CallType callType) {
		this.callType = callType;
	}
	
	public MediaType getMediaType() {
		return mediaType;
	}
	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}
	
	public String getChairman() {
		return chairman;
	}
	public void setChairman(String chairman) {
		this.chairman = chairman;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * Builds a new list of member ids on each call, in member-list order; it is empty, not null,
	 * when there are no members.
	 */
	public List<String> getMemberMstpIdList() {
		List<String> mstpIdList = new ArrayList<String>();
		if (memberList != null && !memberList.isEmpty()) {
			for (CallMember callMember : memberList) {
				mstpIdList.add(callMember.getMstpId());
			}
		}
		return mstpIdList;
	}
	
	/**
	 * Returns the stored list itself, which is null until setMemberList or addMember supplies one.
	 */
	public List<CallMember> getMemberList() {
		return memberList;
	}
	
	public void setMemberList(List<CallMember> memberList) {
		this.memberList = memberList;
	}
	/**
	 * The duplicate check uses contains, and CallMember does not override equals, so two objects
	 * with the same mstpId are both added.
	 */
	public void addMember(CallMember member) {
		if(memberList == null) {
			memberList = new ArrayList<CallMember>();
		}
		if(!memberList.contains(member)) {
			memberList.add(member);
		}
	}
	
	public String getCallName() {
		return callName;
	}
	public void setCallName(String callName) {
		this.callName = callName;
	}

	@Override
	public String toString() {
		// The version field is left out of this text.
		return "CallInfo [callId=" + callId + ", callType=" + callType + ", mediaType=" + mediaType + ", chairman="
				+ chairman + ", createTime=" + createTime + ", memberList=" + memberList + ", callName=" + callName
				+ "]";
	}
	public void setVersion(int version) {
		this.version = version;
		
	}
	public int getVersion() {
		return version;
	}

}
