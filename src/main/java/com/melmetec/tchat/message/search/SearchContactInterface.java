package com.melmetec.tchat.message.search;

import com.melmetec.tchat.message.bean.ContactBaseInfor;

import java.util.ArrayList;

/**
 * Implementations may return null; callers convert it to an empty list.
 */
public abstract class SearchContactInterface {


	/**
	 * @Description : 生成搜索的数据结果
	 * @param keyWords 添加的条件;
	 * @return 返回联系人列表，如果搜索结果没有 ,可以不必为null
	 */
	public abstract ArrayList<ContactBaseInfor> generateContactSearchResult(String keyWords);
}
