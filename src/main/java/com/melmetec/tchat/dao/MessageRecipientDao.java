/*
 * Declares a stored list of Integer recipients, saved and read back by an int and a long key.
 */
package com.melmetec.tchat.dao;

import java.util.ArrayList;

public interface MessageRecipientDao extends BaseDao {

    public ArrayList<Integer> getRecipients(int lastId, long ls);

    public int saveRecipients(int lastId, long ls, ArrayList<Integer> arrayList);

}
