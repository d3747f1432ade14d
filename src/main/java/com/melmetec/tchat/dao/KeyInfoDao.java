/*
 * Declares KeyInfo storage: one key string by int id, listing, saving a list with a boolean
 * result, deleting by id and an existence check.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.message.bean.KeyInfo;

import java.util.ArrayList;

public interface KeyInfoDao extends BaseDao {

	public String getKeyValue(int lastId);

	public ArrayList<KeyInfo> getKeyInfos();

	public boolean saveKeyInfos(ArrayList<KeyInfo> list);

	public int deleteKeyInfo(int id);

	public boolean hasKeyInfos();

}
