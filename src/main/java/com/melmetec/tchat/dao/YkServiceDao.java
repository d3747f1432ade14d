/*
 * Declares YkServices storage with two list reads, a list save and a delete by String jid. The
 * save and delete return void, so they report no count.
 */
package com.melmetec.tchat.dao;

import com.melmetec.tchat.http.bean.YkServices;

import java.util.ArrayList;
import java.util.List;

public interface YkServiceDao extends BaseDao {
	/**
	 * 获取服务号
	 */
	public ArrayList<YkServices> getYkServices();
	/**
	 * 保存服务号
	 */
	public void saveYkServices(List<YkServices> list) ;
	/**
	 * 删除服务号
	 */
	public void deleteYkService(String jid);
	/**
	 * 查询服务帐号
	 */
	public ArrayList<YkServices> getYkServiceList();
}
