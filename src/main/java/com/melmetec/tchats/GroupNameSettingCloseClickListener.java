/*
 * Click listener that closes GroupNameSettingActivity by calling finish.
 */
package com.melmetec.tchats;

import android.view.View;

class GroupNameSettingCloseClickListener implements View.OnClickListener {

  final GroupNameSettingActivity activity;


  GroupNameSettingCloseClickListener(GroupNameSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
