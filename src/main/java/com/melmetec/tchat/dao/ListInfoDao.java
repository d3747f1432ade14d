/*
 * Declares ListInfoSectionData storage: saving a list, clearing per owner, and two reads per user,
 * one for infos and one for sections.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.bean.ListInfoSectionData;

import java.util.List;

public interface ListInfoDao extends BaseDao {
	public int saveListInfos(List<ListInfoSectionData> list);

	public void clearListInfos(int ownerId);

	public List<ListInfoSectionData> getListInfos(int userId);

	public List<ListInfoSectionData> getListInfoSections(int userId);
}
