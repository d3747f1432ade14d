/*
 * Saves the group name when Enter is pressed. It acts on any Enter event other than key-up, so a
 * held key can save once per repeated down event. It returns true only for those events, which
 * lets the key-up pass on.
 */
package com.melmetec.tchats;

import android.view.KeyEvent;
import android.view.View;

class GroupNameSettingKeyListener implements View.OnKeyListener {

  final GroupNameSettingActivity activity;


  GroupNameSettingKeyListener(GroupNameSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
    boolean result = false;
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      if (event.getAction() != KeyEvent.ACTION_UP) {
        activity.onSaveClicked();
        result = true;
      }
    }
    return result;
  }
}
