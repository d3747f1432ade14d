/*
 * Reply carrying a list of ListTrdPartyUrlsData entries in data on top of the BaseResponse fields.
 * data is null until set.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.http.bean.ListTrdPartyUrlsData;

import java.util.List;

public class ListTrdPartyUrlsResponse extends BaseResponse {

	private List<ListTrdPartyUrlsData> data;

	public void setData(List<ListTrdPartyUrlsData> data) {
		this.data = data;
	}

	public List<ListTrdPartyUrlsData> getData() {
		return data;
	}
	
	
	
}
