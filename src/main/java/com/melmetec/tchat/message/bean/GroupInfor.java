/*
 * Holds one group's data and builds it from a received group invite; per the class comment, a
 * group type of 3 marks a meeting. The nested ExtInfo carries the meeting details. Its
 * getNextMeetingDayStamp works out the next meeting day from the repeat frequency, and
 * updateNextMeetingStartTime moves startTime onto a given day while keeping its time of day.
 * ExtInfo converts to and from JSON through WiJsonTools, and isNeedNotifyMsg asks the database tag
 * DAO about the current user's setting for this group.
 */
package com.melmetec.tchat.message.bean;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.push.ReceiveGroupInvite;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.Calendar;

/**
 * 群组相关信息：群组、会议数据
 *
 * 群组类型 3：会议
 */
public class GroupInfor {
	
	/**群组ID*/
	private int gId;
	/**群组类型*/
	private int gType;
	/**mstp服务器返回的群组ID*/
	private String mstpGId;
	/**群组名称*/
	private String gName;
	/**扩展信息*/
	private ExtInfo extInfo;

	/**群组消息接收类型*/
	private int gMsgType = 0;

	/**
	 * Copied from the invite's gInfo by generateGroupInforByGroupInvite.
	 */
	private int gUserNum;

	/**
	 * Left null by generateGroupInforByGroupInvite and not printed by toString.
	 */
	private String headImage;

    public boolean isMeeting(){
        return this.gType == 3;
    }

    /**
     * Returns null when the invite or its gInfo is null. The group ID comes from the invite itself
     * and the other fields come from gInfo. gMsgType is forced to 0 whatever the invite says, and
     * headImage stays null.
     */
    public static GroupInfor generateGroupInforByGroupInvite(ReceiveGroupInvite rReciveGroupInvite){
        GroupInfor groupInfor = null;

        if(rReciveGroupInvite != null){
            ReceiveGroupInvite.GInfor rGInfor = rReciveGroupInvite.getgInfo();

            if(rGInfor != null){
                groupInfor = new GroupInfor();
                groupInfor.setgId(rReciveGroupInvite.getgId());
                groupInfor.setgType(rGInfor.getgType());
                groupInfor.setMstpGId(rGInfor.getMstpGId());
                groupInfor.setgName(rGInfor.getgName());
                groupInfor.setgMsgType(0);
                groupInfor.setgUserNum(rGInfor.getgUserNum());

                // extInfo stays null when the invite carries no ext info. Status 2 and
                // inviteResult 3 are set on the object that getGroupExtInfo returned.
                if (rGInfor.getExtInfo() != null) {
                    groupInfor.setExtInfo(rGInfor.getExtInfo().getGroupExtInfo());
                    groupInfor.getExtInfo().setStatus(2);
                    groupInfor.getExtInfo().setInviteResult(3);
                }
            }
        }

        return groupInfor;
    }

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public int getgUserNum() {
		return gUserNum;
	}

	public void setgUserNum(int gUserNum) {
		this.gUserNum = gUserNum;
	}

	public int getgId() {
		return gId;
	}

	public void setgId(int gId) {
		this.gId = gId;
	}

	public int getgType() {
		return gType;
	}

	public void setgType(int gType) {
		this.gType = gType;
	}

	public String getMstpGId() {
		return mstpGId;
	}

	public void setMstpGId(String mstpGId) {
		this.mstpGId = mstpGId;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}
	
	/**
	 * Passes the current user ID, this group's ID and ChatMessage.MSG_TYPE_G2G to the tag DAO's
	 * updateDndSetting. Returns true only when that call returns 0, so any other value means no
	 * notification.
	 */
	public boolean isNeedNotifyMsg(){
		int groupId = getgId();

		int msgType = DbHelperManager.getInstance().getTagDao().
			updateDndSetting(UserInfoManager.getInstance().getUserId(), 
					groupId, ChatMessage.MSG_TYPE_G2G);

		return msgType == 0;

	}

	
	public int getgMsgType() {
		return gMsgType;
	}

	public void setgMsgType(int gMsgType) {
		this.gMsgType = gMsgType;
	}
	

