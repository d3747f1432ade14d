/*
 * Receives the result of a group query request. A successful operation hands the
 * QueryGroupResponse, together with the stored mode, flag and callback, to GroupDetailProcessor. A
 * failed operation with no data, or a failed request, records a request state on the owner and
 * sends the owner's download broadcast.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.im.GroupDetailProcessor;

/**
 * 群组查询request回调接口实现
 */
class GroupQueryCallback implements BaseVolleyRequest.VolleyResponseContent {

    final GroupMessageHandler owner;
    private final int mode;
    private final int flag;
    private final GroupMessageHandler.GroupCallback callback;

    GroupQueryCallback(GroupMessageHandler owner, int mode,
            int flag, GroupMessageHandler.GroupCallback callback) {
        this.owner = owner;
        this.mode = mode;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        QueryGroupResponse groupResponse = (QueryGroupResponse) response;
        if (groupResponse.operateSuccess()) {
            GroupDetailProcessor.getInstance().processGroupResponse(
                    groupResponse, mode, flag, callback);
        } else {
            // A failed operation that still carries a non-empty data list falls through here with
            // no state change and no broadcast.
            if (groupResponse.getData() == null
                    || groupResponse.getData().size() <= 0) {
                owner.setRequestState(1);
                owner.sendDownloadSuccessBroadcast();
            }
        }
    }

    @Override
    public void responseFail() {
        // State 2 differs from the state 1 set for an empty failed response, so the two outcomes
        // leave different states on the owner before the same broadcast goes out.
        owner.setRequestState(2);
        owner.sendDownloadSuccessBroadcast();
    }

}
