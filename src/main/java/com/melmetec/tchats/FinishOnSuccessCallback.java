/*
 * Used by MeetingInfoHandler with the end-meeting request: a successful reply finishes the
 * handler's MeetingInfoActivity, and a failed reply silently leaves it open.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

/**
 * 结束会议成功
 */
class FinishOnSuccessCallback implements VolleyResponse {
    final MeetingInfoHandler handler;

    FinishOnSuccessCallback(final MeetingInfoHandler handler) {
        this.handler = handler;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        handler.activity.finish();// 关闭
    }

    @Override
    public void responseFail() {
    }
}
