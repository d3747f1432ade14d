/*
 * Declares storage for ContectMatchModel records: reading them, saving one or many, updating by a
 * user id string, deleting by a long user id or a string, clearing, removing by model and
 * replacing with a list. Every method except getContectMatches returns void, so callers get no row
 * counts back.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

import java.util.ArrayList;
import java.util.List;

public interface ContectMatchDao extends BaseDao {

	public ArrayList<ContectMatchModel> getContectMatches();

	public void saveContectMatch(ContectMatchModel accessoryModel);

	public void saveContectMatches(List<ContectMatchModel> list);

	// 更新联系人匹配信息
	public void updateContectMatch(String str, String userId);

	public void deleteT_contact_match(long userId);
	//删除一条
	public void deleteContectMatch(String callback);

	//清除所有
	public void clearContectMatches();

	//清除某一条数据.
	public void removeContectMatch(ContectMatchModel dbContact);

	public void removeContectMatches(List<ContectMatchModel> dbContacts);

	public void replaceContectMatches(List<ContectMatchModel> list);

}
