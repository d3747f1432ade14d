/*
 * Handler that makes GroupInfoActivity leave its group when it gets what 101 and group info is
 * loaded. A what of 100 is ignored, and other values are logged as errors.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class GroupInfoUpdateHandler extends Handler {
  final GroupInfoActivity activity;


  GroupInfoUpdateHandler(GroupInfoActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 101) {
      if (null != activity.groupInfo) {
        activity.leaveGroup();
      }
    } else if (msg.what == 100) {

    } else {
      activity.loge("[clearMsgRecord] -- error : unkown handler type : " + msg.what);
    }
  }
}
