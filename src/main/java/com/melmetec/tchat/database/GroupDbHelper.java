/*
 * Reads and writes the local group, group member, group detail and meeting tables behind GroupDao,
 * and fetches its DatabaseSession from DbHelperManager on every call instead of keeping one. Group
 * lists pass through saveGroup, which inserts or updates a table_groups row and, for meeting
 * groups, a table_meetings row. Detail results pass through saveGroupQueryResult, which rewrites
 * the group's member rows and the upcoming meeting rows. Repeating meetings move forward through
 * countGroupsOfUser, which copies the latest occurrence to its next date and announces it with a
 * local broadcast. Cursor mappers turn rows back into GroupInfor, ExtInfo and member beans and
 * close the cursors they read.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.messaging.constants.IntentExtras.RepeatFlag;
import com.melmetec.tchat.dao.GroupDao;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.http.ss.tools.KXMatchDataTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactJsonInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.RepetiInfo;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.group.CreateGroupRequest;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.message.push.ReceiveGroupUserUpdate;
import com.melmetec.tchat.message.user.DownloadCompanyGroupListResult;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchats.App;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDbHelper implements GroupDao{
	/**
	 * Used both as the Logger tag and as the bracketed prefix inside every message, so this
	 * helper's lines can be filtered either way.
	 */
	private final String tag = "DbHelper_Groups";
	
	/**
	 * Produces lines of the form "[DbHelper_Groups] -- msg"; logError uses the same layout at
	 * error level.
	 */
	private void logInfo(String msg){
		Logger.info(tag, "[" + tag + "] -- " + msg);
	}
	
	private void logError(String msg){
		Logger.error(tag, "[" + tag + "] -- " + msg);
	}
	
	/**
	 * The session is looked up again on each call and never cached in a field. Several methods
	 * call this only for its side effects and ignore the result.
	 */
	@Override
	public DatabaseSession getDatabase(){
		return DbHelperManager.getInstance().getDbHelper();
	}
	
	/**
	 * Writes to table_versions, not to a group table, and returns whatever update reports for the
	 * given where clause and args.
	 */
	@Override
	public int updateRecord(String where,String[] args,ContentValues values){
		return getDatabase().update("table_versions", values, where, args);
	}

	/**
	 * Counts table_messages rows for this company whose receiverId is uaid, with msgCategory 1 and
	 * msgStatus 0, and leaves out rows whose senderId equals DensityUtil.getUaid(). Returns 0 for
	 * a null cursor or an empty result.
	 */
	@Override
	public int countGroupMembers(int uaid,int companyId){
		DatabaseSession database = getDatabase();
		// The entries follow the same order as the five %q placeholders in the selection;
		// reordering one side without the other would compare the wrong columns.
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(uaid),
				String.valueOf(1),
				String.valueOf(0),
				String.valueOf(com.melmetec.tchat.util.DensityUtil.getUaid()),
		};
		Cursor cursor = database.query("table_messages", 
				new String[]{"COUNT(*) as unread"}, 
				"companyId='%q' AND receiverId='%q' AND msgCategory='%q' AND msgStatus='%q' AND senderId!='%q'", 
				args, 
				null, 
				null, 
				null);
		if(cursor == null){
			return 0;
		}
		int count = 0;
		// COUNT(*) without GROUP BY yields a single row, and the value is read by its alias
		// "unread".
		if(cursor.moveToFirst()){
			count = cursor.getInt(cursor.getColumnIndex("unread"));
		}
		cursor.close();
		return count;
	}
	
	@Override
	public String getGroupName(int companyid, int gId){
		logInfo("[getGruopName] -- companyId : " + companyid + ", groupId : " + gId);
		// Matches on gId alone, so when several companies hold the same gId, the first row the
		// query returns supplies the name. Returns null when no row matches.
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(gId),
		};
		Cursor cursor = database.query("table_groups", 
				new String[]{"gName"}, 
				"gId='%q'",
				args, 
				null, 
				null, 
				null);
		String name = null;
		if(cursor != null && cursor.moveToFirst()){
			name = cursor.getString(cursor.getColumnIndex("gName"));
		}
		if(cursor != null){
			cursor.close();
		}
		return name;
	}
	
	@Override
	public String getGroupMemberName(long companyId,int gId){
		logInfo("[getGruopPhotoUrl] -- companyId : " + companyId + ", groupId : " + gId);
		// Returns the ext1 column of the group row, which fillGroupInfor fills from getHeadImage,
		// matched on both companyId and gId; null when absent.
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(gId),
		};
		Cursor cursor = database.query("table_groups", 
				new String[]{"ext1"}, 
				"companyId='%q' AND gId='%q'",
				args, 
				null, 
				null, 
				null);
		String url = null;
		if(cursor != null && cursor.moveToFirst()){
			url = cursor.getString(cursor.getColumnIndex("ext1"));
		}
		if(cursor != null){
			cursor.close();
		}
		return url;
	}
	
	@Override
	public GroupInfor getGroupByKey(int companyId,int groupId){
		logInfo("[getGroupInfor] -- companyId : " + companyId + ", groupId : " + groupId);
		// cursorToGroups closes the cursor and returns an empty list rather than null, so a
		// missing group falls through to a null info.
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(groupId),
		};
		GroupInfor info = null;
        Cursor cursor = database.query("table_groups", null, "companyId='%q' AND gId='%q'", args, null, null, null);
    	ArrayList<GroupInfor> groups = cursorToGroups(cursor);
    	if(groups != null && groups.size() != 0){
    		info = groups.get(0);
    	}
		return info;
	}
	
	@Override
	public GroupInfor getGroup(int groupId){
		logInfo("[getGroupInfor] -- groupId : " + groupId);
		// Same lookup as getGroupByKey, but without the company filter; the first returned row
		// wins when gIds repeat across companies.
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(groupId),
		};
		GroupInfor info = null;
        Cursor cursor = database.query("table_groups", null, "gId='%q'", args, null, null, null);
    	ArrayList<GroupInfor> groups = cursorToGroups(cursor);
    	if(groups != null && groups.size() != 0){
    		info = groups.get(0);
    	}
		return info;
	}
	
	@Override
	public GroupInfor findGroupByOwner(int userId,long time){
		logInfo("[getMeetingInfo] -- meetingId : " + userId + ", meetingId : " + DateUtils.formatDate(time * 1000));
		// Joins table_groups to table_meetings on gId = mId and keeps the meeting whose mId equals
		// userId and whose meeting_day equals time. time is a seconds stamp, which is why the log
		// line multiplies it by 1000.
		DatabaseSession database = getDatabase();
		GroupInfor info = null;
		List<GroupInfor> groups = new ArrayList<GroupInfor>();
		String[] args = {
				String.valueOf(userId),
				String.valueOf(time),
		};

        // The comma-separated table list is an implicit inner join, so a group with several
        // meeting rows yields one result row per occurrence; only the first is returned.
        Cursor cursor = database.query(
        		"table_groups,table_meetings", 
        		null, 
        		"table_meetings.mId='%q' AND " + 
        		"table_meetings.meeting_day='%q' AND " + 
        		"table_groups.gId=table_meetings.mId", 
        		args, null, null, null);
    	groups = cursorToMeetingGroups(cursor);
    	if(groups != null && groups.size() > 0){
    		info = groups.get(0);
    	}
		return info;
	}
	
	@Override
	public GroupInfor getGroupById(int userId){
		logInfo("[getMeetingInfo] -- meetingId : " + userId);
		// Same join as findGroupByOwner without the day filter. Ordering by meeting_day desc makes
		// the first row the latest-dated occurrence of meeting userId; null when the group has no
		// meeting row.
		DatabaseSession database = getDatabase();
		GroupInfor info = null;
		List<GroupInfor> groups = new ArrayList<GroupInfor>();
		String[] args = {
				String.valueOf(userId),
		};

        Cursor cursor = database.query(
        		"table_groups,table_meetings", 
        		null, 
        		"table_meetings.mId='%q' AND " + 
        		"table_groups.gId=table_meetings.mId", 
        		args, 
        		null, 
        		null, 
        		"meeting_day desc");
    	groups = cursorToMeetingGroups(cursor);
    	if(groups != null && groups.size() > 0){
    		info = groups.get(0);
    	}
		return info;
	}
	
	@Override
	public ArrayList<QueryGroupResult.UserInfor> getGroupUserInfos(int gId){
		logInfo("[getGroupMembers] -- groupId : " + gId);
		// Returns every member row of gId mapped by cursorToMemberInfors, or an empty list when
		// there is none.
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(gId),
		};
        Cursor cursor = database.query("table_group_members", null, "gId='%q'", args, null, null, null);
        return cursorToMemberInfors(cursor);
	}
	
	@Override
	public int countGroups(int gId){
		logInfo("[getGroupMembers] -- groupId : " + gId);
		// Counts member rows for gId through the memberCount alias; 0 when the cursor is null.
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(gId),
		};
		int count = 0;
        Cursor cursor = database.query("table_group_members", new String[]{"COUNT(*) as memberCount"}, "gId='%q'", args, null, null, null);
        if(cursor != null){
			if(cursor.moveToFirst()){
				count = cursor.getInt(cursor.getColumnIndex("memberCount"));
			}
			cursor.close();
		}
		return count;
	}
	
	@Override
	public int deleteGroup(int gId){
		// Returns the size of the member list the user DAO reports for gId, or 0 when that list is
		// null; no row is removed by this method.
		ArrayList<QueryGroupResult.UserInfor> members = DbHelperManager.getInstance().getUserDao().getGroupUserInfos(gId);
		if(members != null){
			return members.size();
		}
		return 0;
	}
	
	@Override
	public ArrayList<GroupInfor> getRecentGroups(int companyId) {

		logInfo("[getGroupListByCompanyId] -- companyId : " + companyId);
		
		// Returns every table_groups row of the company in the order the query yields them; an
		// empty list when none exist.
		DatabaseSession db = getDatabase();
		String[] args = {
				String.valueOf(companyId),
		};
        Cursor cursor = db.query("table_groups", null, "companyId='%q'", args, null, null, null);
        return cursorToGroups(cursor);
	
	}
	
	@Override
	public ArrayList<GroupInfor> getGroupsOfType(int companyId, int page) {

		logInfo("[getGroupListByCompanyId] -- companyId : " + companyId);
		
		// page is not a page number but a row offset pasted into the selection: page 20 produces
		// "limit 20,10" and returns at most rows 21 to 30 of the company's groups.
		DatabaseSession db = getDatabase();
		String[] args = {
				String.valueOf(companyId),
		};
		String position = "companyId='%q' limit "+page+",10";
		// Logs the built selection at error level through android.util.Log, outside the tagged
		// Logger used elsewhere.
		Log.e("position",position);
        Cursor cursor = db.query("table_groups", null,position, args, null, null, null);
        // cursorToGroupsPaged maps rows exactly like cursorToGroups.
        return cursorToGroupsPaged(cursor,page);
	
	}
	
	@Override
	public ArrayList<GroupInfor> getAllGroups() {
		// No selection, so groups of every company are returned.
		DatabaseSession db = getDatabase();
        Cursor cursor = db.query("table_groups", null, null, null, null, null, null);
        return cursorToGroups(cursor);

	}
	
	@Override
	public ArrayList<GroupInfor> getGroupsByFlag(int companyId, int gType) {

		logInfo("[getGroupListByCompanyIdAndType] -- companyId : " + companyId);
		
		// Filters on both companyId and gType; both are compared as quoted strings in the
		// selection.
		DatabaseSession db = getDatabase();
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(gType),
		};
        Cursor cursor = db.query("table_groups", null, "companyId='%q' AND gType='%q'", args, null, null, null);
        return cursorToGroups(cursor);
	
	}
	
	@Override
	public ArrayList<GroupInfor> getGroupsByType(int companyId,int gMsgType,long date){
		// Returns meeting groups of the company whose meeting_day is on or after date, one entry
		// per matching occurrence.
		logInfo("[getGroupListByCompanyIdAndTypeAfterDay] -- companyId : " + companyId + ", currentDate :" + date);
		
		// Runs first so every repeating meeting of the company gets its next occurrence inserted
		// before the query reads table_meetings; otherwise a series whose last row lies in the
		// past would not show up for the current day.
		countGroupsOfJid(companyId);
		
		DatabaseSession db = getDatabase();
		
		List<GroupInfor> groups = new ArrayList<GroupInfor>();
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(date),
		};

        Cursor cursor = db.query("table_groups,table_meetings", 
        		null, 
        		"table_meetings.companyId='%q' AND " + 
        		"table_meetings.meeting_day>='%q' AND " + 
        		"table_groups.gId=table_meetings.mId", 
        		args, null, null, null);
    	groups = cursorToMeetingGroups(cursor);
		// The cast holds because cursorToMeetingGroups always creates an ArrayList.
		return (ArrayList<GroupInfor>) groups;
	}
	
	@Override
	public ArrayList<GroupInfor> getGroupsByTypeAndOwner(int companyId, int ownerId, long start, long end){
		logInfo("[getGroupListByCompanyIdAndTypeBetweenDay] -- companyId : " + companyId + ", startDate :" + start + ", endDate: " + end);
		
		// Both ends of the meeting_day range are inclusive; groups with several occurrences inside
		// the range appear once per occurrence.
		DatabaseSession db = getDatabase();
		
		List<GroupInfor> groups = new ArrayList<GroupInfor>();
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(start),
				String.valueOf(end),
		};

        Cursor cursor = db.query("table_groups,table_meetings", 
        		null, 
        		"table_meetings.companyId='%q' AND " + 
        		"table_meetings.meeting_day>='%q' AND " + 
        		"table_meetings.meeting_day<='%q' AND " + 
        		"table_groups.gId=table_meetings.mId", 
        		args, null, null, null);
    	groups = cursorToMeetingGroups(cursor);
		return (ArrayList<GroupInfor>) groups;
	}
	
	@Override
	public ArrayList<GroupInfor> getGroupsByTypeAndFlag(int companyId,int extGroup,long date,int flag){
		logInfo("[getGroupListByCompanyIdAndTypeBeferDay] -- companyId : " + companyId + ", currentDate :" + date + ", days : " + flag);
		
		// Finds up to flag distinct meeting days strictly before date, then returns the meetings
		// between the oldest and newest of them. With stored days 100, 200, 300 and 400, date 350
		// and flag 2, the days read are 300 and 200, and the range query covers 200 to 300.
		DatabaseSession db = getDatabase();
		ArrayList<GroupInfor> groups = new ArrayList<GroupInfor>();
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(date),
		};
		
		// GROUP BY collapses several meetings on one day into a single day, ORDER BY desc with
		// limit 0,flag keeps the newest flag days, and flag is appended directly into the SQL
		// text.
		Cursor cursor = db.rawQuery(
				"select meeting_day" + 
				" from table_meetings" + 
				" where companyId='%q'" + " AND " + 
				"meeting_day<'%q'" + 
				" group by meeting_day" + 
				" order by meeting_day desc limit 0," + flag, 
				args);
		long maxDay = 0;
		long minDay = 0;
		if(cursor != null){
			if(cursor.moveToFirst()){
				List<String> times = new ArrayList<String>();
				
				do{
					String day = cursor.getString(cursor.getColumnIndex("meeting_day"));
					// Empty day strings are skipped, so they never become a range bound; non-empty
					// ones are also parsed with Long.parseLong for the log line, which needs them
					// to be numeric.
					if(!TextUtils.isEmpty(day)){
						times.add(day);
						logInfo("getGroupListByCompanyIdAndTypeBeferDay --" + ""
								+ "  day : " + day + ", dayTime : " + DateUtils.formatDateTime(Long.parseLong(day) * 1000));
					}
				}while(cursor.moveToNext());
				
				// 按日期倒序，第一个为最大日期，最后一个为最小日期
				if(!times.isEmpty()){
					// Because the rows come newest first, index 0 is the upper bound and the last
					// index is the lower bound.
					maxDay = StringUtil.toLong(times.get(0));
					minDay = StringUtil.toLong(times.get(times.size() - 1));
					
					String maxTime = DateUtils.formatDateTime(maxDay * 1000);
					String minTime = DateUtils.formatDateTime(minDay * 1000);
					logInfo("getGroupListByCompanyIdAndTypeBeferDay --" + 
					" " + " maxDay : " + maxDay + ", maxTime : " + maxTime);
					logInfo("getGroupListByCompanyIdAndTypeBeferDay --" + 
							" " + " minDay : " + minDay + ", minTime : " + minTime);
				}
			}
			cursor.close();
		}
		// Both bounds must be nonzero; with no earlier day, or a day that StringUtil.toLong turns
		// into 0, the empty list is returned.
		if(maxDay != 0 && minDay != 0){
			return getGroupsByTypeAndOwner(companyId, extGroup, minDay, maxDay);
		}
		return groups;
	}
	
	@Override
	public ArrayList<GroupInfor> getGroupsByName(int companyId, String groupName) {

		logInfo("[getGroupListByCompanyId] -- companyId : " + companyId);
		
		// Only gType 3 groups are searched. The pattern wraps the name in %...% for a substring
		// match, and the leading '/' is declared as the ESCAPE character, so the first character
		// of groupName is matched literally even if it is % or _.
		DatabaseSession db = getDatabase();
		String[] args = {
				String.valueOf(companyId),
				String.valueOf(3),
				"%/" + groupName + "%",
		};
        Cursor cursor = db.query("table_groups", null, "companyId='%q' AND gType='%q' AND gName LIKE '%q' ESCAPE '/'", args, null, null, null);
        return cursorToGroups(cursor);
	
	}

	@Override
	public int saveCompanyGroupList(int companyId, DownloadCompanyGroupListResult bean){
		
		// A null bean returns -1, while an empty or null group list returns 0 after logging, so
		// callers can tell the two apart.
		if (bean == null) {
			
			logError("[updateGroupList] -- params error: bean == null *** ");
			return -1;
		}
		
		logInfo("[updateGroupList] -- companyId : " + companyId + ", DownloadCompanyGroupListResult : " + bean);
		
		int result = 0;
		List<GroupInfor> groups = bean.getgList();
		
		if(groups != null && groups.size() > 0){

			getDatabase();
			
			// Groups reporting zero or fewer users are skipped entirely and keep whatever row they
			// already had; the results of saveGroup for the others are added together.
			for(GroupInfor infor : groups){
				if(infor.getgUserNum() > 0){
					result += saveGroup(companyId,infor);
				}
			}
		
		}else{
			logError("[updateGroupList] -- gList is empty *** ");
		}
		
		return result;
	
	}

	@Override
	public int saveGroups(int companyId, List<GroupInfor> bean){
		
		// Same loop as saveCompanyGroupList on a plain list: -1 for null, 0 for empty, otherwise
		// the summed saveGroup results for groups with a positive user count.
		if (bean == null) {
			
			logError("[updateGroupList] -- params error: bean == null *** ");
			return -1;
		}
		
		logInfo("[updateGroupList] -- companyId : " + companyId + ", DownloadCompanyGroupListResult : " + bean);
		
		int result = 0;
		List<GroupInfor> groups = bean;
		
		if(groups != null && groups.size() > 0){

			getDatabase();
			
			for(GroupInfor infor : groups){
				if(infor.getgUserNum() > 0){
					result += saveGroup(companyId,infor);
				}
			}
		
		}else{
			logError("[updateGroupList] -- gList is empty *** ");
		}
		
		return result;
	
	}

	@Override
	public int saveGroupQueryResponse(QueryGroupResponse bean){
		
		// A null response returns -1; an empty conversion returns 0 after logging.
		if (bean == null) {
			
			logError("[updateGroupDetailList] -- params error: bean == null *** ");
			return -1;
		}
		
		// The converted list is paired with bean.getData() by index, so it must keep the same
		// order and be no longer than getData(), or the wrong gId is used or the lookup throws
		// IndexOutOfBoundsException.
		List<QueryGroupResult> groups = KXMatchDataTools.matchQueryGroupResponseToQueryGroupResult(bean);
		logInfo("[updateGroupDetailList] --  , QueryGroupResult : " + groups);
		
		int result = 0;
		
		if(groups != null && groups.size() > 0){

			getDatabase();
			
			for(int i = 0; i < groups.size(); i ++){
				result += saveGroupQueryResult(bean.getData().get(i).getgId(), groups.get(i));
			}
		
		}else{
			logError("[QueryGroupResult] -- gList is empty *** ");
		}
		
		return result;
	
	}

	@Override
	public int saveGroup(int companyId, GroupInfor infor){
		
		// A null group returns 0 rather than -1, so it adds nothing to the sums built by
		// saveCompanyGroupList and saveGroups.
		if (infor == null) {
			
			logError("[updateGroupInfo] -- params error: infor == null *** ");
			return 0;
		}
		
		logInfo("[updateGroupInfo] -- companyId : " + companyId + ", GroupInfor : " + infor);
		
		int result = 0;
		DatabaseSession db = getDatabase();
		
		int tempGroupId = infor.getgId();
		
		ContentValues tempValues = new ContentValues();
		
		// These two keys alone form the existence test: a row with the same gId under another
		// company counts as absent.
		tempValues.put("companyId", companyId);
		tempValues.put("gId", tempGroupId);
		
		// Checked before fillGroupInfor runs, because that call adds every other column to the
		// same ContentValues and they would otherwise become part of the match.
		boolean exist = db.exists("table_groups", tempValues);
		tempValues = fillGroupInfor(infor,tempValues);
			
		if(exist){
			// gId is dropped so the update does not rewrite the key; companyId stays in the values
			// and is written too. The update matches gId alone, so rows with that gId in every
			// company receive these values.
			tempValues.remove("gId");
			result = db.update("table_groups", tempValues, "gId='%q'", new String[]{String.valueOf(tempGroupId)});
		}else{
			tempValues.put("companyId", companyId);
			result = (int) db.insert("table_groups", tempValues);
		}
		
		// Only meeting groups keep a companion row in table_meetings, written after the group row.
		if(infor.isMeeting()){

			updateMeetingInfo(companyId,infor);
			
		}
		
		return result;
		
	}

	private int updateMeetingInfo(int meetingCmpid,GroupInfor gInfor){

		// A group without ext info returns 0 and leaves table_meetings unchanged.
		if (gInfor == null || gInfor.getExtInfo() == null) {
			logError("[updateMeetingInfo] -- params error: gInfor == null || gInfor.getExtInfo() == null *** ");
			return 0;
		}

		logInfo("[updateMeetingInfo] -- companyId : " + meetingCmpid + ", GroupInfor : " + gInfor);
		int result = 0;
		DatabaseSession dbHelper = getDatabase();
		
		GroupInfor.ExtInfo extInfo = gInfor.getExtInfo();
		
		int gId = gInfor.getgId();
		
		if(extInfo != null){
			RepetiInfo repetiInfo = extInfo.getRepetiInfo();
			if(repetiInfo != null){
				int repeat = repetiInfo.getFrequency();
				// A nonzero frequency marks a repeating meeting; the series is extended first so
				// the update below, which only touches rows starting now or later, can reach a
				// newly generated next occurrence.
				if(repeat != 0){
					
					countGroupsOfUser(gId);
					
				}
			}
		
			long meetingDayStamp = extInfo.getMeetingDayStamp();
			
			logInfo("[updateMeetingInfo] -- meetingDay : " + 
					DateUtils.formatDateTime(meetingDayStamp * 1000) + ", meetingDay Stamp : " + meetingDayStamp);

			// Existence is tested on mId alone, before companyId is added to the same values.
			ContentValues values = new ContentValues();
			values.put("mId", gId);
			
			boolean meetingExist = dbHelper.exists("table_meetings", values);

			long userId = com.melmetec.tchat.util.DensityUtil.getUAId();
			values.put("companyId", meetingCmpid);
			
			// Mutates the caller's ExtInfo: when the convener is DensityUtil.getUAId(),
			// inviteResult becomes 1 and is written as inviteStatus by fillMeetingValues.
			if(extInfo.getConvenerId() == userId){
				extInfo.setInviteResult(1);
			}
			values = fillMeetingValues(extInfo,values);
			
			// For an existing meeting, only occurrences whose start_time is at or after now are
			// rewritten: with now = 5000 s, a row starting at 4000 keeps its values and one at
			// 6000 is updated. If all rows lie in the past, the result is 0 and nothing is
			// inserted.
			if(meetingExist){
				values.remove("mId");
				String[] whereArgs = {
						String.valueOf(gId),
						String.valueOf(System.currentTimeMillis() / 1000),
				};
				result = dbHelper.update("table_meetings", values, "mId='%q' AND start_time>='%q'", whereArgs);

			}else{
				
				// meeting_day is set only for a new row, from getMeetingDayStamp; existing rows
				// keep their stored day.
				values.put("meeting_day", meetingDayStamp);
				result = (int) dbHelper.insert("table_meetings", values);
			}
		}
		
		
		return result;
	
	
	}

	/**
	 * 删除群信息，groupId 为 -1 时删除该公司下所有群
	 * 
	 */
	@Override
	public int updateGroupRole(int companyId,int groupId){
		
		// For a single group it also removes table_group_detail and member rows through
		// deleteGroupDetailInfo and has the contact DAO mark that group's messages read; for -1
		// only table_groups rows are deleted. The return value adds the deleted group rows to the
		// detail and member counts.
		logInfo("[deleteGroupInfo] -- companyId : " + companyId + ", groupId : " + groupId);
		
		DatabaseSession dbHelper = getDatabase();
		String where = null;
		String[] whereArgs = null;
		if(groupId == -1){
			where = "companyId='%q'";
			whereArgs = new String[]{String.valueOf(companyId)};
		}else{
			where = "companyId='%q' AND gId='%q'";
			whereArgs = new String[]{String.valueOf(companyId),String.valueOf(groupId)};
		}
		
		int result = dbHelper.delete("table_groups", where, whereArgs);
		
		// 删除群详情及群成员
		if(groupId != -1){
			result += deleteGroupDetailInfo(groupId);
			DbHelperManager.getInstance().getContactDao().markMessagesRead(companyId, groupId, true);
		}
		
		return result;
		
	}

    @Override
	public int getGroupRank(int userId) {
		
		// Deletes every table_groups row whose companyId equals the userId argument and returns
		// the number of rows deleted.
		DatabaseSession dbHelper = getDatabase();

		String where = "companyId='%q'";
		String[] selectionArgs ={String.valueOf(userId)} ;

		return dbHelper.delete("table_groups", where, selectionArgs);

	}

    @Override
	public int clearGroupFlag(int gId){
		logInfo("[deleteGroupInfo] -- groupId : " + gId);
		
		// When GroupMessageHandler reports gId as a meeting, its meeting and feedback rows are
		// deleted before the group row; those deletions are not counted in the result.
		GroupMessageHandler gMsgHandler = GroupMessageHandler.getInstance();
		
		if(gMsgHandler.isMeeting(gId)){
			deleteMeetingsByGroup(gId);
		}
		
		DatabaseSession database = getDatabase();
		
		// Matches gId alone, so the group is removed under every company; the detail and member
		// deletions are then added to the count.
		int result = database.delete(
				"table_groups",
				"gId='%q'", 
				new String[]{String.valueOf(gId)});
		result += deleteGroupDetailInfo(gId);
		
		// Company -1 is passed to the contact DAO here, whereas updateGroupRole passes the real
		// company id.
		DbHelperManager.getInstance().getContactDao().markMessagesRead(-1, gId, true);
		
		return result;
	}

	private void deleteMeetingsByGroup(int meetingId) {
		
		// Removes every occurrence of the meeting and all of its feedback rows, both keyed by mId.
		DatabaseSession database = getDatabase();
		String args[] = {
			String.valueOf(meetingId)
		};
		database.delete(
				"table_meetings",
				"mId='%q'", 
				args);
		database.delete(
				"table_meetings_feedback",
				"mId='%q'", 
				args);
	}
	
	/**
	 * 更新群成员
	 * 
	 */
	@Override
	public int updateGroupUsers(ReceiveGroupUserUpdate bean){
		// Turns each user in the pushed update into a group chat system message and a member table
		// change. sysValId 1 removes the member row and the memberInfoMap entry and uses content
		// type 11; sysValId 2 adds both, with type 10 when the member is the current user and 9
		// otherwise. The name from the user DAO's getGroupName is stored as the message's company
		// name.
		String companyName = DbHelperManager.getInstance().getUserDao().getGroupName((int) UserInfoManager.getInstance().getUserId(), bean.getgId());
		
		getDatabase();
		
		int result = 0;
		try {
			int groupId = bean.getgId();
			
			List<ReceiveGroupUserUpdate.UserInfo> uInfos = bean.getUserList();
			// getUserList() must not be null, or the loop throws before any message is written.
			for(ReceiveGroupUserUpdate.UserInfo info : uInfos){

				ChatMessage message = new ChatMessage();
				message.setMessageType(ChatMessageForNetwork.MSG_TYPE_G2G);
				message.setSenderID(bean.getgId());
				message.setSenderName(info.getgUName());
				message.setReceiverID(bean.getgId());
				message.setCompanyID((int) UserInfoManager.getInstance().getUserId());
				message.setCreatedTime(bean.getCreatedTime());
				message.setMsgID(bean.getMsgID());
				message.setCompanyName(companyName);
				message.setMsgId(bean.getMsgID());
				message.setMsgStatus(1);
				String msgContent = null;
				
				// The created time is parsed and reformatted as "yyyyMMdd HH:mm:ss" for the
				// message time.
				message.setMsgTime(DateUtils.format(DateUtils.parseTime(bean.getCreatedTime()), "yyyyMMdd HH:mm:ss"));
				
				JSONObject json = new JSONObject();
				if(info.getSysValId() == 1){
					//退群
					//组装聊天信息
					msgContent = 
							info.getgUName() + App.getContext().getResources().getString(R.string.leave_group);
					message.setMessageContentType(11);
					result += updateGroupMember(groupId, info.getUAId());
					MessageDetailActivity.memberInfoMap.remove(info.getUAId());
				}else if(info.getSysValId() == 2){
					ContactJsonInfor.MemberInfo user = new ContactJsonInfor.MemberInfo();
					user.setName(info.getgUName());
					MessageDetailActivity.memberInfoMap.put(info.getUAId(), user);
					if(info.getUAId() == UserInfoManager.getInstance().getUserId()){
						message.setMessageContentType(10);
						//组装聊天信息
						msgContent = 
								App.getContext().getResources().getString(R.string.invite_group_member);
					}else{
						message.setMessageContentType(9);
						//组装聊天信息
						msgContent = 
								info.getgUName() + App.getContext().getResources().getString(R.string.add_group);
					}
					// The name lookup happens after the message text and the memberInfoMap entry
					// were built, so only the stored member row gets the looked-up name.
					if(TextUtils.isEmpty(info.getgUName()))
						info.setgUName(DbHelperManager.getInstance().getMessageDao().getContactFieldValue(UserSession.getInstance().getCompanyId(), info.getUAId()));
					result += saveGroupMember(groupId, new QueryGroupResult.UserInfor(
							info.getUAId(),info.getgUName(),info.getIsGMgr(),info.getIsSilc()));
				}
				// The text is wrapped as {"content": text}. For any sysValId other than 1 or 2
				// msgContent stays null, and org.json's put with a null value removes the key, so
				// the stored content is {}.
				json.put("content", msgContent);
				
				message.setMessageContent(json.toString());
				
				// A message is inserted and sendInviteSuccess is called once per user in the list,
				// not once per update.
				DbHelperManager.getInstance().getContactDao().insertMessage(message);

				GroupMessageHandler gMsgHandler = GroupMessageHandler.getInstance();
				
				gMsgHandler.sendInviteSuccess(companyName, groupId);
			}
			
		} catch (JSONException e) {
			// A JSONException stops the loop, and the result counted so far is returned; messages
			// already inserted stay.
			e.printStackTrace();
		}
		
		return result;
	
	
	}
	
	private ContentValues findLastMeetingById(int meetingId){
		logInfo("findLastMeetingById -- meetingId : " + meetingId);
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(meetingId),
		};
        // Ordering by start_time desc makes the first row the occurrence that starts last.
        Cursor cursor = database.query("table_meetings", null, "mId='%q'", args, null, null, "start_time desc");
		
        ContentValues values = null;
		if(cursor != null){
			if(cursor.moveToFirst()){
				// Copies the stored scheduling, convener, repeat and member-status columns of that
				// row; null is returned when the meeting has no row.
				values = new ContentValues();
				
				values.put("companyId", cursor.getInt(cursor.getColumnIndex("companyId")));
				values.put("mId", cursor.getInt(cursor.getColumnIndex("mId")));
				values.put("meeting_day", cursor.getLong(cursor.getColumnIndex("meeting_day")));
				
				values.put("duration", cursor.getInt(cursor.getColumnIndex("duration")));
				values.put("site", cursor.getString(cursor.getColumnIndex("site")));
				values.put("status", cursor.getInt(cursor.getColumnIndex("status")));
				values.put("convenerId", cursor.getLong(cursor.getColumnIndex("convenerId")));
				values.put("convenerName", cursor.getString(cursor.getColumnIndex("convenerName")));
				values.put("inviteStatus", cursor.getInt(cursor.getColumnIndex("inviteStatus")));

				values.put("repeat", cursor.getInt(cursor.getColumnIndex("repeat")));
				values.put("repeatCount", cursor.getInt(cursor.getColumnIndex("repeatCount")));
				values.put("issue", cursor.getString(cursor.getColumnIndex("issue")));
				values.put("summary", cursor.getString(cursor.getColumnIndex("summary")));
				values.put("members_status", cursor.getString(cursor.getColumnIndex("members_status")));
			}
			cursor.close();
		}
		return values;
	}


	private void removeLeavingMembers(int gId, ArrayList<ReceiveGroupUserUpdate.UserInfo> userInfos){
		getDatabase();
		
		ContentValues values = findLastMeetingById(gId);
		
		if(values != null){
			long currentTime = DateUtils.getTodayStamp();
			long meetingDay = values.getAsLong("meeting_day");
			if(values.getAsLong("meeting_day") >= currentTime){
				Map<Long,Integer> memberMap = getGroupMemberMap(gId,meetingDay);
				
				for(ReceiveGroupUserUpdate.UserInfo userInfo : userInfos){
					if(userInfo.getSysValId() == 1){
						memberMap.remove(userInfo.getUAId());
					}else if(userInfo.getSysValId() == 2){
					}
				}
			}
		}
		
	}
	
	/**
	 * 删除群详细信息（更新的时候用）
	 * 
	 */
	private int deleteGroupDetailInfo(int gId){
		// With gId -1, the detail delete runs with a null where clause and clears every
		// table_group_detail row, while the member delete still filters on gId = '-1'. The
		// returned count adds both deletions.
		logInfo("[deleteGroupDetailInfo] -- groupId : " + gId);
		DatabaseSession database = getDatabase();
		String where = null;
		String[] selectionArgs = null;
		
	    if (gId != -1){
	        where = "gId='%q'";
	        selectionArgs = new String[]{String.valueOf(gId)};
	    }else{
	    	where = null;
	    }
	    
	    int result = database.delete("table_group_detail",where,selectionArgs);
	    result += updateGroupMember(gId,-1);
	    
		return result;
	}

    @Override
	public QueryGroupResult getGroupQueryResult(int gId) {
		
		logInfo("[getGroupInfor] -- groupId : " + gId);
		
		// Returns null when no detail row exists; member lists are not loaded here, only the
		// detail columns and parsed ext info.
		QueryGroupResult result = null;
		
		DatabaseSession database = getDatabase();
		String[] args = new String[]{String.valueOf(gId)};
		
		Cursor cursor = database.query("table_group_detail", null, "gId='%q'", args, null, null, null);
		
		if(cursor != null){
			
			if(cursor.moveToFirst()){
				// Every matching row builds a new result, so when several rows share the gId the
				// last one is returned.
				do{
					result = new QueryGroupResult();
					result.setgCrtCpyId(cursor.getInt(cursor.getColumnIndex("gCrtCpyId")));
					result.setgCrtUAId(cursor.getInt(cursor.getColumnIndex("gCreateUAID")));
					result.setgAncment(cursor.getString(cursor.getColumnIndex("gAncment")));
					result.setgCrtDate(cursor.getInt(cursor.getColumnIndex("gCrtDate")));
					result.setgLevel(cursor.getInt(cursor.getColumnIndex("gLevel")));
					result.setExtInfo(QueryGroupResult.ExtInfor.fromJson(cursor.getString(cursor.getColumnIndex("extInfo"))));
				
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return result;
		
	}

	@Override
	public int markGroupRead(int gId){
		// Returns the companyId of the last table_groups row with this gId, or 0 when there is
		// none.
		logInfo("[getGroupCmpid] -- groupId : " + gId);
		
		DatabaseSession database = getDatabase();
		
		Cursor cursor = database.query("table_groups", null, "gId='%q'", new String[]{String.valueOf(gId)}, null, null, null);
		int result = 0;
		if(cursor != null){
			
			if(cursor.moveToFirst()){
				do{

					result  = cursor.getInt(cursor.getColumnIndex("companyId"));
			
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		logInfo("[getGroupCmpid] -- result : " + result);
		return result;
		
	}

	@Override
	public int saveGroupQueryResult(int gId, QueryGroupResult bean) {
		
		// A null result returns -1 for this gId; saveGroupQueryResponse adds that -1 into its sum.
		if (bean == null) {
			logError("[updateGroupDetailInfo] -- params error : bean == null *** groupId : " + gId);
			return -1;
		}
		
		logInfo("[updateGroupDetailInfo] -- groupId : " + gId + ", QueryGroupResult : " + bean);

		int result = 0;
		
		DatabaseSession dbHelper = getDatabase();
		
		ContentValues queryGroupValues = new ContentValues();
		queryGroupValues.put("gId", gId);
		// Existence is tested on gId alone; the values are cleared next so the detail columns are
		// built from an empty set, and gId is added back only for an insert.
		boolean gExist = dbHelper.exists("table_group_detail", queryGroupValues);

		queryGroupValues.clear();
		
		queryGroupValues = fillGroupDetail(bean,queryGroupValues);
		if(gExist){
			result = dbHelper.update("table_group_detail", queryGroupValues, "gId='%q'", new String[]{String.valueOf(gId)} );
		}else{
			queryGroupValues.put("gId", gId);
			result = (int) dbHelper.insert("table_group_detail", queryGroupValues);
		}
		
		// Member rows are replaced wholesale: all rows of the group are deleted, then each listed
		// user is inserted.
		result += updateGroupMembers(gId,bean.getgCUList());

		QueryGroupResult.ExtInfor extInfor = bean.getExtInfo();
		// Meeting columns are updated only when the detail carries ext info.
		if(extInfor != null ){
			updateMeetingDetail(gId,bean);
		}
		
		return result;
	}

	private void updateMeetingDetail(int meetingId,QueryGroupResult queryResult){
		logInfo("updateMeetingDetail -- meetingId : " + meetingId);
		// Builds members_status as "uaid:status" pairs. Users 7 with invite result 1 and 9 with
		// result 2 give "7:1,9:2"; with no users the column is set to an empty string.
		ArrayList<QueryGroupResult.GCUInfor> gcuInfors = queryResult.getgCUList();
		// 成员状态格式："uaid:status,uaid:status"
		StringBuilder status = new StringBuilder();
		if(gcuInfors != null){
			for(QueryGroupResult.GCUInfor gcuInfor : gcuInfors){
				ArrayList<QueryGroupResult.UserInfor> userInfors = gcuInfor.getUserList();
				if(userInfors != null){
					for(QueryGroupResult.UserInfor userInfor : userInfors){
						if(userInfor != null){
							status.append(String.valueOf(userInfor.getUAId()))
							.append(":")
							.append(userInfor.getInviteResult())
							.append(",");
						}
					}
				}
			}
		}
		
		
		String memberStat = status.toString();
		
		// Drops the comma left after the last pair.
		if(!TextUtils.isEmpty(memberStat) && memberStat.endsWith(",")){
			memberStat = memberStat.substring(0, memberStat.length() - 1);
		}
		
		DatabaseSession dbHelper = getDatabase();
		ContentValues values = new ContentValues();

		QueryGroupResult.ExtInfor extInfor = queryResult.getExtInfo();
		if(null != extInfor){
			values.put("convenerId", extInfor.getConvenerId());
			values.put("convenerName", extInfor.getConvenerName());
			String issue = extInfor.getIssue();
			// A null issue is stored as an empty string; summary is the JSON of the summary
			// object, or empty when there is none.
			values.put("issue", TextUtils.isEmpty(issue) ? "" : issue);
			String summary = "";
			if(extInfor.getSummary() != null){
				summary = extInfor.getSummary().toJson();
			}
			values.put("summary", TextUtils.isEmpty(summary) ? "" : summary);
		}
		values.put("members_status", memberStat);
		
		
		long createdId = queryResult.getgCrtUAId();
		long userId = com.melmetec.tchat.util.DensityUtil.getUAId();
		// inviteStatus is forced to 1 when the creator or the convener is DensityUtil.getUAId();
		// otherwise the stored status is left unchanged.
		if(createdId == userId || (extInfor != null && extInfor.getConvenerId() == userId)){
			values.put("inviteStatus" ,1);
		}
		
		String[] whereArgs = {
				String.valueOf(meetingId),
				String.valueOf(System.currentTimeMillis() / 1000),
		};
		// Only occurrences starting now or later are touched, so past occurrences keep their
		// member status and summary.
		dbHelper.update("table_meetings", values, "mId='%q' AND start_time>='%q'", whereArgs);
	}

	private int updateGroupMembers(int groupId,ArrayList<QueryGroupResult.GCUInfor> bean){

		logInfo("[updateGroupMembers] -- groupId : " + groupId);
		int result = 0;

		// The group is emptied before the insert loop, so a null list leaves it with no member
		// rows; this delete count is not added to the result.
		updateGroupMember(groupId,-1);
		
		if(bean != null){
			
			for(QueryGroupResult.GCUInfor gcuInfor : bean){
				
				gcuInfor.getCpyId();
				
				ArrayList<QueryGroupResult.UserInfor> users = gcuInfor.getUserList();
				if(users != null){
					
					for(QueryGroupResult.UserInfor user : users){
					
						// Results of saveGroupMember are added together, including -1 for each
						// null user.
						result += saveGroupMember(groupId, user);
						
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public int saveGroupJson(long companyId,long uaid,ContactJsonInfor.MemberInfo info){
		// Updates every member row with this uaid across all groups; only non-empty fields are
		// written, with name to gUName and photo to ext1. A null info or both fields empty returns
		// 0 without touching the table.
		DatabaseSession database = getDatabase();
		String such = null;
		String[] args = null;
		ContentValues values = null;
		int result = 0;
		if(info != null){
			String name = info.getName();
			String photoUrl = info.getUserImg();
			if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(photoUrl)){
				such = "uaid='%q'";
				args = new String[]{String.valueOf(uaid)};
				values = new ContentValues();
				values.put("gUName", name);
				values.put("ext1", photoUrl);
				
				result = database.update("table_group_members", values, such, args);
				
			}else if(!TextUtils.isEmpty(name)){
				such = "uaid='%q'";
				args = new String[]{String.valueOf(uaid)};
				values = new ContentValues();
				values.put("gUName", name);
				result = database.update("table_group_members", values, such, args);
				
			}else if(!TextUtils.isEmpty(photoUrl)){
				such = "uaid='%q'";
				args = new String[]{String.valueOf(uaid)};
				values = new ContentValues();
				values.put("ext1", photoUrl);
				result = database.update("table_group_members", values, such, args);
				
			}
		}
		return result;
	}
	
	private int saveGroupMember(int gId,QueryGroupResult.UserInfor info){
		
		// A null user returns -1 without writing anything.
		if(info==null){
			
			logError("[saveGroupMembersByCompanyId] -- params error : user == null *** groupId : " + gId );
			return -1;
			
		}
		
		logInfo("[saveGroupMembersByCompanyId] -- groupId : " + gId + ", user : " + info
				);
		
		int result  = 0;
		DatabaseSession database = getDatabase();
		ContentValues userValues = new ContentValues();
		userValues = fillGroupMember(info,userValues);
		userValues.put("gId", gId);
		// A plain insert with no existence check; updateGroupMembers clears the group first, and
		// updateGroupUsers does not.
		result  = (int) database.insert("table_group_members", userValues);
	 	
		return result;
		
	}
	private ContentValues fillGroupMember(QueryGroupResult.UserInfor info,ContentValues userValues){

		if (info == null) {
			logError("[fillGroupMember] -- params error : info == null *** ");
			return userValues;
		}

		if(userValues == null){
			userValues = new ContentValues();
		}
		// ext0 holds the invite result as text, which cursorToMemberInfors and cursorToUserInfos
		// parse back with a default of 1.
		userValues.put("uaid", info.getUAId());
		userValues.put("gUName", info.getgUName());
		userValues.put("isGMgr", info.getIsGMgr());
		userValues.put("isSilc", info.getIsSilc());
		userValues.put("ext0", String.valueOf(info.getInviteResult()));
		// String.valueOf turns a missing head image or ext2 into the text "null". ext2 is later
		// split on "=" and searched as "uid=", so its "="-separated layout is relied on.
		userValues.put("ext1", String.valueOf(info.getHeadImg()));
		userValues.put("ext2", String.valueOf(info.getExt2()));
		
		userValues.put("voipNumber", info.getVoipNumber());
		userValues.put("mstpId", info.getMstpId());
		userValues.put("userType", info.getUserType());
		
		return userValues;
		
	}
	
	
	private ContentValues fillGroupDetail(QueryGroupResult bean,ContentValues values){

		if (bean == null) {
			logError("[fillGroupDetail] -- params error : bean == null *** ");
			return values;
		}

		if(values == null){
			values = new ContentValues();
		}
		values.put("gCrtCpyId", bean.getgCrtCpyId());
		values.put("gCreateUAID", bean.getgCrtUAId());
		values.put("gCrtDate", bean.getgCrtDate());
		values.put("gLevel", bean.getgLevel());
		// A null announcement is stored as an empty string, and missing ext info as an empty JSON
		// column.
		String ancment = bean.getgAncment();
		values.put("gAncment", ancment == null ? "" : ancment);
		
		QueryGroupResult.ExtInfor extInfor = bean.getExtInfo();
		String json = extInfor != null ? extInfor.toJson() : "";
		values.put("extInfo", json);
		
		return values;
		
	}
	
	private ContentValues fillGroupInfor(GroupInfor groupInfor,ContentValues values){

		if (groupInfor == null) {
			logError("[fillGroupInfor] -- params error : infor is null *** ");
			return values;
		}

		if(values == null){
			values = new ContentValues();
		}
        
		values.put("gId", groupInfor.getgId());
        values.put("gType", groupInfor.getgType());
        values.put("mstpGId", groupInfor.getMstpGId());
        values.put("gName", groupInfor.getgName());
        
        int msgType = groupInfor.getgMsgType();
        // Any gMsgType other than 0 or 1 is stored as 0, and the caller's GroupInfor is changed
        // too; for example, 5 becomes 0 in both.
        if(msgType != 0 && msgType != 1){
        	groupInfor.setgMsgType(0);
        }
        values.put("gMsgType", groupInfor.getgMsgType());
        values.put("gUserNum", groupInfor.getgUserNum());
        values.put("ext1", groupInfor.getHeadImage());
        
        GroupInfor.ExtInfo extInfo = groupInfor.getExtInfo();

		String json = extInfo != null ? extInfo.toJson() : "";

        values.put("extInfo", json);
        
        // ext0 carries the start time formatted by DateUtils.toTimeString only when ext info
        // exists; otherwise the column is not part of the values.
        if(extInfo != null){
        	values.put("ext0", DateUtils.toTimeString(extInfo.getStartTime()));
        }
		
		return values;
		
	}
	
	private int updateGroupExtInfo(int groupId,CreateGroupRequest.ExtInfor extInfor){
		
		int result = 0;
		// The group row must already exist; without it, or without extInfor, 0 is returned and
		// nothing is written.
		GroupInfor gInfor = getGroup(groupId);
		
		if(gInfor == null || extInfor == null){
			return result;
		}
		GroupInfor.ExtInfo meetingInfo = gInfor.getExtInfo();
		
		// A copy of the stored ExtInfo is edited, and only a positive duration, a positive start
		// time or a non-empty site from the request replace the stored values.
		if(meetingInfo == null){
			meetingInfo = new GroupInfor.ExtInfo();
		}else{
			meetingInfo = new GroupInfor.ExtInfo(meetingInfo);
		}
		
		if(extInfor != null){
			int duration = extInfor.getDuration();
			long startTime = extInfor.getStartTime();
			String address = extInfor.getSite();
			
			if(duration > 0){
				meetingInfo.setDuration(duration);
			}
			if(startTime > 0){
				meetingInfo.setStartTime(startTime);
			}
			if(!TextUtils.isEmpty(address)){
				meetingInfo.setSite(address);
			}
		}
		
		ContentValues values = new ContentValues();
		values.put("extInfo", meetingInfo.toJson());
		// ext0 is taken from the request's start time directly, so a start time of 0 is written
		// here even though the extInfo JSON kept the stored one.
		values.put("ext0", DateUtils.toTimeString(extInfor.getStartTime()));
		String[] whereArgs = {
				String.valueOf(groupId),
		};
		DatabaseSession database = getDatabase();
		database.update("table_groups", values, "gId='%q'",whereArgs);
		
		RepetiInfo repetiInfo = extInfor.getRepetiInfo();
		if(repetiInfo != null){
			int repeat = repetiInfo.getFrequency();
			// A repeating request extends the series before the meeting rows are rewritten below.
			if(repeat != 0){
				
				countGroupsOfUser(groupId);
				
			}
		}
		
		values.clear();
		values.put("start_time", extInfor.getStartTime());
		values.put("meeting_day", DateUtils.toDayStamp(extInfor.getStartTime()));
		values.put("duration", extInfor.getDuration());
		values.put("site", extInfor.getSite());

		values.put("convenerId", extInfor.getConvenerId());
		values.put("convenerName", extInfor.getConvenerName());
		
		values.put("issue", extInfor.getIssue());
		
		if(extInfor.getSummary() != null){
			values.put("summary", extInfor.getSummary().toJson());
		}

		if(extInfor.getRepetiInfo() != null){
			values.put("repeat", extInfor.getRepetiInfo().getFrequency());
			values.put("repeatCount", extInfor.getRepetiInfo().getNum());
		}else{
			// With no repetition info the meeting is stored as non-repeating with a count of 1,
			// matching fillMeetingValues.
			values.put("repeat", 0);
			values.put("repeatCount", 1);
		}
		
		ContentValues meetingKey = new ContentValues();
		meetingKey.put("mId", groupId);
		boolean meetingExist = database.exists("table_meetings", meetingKey);
		if(meetingExist){
			values.remove("mId");
			String[] whereArgs2 = {
					String.valueOf(groupId),
					String.valueOf(System.currentTimeMillis() / 1000),
			};
			// Only occurrences starting now or later get the new schedule; past ones keep theirs.
			result = database.update("table_meetings", values, "mId='%q' AND start_time>='%q'",whereArgs2);
		}else{
			long meetingDayStamp = extInfor.getMeetingDayStamp();
			logInfo("[updateGroupExtInfo] -- insert meetingDay : " + 
					DateUtils.formatDateTime(meetingDayStamp * 1000) + ", meetingDay Stamp : " + meetingDayStamp);
			// For a new row, meeting_day from getMeetingDayStamp replaces the value computed by
			// DateUtils.toDayStamp above.
			values.put("meeting_day", meetingDayStamp);
			result = (int) database.insert("table_meetings", values);
			
		}
				
		return result;
		
	}
	
	private ArrayList<GroupInfor> cursorToGroups(Cursor cursor){
		
		// Returns an empty list, not null, for a null cursor or no rows, and always closes a
		// non-null cursor.
		ArrayList<GroupInfor> groups = new ArrayList<GroupInfor>();

		if(cursor != null){
			GroupInfor groupInfor = null;
			if(cursor.moveToFirst()){
				do{
					groupInfor = new GroupInfor();
					groupInfor.setgId(cursor.getInt(cursor.getColumnIndex("gId")));
					groupInfor.setgType(cursor.getInt(cursor.getColumnIndex("gType")));
					groupInfor.setMstpGId(cursor.getString(cursor.getColumnIndex("mstpGId")));
					groupInfor.setgName(cursor.getString(cursor.getColumnIndex("gName")));
					groupInfor.setgMsgType(cursor.getInt(cursor.getColumnIndex("gMsgType")));
					groupInfor.setgUserNum(cursor.getInt(cursor.getColumnIndex("gUserNum")));
					groupInfor.setHeadImage(cursor.getString(cursor.getColumnIndex("ext1")));
					
					String json = cursor.getString(cursor.getColumnIndex("extInfo"));
					// Ext info is set only when the JSON is non-empty and parses to a non-null
					// object; otherwise the GroupInfor keeps its default.
					if(!TextUtils.isEmpty(json)){
						GroupInfor.ExtInfo extInfo = GroupInfor.ExtInfo.fromJson(json);
						if(extInfo != null){
							groupInfor.setExtInfo(extInfo);
						}
					}
					groups.add(groupInfor);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return groups;
	}
	
	
	private ArrayList<GroupInfor> cursorToGroupsPaged(Cursor cursor,int position){
		
		// Same column mapping and cursor handling as cursorToGroups.
		ArrayList<GroupInfor> groups = new ArrayList<GroupInfor>();

		if(cursor != null){
			GroupInfor groupInfor = null;
			if(cursor.moveToFirst()){
				do{
					groupInfor = new GroupInfor();
					groupInfor.setgId(cursor.getInt(cursor.getColumnIndex("gId")));
					groupInfor.setgType(cursor.getInt(cursor.getColumnIndex("gType")));
					groupInfor.setMstpGId(cursor.getString(cursor.getColumnIndex("mstpGId")));
					groupInfor.setgName(cursor.getString(cursor.getColumnIndex("gName")));
					groupInfor.setgMsgType(cursor.getInt(cursor.getColumnIndex("gMsgType")));
					groupInfor.setgUserNum(cursor.getInt(cursor.getColumnIndex("gUserNum")));
					groupInfor.setHeadImage(cursor.getString(cursor.getColumnIndex("ext1")));
					
					String json = cursor.getString(cursor.getColumnIndex("extInfo"));
					if(!TextUtils.isEmpty(json)){
						GroupInfor.ExtInfo extInfo = GroupInfor.ExtInfo.fromJson(json);
						if(extInfo != null){
							groupInfor.setExtInfo(extInfo);
						}
					}
					groups.add(groupInfor);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return groups;
	}
	

	private ArrayList<GroupInfor> cursorToMeetingGroups(Cursor cursor){

		// Builds ExtInfo from the joined meeting columns instead of the extInfo JSON, so the
		// cursor must come from a query that includes table_meetings.
		ArrayList<GroupInfor> groups = new ArrayList<GroupInfor>();

		if(cursor != null){
			GroupInfor groupInfor = null;
			if(cursor.moveToFirst()){
				do{
					groupInfor = new GroupInfor();
					groupInfor.setgId(cursor.getInt(cursor.getColumnIndex("gId")));
					groupInfor.setgType(cursor.getInt(cursor.getColumnIndex("gType")));
					groupInfor.setMstpGId(cursor.getString(cursor.getColumnIndex("mstpGId")));
					groupInfor.setgName(cursor.getString(cursor.getColumnIndex("gName")));
					groupInfor.setgMsgType(cursor.getInt(cursor.getColumnIndex("gMsgType")));
					groupInfor.setgUserNum(cursor.getInt(cursor.getColumnIndex("gUserNum")));
					groupInfor.setHeadImage(cursor.getString(cursor.getColumnIndex("ext1")));
					
					GroupInfor.ExtInfo extInfo = new GroupInfor.ExtInfo();
					extInfo.setConvenerId(cursor.getInt(cursor.getColumnIndex("convenerId")));
					extInfo.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
					extInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					extInfo.setInviteResult(cursor.getInt(cursor.getColumnIndex("inviteStatus")));

					// A RepetiInfo is always attached, even for non-repeating meetings stored with
					// repeat 0.
					RepetiInfo repetiInfo = new RepetiInfo();
					repetiInfo.setFrequency(cursor.getInt(cursor.getColumnIndex("repeat")));
					repetiInfo.setNum(cursor.getInt(cursor.getColumnIndex("repeatCount")));
					extInfo.setRepetiInfo(repetiInfo);
					
					extInfo.setSite(cursor.getString(cursor.getColumnIndex("site")));
					extInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
					
					groupInfor.setExtInfo(extInfo);
					
					groups.add(groupInfor);
					
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return groups;
	}
	
	private ArrayList<QueryGroupResult.UserInfor> cursorToMemberInfors(Cursor cursor){
		
		// Returns an empty list for a null cursor and closes the cursor after reading.
		ArrayList<QueryGroupResult.UserInfor> userInfors = new ArrayList<QueryGroupResult.UserInfor>();

		if(cursor != null){
			QueryGroupResult.UserInfor userInfor = null;
			if(cursor.moveToFirst()){
				do{
					userInfor = new QueryGroupResult.UserInfor();
					userInfor.setgUName(cursor.getString(cursor.getColumnIndex("gUName")));
					userInfor.setIsGMgr(cursor.getInt(cursor.getColumnIndex("isGMgr")));
					userInfor.setIsSilc(cursor.getInt(cursor.getColumnIndex("isSilc")));
					userInfor.setUAId(cursor.getLong(cursor.getColumnIndex("uaid")));
					// ext0 is parsed as the invite result, with 1 when it is missing or not
					// numeric.
					userInfor.setInviteResult(StringUtil.toInt(cursor.getString(cursor.getColumnIndex("ext0")), 1));
					userInfor.setHeadImg(cursor.getString(cursor.getColumnIndex("ext1")));
					userInfor.setExt2(cursor.getString(cursor.getColumnIndex("ext2")));
					// voipNumber, mstpId and userType are set only when the column is not null, so
					// the bean's defaults stay for older rows.
					if(cursor.getString(cursor.getColumnIndex("voipNumber"))!=null)
					userInfor.setVoipNumber(cursor.getString(cursor.getColumnIndex("voipNumber")));
					if(cursor.getString(cursor.getColumnIndex("mstpId"))!=null)
					userInfor.setMstpId(cursor.getString(cursor.getColumnIndex("mstpId")));
					if(cursor.getString(cursor.getColumnIndex("userType"))!=null)
					userInfor.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
					
					userInfors.add(userInfor);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return userInfors;
	}
	
	/**
	 * 删除群成员，delUaid 为 -1 时删除该群全部成员
	 */
	@Override
	public int updateGroupMember(int gId,long delUaid){
		
		// Returns the number of member rows deleted; updateGroupMembers, deleteGroupDetailInfo and
		// updateGroupUsers call this to clear a group or drop one member.
		logInfo("[deleteGroupMember] -- groupId : " + gId + ", delUaid : " + delUaid);
		
		DatabaseSession database = getDatabase();
		
		String where = null;
		String[] whereArgs = null;
		
		if(delUaid != -1){
			where = "gId='%q' AND uaid='%q'";
			whereArgs = new String[]{String.valueOf(gId),String.valueOf(delUaid)};
		}else{
			where = "gId='%q'";
			whereArgs = new String[]{String.valueOf(gId)};
		}
		return 
		database.delete("table_group_members", where, whereArgs);
	}



	@Override
	public int updateGroupCount(int companyId, int gId) {
		
		// Delegates to updateGroupRole, so gId -1 removes every group row of the company.
		logInfo("[exitGroup] -- companyId : " + companyId + ", groupId : " + gId);
		getDatabase();
		return updateGroupRole(companyId,gId);
	
	}

	@Override
	public int saveGroupExtInfo(int gId,String gName,CreateGroupRequest.ExtInfor extInfo){
		
		logInfo("[modifyGroupInfo] -- gruopId : " + gId + ", groupName : " + gName + ", extInfo : " + extInfo);
		// Adds both results, and each returns -1 for missing input: an empty name with null ext
		// info gives -2, and an empty name with ext info that updates one detail row gives 0.
		int result = 0;
		
		result += modifyGroupName(gId,gName);
		result += modifyGroupExtInfo(gId,extInfo);

		return result;
		
	}
	
	private int modifyGroupName(int gId,String gName){

		// An empty name returns -1 before any write.
		if(TextUtils.isEmpty(gName)){
			logError("[modifyGroupName] -- params error : groupName is empty, groupId : " + gId);
			return -1;
		}
		logInfo("[modifyGroupName] -- gruopId : " + gId + ", groupName : " + gName);
		int result = 0;
		
		if(!TextUtils.isEmpty(gName)){

			DatabaseSession dbHelper = getDatabase();
			
			String[] values3 = new String[]{String.valueOf(gId)};
			
			ContentValues values = new ContentValues();
			values.put("gName", gName);
			
			result = dbHelper.update("table_groups", values, "gId='%q'",values3);

			// The conversation text is renamed through the contact DAO only when at least one
			// group row changed.
			if(result > 0){
				DbHelperManager.getInstance().getContactDao().updateMessageText((int) UserInfoManager.getInstance().getUserId(), gId, gName, true);
			}
		
		}
		
		return result;
		
	}
	
	private int modifyGroupExtInfo(int gId,CreateGroupRequest.ExtInfor extInfoBean){

		if(extInfoBean == null){
			logError("[modifyGroupExtInfo] -- params error : extInfo is null, groupId : " + gId);
			return -1;
		}
		logInfo("[modifyGroupExtInfo] -- gruopId : " + gId + ", extInfo : " + extInfoBean);
		
		int result = 0;
		
        // getDetailExtInfo() must not be null; the empty check only covers its JSON.
        String json = extInfoBean.getDetailExtInfo().toJson();

        if(!TextUtils.isEmpty(json)){
			
        	// Updates table_groups and table_meetings through updateGroupExtInfo, but only the
        	// table_group_detail update below is counted in the result.
        	updateGroupExtInfo(gId,extInfoBean);
        	DatabaseSession dbHelper = getDatabase();
			String[] values3 = new String[]{String.valueOf(gId)};
			ContentValues values = new ContentValues();
			values.put("extInfo", json);
			result = dbHelper.update("table_group_detail", values, "gId='%q'",values3);
        
        }

		return result;
		
	}

	@Override
	public int updateGroupOrder(int gId,int flag){
		
		logInfo("[updateGroupNotifySettings] -- groupId : " + gId + ", notifySettings : " + flag);
		
		DatabaseSession database = getDatabase();
		String[] whereArgs = {
				String.valueOf(gId),
		};
		
		ContentValues values = new ContentValues();
		// Writes flag into gMsgType as given, without the 0/1 normalisation that fillGroupInfor
		// applies.
		values.put("gMsgType", flag);
		
		return database.update("table_groups", values, "gId='%q'", whereArgs);
	}

	@Override
	public boolean isGroupFlag(int companyId,int groupId){
		
		logInfo("[isGroupShowNickname] -- groupId : " + groupId + ", companyId : " + companyId);
		
		DatabaseSession database = getDatabase();
		String[] selectionArgs = new String[]{String.valueOf(companyId),String.valueOf(groupId)};
		
		Cursor cursor = database.query("table_group_show_nickname", 
				new String[]{"isShow"}, 
				"companyId='%q' AND groupId='%q'", 
				selectionArgs, 
				null, null, null);
		// Defaults to 1 when the company and group have no row in table_group_show_nickname.
		int isShowNickname = 1;
		if(cursor != null){
			if(cursor.moveToFirst()){
				isShowNickname = cursor.getInt(cursor.getColumnIndex("isShow"));
			}
			cursor.close();
		}
		return ((RepeatFlag) null).isDaily(isShowNickname);
	}

	@Override
	public int updateGroupFlag(int companyId,int groupId,boolean isShowNickname){
		
		logInfo("[setGroupShowNickname] -- groupId : " + groupId + ", companyId : " + companyId + 
				", isShow : " + isShowNickname);
		
		DatabaseSession database = getDatabase();
		
		// Uses replace on the company, group and flag, stored as 1 or 0, rather than an existence
		// check followed by an update.
		ContentValues values = new ContentValues();
		values.put("companyId", companyId);
		values.put("groupId", groupId);
		values.put("isShow", isShowNickname ? 1 : 0);
		
		return (int) database.replace("table_group_show_nickname", values);
	}
	
	@Override
	public String getGroupJidById(int groupId){
		
		
		DatabaseSession database = getDatabase();
		
		
		String[] selectionArgs = new String[]{String.valueOf(groupId)};
		
		Cursor cursor = database.query("table_groups", 
				new String[]{"mstpGId"}, 
				"gId='%q'",  
				selectionArgs, 
				null, null, null);
		
		// Returns "" when no group matches, but whatever mstpGId holds, including null, when a row
		// exists.
		String jid = "";
		if(cursor != null){
			if(cursor.moveToFirst()){
				jid = cursor.getString(cursor.getColumnIndex("mstpGId"));
			}
			cursor.close();
		}
		
		return jid;
		
	}

@Override
public int deleteGroupByJid(String jid) {
	
	// Returns the gId of the first group whose mstpGId equals jid, or 0 when none matches; no row
	// is removed.
	DatabaseSession database = getDatabase();
	String[] args = {
			jid,
	};
	
	Cursor cursor = database.query("table_groups", 
			new String[]{"gId"}, 
			"mstpGId='%q'", 
			args, 
			null, null, null);
	int groupId = 0;
	if(cursor != null){
		if(cursor.moveToFirst()){
			groupId = cursor.getInt(cursor.getColumnIndex("gId"));
		}
		cursor.close();
	}
	
	return groupId;

}

@Override
public ArrayList<String> getGroupNames(int userId) {
	
	logInfo("[getMettingAddressOftenList] -- companyId : " + userId);
	
	// Reads the address column of every table_metting_address row for the company id passed as
	// userId, in query order.
	DatabaseSession db = getDatabase();
	
	String[] args = {String.valueOf(userId)};
	
    Cursor cursor = db.query("table_metting_address", null, "companyId='%q'", args, null, null, null);
    
    ArrayList<String> list = new ArrayList<String>();
	if(cursor != null){
		if(cursor.moveToFirst()){
			do{
				String address = cursor.getString(cursor.getColumnIndex("address"));
				list.add(address);
			}while(cursor.moveToNext());
		}
		cursor.close();
	}
    
    return list;
}

@Override
public int updateGroupName(int userId, String gName) {
	
	logInfo("[saveMettingAddress] -- companyId : " + userId + ", address : " + gName);
	
	DatabaseSession db = getDatabase();

	ContentValues addressValues = new ContentValues();
	addressValues.put("companyId", userId);
	addressValues.put("address", gName);
	// The address is written only when the same company and address pair is absent; otherwise 0 is
	// returned.
	boolean exist = db.exists("table_metting_address", addressValues);
	int result = 0;
	if(!exist){
		result = (int) db.replace("table_metting_address", addressValues);
	}
	return result;
}

@Override
public int removeGroupMember(int userId, String gName) {
	
	// -1 is returned for an empty address, a non-positive id, or an address that is not stored.
	int result = -1;
	
	logInfo("[deleteMettingAddress] -- companyId = " + userId +
			 ", address = " + gName);
	
	if(TextUtils.isEmpty(gName) || userId <= 0){
		return result;
	}
	
	DatabaseSession db = getDatabase();
	
	ContentValues values = new ContentValues();
	values.put("companyId", userId);
	values.put("address", gName);
	
	if(db.exists("table_metting_address", values)){
		String[] whereArgs = {
				String.valueOf(userId),
				String.valueOf(gName),
		};
	    
		result = db.delete("table_metting_address", "companyId='%q' AND " + 
				"address='%q'", 
				whereArgs);
	}
    
	return result;
}

@Override
public int updateGroupMute(int meetingId, int status) {
	
	logInfo("[updateMeetingInviteStatus] -- meetingId : " + meetingId);
	
	// Sets inviteStatus on every occurrence of the meeting, past ones included, and returns the
	// updated row count, or 0 when the meeting has no row.
	DatabaseSession db = getDatabase();
	
	ContentValues values = new ContentValues();
	values.put("mId", meetingId);
	
	boolean exist = db.exists("table_meetings", values);
	
	values.clear();
	
	int result = 0;
	
	if(exist){

		String[] whereArgs = {
				String.valueOf(meetingId),
		};
		values.put("inviteStatus", status);
		result = db.update("table_meetings", values, "mId='%q'", whereArgs);
		
	}
	// Status 1 also extends a repeating series; for a meeting with no row this finds nothing and
	// adds nothing.
	if(status == 1){
		countGroupsOfUser(meetingId);
	}
	return result;
}

@Override
public int countUnreadGroups(int meetingId) {
	
	DatabaseSession db = getDatabase();
	
	String[] whereArgs = {
			String.valueOf(meetingId),
	};

	// Reads the inviteStatus of the latest-dated occurrence only; 0 when the meeting has no row.
	Cursor cursor = db.rawQuery(
			"select inviteStatus" 
					+ " from table_meetings" 
					+ " where " + "mId='%q'" + 
					" order by meeting_day desc limit 0,1",
					whereArgs);
	
	int ret = 0;
	if(cursor != null){
		if(cursor.moveToFirst()){
			ret = cursor.getInt(cursor.getColumnIndex("inviteStatus"));
		}
		cursor.close();
	}
	
	logInfo("[queryMeetingInviteStatusWithMe] -- meetingId : " + meetingId + ", status : " + ret);
	
	return ret;

}

@Override
public int updateGroupMemberField(int groupId, long uid, int status, String extInfo) {
	
	logInfo("[updateMeetingMemberInviteStatus] -- meetingId : " + groupId + ", uaid: " + uid + ", status : " + status);
	
	// Merges one member's status into members_status of the meeting's future occurrences and
	// returns the number of rows updated.
	DatabaseSession db = getDatabase();

	int resultInt = 0;
	
	String[] selectionArgs = {
			String.valueOf(groupId),
			String.valueOf(System.currentTimeMillis() / 1000),
	};
	String[] columns = {
			"members_status",
	};
	// Uses a strict start_time > now here, whereas the other meeting updates use >=, so an
	// occurrence starting at this exact second is skipped.
	Cursor cursor = db.query("table_meetings", 
			columns, 
			"mId='%q' AND start_time>'%q'", 
			selectionArgs, 
			null, null, null );
	
	if(cursor != null){
		if(cursor.moveToFirst()){
			String memberStatus = cursor.getString(cursor.getColumnIndex("members_status"));
			// The status string of the first future row is merged and then written to all future
			// rows. For example, "7:1,9:0" with uid 9 and status 2 becomes a string holding 7:1
			// and 9:2.
			String newStatus = formatMeetingMemberStatus(memberStatus,uid,status);
			
			ContentValues values = new ContentValues();
			values.put("members_status", newStatus);
			resultInt = db.update("table_meetings", values, "mId='%q' AND start_time>'%q'", selectionArgs);
		}

		cursor.close();
	}
	
	// Status 2 also stores the feedback text, even when no future occurrence matched the update.
	if(status == 2){
		saveMeetingFeedback(groupId,uid,extInfo);
	}
	
	return resultInt;

}

@Override
public Map<Long, String> getGroupNameMap(int meetingId) {

	logInfo("[getFeedbacksByMeetingId] -- meetingId : " + meetingId);

	// Maps each uaid to its feedback text; a later row with the same uaid overwrites an earlier
	// one.
	Map<Long,String> feedbacks = new HashMap<Long, String>();
	
	DatabaseSession db = getDatabase();

	String[] selectionArgs = {
			String.valueOf(meetingId),
	};
	Cursor cursor = db.query("table_meetings_feedback", 
			null, 
			"mId='%q'", 
			selectionArgs, 
			null, null, null );
	
	if(cursor != null){
		if(cursor.moveToFirst()){
			do{
				String feedback = cursor.getString(cursor.getColumnIndex("feedback"));
				long uaid = cursor.getLong(cursor.getColumnIndex("uaid"));
				feedbacks.put(uaid, feedback);
			}while(cursor.moveToNext());
		}

		cursor.close();
	}
	
	return feedbacks;

}

private int saveMeetingFeedback(int meetingId,long uid,String feedback){
	
	logInfo("[updateMeetingMemberInviteStatus] -- meetingId : " + meetingId + ", uaid: " + uid + ", feedback : " + feedback);
	
	// Inserts or updates the feedback for the meeting and uaid pair; the values are cleared before
	// the update so only the feedback column is written.
	DatabaseSession db = getDatabase();
	int result = 0;
	ContentValues values = new ContentValues();
	values.put("mId", meetingId);
	values.put("uaid", uid);
	if(db.exists("table_meetings_feedback", values)){
		
		values.clear();
		values.put("feedback", feedback);
		String[] whereArgs = {
				String.valueOf(meetingId),
				String.valueOf(uid),
		};
		result = db.update("table_meetings_feedback", values, "mId='%q' AND uaid='%q'", whereArgs);
		
	}else{

		values.put("feedback", feedback);
		result = (int) db.insert("table_meetings_feedback", values);
	}
	
	return result;
	
}

@Override
public Map<Long, Integer> getGroupMemberMap(int meetingId, long meetingDay) {

	logInfo("getMeetingMembersInviteStatus -- meetingId : " + meetingId + ", meetingDay : " + meetingDay);
	// Starts with an empty map, which is returned when no row matches the meeting and day.
	Map<Long,Integer> memBerStatus = new HashMap<Long, Integer>();
	
	DatabaseSession db = getDatabase();

	String[] selectionArgs = {
			String.valueOf(meetingId),
			String.valueOf(meetingDay),
	};
	// Matches one occurrence by meeting id and day stamp and parses its "uaid:status" list with
	// StringUtil.parseMemberStatus.
	Cursor cursor = db.query("table_meetings", 
			new String[]{"members_status"}, 
			"mId='%q' AND meeting_day='%q'", 
			selectionArgs, 
			null, null, null );
	
	if(cursor != null && cursor.moveToFirst()){
		
			String status = cursor.getString(cursor.getColumnIndex("members_status"));
			memBerStatus = StringUtil.parseMemberStatus(status);
			logInfo("getMeetingMembersInviteStatus -- meetingId : " + meetingId + ", meetingDay : " + meetingDay + ", mmebers status : " + status);
	}
	if(cursor != null){
		cursor.close();
	}
	
	return memBerStatus;

}

private String formatMeetingMemberStatus(String status,long uaid,int memStatus){
	
	// Puts uaid into the parsed map only when it is positive; otherwise the stored list is simply
	// written out again. The map returned by parseMemberStatus must not be null.
	Map<Long,Integer> members = StringUtil.parseMemberStatus(status);
	if(uaid > 0){
		members.put(uaid, memStatus);
	}
	StringBuilder memberStatus = new StringBuilder();
	if(members.size() > 0){
		Set<Long> keySet = members.keySet();
		Iterator<Long> itr = keySet.iterator();
		long key = 0;
		int value = 0;
		// Pairs come out in the iteration order of the parsed map, which need not match the stored
		// order.
		while(itr.hasNext()){
			key = itr.next();
			value = members.get(key);
			memberStatus.append(String.valueOf(key))
			.append(":")
			.append(value)
			.append(",");
		}
	}
	String newStatus = memberStatus.toString();
	// Removes the trailing comma; an empty map yields an empty string.
	if(!TextUtils.isEmpty(newStatus) && newStatus.endsWith(",")){
		newStatus = newStatus.substring(0, newStatus.length() - 1);
	}
	
	logInfo("formatMeetingMemberStatus -- oldStatus : " + status + ", uaid : " + uaid + ", status : " + memStatus + ", newStatus : " + newStatus);
	return newStatus;
	
}

@Override
public int updateGroupTime(int meetingId, int status) {

	logInfo("[updateMeetingStatus] -- groupId : " + meetingId + ", status : " + status);
	
	// Returns 0 when no group row has this gId.
	DatabaseSession db = getDatabase();
	
	ContentValues values = new ContentValues();
	values.put("gId", meetingId);
	
	if(db.exists("table_groups", values)){

		GroupInfor gInfor = getGroup(meetingId);
		
		int result = 0;
		if(gInfor == null){
			return result;
		}
		
		GroupInfor.ExtInfo extInfo = gInfor.getExtInfo();
		if(extInfo != null){
		
			// The status goes into the group's extInfo JSON, matched by updateByValues on the same
			// gId values used for the existence check.
			extInfo.setStatus(status);
			ContentValues extValues = new ContentValues();
			extValues.put("extInfo", extInfo.toJson());
			
			result = db.updateByValues("table_groups", extValues, values);
		
		}
		
		// For meetings, the status column of occurrences starting now or later is also set, and
		// that update count is returned instead of the extInfo count.
		if(gInfor.isMeeting()){
			
			values.clear();
			values.put("mId", meetingId);
			
			boolean meetingExist = db.exists("table_meetings", values);
			if(meetingExist){
				
				values.clear();
				String[] whereArgs = {
						String.valueOf(meetingId),
						String.valueOf(System.currentTimeMillis() / 1000),
				};
				values.put("status", status);
				return db.update("table_meetings", values, "mId='%q' AND start_time>='%q'", whereArgs);
			}
		}
		
		return result;
 	}else{
		return 0;
	}
	
}

@Override
public int deleteGroupsOfUser(int userId) {

	logInfo("[clearCompanyHasUnreadMettingMsgRecord] -- companyId = " + userId);
	
	// Removes every unread-meeting flag of the company id passed as userId.
	DatabaseSession db = getDatabase();
    
	String[] args = {String.valueOf(userId)};
	
	return db.delete("table_unread_meeting_msg", "companyId='%q'", args);
}

@Override
public boolean isGroupMuted(int userId, int meetingId) {
	
	// Returns true only when a row exists for the company and meeting and its unread column is
	// above 0.
	logInfo("[isMeetingHasUnreadMsg] -- companyId = " + userId + ", meetingId =" + meetingId);

	DatabaseSession db = getDatabase();
	
	String[] args = {
			String.valueOf(userId),
			String.valueOf(meetingId),
	};
	Cursor cursor = db.query("table_unread_meeting_msg", null, 
			"companyId='%q' AND meetingId='%q'", 
			args, 
			null, null, null);
	if(cursor != null){
		boolean unread = false;
		if(cursor.moveToFirst()){
			unread = cursor.getInt(cursor.getColumnIndex("unread")) > 0 ? true : false;
		}
		cursor.close();
		return unread;
	}
	return false;
}

@Override
public int updateGroupStatus(int userId, int meetingId, boolean status) {
	
	logInfo("[setUnreadMeetingMsg] -- companyId = " + userId + ", meetingId = " + meetingId + ", isHasUnreadMeeting = " + status);
	
	// Stores 1 or 0 in the unread column with replace, then tells GroupMessageHandler when the
	// replace returned a non-negative value.
	DatabaseSession db = getDatabase();
	String table = "table_unread_meeting_msg";
	
	ContentValues values = new ContentValues();
	
	values.put("companyId", userId);
	values.put("meetingId", meetingId);
	values.put("unread",  status ? 1 : 0);
	int result = (int) db.replace(table, values);
    
    if(result >= 0){
    	GroupMessageHandler gMsgHandler = GroupMessageHandler.getInstance();
    	gMsgHandler.sendMeetingUnreadMsg(userId, meetingId, status);
    }
    
    return result;
    
}

@Override
public boolean isGroupMember(int groupId,long uaid){
	
	logInfo("[isGroupMemberExist] -- groupId : " + groupId + ", Uaid : " + uaid);
	
    // Non-positive ids return false without a query.
    if(groupId <= 0 || uaid <= 0){
    	return false;
    }
    
	DatabaseSession database = getDatabase();
	
	String[] args = {
			String.valueOf(groupId),
			String.valueOf(uaid),
	};

    Cursor cursor = 
    		database.query(
    				"table_group_members", 
    				null, 
    				"gId='%q' AND " + 
    				"uaid='%q'", 
    				args, null, null, null);
    
	if(cursor != null){
		boolean member = cursor.moveToFirst();
		cursor.close();
		if(member){
	    	return true;
		}
	}
	return false;
    
}


@Override
public Map<Integer, GroupInfor.ExtInfo> getGroupExtInfoMap(int userId,int time) {
	
	// Collects occurrences of the company whose start_time lies in [now, now + time minutes) and
	// whose status is not 4. With time 30 and now 1000 s, the window is 1000 to 2800.
	logInfo("getNearest30MinMeetings -- companyId : " + userId);
	Map<Integer,GroupInfor.ExtInfo> infors = new HashMap<Integer, GroupInfor.ExtInfo>();
	
	DatabaseSession db = getDatabase();

	long start = System.currentTimeMillis() / 1000;
	
	String[] selectionArgs = {
			String.valueOf(userId),
			String.valueOf(4),
			String.valueOf(start),
			String.valueOf(start + time * 60),
	};
	Cursor cursor = db.query("table_meetings", 
			null, 
			"companyId='%q' AND status!='%q' AND " + 
			"(start_time>='%q' AND start_time<'%q')", 
			selectionArgs, 
			null, null, null );
	
	if(cursor != null){
		if(cursor.moveToFirst()){
			GroupInfor.ExtInfo extInfo = null;
			int gId = 0;
			// Keyed by mId, so when one meeting has several occurrences in the window the last row
			// read wins.
			do{
				extInfo = cursorToExtInfo(cursor);
				gId = cursor.getInt(cursor.getColumnIndex("mId"));
				infors.put(gId, extInfo);
			}while(cursor.moveToNext());
		}

		cursor.close();
	}
	
	return infors;

}

@Override
public int countGroupsOfJid(int userId) {
	
	// Calls countGroupsOfUser once for each distinct repeating meeting of the company, so each
	// series may gain one occurrence; the return value is 0 in every case.
	DatabaseSession db = getDatabase();
	
	String[] args = {
			String.valueOf(userId),
			String.valueOf(0),
	};
	// Grouping by mId yields one row per meeting, and the HashSet also removes any repeated id.
	Cursor cursor = db.query("table_meetings", new String[]{"mId"}, 
			"companyId='%q' AND repeat!='%q'" , 
			args, "mId", null, null);
	
	Set<Integer> ids = new HashSet<Integer>();
	
	if(cursor != null){
		if(cursor.moveToFirst()){
			do{
				ids.add(cursor.getInt(cursor.getColumnIndex("mId")));
			}while(cursor.moveToNext());
		}
		cursor.close();
	}
	for(int id : ids){
		countGroupsOfUser(id);
	}
	
	return 0;
}

@Override
public int countGroupsOfUser(int gId) {
	
	// Extends one repeating meeting by one occurrence at most. It reads the latest-dated repeating
	// row and, when that occurrence has passed, inserts a copy at the next day stamp from
	// ExtInfo.getNextMeetingDayStamp, then broadcasts the new day. A series several periods behind
	// advances one step per call. Returns the insert result, or 0 when nothing is generated.
	logInfo("generateNextMeetingByRepeat -- meetingId : " + gId);
	
	DatabaseSession db = getDatabase();
	
	String[] args = {
			String.valueOf(gId),
			String.valueOf(0),
	};
	Cursor cursor = db.query("table_meetings", null, 
			"mId='%q' AND repeat!='%q'", 
			args, 
			null, null, "meeting_day desc");
	
	GroupInfor.ExtInfo extInfo = null;
	
	String meetingMembers = "";
	String pastSummary = "";
	
	long meetingDay = 0;

	int createdId = 0;
	
	if(cursor != null){
		if(cursor.moveToFirst()){
			// An inviteStatus of 3 on the latest occurrence stops the series from being extended.
			if(3 == cursor.getInt(cursor.getColumnIndex("inviteStatus"))){
				cursor.close();
				return 0;
			}
			
			createdId = cursor.getInt(cursor.getColumnIndex("companyId"));
			meetingDay = cursor.getLong(cursor.getColumnIndex("meeting_day"));
			long start = cursor.getLong(cursor.getColumnIndex("start_time"));
			meetingMembers = cursor.getString(cursor.getColumnIndex("members_status"));
			pastSummary = cursor.getString(cursor.getColumnIndex("summary"));
			// Ext info is built only when the latest occurrence lies in the past, and it drives
			// the insert below.
			if(isNeedGenerateNextMeeting(meetingDay,start)){
				extInfo = cursorToExtInfo(cursor);
			}
		}
		cursor.close();
	}

	int ret = 0;
	
	if(extInfo != null){
		
		ContentValues values = fillMeetingValues(extInfo,null);
		long meetingDayStamp = extInfo.getNextMeetingDayStamp(meetingDay);
		
		// The start time is moved onto the new day before being written to start_time.
		extInfo.updateNextMeetingStartTime(meetingDayStamp);
		values.put("companyId", createdId);
		values.put("mId", gId);
		values.put("meeting_day", meetingDayStamp);
		values.put("start_time", extInfo.getStartTime());
		// Member status and summary are carried over unless empty or the text "null".
		if(!TextUtils.isEmpty(meetingMembers) && !"null".equals(meetingMembers)){
			values.put("members_status", meetingMembers);
		}
		if(!TextUtils.isEmpty(pastSummary) && !"null".equals(pastSummary)){
			values.put("summary", pastSummary);
		}
		ret = (int) db.insert("table_meetings", values);
		
		// Listeners receive the new meeting day, company id and meeting id through this local
		// broadcast.
		Intent intent = new Intent("action_broadtcast_duplicated_repeat_meeting");
    	intent.putExtra("meetingDay", meetingDayStamp);
    	intent.putExtra("companyId", createdId);
    	intent.putExtra("meetingId", gId);
    	LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
	}
	
	return ret;
	
}

private ContentValues fillMeetingValues(GroupInfor.ExtInfo extInfo,ContentValues values){
	
	// Creates values when given null, and writes only scheduling, status, convener id and repeat
	// columns. mId, companyId, meeting_day, convenerName, issue, summary and members_status are
	// left to callers.
	if(values == null){
		values = new ContentValues();
	}
	if(extInfo != null){
		values.put("start_time", extInfo.getStartTime());
		values.put("duration", extInfo.getDuration());
		values.put("site", extInfo.getSite());
		values.put("status", extInfo.getStatus());

		values.put("convenerId", extInfo.getConvenerId());
		
		values.put("inviteStatus", extInfo.getInviteResult());

		if(extInfo.getRepetiInfo() != null){
			values.put("repeat", extInfo.getRepetiInfo().getFrequency());
			values.put("repeatCount", extInfo.getRepetiInfo().getNum());
		}else{
			values.put("repeat", 0);
			values.put("repeatCount", 1);
		}
	}
	
	return values;
}

	/**
	 * Reads the cursor's current row without moving it, so callers position the cursor first.
	 */
	private GroupInfor.ExtInfo cursorToExtInfo(Cursor cursor){
		GroupInfor.ExtInfo extInfo = new GroupInfor.ExtInfo();
		
		if(cursor != null){
			extInfo.setConvenerId(cursor.getInt(cursor.getColumnIndex("convenerId")));
			extInfo.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
			extInfo.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
			extInfo.setInviteResult(cursor.getInt(cursor.getColumnIndex("inviteStatus")));
	
			RepetiInfo repetiInfo = new RepetiInfo();
			repetiInfo.setFrequency(cursor.getInt(cursor.getColumnIndex("repeat")));
			repetiInfo.setNum(cursor.getInt(cursor.getColumnIndex("repeatCount")));
			extInfo.setRepetiInfo(repetiInfo);
			
			extInfo.setSite(cursor.getString(cursor.getColumnIndex("site")));
			extInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		}
		
		return extInfo;
	}
	
	// 会议日期早于今天，或就是今天但开始时间已过，则需要生成下一次会议
	private boolean isNeedGenerateNextMeeting(long meetingDay,long startTime){

		// With today's stamp 8640, a meeting on day 8640 that started at 9000 when now is 9500
		// returns true, while one on day 17280 returns false.
		long currentDay = DateUtils.getTodayStamp();
		long currentTime = System.currentTimeMillis() / 1000;
		boolean needGenerateNextMeeting = meetingDay < currentDay || (meetingDay == currentDay && startTime < currentTime) ? true : false;
		logInfo("isNeedGenerateNextMeeting -- ret : " + needGenerateNextMeeting);
		return needGenerateNextMeeting;
		
	}

	/**
	 * 获取群总数
	 */
	@Override
	public int getGroupPosition(int userId){
		// Counts rows of table_groups across all companies, reading the single result column by
		// index.
		DatabaseSession db = getDatabase();
		int count = 0;
		
		String sql = "select count(*) as totalNum ";
		Cursor cursorTemp;
		cursorTemp = db.rawQuery("select count(*) as totalNum from table_groups", null); 
		if(cursorTemp != null){
			if(cursorTemp.moveToFirst()){
				count = cursorTemp.getInt(0);
			}
			cursorTemp.close();
		}
		
		return count;
	
	}

	@Override
	public List<CommonUserInfo> getGroupUsers(long companyId) {
		
		// The companyId argument is compared with gId, so this returns the members of that group.
		DatabaseSession database = getDatabase();
		String[] args = {
				String.valueOf(companyId),
		};
        Cursor cursor = database.query("table_group_members", null, "gId='%q'", args, null, null, null);
        return cursorToUserInfos(cursor);
	}
	
	/**
	 * Advances with moveToNext from before the first row. ext2 must be non-null because it is
	 * split, and userType must be numeric text for Integer.valueOf, or the mapping throws. The
	 * phone is the part of ext2 before the first "=", so "123=abc" gives "123".
	 */
	private List<CommonUserInfo> cursorToUserInfos(Cursor cursor){
		List<CommonUserInfo> infos = new ArrayList<CommonUserInfo>();

		if(cursor != null){
			CommonUserInfo userInfor = null;
			while(cursor.moveToNext()){
					userInfor = new CommonUserInfo();
					userInfor.setuName(cursor.getString(cursor.getColumnIndex("gUName")));
					userInfor.setGroupManager(cursor.getInt(cursor.getColumnIndex("isGMgr")) == 1 ? true : false);
					userInfor.setSilent(cursor.getInt(cursor.getColumnIndex("isSilc")) == 1 ? true : false);
					userInfor.setUAId(cursor.getInt(cursor.getColumnIndex("uaid")));
					userInfor.setIsActive(1);
					userInfor.setInviteResult(StringUtil.toInt(cursor.getString(cursor.getColumnIndex("ext0")), 1));
					userInfor.setHeadimg(cursor.getString(cursor.getColumnIndex("ext1")));
					userInfor.setuPhone(cursor.getString(cursor.getColumnIndex("ext2")).split("=")[0]);
					userInfor.setVoipNumber(cursor.getString(cursor.getColumnIndex("voipNumber")));
					userInfor.setMstpId(cursor.getString(cursor.getColumnIndex("mstpId")));
					userInfor.setUserType(Integer.valueOf(cursor.getString(cursor.getColumnIndex("userType"))));
					infos.add(userInfor);
			}
			cursor.close();
		}
		
		return infos;
	}

	@Override
	public CommonUserInfo getGroupUser(long gid, String uid) {
		DatabaseSession db = getDatabase();

		// The "%uid=%" pattern matches ext2 anywhere, so uid 12 also matches "912=..."; the first
		// mapped member is returned, or null when none matches.
		String selection = "gId='%q' AND ext2 LIKE '%q'";
		String[] selectionArgs = {
				String.valueOf(gid),
				"%"+uid+"=%",
		};
		Cursor cursor = db.query("table_group_members", null, selection, selectionArgs, null, null, null);
		List<CommonUserInfo> infos = cursorToUserInfos(cursor);
		if(infos != null && infos.size() > 0){
			return infos.get(0);
		}
		
		return null;
	}

	//按群名或群成员名搜索群
	@Override
	public ArrayList<GroupInfor> searchGroups(int companyId, String filterText) {
		//分别在table_group表和table_group_member表中查询
		DatabaseSession db = getDatabase();

		//在table_group表中查询
		String selection = "companyId = " + "'" + "%q" + "'" + " AND gName LIKE " + "'" + "%q" + "'" + " ";
		// Collects groups whose name contains filterText, then groups having a member whose gUName
		// contains it, limited to the company. % and _ inside filterText act as wildcards.
		String[] selectionArgs = {
				String.valueOf(companyId),
				String.valueOf("%" + filterText + "%" ),
		};
		Cursor cursor = db.query("table_groups", null, selection, selectionArgs, null, null, null);
		ArrayList<GroupInfor> groups = new ArrayList<GroupInfor>();
		if(cursor != null){
			if(cursor.moveToFirst()){
				GroupInfor groupInfor = null;
				do{
					groupInfor = new GroupInfor();
					fillGroupFromCursor(cursor,groupInfor);
					groups.add(groupInfor);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}

		//在根据filterText查的table_group_members表中筛选出gid后再去查table_groups表
		String selection1 = 	"gUName LIKE " + "'" + "%q" + "'";
		String[] selectionArgs1 = {
				String.valueOf("%" + filterText + "%" ),
		};
		String[] columes = {
				"gId"
		};
		// cursor1 is assumed non-null, since getCount is called before any null check.
		Cursor cursor1 = db.query("table_group_members", columes, selection1, selectionArgs1, null, null, null);
		if(cursor1.getCount() > 0){
			if(cursor1.moveToFirst()){
				GroupInfor groupInfor = null;
				do{
					Cursor cursor2;
					// The gId read from the member row and companyId are pasted into the selection
					// unquoted, so this relies on both being numeric.
					String selection2 = 	"gId=" + cursor1.getString(cursor1.getColumnIndex("gId")) + " AND " + "companyId=" + companyId ;
					cursor2 = db.query("table_groups", null, selection2, null, null, null, null);
					if(cursor2.getCount() > 0){
						if(cursor2.moveToFirst()){
							do{
								groupInfor = new GroupInfor();
								fillGroupFromCursor(cursor2,groupInfor);
								groups.add(groupInfor);
							}while(cursor2.moveToNext());
						}
					}
					cursor2.close();
				}while(cursor1.moveToNext());
			}
		}
		cursor1.close();
		//去掉重复
		for(int i=0;i<groups.size()-1;i++)
			for(int j=groups.size()-1;j>i;j--){
				if(groups.get(j).getgId() == groups.get(i).getgId()){
					groups.remove(j);
				}
			}
		return groups;
	}

	/**
	 * Fills only id, name, user count and head image; gId and gUserNum are parsed from text with
	 * Integer.valueOf, which throws on null or non-numeric values.
	 */
	private void fillGroupFromCursor(Cursor cursor, GroupInfor groupInfor) {
		if(cursor == null || groupInfor == null){
			return;
		}
		groupInfor.setgId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("gId"))));
		groupInfor.setgName(cursor.getString(cursor.getColumnIndex("gName")));
		groupInfor.setgUserNum(Integer.valueOf(cursor.getString(cursor.getColumnIndex("gUserNum"))));
		groupInfor.setHeadImage(cursor.getString(cursor.getColumnIndex("ext1")));
	}

	@Override
	public void setGroupMemberRole(long companyId, long gId, int type) {

		// Acts only for group chat messages; other types return at once.
		if(type == ChatMessageForNetwork.MSG_TYPE_G2G){
			
			DatabaseSession db = getDatabase();
	        String table = "table_groups";
	        String table2 = "table_conversations";
	        ContentValues values = new ContentValues();
	        values.put("companyId", companyId);
	        values.put("gId", gId);
	        // gId is swapped for conversId on the same values, so the second test checks
	        // table_conversations for the same company.
	        boolean gExists = db.exists(table, values);
	        values.remove("gId");
	        values.put("conversId", gId);
	        boolean cExists = db.exists(table2, values);
	        // Group detail is requested only when neither a group row nor a conversation row
	        // exists for this company and id.
	        if(!gExists && !cExists){
	        	int meetingId = (int) gId;
	        	GroupMessageHandler.getInstance().requestGroupDetail(meetingId, 2, 2, null);
	        }
			
		}
	}

    @Override
	public String getGroupJid(long uid, long gid) {
	
		DatabaseSession database = getDatabase();
		
		// Reads ext2 of the member rows for this uid and group and keeps the last row's result, or
		// "" when none exists.
		String[] args = {
				String.valueOf(uid),
				String.valueOf(gid)
		};
		Cursor cursor = database.query("table_group_members", null, "uaid='%q' AND " + 
				"gId='%q'", args, null, null, null);
		String jid = "";
		if(cursor != null){
			if(cursor.moveToFirst()){
				do {
					String etc =  cursor.getString(cursor.getColumnIndex("ext2"));
					if(etc != null){
						String[] etcs = etc.split("=");
						// Takes the second-to-last "="-separated part: "a=b=c" gives "b" and "a=b"
						// gives "a"; a value without "=" leaves jid empty.
						if(etcs != null && etcs.length > 1){
							jid = etcs[etcs.length - 2];
						}
					}

				} while (cursor.moveToNext());
			}
			
			cursor.close();
		}
		
		return jid;
		
	}
}
