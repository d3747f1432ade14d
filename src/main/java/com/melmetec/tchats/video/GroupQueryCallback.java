/*
 * Result handler for the server group query started by the call alert: a successful operation
 * passes the first group detail to applyGroupDetail, while a failed operation or a failed request
 * rejects the call and closes the alert.
 */
package com.melmetec.tchats.video;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;

class GroupQueryCallback implements BaseVolleyRequest.VolleyResponseContent {
    final SsCallAlertDialogActivity activity;

    GroupQueryCallback(SsCallAlertDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse baseResponse) {
        QueryGroupResponse response = (QueryGroupResponse) baseResponse;
        if (response.operateSuccess()) {
            // Only the first entry of the data list is used; a null entry leaves the alert as it
            // is, neither applying a detail nor exiting.
            QueryGroupResponse.GroupDetail detail = response.getData().get(0);
            if (detail != null) {
                activity.applyGroupDetail(detail);
            }
        } else {
            activity.rejectAndExit();
        }
    }

    @Override
    public void responseFail() {
        activity.rejectAndExit();
    }
}
