/*
 * Stores friend requests in table_new_friend through the shared DatabaseSession, one row per
 * sender within a company id kept in ext0. insertFriendRequest decodes the JSON body of an
 * incoming message and inserts or refreshes the sender's row with ext1 set to "0".
 * removeFriendRequest counts the rows still at "0". findFriendRequestId sets every row of a
 * company to "1", and insertFriendRecord sets one sender's messageType to "FA".
 * getNewFriendMessages rebuilds the rows as NewFriendMessage objects, newest first.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.dao.FriendDao;
import com.melmetec.tchat.http.ss.bean.NewFriendMessage;
import com.melmetec.tchat.message.friend.AddFriendMessage;
import com.melmetec.tchat.util.WiJsonTools;

import java.util.ArrayList;
import java.util.List;

public class NewFriendDaoImpl implements FriendDao {

    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    @Override
    public int updateRecord(String where, String whereArgs[], ContentValues values) {
        // Does not touch the table; always returns 0.
        return 0;
    }

	@Override
	public int insertFriendRequest(AddFriendMessage message, String comid){
		// Stays -1 for a null message or a message with an empty id. Otherwise it becomes the
		// update result or the new row id.
		int result = -1;
		int recoid = -1;
		if (null == message) {
			return result;
		}
		DatabaseSession db = getDatabase();
		 ContentValues values = new ContentValues();
		
		 NewFriendMessage friendMessage = (NewFriendMessage) WiJsonTools.json2BeanObject(message.getMsgContent(), NewFriendMessage.class);
		 friendMessage.setFlag(message.getExtraString());
		 values.put("senderId", friendMessage.getSenderUserId());
		 values.put("ext0",comid); 
		 
		 // The existence check matches on sender id plus company id. A second request from the
		 // same sender in the same company therefore refreshes the old row instead of adding one.
		 boolean isExisted  = db.exists("table_new_friend", values);  //接收到他人的好友申请
		 if( !(TextUtils.isEmpty(message.getMsgID())) ) {
				ContentValues values2 = new ContentValues();
				values2.put("senderId", friendMessage.getSenderUserId());
				values2.put("senderName", friendMessage.getSenderNickName());
				values2.put("senderKXID", friendMessage.getSenderKXID());
				values2.put("sendermstpid", friendMessage.getSenderMstpId());
				values2.put("senderBigIcon", friendMessage.getSenderBigIcon());
				values2.put("msgContent", friendMessage.getText());
				values2.put("messageType", message.getExtraString());
				values2.put("ext0",comid); 
				// Each write, new or refreshed, resets ext1 to "0", so the request counts as
				// unhandled again.
				values2.put("ext1","0"); 
				
				if(isExisted){
					recoid = db.updateByValues("table_new_friend", values2, values);
				}else{
					recoid = (int) db.insert("table_new_friend", values2);
				}
				result  = recoid;
		 }
		return result;
	}
	
	/**
	 * 查询未处理的新朋友数据条数
	 */
	@Override
	public int removeFriendRequest(String comid){
		// Counts the company's rows whose ext1 is still "0". For example, three requests with one
		// marked "1" give 2. A null cursor gives 0.
		DatabaseSession db = getDatabase();
		Cursor cur = db.query("table_new_friend", null,
				"ext0='%q' and ext1='%q'",
				new String[]{comid, "0"}, null, null, null);
		int nCountData = 0;
		if (cur != null && cur.getCount() != 0) {
			nCountData = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return nCountData;
	}

	/**
	 * 新朋友列表查询
	 */
	@Override
	public List<NewFriendMessage> getNewFriendMessages(String comid) {
        DatabaseSession db = getDatabase();
        // Rows come newest first by rowId. The cursor is closed on both branches, and an empty
        // list is returned when nothing matches.
        Cursor cur = db.query("table_new_friend", null,
				"ext0='%q'",
				new String[]{comid}, null, null, "rowId desc");
        List<NewFriendMessage> messages = new ArrayList<>();
        if (cur != null && cur.getCount() > 0) {
            while (cur.moveToNext()) {

                String bigIcon = cur.getString(cur.getColumnIndex("senderBigIcon"));
                String kxId = cur.getString(cur.getColumnIndex("senderKXID"));
                String mstpId = cur.getString(cur.getColumnIndex("sendermstpid"));
                String nickName = cur.getString(cur.getColumnIndex("senderName"));
                String senderId = cur.getString(cur.getColumnIndex("senderId"));
                String msgContent = cur.getString(cur.getColumnIndex("msgContent"));
                String flag = cur.getString(cur.getColumnIndex("messageType"));

                NewFriendMessage message = new NewFriendMessage();
                message.setSenderBigIcon(bigIcon);
                message.setSenderKXID(kxId);
                message.setSenderMstpId(mstpId);
                message.setSenderNickName(nickName);
                message.setSenderUserId(senderId);
                message.setText(msgContent);
                // The flag comes back from messageType. insertFriendRequest filled it from the
                // message's extra string, and insertFriendRecord may have overwritten it with
                // "FA".
                message.setFlag(flag);
                messages.add(message);
            }
            cur.close();
        } else if (cur != null) {
            cur.close();
        }
        return messages;
	}
	
	/**
	 * 将该申请的消息类型更新为 "FA"
	 */
	@Override
	public long insertFriendRecord(String senderId, String mycomid){
		DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        // Only rows that match both the sender id and the company id change. Returns the
        // updateByValues result.
        values.put("messageType", "FA");
        ContentValues whereValues = new ContentValues();
        whereValues.put("senderId", senderId);
        whereValues.put("ext0", mycomid);
        return db.updateByValues("table_new_friend", values, whereValues);
	}
	
	// 将该公司下的新朋友记录标记为已处理
	@Override
	public long findFriendRequestId(String mycomid){
		DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        // Marks every row of the company as handled, after which removeFriendRequest returns 0 for
        // that company.
        values.put("ext1", "1");
        ContentValues whereValues = new ContentValues();
        whereValues.put("ext0", mycomid);
        return db.updateByValues("table_new_friend", values, whereValues);
	}


    @Override
    public long insertNewFriend(long senderId, String comid) {
        DatabaseSession db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("senderId", senderId);
        values.put("ext0", comid);
        // Writes a row holding only the sender id and company id via insertOrReplace; the other
        // columns are left unset.
        return db.insertOrReplace("table_new_friend", values);
    }
}
