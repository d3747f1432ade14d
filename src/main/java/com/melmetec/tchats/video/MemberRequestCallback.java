/*
 * Volley callback that calls operateSuccess on a non-null response and does nothing on failure or
 * on a null response.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class MemberRequestCallback implements BaseVolleyRequest.VolleyResponseContent {
	final VideoUtils owner;

	MemberRequestCallback(VideoUtils parent) {
		this.owner = parent;
	}

	@Override
	public void responseSuccess(BaseResponse response) {
		if (response != null) {
			response.operateSuccess();
		}
	}

	@Override
	public void responseFail() {
	}
}
