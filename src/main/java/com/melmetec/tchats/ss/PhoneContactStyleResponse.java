/*
 * Response callback for a Volley request of SsPhoneContactStyleActivity; both responseSuccess and
 * responseFail return without reading the response or touching the activity.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

final class PhoneContactStyleResponse implements BaseVolleyRequest.VolleyResponseContent {

    private final SsPhoneContactStyleActivity activity;

    PhoneContactStyleResponse(SsPhoneContactStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
    }

    @Override
    public void responseFail() {
    }
}
