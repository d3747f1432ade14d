/*
 * Click listener that closes the GroupListActivity it was built with by calling finish.
 */
package com.melmetec.tchats;

import android.view.View;

class GroupListCloseClickListener implements View.OnClickListener {

  final GroupListActivity activity;


  GroupListCloseClickListener(GroupListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
