/*
 * Callback for the group-detail request made after a member is removed. Success does nothing, and
 * failure only closes the dialogs of the activity that owns the given listener.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.chat.GroupMessageHandler;

class GroupInfoRemoveMemberDbCallback implements GroupMessageHandler.GroupCallback {

  final GroupInfoRemoveMemberResponseListener listener;


  GroupInfoRemoveMemberDbCallback(GroupInfoRemoveMemberResponseListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onFailure() {
    listener.activity.closeDlgs();
  }
}
