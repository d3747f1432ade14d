/*
 * Handles the server's reply to renaming a group in GroupNameSettingActivity. On success it closes
 * the dialogs, sets a result intent with the group id and new name, and broadcasts that same
 * intent locally. It then saves the name through the user DAO, broadcasts a group-list change and
 * finishes the activity. A refusal shows the server message. A failed request shows the
 * rename-failure string both in the dialog and as a toast.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.RemoveGroupMemberResponse;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class GroupNameModifyResponseListener implements BaseVolleyRequest.VolleyResponseContent {

  final GroupNameSettingActivity activity;
  private final int groupId;
  private final String groupName;
  
  GroupNameModifyResponseListener(GroupNameSettingActivity activity, int groupId, String groupName) {
    this.activity = activity;
    this.groupId = groupId;
    this.groupName = groupName;
  }

  @Override
  public void responseSuccess(final BaseResponse result) {

    RemoveGroupMemberResponse response = (RemoveGroupMemberResponse) result;
    if (result.operateSuccess()) {
      activity.closeDlgs();
      
      //将信息发送给详细的activity界面
      Intent intent = new Intent();
      intent.setAction("com.melmetec.tchat.modifyGroupName.broadCast");
      intent.putExtra("groupId",groupId);
      intent.putExtra("groupName", groupName);
      // One intent serves as both the activity result, with code RESULT_CANCELED, and the local
      // broadcast sent under its action.
      activity.setResult(Activity.RESULT_CANCELED, intent);
      LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      //更新数据库
      DbHelperManager.getInstance().getUserDao().saveGroupExtInfo(groupId,groupName,null);
      //发送刷新群列表
      Intent intent1 = new Intent("com.melmetec.tchat.changegroupsuccess.broadCast");
      LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent1);
      // finish runs last, after the database save and both broadcasts.
      activity.finish();
      
      
    } else {
      activity.showCanceableLoadingDlg(response.getResponseMsg());
    }
  }

  @Override
  public void responseFail() {
    activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.modifyroupnamefail));
    PopupManager.getInstance().showToast((Context) activity,activity.getResources().getString(R.string.modifyroupnamefail));
  }

}
