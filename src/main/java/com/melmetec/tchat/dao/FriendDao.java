/*
 * Declares friend-request storage, mostly keyed by a String named cipher. It covers inserting and
 * removing a request, inserting records, listing NewFriendMessage entries and finding a request's
 * long id.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.ss.bean.NewFriendMessage;
import com.melmetec.tchat.message.friend.AddFriendMessage;

import java.util.List;

public interface FriendDao extends BaseDao {
	public int insertFriendRequest(AddFriendMessage bean, String cipher);

	public int removeFriendRequest(String cipher);

	public long insertFriendRecord(String name, String cipher);

	public long insertNewFriend(long lastId, String name);

	public List<NewFriendMessage> getNewFriendMessages(String cipher);

	public long findFriendRequestId(String cipher);
}
