/*
 * Text watcher that caps the group name field in GroupNameSettingActivity at 30 characters and
 * shows a toast when it cuts text.
 */
package com.melmetec.tchats;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.galretro.yunkangservice.R;

class GroupNameLengthWatcher implements TextWatcher {

  final GroupNameSettingActivity activity;


  GroupNameLengthWatcher(GroupNameSettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (!TextUtils.isEmpty(activity.groupNameEdit.getText())) {
      if (activity.groupNameEdit.getText().length() > 30) {
        // Example: pasting a 35-character name keeps the first 30. setText fires this watcher
        // again, but that second pass sees 30 characters and stops.
        activity.groupNameEdit.setText(activity.groupNameEdit.getText()
            .toString()
            .substring(0, 30));
        // Puts the cursor back at the end of the shortened text.
        Selection.setSelection(activity.groupNameEdit.getText(),
            activity.groupNameEdit.getText().length());
        activity.toast(R.string.chatlengthreached);
      }
    }

  }

};
