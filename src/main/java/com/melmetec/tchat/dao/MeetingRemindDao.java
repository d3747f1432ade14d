/*
 * Declares meeting reminder storage: saving cancel records and reminder pushes or results with an
 * owner and a long id, updating a reminder state, and reading reminder ids, counts and texts.
 * meeting_id is an Integer in updateRemindState and getRemindIds but a long in saveMeetingCancel,
 * so callers box or widen it to match each method.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.message.push.ReceiveMeetCancel;
import com.melmetec.tchat.message.push.ReceiveMettingRemind;
import com.melmetec.tchat.message.push.ReceiveMettingRemindResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface MeetingRemindDao extends BaseDao {
	/**
	 * 数据库保存mettingCancel记录
	 */
	public int saveMeetingCancel(ReceiveMeetCancel mRemindBean, int ownerIds, long meeting_id);

	/**
	 * 更新数据库保存mettingCancel记录的状态
	 */
	public int updateRemindState(Integer meeting_id, int mRemindstat);

	public ArrayList<Integer> getRemindIds(Integer meeting_id);

	/**
	 * 数据库保存mRemind返回的记录
	 */
    public int saveMeetingRemind(ReceiveMettingRemind mRemindBean, int ownerId, int user_id,
            long serverId);

    public int saveMeetingRemindResult(ReceiveMettingRemindResult reminds, int ownerId, long serverId);

    /**
     * Returns a HashMap of Integer keys to Integer counts for one user.
     */
    public HashMap<Integer, Integer> getRemindCounts(int userId);

    public Map<Integer, String> getRemindTexts(Integer mRemindstatus);
}
