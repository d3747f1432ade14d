/*
 * Dialog click listener that finishes GroupUnReadActivity for any clicked button id and returns
 * true.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

class GroupUnReadBackListener implements DialogClickListener {

  final GroupUnReadActivity activity;


  GroupUnReadBackListener(GroupUnReadActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onClick(int clickId) {
    activity.finish();
    return true;
  }

}
