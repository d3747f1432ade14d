package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.dao.GroupMsgStatusDao;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.GroupMsgStatus;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.group.QueryGroupResult.UserInfor;
import com.melmetec.tchat.message.push.ReceiveMsgStatusChange;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;

/**
 * 群组消息阅读情况数据表操作
 * @ClassName: GroupMsgStatusDbHelper 
 */
public class GroupMsgStatusDbHelper implements GroupMsgStatusDao{

	private final String tag = "DbHelper_GroupMsgStatus";

	private final void logInfo(String msg) {
		Logger.info(tag, "[" + tag + "] -- " + msg);
	}
	
	private final void logError(String msg) 
	{
		Logger.error(tag, "[" + tag + "] -- " + msg);
	}
	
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
	 * 将未读消息数据插入数据库
	 * @param msg
	 * @param msgId
	 * @param groupId
	 * @return int 已存在时为0,成员数不一致时为-2,成员不足时为-1
	 */
	@Override
	public int saveGroupMsgStatus(ChatMessage msg, String msgId, int groupId) {
		int rowId 						= 0;
		DatabaseSession SB 				= getDatabase();
		ArrayList<UserInfor> memberList = null;
		ContentValues isExist 			= new ContentValues();
		
		isExist.put("msgId", msgId);
		Boolean isExistStatus 			= SB.exists("table_group_msgstatus", isExist); //判断该条记录是否存在
		
		if (!isExistStatus) {
			memberList 					= DbHelperManager.getInstance().getUserDao().getGroupUserInfos(groupId); //根据群组ID 查询群组中的成员
			GroupInfor groupInfor 		= DbHelperManager.getInstance().getUserDao().getGroup(groupId);	//根据群组ID 查询群组
			
			if(groupInfor != null && groupInfor.getgUserNum() != memberList.size()){
				Logger.info(tag, "memberList.size != groupInfor.getgUserNum()");
				rowId 					= -2;
				return rowId;
			}
			
			// A group holding only the current user gets no status row.
			if((memberList != null) && (memberList.size() > 1)){
				String unReadUAIds = "";
				ContentValues values = new ContentValues();
				
				int unReadCount = 0;
				// For at-type 2 or 3, only the comma-separated valid receivers are counted as
				// unread. Example: "11,12" gives "11"+DIVID+"12"+DIVID and a count of 2.
				if(msg.getMessageAtType() == 2 || msg.getMessageAtType() == 3){
					String validReceivers = msg.getValidReceivers();
					if(!TextUtils.isEmpty(validReceivers)){
						String[] arr = validReceivers.split(",");
						for (String string : arr) {
							unReadUAIds += string + GroupMsgStatus.DIVID;
							unReadCount++;
						}
					}
				}else{
					if (memberList.size() <= 1) { //群组中只有自己 无须组装未阅读信息
						unReadUAIds = "";
						unReadCount = 0;
					}else{
						unReadUAIds = buildUnreadUaids(memberList);
						// The count is the member count minus one for the current user, whom
						// buildUnreadUaids skips. With 5 members including self, this stores 4 ids
						// and a count of 4.
						unReadCount = memberList.size() - 1;
					}
				}
				
				values.clear();
				values.put("msgId", msgId);
				values.put("groupId", groupId);
				values.put("unread_uaids", unReadUAIds);
				values.put("hasread_uaids", "");
				values.put("unread_count", unReadCount);
				values.put("hasread_count", 0);
				// Every new row starts with nobody having read it.
				rowId = (int) SB.insert("table_group_msgstatus", values);
			}else{
				rowId = -1;
			}
		}
		return rowId;
	}

	/**
	 * 从群成员信息集合中获取未阅读者ID 集合字符串,自身ID 不包含在内
	 * @param pList
	 * @return String
	 */
	private String buildUnreadUaids(ArrayList<UserInfor> pList) {
		String unreadUaids = "";
		for (UserInfor userInfor : pList) {
			if(userInfor.getUAId() == UserSession.getInstance().getUserId()){//自己发的消息 不作为未读数的群成员显示
				continue;
			}
			unreadUaids += userInfor.getUAId() + GroupMsgStatus.DIVID;
		}
		return unreadUaids;
	}

