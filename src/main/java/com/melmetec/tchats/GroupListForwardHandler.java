/*
 * Handler for forwarding a message to a group. On what 101 it stores a ForwardContactsData for the
 * target group in the ConfigData singleton. It then ends GroupListActivity with result code 101
 * and an intent flagged as coming from the group list. Other what values are ignored.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.message.bean.ForwardContactsData;

/**
 * 群消息转发处理器
 */
class GroupListForwardHandler extends Handler {

  final GroupListActivity activity;

  private final long groupId;


  GroupListForwardHandler(GroupListActivity activity, long groupId) {
    super();
    this.activity = activity;
    this.groupId = groupId;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 101) {

      ForwardContactsData forwardContactsData =
          new ForwardContactsData(groupId, true, true);
      ConfigData.getInstance().forwardContactsData = forwardContactsData;

      // 将消息传递给联系人选择界面
      Intent intent = new Intent(activity, SelectContactWithOrgListActivity.class);
      // 标记是由群列表界面跳出
      intent.putExtra("is_from_grouplist", true);
      // The intent names SelectContactWithOrgListActivity but is only handed back as result data;
      // it is never started here.
      activity.setResult(101, intent);
      activity.finish();
    }
  }

}
