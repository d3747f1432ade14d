/*
 * Handles a dialog click on the group-info screen. When button 0 is chosen and the activity's
 * onBack returns false, the current activity on the shared ActivityStack is finished.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.management.activity.ActivityStack;

class GroupInfoBackClickListener implements DialogClickListener {

  final GroupInfoActivity activity;


  GroupInfoBackClickListener(GroupInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onClick(int clickId) {

    if (0 == clickId) {
      if (!activity.onBack()) {
        ActivityStack.getInstance().finishCurrentActivity();
      }
    }

    return false;
  }

}
