package com.melmetec.tchat.message.search;

import com.melmetec.tchat.message.bean.SearchResultBean;

import java.util.ArrayList;

/** A search over conversations (chat records, meetings) by key words. */
public abstract class SearchBaseInterface {
	public abstract ArrayList<SearchResultBean> generateSearchResult(String keyWords);
}