	public ExtInfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtInfo extInfo) {
		this.extInfo = extInfo;
	}

	@Override
	public String toString() {
		return "GroupInfor [gId=" + gId + ", gType=" + gType + ", mstpGId="
				+ mstpGId + ", gName=" + gName + ", extInfo=" + extInfo + ", gMsgType="
				+ gMsgType + ", gUserNum=" + gUserNum + "]";
	}

	/**********************群组扩展属性start************************/
	
	public static class ExtInfo{
		/**会议开始时间*/
		private long startTime;
		/**会议持续时间*/
		private int duration;
		/**会议开会地点*/
		private String site;
		/**会议状态*/
		private int status;


		/**
		 * 会议创建者
		 */
		private int convenerId;


		/**
		 * 最近一次对会议邀请的操作结果
		 */
		private int inviteResult;


		/**会议重复信息*/
		private RepetiInfo repetiInfo;

		public ExtInfo(){

		}

		/**
		 * Copies only startTime, duration, site and status from info; convenerId, inviteResult and
		 * repetiInfo keep their defaults. A null info throws NullPointerException.
		 */
		public ExtInfo(ExtInfo info){
			this.startTime = info.startTime;
			this.duration = info.duration;
			this.site = info.site;
			this.status = info.status;
		}



		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getConvenerId() {
			return convenerId;
		}

		public void setConvenerId(int convenerId) {
			this.convenerId = convenerId;
		}

		public int getInviteResult() {
			return inviteResult;
		}

		public void setInviteResult(int inviteResult) {
			this.inviteResult = inviteResult;
		}

		public RepetiInfo getRepetiInfo() {
			return repetiInfo;
		}

		public void setRepetiInfo(RepetiInfo repetiInfo) {
			this.repetiInfo = repetiInfo;
		}

		public String toJson(){
			return WiJsonTools.bean2Json(this);
		}
		
		public long getMeetingDayStamp(){
			return DateUtils.getDayStamp(getStartTime());
		}
		
		/**
		 * Returns null when parsing throws; the exception is only printed.
		 */
		public static ExtInfo fromJson(String strJson){
			ExtInfo data = null;
			
			try {
				data = (ExtInfo) WiJsonTools.json2BeanObject(strJson, ExtInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
			return data;
			
		}

		/**
		 * 计算会议重复时间，返回下一次会议的开会日
		 * @param timeSec 会议开始日或者上一次会议开始日（秒）
		 * @return 下一次会议的开会日时间戳
		 */
		public long getNextMeetingDayStamp(long timeSec){
			// Stays 0 when repetiInfo is null, and 0 is then the result.
			long meetingDayStamp = 0;

			if(repetiInfo != null){
				int repeat = repetiInfo.getFrequency();

				Calendar rCalendar = Calendar.getInstance();
				// timeSec is in seconds, so it is scaled to milliseconds for Calendar, which reads
				// it in the default time zone.
				rCalendar.setTimeInMillis(timeSec * 1000);


				Logger.debug(TAG, "getNextMeetingDayStamp -- meetingDay before : " + DateUtils.formatTime(timeSec * 1000) + ", repeat : " + repeat + ", week : " + (rCalendar.get(Calendar.DAY_OF_WEEK) - 1));

				// Frequency 1 adds a day, 2 a week, 3 a month and 4 a year. Any other value leaves
				// the date unchanged, so the result is timeSec's own day and the retry below is
				// skipped.
				switch(repeat){
					case 1:{
						rCalendar.add(Calendar.DAY_OF_MONTH, 1);
						break;
					}

					case 2:{
						rCalendar.add(Calendar.DAY_OF_MONTH, 7);
						break;
					}

					case 3:{
						/** 按月重复：取下一个含有同一日期的月份 */
						int day = rCalendar.get(Calendar.DAY_OF_MONTH);

						int maxDayThisMonth;

						do{
							rCalendar.add(Calendar.MONTH, 1);
							maxDayThisMonth = rCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
						}while(maxDayThisMonth < day);

						rCalendar.set(Calendar.DAY_OF_MONTH, day);


						break;
					}

					case 4:{
						// Calendar.add turns Feb 29 into Feb 28 when the next year is not a leap
						// year.
						rCalendar.add(Calendar.YEAR, 1);
						break;
					}


				}


				// Converted back to seconds before DateUtils.getDayStamp, matching the unit
				// timeSec came in.
				meetingDayStamp = DateUtils.getDayStamp(rCalendar.getTimeInMillis() / 1000);


				Logger.debug(TAG,
						"getNextMeetingDayStamp ***  meetingDay after : " + DateUtils.formatTime(rCalendar.getTimeInMillis())
						+ ", repeat : " + repeat
						+ ", week : " + (rCalendar.get(Calendar.DAY_OF_WEEK) - 1));


				long nowDayStamp = DateUtils.getTodayStamp();



				/**复制的新会议时间不能比今天更早，如果更早，则把开始时间往后推*/
				if(meetingDayStamp < nowDayStamp && repeat >= 1 && repeat <= 4){

					Logger.debug(TAG, "getNextMeetingDayStamp -- ret[" + meetingDayStamp + "] < today[" + nowDayStamp + "], 复制的新会议时间不能比今天更早，再计算一次会议时间：把时间往后推迟...");

					meetingDayStamp = getNextMeetingDayStamp(meetingDayStamp);
				}
			}

			return meetingDayStamp;
		}

		/**
		 * 把时间挪移到新的会议开始日，保留startTime的时分秒
		 * @param nextMeetingStampSec
		 */
		public void updateNextMeetingStartTime(long nextMeetingStampSec){
			// Takes the date from nextMeetingStampSec and the hour, minute and second from
			// startTime, both read in the default time zone, then writes the result back to
			// startTime in seconds. Example: a startTime at 09:30:00 and a next stamp at midnight
			// of a later day give 09:30:00 on that later day.
			Calendar rNextMeetingDay = Calendar.getInstance();
			rNextMeetingDay.setTimeInMillis(nextMeetingStampSec * 1000);

			Calendar rStartCalendar = Calendar.getInstance();
			rStartCalendar.setTimeInMillis(startTime * 1000);

			Logger.debug(TAG, "updateNextMeetingStartTime -- before startTime : " + DateUtils.formatTime(rStartCalendar.getTimeInMillis()));


			rNextMeetingDay.set(Calendar.HOUR_OF_DAY, rStartCalendar.get(Calendar.HOUR_OF_DAY));
			rNextMeetingDay.set(Calendar.MINUTE, rStartCalendar.get(Calendar.MINUTE));
			rNextMeetingDay.set(Calendar.SECOND, rStartCalendar.get(Calendar.SECOND));

			Logger.debug(TAG, "updateNextMeetingStartTime -- after startTime : " + DateUtils.formatTime(rNextMeetingDay.getTimeInMillis()));


			startTime = rNextMeetingDay.getTimeInMillis() / 1000;
		}


		@Override
		public String toString() {
			return "ExtInfo [startTime=" + startTime + ", duration="
					+ duration + ", site=" + site + ", status=" + status + ", convenerId="
					+ convenerId +", inviteResult="
					+ inviteResult + ", repetiInfo=" + repetiInfo + "]";
		}
		

	}
	/**********************群组扩展属性end************************/


	private static final String TAG = "GroupInfor";
}
