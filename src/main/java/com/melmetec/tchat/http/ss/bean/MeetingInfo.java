/*
 * A serializable meeting record holding status, topic, creator, creation time, two member lists
 * and two user lists, plus a group id and an active flag. Most accessors return fields exactly as
 * stored. getTopic never returns null. getCtime formats the stored time through DateUtils, while
 * getRawCtime and getReqTime return the unformatted string. All four lists start empty, but their
 * setters accept any list, including null.
 */
package com.melmetec.tchat.http.ss.bean;

import android.text.TextUtils;

import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingInfo implements Serializable {
	private String confstatus = "";
	private int creatorid; // 创建者
	private int count; // 会议人数
	private String topic = "";
	private String ctime = ""; // 创建时间
	private String confid = "";
	private String creatorname = "";
	private int status;
	
	/**
	 * The element type is MeetingInfoResponse.MeetingMember, not the MeetingMember bean in this
	 * package.
	 */
	private List<MeetingInfoResponse.MeetingMember> data1 = new ArrayList<MeetingInfoResponse.MeetingMember>();
	private List<MeetingInfoResponse.MeetingMember> data2 = new ArrayList<MeetingInfoResponse.MeetingMember>();
	/**
	 * Stays -1 until setGroupId is called.
	 */
	private long groupId = -1;
	
	private List<CommonUserInfo> del = new ArrayList<CommonUserInfo>();
	private List<CommonUserInfo> add = new ArrayList<CommonUserInfo>();
	
	private boolean isAlive = false;//是否是活动的
	
	public String getConfstatus() {
		return confstatus;
	}

	public void setConfstatus(String confstatus) {
		this.confstatus = confstatus;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public String getTopic() {
		// Both null and "" give "".
		if(topic != null && !TextUtils.equals("", topic)){
			return topic;
		}else{
			return "";
		}
	}
	
	public String getConfid() {
		return confid;
	}

	public void setConfid(String confid) {
		this.confid = confid;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCtime() {
		// Formatting happens on every call; the field itself keeps the raw value.
		return DateUtils.formatTime(ctime);
	}
	
	public String getRawCtime(){
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(int creatorid) {
		this.creatorid = creatorid;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}
	
	public List<MeetingInfoResponse.MeetingMember> getData1() {
		return data1;
	}

	public void setData1(List<MeetingInfoResponse.MeetingMember> data1) {
		this.data1 = data1;
	}

	public List<MeetingInfoResponse.MeetingMember> getData2() {
		return data2;
	}

	public void setData2(List<MeetingInfoResponse.MeetingMember> data2) {
		this.data2 = data2;
	}

	public void addData1(List<MeetingInfoResponse.MeetingMember> data) {
		// Appends in place to the current list, which may be the one passed to setData1. A null
		// argument or a null list leaves it unchanged.
		if(data!=null && data1!=null){
			data1.addAll(data);
		}
	}
	
	public List<CommonUserInfo> getDel() {
		return del;
	}

	public void setDel(List<CommonUserInfo> del) {
		// Getter and setter share the list object rather than copying it.
		this.del = del;
	}

	public List<CommonUserInfo> getAdd() {
		return add;
	}

	public void setAdd(List<CommonUserInfo> add) {
		this.add = add;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	
	public String getReqTime(){
		return ctime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isAlive() {
		return isAlive;
	}

	public void setAlive(boolean isAlive) {
		this.isAlive = isAlive;
	}
}
