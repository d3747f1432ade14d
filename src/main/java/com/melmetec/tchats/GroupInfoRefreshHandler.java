/*
 * Handler that makes GroupInfoActivity dismiss its group when it gets what 101 and group info is
 * loaded. A what of 100 is ignored, and other values are logged as errors.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

class GroupInfoRefreshHandler extends Handler {
  final GroupInfoActivity activity;


  GroupInfoRefreshHandler(GroupInfoActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 101) {
      if (null != activity.groupInfo) {
        activity.dismissGroup();
      }
    } else if (msg.what == 100) {

    } else {
      activity.loge("[clearMsgRecord] -- error : unkown handler type : " + msg.what);
    }
  }

}
