package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmetec.tchat.dao.MeetingDao;
import com.melmetec.tchat.http.ss.bean.NewMeetingMessage;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse.MeetingResponseData;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse.MemberInfo;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.push.ReceiveMeetCancel;
import com.melmetec.tchat.util.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库存放会议相关数据
 */
public class MeetingDbHelper implements MeetingDao{

	@Override
	public DatabaseSession getDatabase() {
		return DbHelperManager.getInstance().getDbHelper();
	}

	@Override
	public int updateRecord(String whereClause, String[] whereArgs,
			ContentValues values) {
		return 0;
	}

	/**
	 * Despite the name, this inserts a cancellation row into table_meeting_notication and deletes
	 * nothing. It returns -1 for a null bean or a gId of 0.
	 */
	@Override
	public int removeCancelledMeeting(ReceiveMeetCancel cancelBean, int companyId,long beginTime) {
		int rowId = -1;
		if(cancelBean == null || cancelBean.getgId() == 0){
			return rowId;
		}
		
		DatabaseSession SB = getDatabase();
		ContentValues values = new ContentValues();
		if (cancelBean.getMsgID() != null) {
			values.put("msgID", cancelBean.getMsgID());
		}
		
		values.put("meeting_id", cancelBean.getgId());
		values.put("timestamp", System.currentTimeMillis());
		values.put("cmpID", companyId);
		values.put("startTime", beginTime);
		rowId = (int) SB.insert("table_meeting_notication", values);
		
		return rowId;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int updateMeetingStatus(Integer id,int type) {
		int	rows = -1;	
		// id must not be null, because it is unboxed here.
		if (id.intValue() == 0) {
			return rows;
		}
		
		DatabaseSession SB = getDatabase();
		ContentValues values = new ContentValues();
		rows = SB.update("table_meeting_notication", values, "meeting_id='%q' AND meeting_type='%q'",new String[] { String.valueOf(id),String.valueOf(type)});
		return rows;
	}

	@Override
	public int cancelMeeting(ReceiveMeetCancel cancelBean, int companyId,long beginTime) {
		return 0;
	}

	@Override
	public int saveMeetings(List<MyMeetingResponse.MeetingResponseData> meetings) {
		DatabaseSession SB 			= getDatabase();
		
		// Clearing happens before the empty check and outside the transaction. A null or empty
		// list therefore wipes the current company's meetings. The method always returns 0.
		clearMeetings();
		if (meetings == null || meetings.size() == 0) {
			return 0;
		}
		
		SB.beginTransaction();
		try {
			if (meetings != null && meetings.size() > 0) {
		    	Iterator<MeetingResponseData> iterator = meetings.iterator();
		    	while (iterator.hasNext()){
		    		MeetingResponseData bean = iterator.next();
		    		ContentValues values = new ContentValues();
		    		fillMeetingValues(bean,values);
		    		SB.insert("table_speech_meetings", values);
		    	}
			}
		}finally{
			SB.endTransaction();
		}
		
		return 0;
	}
	
	/**
	 * 填充会议信息
	 * @param bean
	 * @param values
	 * @return
	 */
	private ContentValues fillMeetingValues(MeetingResponseData bean,ContentValues values){
		
		if (bean != null) {
			if(values == null){
				values = new ContentValues();
			}
			// Saving, clearing and reading all scope rows by the company from UserInfoManager,
			// cast to int.
			values.put("companyId", (int)UserInfoManager.getInstance().getUserId());
			if (bean.getConfid() != null) {
				values.put("confId", bean.getConfid());
			}
			// confTime holds the formatted string and ext3 the raw value. parseMeetingList
			// restores them as formatted time and conftime respectively.
			values.put("confTime", DateUtils.formatTime(bean.getConftime()+""));
			values.put("creatorId", bean.getCreatorid());
			values.put("creatorName", bean.getCreatorName());
			values.put("status", bean.getStatus());
			// The members JSON is parsed back with Gson into a List<MemberInfo> when read.
			values.put("members", bean.getMemberJson());
			values.put("ext0", bean.getTopic());
			values.put("ext1", bean.getGroup_id());
			StringBuilder sb = new StringBuilder();
			// Member names are joined with "、", e.g. names A, B, C become "A、B、C". getMemList must
			// not be null.
			for (int i = 0; i < bean.getMemList().size(); i++) {
				if (i==0) {
					sb.append(bean.getMemList().get(i).name);
				}else {
					sb.append("、"+bean.getMemList().get(i).name);
				}
			}
			values.put("ext2", sb.toString());
			values.put("ext3",bean.getConftime());
			return values;
		}
		return values;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void clearMeetings() {
		DatabaseSession SB 			= getDatabase();
		
		ContentValues values = new ContentValues();
		values.put("companyId", (int)UserInfoManager.getInstance().getUserId());
		SB.deleteByValues("table_speech_meetings", values);
	}
	
	@Override
	public List<MeetingResponseData> getMeetings() {
		DatabaseSession SB 			= getDatabase();
		
		Cursor cursor 				= SB.query("table_speech_meetings",null,
				"companyId='%q'",
				new String[]{String.valueOf((int)UserInfoManager.getInstance().getUserId())},null,null,null);
		
		return parseMeetingList(cursor);
	}
	
	@SuppressWarnings("unchecked")
	private List<MeetingResponseData> parseMeetingList(Cursor c){
		List<MeetingResponseData> list = new ArrayList<MyMeetingResponse.MeetingResponseData>();
		// Only the first entry of this list is used when marking meetings unread below.
		List<MeetingResponseData> meetings = getUnreadMeetingList((int)UserInfoManager.getInstance().getUserId());
		// A null or empty cursor yields an empty list.
		if(c==null||c.getCount()<=0){
			return list;
		}
		
		while (c.moveToNext()){
			
			MeetingResponseData bean = new MeetingResponseData();
			bean.setConfid(c.getString(c.getColumnIndex("confId")));
			bean.setFormatedTime(c.getString(c.getColumnIndex("confTime")));
			bean.setCreatorid(c.getInt(c.getColumnIndex("creatorId")));
			bean.setCreatorName(c.getString(c.getColumnIndex("creatorName")));
			bean.setTopic(c.getString(c.getColumnIndex("ext0")));
			bean.setStatus(c.getString(c.getColumnIndex("status")));
			bean.setGroup_id(c.getLong(c.getColumnIndex("ext1")));
			bean.setMemberName(c.getString(c.getColumnIndex("ext2")));
			
			String jsonString = c.getString(c.getColumnIndex("members"));
			bean.setConftime(c.getLong(c.getColumnIndex("ext3")));
			List<MemberInfo> members = (List<MemberInfo>)new Gson().fromJson(jsonString, new TypeToken<List<MemberInfo>>() {}.getType());
			bean.setMemList(members);
			// A meeting whose confId matches the first unread entry takes its flag and last
			// message. Other meetings keep their default unread state. When there are no unread
			// rows, every meeting is marked read.
			if (meetings!=null&&meetings.size()>0) {	
				if (TextUtils.equals(meetings.get(0).getConfid(), bean.getConfid())&&meetings.get(0).isUnRead()) {
					bean.setUnRead(true);
					bean.setLastMessage(meetings.get(0).getLastMessage());
				}else if(TextUtils.equals(meetings.get(0).getConfid(), bean.getConfid())){
					bean.setUnRead(false);
					bean.setLastMessage(meetings.get(0).getLastMessage());
				}
			}else{
				bean.setUnRead(false);
			}
			
			
			list.add(bean);
		} 
		
		c.close();
		return list;
	}

	@Override
	public int saveMeeting(NewMeetingMessage bean) {
		DatabaseSession SB 			= getDatabase();
		
		if (bean != null) {
			// Deleting first keeps a single unread row per company, so the first entry consulted
			// in parseMeetingList is the latest saved meeting.
			deleteMeeting((int)UserInfoManager.getInstance().getUserId());
			ContentValues values = new ContentValues();
			values.put("companyId", (int)UserInfoManager.getInstance().getUserId());
			if (bean.getConfid() != null) {
				values.put("confId", bean.getConfid());
			}
			if (bean.isCreator()) {
				// Only the text before the first space is stored, e.g. "abc def" gives "abc". The
				// notice string must not be null.
				values.put("last_message", bean.getCreatorRecive().split(" ")[0]);
			}else{
				values.put("last_message", bean.getMemberRecive().split(" ")[0]);
			}
			// Flag 1 means unread. parseUnreadMeetingList maps 1 to true and 0 to false, and
			// hasMeeting counts only 1.
			values.put("flag", 1);
			
			SB.insert("table_unread_meeting", values);
		}
		return 0;
	}

	@Override
	public int deleteMeeting(int companyId) {
		DatabaseSession SB 			= getDatabase();
		
		return SB.delete("table_unread_meeting", "companyId='%q'", new String[]{String.valueOf(companyId)});
	}

	@Override
	public int updateMeetingField(int companyId,String field) {
		DatabaseSession SB 			= getDatabase();
		
		// Removes the unread row for this company and conference id.
		return SB.delete("table_unread_meeting", "companyId='%q' AND confId='%q'", new String[]{String.valueOf(companyId),field});
	}

	@Override
	@SuppressWarnings("deprecation")
	public void markMeetingRead(int companyId) {
		DatabaseSession SB 			= getDatabase();
		
		ContentValues values = new ContentValues();
		values.put("flag", 0);
		ContentValues wherevalue = new ContentValues();
		wherevalue.put("companyId", (int)UserInfoManager.getInstance().getUserId());
		// Clears the unread flag for the current company's rows, so hasMeeting then returns false.
		SB.updateWhere("table_unread_meeting", values, wherevalue);
	}
	
	@SuppressWarnings("deprecation")
	public int insertUnreadMeeting(int companyId,boolean isReply){
		int rows = -1;
		DatabaseSession SB 			= getDatabase();
		
		ContentValues values = new ContentValues();
		values.put("companyId", companyId);
		rows = (int)SB.insertRecord("table_unread_meeting", values);
		
		return rows;
	}
	
	public List<MeetingResponseData> getUnreadMeetingList(int companyId){
		DatabaseSession SB 			= getDatabase();
		
		Cursor cursor 				= SB.query("table_unread_meeting",null,
				"companyId='%q'",
				new String[]{String.valueOf((int)UserInfoManager.getInstance().getUserId())},null,null,null);
		
		return parseUnreadMeetingList(cursor);
	}
	
	private List<MeetingResponseData> parseUnreadMeetingList(Cursor c){
		List<MeetingResponseData> list = new ArrayList<MyMeetingResponse.MeetingResponseData>();
		
		if(c==null){
			return list;
		}
		
		if (c.getCount() > 0) {
			while (c.moveToNext()){	
				MeetingResponseData bean = new MeetingResponseData();
				bean.setConfid(c.getString(c.getColumnIndex("confId")));
				bean.setLastMessage(c.getString(c.getColumnIndex("last_message")));
				// A flag other than 0 or 1 leaves unRead as the bean was constructed.
				if (c.getInt(c.getColumnIndex("flag"))==0) {
					bean.setUnRead(false);
				}else if (c.getInt(c.getColumnIndex("flag"))==1) {
					bean.setUnRead(true);
				}
				list.add(bean);
			} 
		}
		
		c.close();
		return list;
	}

	@Override
	public boolean hasMeeting(int companyId) {
		DatabaseSession SB 			= getDatabase();
		
		Cursor cursor 				= SB.query("table_unread_meeting",null,
				"companyId='%q' AND flag='%q'",
				new String[]{String.valueOf(companyId),"1"},null,null,null);
		// The cursor is closed on both the found and the not-found path.
		if (cursor!=null) {
			if (cursor.getCount()>0) {		
				cursor.close();
				return true;
			}			
			cursor.close();
		}
		return false;
	}
	
	
}
