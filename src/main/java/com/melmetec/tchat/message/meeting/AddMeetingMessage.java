/*
 * Handles an incoming meeting message. When the extra tag is one of three accepted values, it
 * parses the JSON in msgContent into a NewMeetingMessage. It stamps that bean with this message's
 * created time and ID, then writes it to the chat message table and to the search store. A parse
 * failure, or any other tag, leaves both stores untouched. The base class handler always runs
 * first.
 */
package com.melmetec.tchat.message.meeting;

import android.text.TextUtils;

import com.melmetec.tchat.database.ChatMessageDbHelper;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.bean.NewMeetingMessage;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.WiJsonTools;

public class AddMeetingMessage extends WiMessage {
	/**
	 * JSON text of the meeting, parsed into NewMeetingMessage by handleMessage.
	 */
	private String msgContent;
	/**
	 * Tag that picks the branch in handleMessage. Only "CT", "CR" and "CC" lead to storage.
	 * TextUtils.equals is used, so a null tag matches none of them and nothing happens.
	 */
	private String extraString;
	/**
	 * 发送方的Mstcp的ID
	 */
	private String fromMstpId;
	/**
	 * 接收方mstcp的ID
	 */
	private String toMstpId;

	@Override
	public void handleMessage() {
		super.handleMessage();
		ChatMessageDbHelper dao = (ChatMessageDbHelper) DbHelperManager.getInstance().getContactDao();
		String fromId = AppPreferences.getYunkangResponse() == null ? "" :UserInfoManager.getInstance().getUserId()+"";
		String today = DateUtils.formatTime(DateUtils.parseTime(getCreatedTime()), "yyyyMMdd HH:mm:ss");
		if (TextUtils.equals(extraString, "CT")) {
			NewMeetingMessage mtMessage = null;
			try {
				// An exception from the parser is printed and swallowed. mtMessage then stays
				// null, so the block below is skipped.
				mtMessage = (NewMeetingMessage) WiJsonTools.json2BeanObject(msgContent, NewMeetingMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (mtMessage != null) {
				String conftime =  mtMessage.getConftime();
				// Setting the time and ID from this transport message overwrites whatever the JSON
				// held for those fields, so the stored row carries the message's own values.
				mtMessage.setMstpTime(getCreatedTime());
				mtMessage.setMstpId(getMsgID());
				long mtJson = dao.insertMeetingMessage(mtMessage);
				// The same stamped bean goes to the search DAO after the chat insert, so both
				// stores get identical time and ID.
				int searchJson = DbHelperManager.getInstance().getSearchDao().saveMeeting(mtMessage);
				
			}
		}else if (TextUtils.equals(extraString, "CR")) {
			NewMeetingMessage mtMessage = null;
			try {
				mtMessage = (NewMeetingMessage) WiJsonTools.json2BeanObject(msgContent, NewMeetingMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (mtMessage != null) {
				mtMessage.setMstpTime(getCreatedTime());
				mtMessage.setMstpId(getMsgID());
				String conftime =  mtMessage.getConftime();
				long mtJson = dao.insertMeetingMessage(mtMessage);
				
				int searchJson = DbHelperManager.getInstance().getSearchDao().saveMeeting(mtMessage);
			}
		}else if (TextUtils.equals(extraString, "CC")) {
			NewMeetingMessage mtMessage = null;
			try {
				mtMessage = (NewMeetingMessage) WiJsonTools.json2BeanObject(msgContent, NewMeetingMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (mtMessage != null) {
				mtMessage.setMstpTime(getCreatedTime());
				mtMessage.setMstpId(getMsgID());
				String conftime =  mtMessage.getConftime();
				long mtJson = dao.insertMeetingMessage(mtMessage);
				int searchJson = DbHelperManager.getInstance().getSearchDao().saveMeeting(mtMessage);
			}
		}

	}


	public String getMsgContent() {
		return msgContent;
	}


	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}


	public String getExtraString() {
		return extraString;
	}


	public void setExtraString(String extraString) {
		this.extraString = extraString;
	}


	public String getToMstpId() {
		return toMstpId;
	}


	public void setToMstpId(String toMstpId) {
		this.toMstpId = toMstpId;
	}


	public String getFromMstpId() {
		return fromMstpId;
	}


	public void setFromMstpId(String fromMstpId) {
		this.fromMstpId = fromMstpId;
	}

}
