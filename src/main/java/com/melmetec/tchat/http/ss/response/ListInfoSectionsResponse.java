/*
 * Reply carrying a list of ListInfoSectionData entries in data on top of the BaseResponse fields.
 * data is null until set.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.http.bean.ListInfoSectionData;

import java.util.List;

public class ListInfoSectionsResponse extends BaseResponse {

	private List<ListInfoSectionData> data;

	public void setData(List<ListInfoSectionData> data) {
		this.data = data;
	}

	public List<ListInfoSectionData> getData() {
		return data;
	}
		
}
