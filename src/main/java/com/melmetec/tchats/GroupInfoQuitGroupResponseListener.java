/*
 * Handles the server's reply to leaving a group from GroupInfoActivity. On success it closes the
 * dialogs and has GroupMessageHandler update the group status for the company and group ids. It
 * then broadcasts a group-change intent with the group id and opens SsMainActivity. A refusal
 * shows the server message, and a failed request shows a fixed resource string.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LeaveGroupResponse;
import com.galretro.yunkangservice.R;

class GroupInfoQuitGroupResponseListener implements BaseVolleyRequest.VolleyResponseContent {

  final GroupInfoActivity activity;


  GroupInfoQuitGroupResponseListener(GroupInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void responseSuccess(BaseResponse result) {
    LeaveGroupResponse response = (LeaveGroupResponse) result;
    if (response.operateSuccess()) {

      activity.closeDlgs();

      GroupMessageHandler groupHandler =
          GroupMessageHandler.getInstance();
      groupHandler.updateGroupStatus(activity.companyId, activity.groupId);
      // 发送群变更广播
      Intent intent =
          new Intent("com.melmetec.tchat.changegroupsuccess.broadCast");
      intent.putExtra("groupid_key", activity.groupId);
      LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);

      // SsMainActivity is started with a plain intent, and this listener does not finish the
      // current activity.
      Intent backIntent = new Intent(activity, SsMainActivity.class);
      activity.startActivity(backIntent);

    } else {
      activity.showCanceableLoadingDlg(response.getResponseMsg());
    }
  }

  @Override
  public void responseFail() {
    activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
  }

}
