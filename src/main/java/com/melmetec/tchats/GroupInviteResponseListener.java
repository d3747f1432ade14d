/*
 * Handles the server reply to a group invite for GroupInfoActivity. A successful invite requests
 * the group detail, with GroupInviteCallback closing dialogs if that fails. An invite the server
 * rejects, or a request that fails, closes dialogs and shows a cancelable dialog with the server
 * message or a timeout text.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.InviteGroupMemberResponse;
import com.galretro.yunkangservice.R;

class GroupInviteResponseListener implements BaseVolleyRequest.VolleyResponseContent {

    final GroupInfoActivity activity;
    private final int groupId;
    private final String inviteeId;

    GroupInviteResponseListener(GroupInfoActivity activity, int groupId, String inviteeId) {
        super();
        this.activity = activity;
        this.groupId = groupId;
        this.inviteeId = inviteeId;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        // The reply must be an InviteGroupMemberResponse, otherwise this cast throws
        // ClassCastException.
        InviteGroupMemberResponse invite = (InviteGroupMemberResponse) response;
        boolean isSucess = invite.operateSuccess();
        // On success, group info is synced and the invitees' names are cached at once, without
        // waiting for the sync.
        if (isSucess) {
            GroupMessageHandler.getInstance().requestGroupDetail(groupId, 2, 2, new GroupInviteCallback(this));
            GroupInfoActivity.cacheMemberNames(activity, inviteeId);
        } else {
            activity.closeDlgs();
            activity.showCanceableLoadingDlg(invite.getResponseMsg());
        }
    }

    @Override
    public void responseFail() {
        activity.closeDlgs();
        activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
    }
}
