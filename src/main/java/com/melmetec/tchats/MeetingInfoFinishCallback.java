/*
 * Request callback that finishes MeetingInfoActivity when the request succeeds; a failure is
 * ignored, so the screen stays open and the user sees no message.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

/**
 * 请求成功后关闭界面
 */
class MeetingInfoFinishCallback implements VolleyResponse {
    final MeetingInfoActivity activity;

    MeetingInfoFinishCallback(final MeetingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        activity.finish();
    }

    @Override
    public void responseFail() {
    }
}
