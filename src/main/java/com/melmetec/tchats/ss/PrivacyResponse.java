/*
 * Response callback for a Volley request of SsPrivacyActivity; its success and failure methods
 * both return without reading the response or touching the activity.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

final class PrivacyResponse implements BaseVolleyRequest.VolleyResponseContent {

    private final SsPrivacyActivity activity;

    PrivacyResponse(SsPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
    }

    @Override
    public void responseFail() {
    }
}
