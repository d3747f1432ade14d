/*
 * Click listener that opens ConversationMessageSearchActivity through ActivityLauncher and applies
 * the push-left animations.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;
import com.galretro.yunkangservice.R;

class GroupListSearchClickListener implements View.OnClickListener {

  final GroupListActivity activity;


  GroupListSearchClickListener(GroupListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ActivityLauncher.startActivity(activity,
        ConversationMessageSearchActivity.class, false);
    // This must come right after the launch to apply to that transition.
    activity.overridePendingTransition(R.anim.push_left_in,
        R.anim.push_left_out);
  }

}
