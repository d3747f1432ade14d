/*
 * Request callback for MeetingInfoActivity whose outcome is ignored: success and failure both
 * return without touching the activity, which is only held as a reference.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

/**
 * 不处理请求结果的回调
 */
class EmptyMeetingInfoCallback implements VolleyResponse {
    final MeetingInfoActivity activity;

    EmptyMeetingInfoCallback(final MeetingInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
    }

    @Override
    public void responseFail() {
    }
}
