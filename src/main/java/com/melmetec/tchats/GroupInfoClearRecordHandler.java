/*
 * Handler that clears the chat record of the group shown in GroupInfoActivity when it receives
 * what 101. It calls GroupMessageHandler.setMessageNotify with the activity's company and group
 * ids. Only if that reports a positive count does it show a toast, send a local
 * delete-conversation broadcast carrying the group id, and send a message-change broadcast. A what
 * of 100 is accepted silently, and any other value is logged as an error.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.view.PopupManager;

/**
 * 清空聊天记录处理器。
 */
class GroupInfoClearRecordHandler extends Handler {

  final GroupInfoActivity activity;

  GroupInfoClearRecordHandler(GroupInfoActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    if (msg.what == 101) {
      if (null != activity.groupInfo) {
        Logger.log("tester", "清空了群聊天消息");
        GroupMessageHandler msgDao =
            GroupMessageHandler.getInstance();

        int count =
            msgDao.setMessageNotify(activity.companyId,
                activity.groupInfo.getgId(), true);
        // A count of zero or less means nothing was updated, so no toast or broadcast is sent.
        if (count > 0) {
          // 更新消息会话后，删除成功
          PopupManager.getInstance().showToast((Context) activity, "聊天记录清除成功!");

          // 发送删除会话广播
          LocalBroadcastManager localBroadcastManager =
              LocalBroadcastManager.getInstance(activity);
          Intent intent = new Intent("com.melmetec.tchat.deleteconversion.broadCast");

          intent.putExtra("conversionId", activity.groupInfo.getgId());

          localBroadcastManager.sendBroadcast(intent);
          
          // 发送消息会话变更广播
          ActivityLauncher.sendBroadcast(activity, "com.melmetec.tchat.msg.broadCast");

        }
      }
    } else if (msg.what == 100) {

    } else {
          activity.loge("[clearMsgRecord] -- error : unkown handler type : "
              + msg.what);
    }

  }

}