	/**
	 * 更新未读消息
	 * @param msgId
	 * @param hasReadUaid
	 * @param groupId
	 * @param bean
	 * @return int
	 */
	@Override
	public int updateGroupMsgStatus(String msgId, long hasReadUaid, int groupId, ReceiveMsgStatusChange bean) {
		int rowId 				= -1;
		
		DatabaseSession SB 		= getDatabase();
		
		// getGroupMsgStatus returns an object whenever the query cursor is non-null, even when no
		// row matches. That object has a null unread list and zero counts, so containsUaid rejects
		// it below.
		GroupMsgStatus bean2 	= getGroupMsgStatus(msgId); //获取群组阅读数
		if (bean2 == null) {
			logError("setGroupMsghasReadStatus-->query msg fail!");
		}else{
			// A reader not in the unread list (already counted, or never a recipient) changes
			// nothing. The caller gets the stored counts and -1, so repeated read receipts do not
			// double count.
			if(!containsUaid(hasReadUaid, bean2)){//原来存储的uaid不包含该阅读的uaid
				bean.setUnreadCount(bean2.getUnreadCount());
				bean.setHasreadCount(bean2.getHasreadCount());
				return rowId;
			}
			
			// The count is clamped at 0 so it cannot go negative.
			int unReadCount = bean2.getUnreadCount() - 1;
			
			bean2.setUnreadCount(unReadCount < 0 ? 0 :unReadCount);
			bean2.setHasreadCount(bean2.getHasreadCount() + 1);
			
			if (TextUtils.isEmpty(bean2.getHasreadUAIds())) {
				// Each id is followed by DIVID, matching the format built on insert.
				bean2.setHasreadUAIds(hasReadUaid +GroupMsgStatus.DIVID);
			}else{
				bean2.setHasreadUAIds(bean2.getHasreadUAIds() + hasReadUaid + GroupMsgStatus.DIVID);
			}
			// This removes the reader from the unread list. The list must still hold the reader
			// here, because containsUaid is checked against it.
			bean2.setUnreadUAIds(buildUnreadUAIds(hasReadUaid,bean2));
			
			ContentValues values = new ContentValues();
			values.put("msgId", msgId);
			values.put("groupId", groupId);
			values.put("unread_uaids", bean2.getUnreadUAIds());
			values.put("hasread_uaids", bean2.getHasreadUAIds());
			values.put("unread_count", bean2.getUnreadCount());
			values.put("hasread_count", bean2.getHasreadCount());
			rowId 				= SB.update("table_group_msgstatus", values,"msgId='%q'",new String[] { msgId});
			// A flag of 1 means every recipient has read the message.
			int unReadMsgFlag = bean2.getUnreadCount() <= 0 ? 1 : 0;
			DbHelperManager.getInstance().getContactDao().updateMessageOwner(msgId, unReadMsgFlag); //更新联系人表中的群组消息阅读标志
			
			// The updated counts are handed back to the caller through bean.
			bean.setUnreadCount(bean2.getUnreadCount());
			bean.setHasreadCount(bean2.getHasreadCount());
		}
		return rowId;
	}

	/**
	 * 构建新的未阅读者字符串
	 * @param hasReadUaid
	 * @param bean
	 * @return String
	 */
	private String buildUnreadUAIds(long hasReadUaid,GroupMsgStatus bean){
		String tmp = bean.getUnreadUAIds();
		String newUnReadUaids = "";
		
		if(!TextUtils.isEmpty(tmp)){
			// split drops the trailing empty entry left by the final DIVID.
			String[] arr = tmp.split(GroupMsgStatus.DIVID);
			for (String s : arr) {
				if(StringUtil.toLong(s) != hasReadUaid){
					newUnReadUaids += s + GroupMsgStatus.DIVID;
				}
			}
		}
		
		return newUnReadUaids;
	}
	
