/*
 * Item-click listener for the group list. After skipping header views it picks the tapped group
 * and acts in one of three modes: forward the pending message, return the group id to the caller,
 * or open the group chat in MessageDetailActivity. Taps are ignored when the group list is null,
 * the position falls outside it or the group id is not positive.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.galretro.yunkangservice.R;

class GroupListItemClickListener implements AdapterView.OnItemClickListener {

  final GroupListActivity activity;


  GroupListItemClickListener(GroupListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    if (null != activity.groups) {
      // Opened from the contacts tab the list has a search bar header before the groups.
      position -= ((android.widget.ListView) parent).getHeaderViewsCount();
      if (position < 0 || position >= activity.groups.size()) {
        return;
      }
      int groupId = activity.groups.get(position).getgId();
      if (groupId > 0) {
        if (activity.forwardMsgToGroup) {
          // 转发消息
          activity.forwardMessageToGroup(groupId);
        } else if (activity.selectMode) {
          // 需要返回数据，判定是否需要处理。
          if (activity.communicate) {
            // In select mode the id is returned only when communicate is true; otherwise the tap
            // has no effect.
            Intent intent = new Intent();
            intent.putExtra("groupId", groupId);
            activity.setResult(Activity.RESULT_OK, intent);

            ActivityStack.getInstance().finishCurrentActivity();
          }
        } else {
          Intent intent = new Intent(activity, MessageDetailActivity.class);
          Bundle bundle = new Bundle();
          bundle.putLong("conversionId", groupId);
          bundle.putString("conversName", activity.groups.get(position)
              .getgName());
          bundle.putBoolean("isGroup", true);
          intent.putExtras(bundle);
          activity.startActivity(intent);
          activity.overridePendingTransition(R.anim.push_left_in,
              R.anim.push_left_out);
          if (!activity.fromContactFriendFragment) {
            activity.sendChangeBroadcast();
          }
        }

      }

    }
  }

}
