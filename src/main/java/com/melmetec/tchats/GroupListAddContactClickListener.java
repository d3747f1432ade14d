/*
 * Click listener that opens SelectContactWithOrgListActivity from the group list, using the
 * push-left enter and exit animations.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.view.View;

import com.galretro.yunkangservice.R;

class GroupListAddContactClickListener implements View.OnClickListener {

  final GroupListActivity activity;


  GroupListAddContactClickListener(GroupListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent =
        new Intent(activity, SelectContactWithOrgListActivity.class);
    activity.startActivity(intent);
    // overridePendingTransition must follow startActivity directly to apply to this transition.
    activity.overridePendingTransition(R.anim.push_left_in,
        R.anim.push_left_out);
  }

}
