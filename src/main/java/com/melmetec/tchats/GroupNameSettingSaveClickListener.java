/*
 * Click listener that hands a tap on the save button to GroupNameSettingActivity.onSaveClicked.
 */
package com.melmetec.tchats;

import android.view.View;

class GroupNameSettingSaveClickListener implements View.OnClickListener {

  final GroupNameSettingActivity activity;


  GroupNameSettingSaveClickListener(GroupNameSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onSaveClicked();
  }

}
