/*
 * Handles the server's reply to dismissing a group from GroupInfoActivity. On success it closes
 * the dialogs and updates the group role through the user DAO. It then broadcasts a group-change
 * intent with the group id and opens SsMainActivity. A refusal shows the server message, and a
 * failed request shows a fixed resource string.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.DismissGroupResponse;
import com.galretro.yunkangservice.R;

class GroupInfoDismissGroupResponseListener implements BaseVolleyRequest.VolleyResponseContent {

  final GroupInfoActivity activity;


  GroupInfoDismissGroupResponseListener(GroupInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void responseSuccess(BaseResponse result) {
    DismissGroupResponse response = (DismissGroupResponse) result;
    if (response.operateSuccess()) {

      activity.closeDlgs();

      // 删除群数据
      DbHelperManager.getInstance().getUserDao()
          .updateGroupRole(activity.companyId, activity.groupId);

      // 发送群变更广播
      Intent intent =
          new Intent("com.melmetec.tchat.changegroupsuccess.broadCast");
      intent.putExtra("groupid_key", activity.groupId);
      // Sent through LocalBroadcastManager on the application context, so only receivers
      // registered with it inside this process get the intent.
      LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);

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
