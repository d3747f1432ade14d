/*
 * Request callback for SsMainActivity whose success and failure handlers both do nothing, so a
 * request given it has its response and any failure ignored.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class EmptyResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
    final SsMainActivity activity;

    EmptyResponseCallback(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
    }

    @Override
    public void responseFail() {
    }
}
