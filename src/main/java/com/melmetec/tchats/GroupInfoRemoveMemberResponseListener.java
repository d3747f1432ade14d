/*
 * Handles the server's reply to removing one member from a group. On success it re-requests the
 * group detail with a callback tied to this listener. It also drops the user from
 * MessageDetailActivity's static member map. A refusal or failed request closes the dialogs and
 * shows either the server message or a fixed resource string.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.RemoveGroupMemberResponse;
import com.galretro.yunkangservice.R;

class GroupInfoRemoveMemberResponseListener implements BaseVolleyRequest.VolleyResponseContent {

  final GroupInfoActivity activity;
  private final int groupId;
  private final long userId;


  GroupInfoRemoveMemberResponseListener(GroupInfoActivity activity, int groupId, long userId) {
    this.activity = activity;
    this.groupId = groupId;
    this.userId = userId;
  }

  @Override
  public void responseSuccess(BaseResponse result) {
    RemoveGroupMemberResponse response = (RemoveGroupMemberResponse) result;
    if (result.operateSuccess()) {

      // This listener leaves the dialogs open on success; the callback closes them only if the
      // detail request fails.
      GroupMessageHandler.getInstance()
          .requestGroupDetail(groupId, 2, 2, new GroupInfoRemoveMemberDbCallback(this));
      MessageDetailActivity.memberInfoMap.remove(userId);
    } else {
      activity.closeDlgs();
      activity.showCanceableLoadingDlg(response.getResponseMsg());
    }
  }

  @Override
  public void responseFail() {
    activity.closeDlgs();
    activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
  }

}
