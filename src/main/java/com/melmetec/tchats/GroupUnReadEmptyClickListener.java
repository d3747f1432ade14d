/*
 * Click listener for GroupUnReadActivity whose onClick has no effect.
 */
package com.melmetec.tchats;

import android.view.View;

class GroupUnReadEmptyClickListener implements View.OnClickListener {

  final GroupUnReadActivity activity;


  GroupUnReadEmptyClickListener(GroupUnReadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // EMPTY
  }

}