	/**
	 * 判断未阅读者字符串中是否包含某UAID
	 * @param hasReadUaid
	 * @param bean
	 * @return boolean
	 */
	private boolean containsUaid(long hasReadUaid,GroupMsgStatus bean) {
		boolean contains = false;
		if (bean.getUnreadUAIds() == null) {
			return contains;
		}
		// The substring test is only a quick reject. The exact per-entry comparison below is still
		// needed: for reader 1 and list "12"+DIVID, the substring matches but 12 != 1.
		if (!bean.getUnreadUAIds().contains(String.valueOf(hasReadUaid))) {
			return contains;
		}
		
		String tmp = bean.getUnreadUAIds();
		if(!TextUtils.isEmpty(tmp)){
			String[] arr = tmp.split(GroupMsgStatus.DIVID);
			for (String s : arr) {
				if(StringUtil.toLong(s) == hasReadUaid){
					contains = true;
					break;
				}
			}
		}
		return contains;
	}
	
	/**
	 * 获取群组消息数据
	 * @param msgId
	 * @return GroupMsgStatus
	 */
	@Override
	public GroupMsgStatus getGroupMsgStatus(String msgId) {
		GroupMsgStatus msg 								= null;
		
		DatabaseSession SB 								= getDatabase();
		Cursor cursor 									= SB.query("table_group_msgstatus", 
																null, 
																"msgId='%q'", 
																new String[] { msgId },
																null, null, null);
		
		// For an unknown msgId, this still returns a status with groupId 0, null lists and zero
		// counts. It returns null only when the cursor is null.
		if (cursor != null) {
			int groupId 								= 0;
			String unreadUAIds 							= null;
			String hasreadUAIds 						= null;
			int unreadCount 							= 0;
			int hasreadCount 							= 0;
			
			if (cursor.moveToFirst()) {  
				
				groupId 								= cursor.getInt(cursor.getColumnIndex("groupId"));
				unreadUAIds 							= cursor.getString(cursor.getColumnIndex("unread_uaids"));
				hasreadUAIds							= cursor.getString(cursor.getColumnIndex("hasread_uaids"));
				unreadCount 							= cursor.getInt(cursor.getColumnIndex("unread_count"));
				hasreadCount							= cursor.getInt(cursor.getColumnIndex("hasread_count"));
			}
			
			cursor.close();
			msg											= new GroupMsgStatus(groupId, msgId, unreadUAIds, hasreadUAIds, unreadCount, hasreadCount);
		}
		return msg;
	}
	
	/**
	 * 获取某群组消息阅读未阅读表数据
	 * @param groupId
	 * @return
	 */
	public ArrayList<GroupMsgStatus> getGroupMsgStatusList(int groupId){
		DatabaseSession SB 					= getDatabase();
		Cursor cursor 						= SB.query("table_group_msgstatus",
													null,
													"groupId='%q'",
													new String[] { String.valueOf(groupId)}, 
													null, null, null);
		
		ArrayList<GroupMsgStatus> msgList 	= new ArrayList<GroupMsgStatus>();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					
					GroupMsgStatus gms = new GroupMsgStatus();
					gms.setMsgId(cursor.getString(cursor.getColumnIndex("msgId")));
					gms.setGroupId(cursor.getInt(cursor.getColumnIndex("groupId")));
					gms.setUnreadUAIds(cursor.getString(cursor.getColumnIndex("unread_uaids")));
					gms.setHasreadUAIds(cursor.getString(cursor.getColumnIndex("hasread_uaids")));
					gms.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unread_count")));
					gms.setHasreadCount(cursor.getInt(cursor.getColumnIndex("hasread_count")));
					
					msgList.add(gms);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return msgList;
	}
	
}
