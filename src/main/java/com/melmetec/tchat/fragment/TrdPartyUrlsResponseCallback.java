/*
 * Takes the first entry of a third-party URL response, storing its name as serviceIds and its url
 * as sectionNamePrefix, then builds sectionNames from that prefix and the fragment's section
 * names. A failed request resets all three fields to empty.
 */
package com.melmetec.tchat.fragment;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ListTrdPartyUrlsResponse;

class TrdPartyUrlsResponseCallback implements BaseVolleyRequest.VolleyResponseContent{
	
	final SsIndexFragment fragment;
	
	TrdPartyUrlsResponseCallback(SsIndexFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void responseSuccess(BaseResponse response) {
		if (response == null) {
			return;
		}

		ListTrdPartyUrlsResponse urlResponse = (ListTrdPartyUrlsResponse) response;

		// A null or empty list, or a null first entry, returns without touching the fields, so
		// their earlier values stay.
		if (urlResponse == null || urlResponse.getData() == null || urlResponse.getData().isEmpty()
				|| urlResponse.getData().get(0) == null) {
			return;
		}

		fragment.serviceIds = urlResponse.getData().get(0).getName();
		fragment.sectionNamePrefix = urlResponse.getData().get(0).getUrl();

		StringBuffer buf = new StringBuffer();
		buf.append(fragment.sectionNamePrefix);

		// The prefix joins the first name with no separator, so prefix "P" and sections "A","B"
		// give "PA,B".
		for (int i = 0; i < fragment.sections.size(); i++) {
			if (i == 0) {
				buf.append(fragment.sections.get(i).getSectionname());
			} else {
				buf.append(",").append(fragment.sections.get(i).getSectionname());
			}
		}
		fragment.sectionNames = buf.toString();
	}

	@Override
	public void responseFail() {
		// 请求失败，清空第三方url,第三方serviceId,第三方SectionName
		fragment.serviceIds = "";
		fragment.sectionNamePrefix = "";
		fragment.sectionNames = "";
	}

}
