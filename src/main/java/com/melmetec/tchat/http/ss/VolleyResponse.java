package com.melmetec.tchat.http.ss;

import com.melmetec.tchat.http.ss.response.BaseResponse;

/** The answer to a JSON API request: the parsed reply, or that the request failed. */
public interface VolleyResponse {

	/** The reply arrived; response is null when it could not be parsed. */
	void responseSuccess(BaseResponse response);

	/** No reply: no connection, a timeout, or an HTTP error. */
	void responseFail();
}
