/*
 * Routes clicks on the group info screen by view id. The name row opens name editing and the clear
 * button clears message records. The exit button asks the creator to confirm dismissing the group
 * and any other member to confirm leaving it. Other ids do nothing.
 */
package com.melmetec.tchats;

import android.view.View;

import com.galretro.yunkangservice.R;

class GroupInfoClickListener implements View.OnClickListener {
    final GroupInfoActivity activity;

    GroupInfoClickListener(GroupInfoActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lyt_group_name: {
                activity.jumpToModifyGroupName();
                break;
            }
            case R.id.btn_clear_msg: {
                activity.clearMsgRecord();
                break;
            }
            case R.id.btn_exit_group: {
                if (activity.isCreator()) {
                    activity.confirmDismissGroup();
                } else {
                    activity.confirmExitGroup();
                }
                break;
            }
        }

    }
}
