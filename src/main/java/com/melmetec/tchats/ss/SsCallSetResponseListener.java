package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;

/**
 * 拨号设置
 */
class SsCallSetResponseListener implements BaseVolleyRequest.VolleyResponseContent {

    final SsCallSetActivity activity;

    SsCallSetResponseListener(SsCallSetActivity ssCallSetActivity) {
        this.activity = ssCallSetActivity;
    }

    /**
     * Both callbacks are empty, so the request's outcome is neither shown nor stored.
     */
    @Override
    public void responseSuccess(BaseResponse response) {
    }

    @Override
    public void responseFail() {
    }

}
