/*
 * Callback that MeetingTopicUpdateHandler passes with a topic change request; it ignores success
 * and failure alike, so the screen is never updated from the reply.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

/**
 * 修改会议话题请求的回调，不处理结果
 */
class EmptyTopicCallback implements VolleyResponse {
    final MeetingTopicUpdateHandler handler;

    EmptyTopicCallback(final MeetingTopicUpdateHandler handler) {
        this.handler = handler;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
    }

    @Override
    public void responseFail() {
    }
}
