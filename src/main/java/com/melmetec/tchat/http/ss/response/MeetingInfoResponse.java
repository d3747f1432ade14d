/*
 * Reply describing a meeting: its status, member count, topic, creation time, creator and group
 * id, plus a Members object that splits MeetingMember entries into two lists, arr0 and arr1.
 * MeetingMember records one participant's ids, name, phone, join and refusal flags, status,
 * category and icon. Both nested types are Serializable, so a member list can be written with Java
 * serialization as long as the list objects themselves can be.
 */
package com.melmetec.tchat.http.ss.response;

import java.io.Serializable;
import java.util.List;

public class MeetingInfoResponse extends BaseResponse {

	private int confstatus;      //会议状态
	/**
	 * count is taken from the reply as is, and nothing here ties it to the sizes of arr0 and arr1.
	 */
	private int count;           //成员数量
	private String topic;        //会议主题
	/**
	 * ctime stays a string, and no date parsing happens in this class.
	 */
	private String ctime;        //会议创建时间
	private int creatorid;       //发起人ID
	private String creatorname;  //发起人名称
	private Members members;     //成员列表
	private long group_id;		 // 群组id

	public int getConfstatus() {
		return confstatus;
	}

	public void setConfstatus(int confstatus) {
		this.confstatus = confstatus;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getCtime() {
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

	public Members getMembers() {
		return members;
	}

	public void setMembers(Members members) {
		this.members = members;
	}
	
	/**
	 * The accessors are named getGroup_Id and setGroup_Id while the field is group_id. The value
	 * is a long, unlike the int creatorid.
	 */
	public long getGroup_Id() {
		return group_id;
	}

	public void setGroup_Id(long groupId) {
		this.group_id = groupId;
	}

	public static class MeetingMember implements Serializable {

		private String callsid;     //凭证
		private String confid;      //会议ID
		/**
		 * A member holds three numeric ids: id and memberid are ints, userId is a long, and none
		 * is derived from another.
		 */
		private int id;             //会议成员ID
		/**
		 * isjoin, refused and status are ints taken as given, and their values are not checked or
		 * mapped here.
		 */
		private int isjoin;         //是否曾经加入
		private int memberid;       //用户ID
		private String nickname;    //用户昵称
		private String phone;       //用户帐号
		private int refused;        //是否拒绝
		private String sconfid;
		private int status;         //入会状态
		private int category;       //用户类别
		private String icon;       	//头像
		private long userId;

		public void setCallsid(String callsid) {
			this.callsid = callsid;
		}
		public String getCallsid() {
			return callsid;
		}
		public void setConfid(String confid) {
			this.confid = confid;
		}
		public String getConfid() {
			return confid;
		}
		public void setId(int id) {
			this.id = id;
		}
		public int getId() {
			return id;
		}
		public void setIsjoin(int isjoin) {
			this.isjoin = isjoin;
		}
		public int getIsjoin() {
			return isjoin;
		}
		public void setMemberid(int memberid) {
			this.memberid = memberid;
		}
		public int getMemberid() {
			return memberid;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public String getNickname() {
			return nickname;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
		public String getPhone() {
			return phone;
		}
		public void setRefused(int refused) {
			this.refused = refused;
		}
		public int getRefused() {
			return refused;
		}
		public void setSconfid(String sconfid) {
			this.sconfid = sconfid;
		}
		public String getSconfid() {
			return sconfid;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getStatus() {
			return status;
		}

		public int getCategory() {
			return category;
		}
		public void setCategory(int category) {
			this.category = category;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
		}
	}

	/**
	 * 会议成员列表
	 */
	public static class Members implements Serializable {

		/**
		 * Both lists are null until set, so a caller that wants every member has to read arr0 and
		 * arr1 and handle either being null.
		 */
		private List<MeetingMember> arr0;
		private List<MeetingMember> arr1;

		public void setArr0(List<MeetingMember> arr0) {
			this.arr0 = arr0;
		}
		public List<MeetingMember> getArr0() {
			return arr0;
		}
		public void setArr1(List<MeetingMember> arr1) {
			this.arr1 = arr1;
		}
		public List<MeetingMember> getArr1() {
			return arr1;
		}
	}
}
