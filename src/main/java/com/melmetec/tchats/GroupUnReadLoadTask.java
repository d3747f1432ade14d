/*
 * Loads the read and unread member lists of a group message for GroupUnReadActivity. In the
 * background it reads the message status from the session DAO by msgId. It then builds user lists
 * from the parsed unread and read ids and sorts them with ContactComparator, writing everything
 * into the activity's fields. Afterwards, on the UI thread, it binds each non-null list to its
 * grid adapter, resizes both grids, and shows or hides the unread, read and empty-state layouts.
 */
package com.melmetec.tchats;

import android.os.AsyncTask;
import android.view.View;

import com.melmetec.tchat.adapter.GroupUnReadAdapter;
import com.melmetec.tchat.contact.filter.ContactComparator;
import com.melmetec.tchat.database.DbHelperManager;

import java.util.Collections;

class GroupUnReadLoadTask extends AsyncTask<Void, Integer, Integer> {

  final GroupUnReadActivity activity;


  GroupUnReadLoadTask(GroupUnReadActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  protected Integer doInBackground(Void... params) {
    return loadUnreadLists(params);
  }

  @Override
  protected void onPostExecute(Integer result) {
    refreshViews(result);
  }

  /**
   * Runs off the UI thread, so it may change data but not views. It always returns 0, and
   * refreshViews does not use that value.
   */
  protected Integer loadUnreadLists(Void... params) {
    activity.msgStatus = DbHelperManager.getInstance().getSessionDao()
        .getGroupMsgStatus(activity.msgId);
    // With no status record both lists keep the values they already had. A list is built only when
    // its count is above zero.
    if (activity.msgStatus != null) {

      // 解析未读人员列表
      if (activity.msgStatus.getUnreadCount() > 0) {
        activity.unReadUsers = activity.buildUserList(activity.parseUserIds(activity.msgStatus
            .getUnreadUAIds()));
      }

      // 解析已读人员列表
      if (activity.msgStatus.getHasreadCount() > 0) {
        activity.readUsers = activity.buildUserList(activity.parseUserIds(activity.msgStatus
            .getHasreadUAIds()));
      }

    }
    // 排序
    if (activity.unReadUsers != null && activity.unReadUsers.size() > 0) {
      Collections.sort(activity.unReadUsers, new ContactComparator());
    }
    if (activity.readUsers != null && activity.readUsers.size() > 0) {
      Collections.sort(activity.readUsers, new ContactComparator());
    }
    return 0;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  /**
   * Runs on the UI thread after loading. A null list leaves its adapter unchanged. The empty-state
   * layout shows only when both lists are null, so an empty but non-null list hides its own
   * section without showing it.
   */
  protected void refreshViews(Integer result) {

    if (activity.unReadUsers != null) {
      activity.unReadAdapter = new GroupUnReadAdapter(activity, activity.unReadUsers);
      activity.unReadAdapter.setGridView(activity.unReadGrid);
      activity.unReadGrid.setAdapter(activity.unReadAdapter);
    }

    if (activity.readUsers != null) {
      activity.readAdapter = new GroupUnReadAdapter(activity, activity.readUsers);
      activity.readAdapter.setGridView(activity.readGrid);
      activity.readGrid.setAdapter(activity.readAdapter);
    }

    GroupUnReadActivity.adjustGridHeight(activity.unReadGrid);
    GroupUnReadActivity.adjustGridHeight(activity.readGrid);

    // 更新Adapter
    if (activity.unReadAdapter != null) {
      activity.unReadAdapter.notifyDataSetChanged();
    }

    if (activity.readAdapter != null) {
      activity.readAdapter.notifyDataSetChanged();
    }

    if (activity.unReadUsers != null && activity.unReadUsers.size() > 0) {
      activity.unReadLayout.setVisibility(View.VISIBLE);
    }
    else {
      activity.unReadLayout.setVisibility(View.GONE);
    }

    if (activity.readUsers != null && activity.readUsers.size() > 0) {
      activity.readLayout.setVisibility(View.VISIBLE);
    }
    else {
      activity.readLayout.setVisibility(View.GONE);
    }

    if (activity.unReadUsers == null && activity.readUsers == null) {
      activity.nullDataLayout.setVisibility(View.VISIBLE);
    }
    else {
      activity.nullDataLayout.setVisibility(View.GONE);
    }
  }
}
