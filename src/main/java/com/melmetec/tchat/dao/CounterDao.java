/*
 * Declares int counts per user, optionally narrowed by one type or by chat type and send status.
 */
package com.melmetec.tchat.dao;

public interface CounterDao extends BaseDao{
    public int countRecords(int userId);
    public int countByType(int userId, int what);
    public int countByTypeAndState(int userId, int chatType, int sendStatus);
}
