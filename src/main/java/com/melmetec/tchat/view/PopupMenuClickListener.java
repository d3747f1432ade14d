/*
 * Click listener for a menu popup whose entries launch activities from the given Activity: contact
 * selection, the capture screen, adding a friend and regular meetings. The ll_pw_parent id instead
 * dismisses the owner's popupWindow when it is showing. After every click the owner's meetingPopup
 * is hidden.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.RegularMeetingActivity;
import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.melmetec.tchats.ss.SsAddFriendMainActivity;
import com.galretro.yunkangservice.R;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class PopupMenuClickListener implements View.OnClickListener {
    PopupMenuClickListener(PopupManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    final PopupManager owner;

    private final Activity activity;

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_pw_begin_chat:
                // 开始交流
                intent = new Intent(activity, SelectContactWithOrgListActivity.class);
                // Extras for the contact picker: from_key 4, communicate true, and a selected list
                // holding only the current user's id.
                intent.putExtra("from_key", 4);
                intent.putExtra("communicate", true);

                List<Long> groupMemberList = new ArrayList<Long>();
                groupMemberList.add(UserInfoManager.getInstance().getUserId());
                // The cast picks the Serializable overload of putExtra; ArrayList implements
                // Serializable.
                intent.putExtra("selected_list", (Serializable) groupMemberList);
                break;

            case R.id.tv_pw_swept:
                // 扫一扫
                intent = new Intent(activity, CaptureActivity.class);
                break;

            case R.id.tv_pw_add_friend:
                // 加好友
                intent = new Intent(activity, SsAddFriendMainActivity.class);
                break;

            case R.id.tv_pw_meeting:
                // 约定会议
                intent = new Intent(activity, RegularMeetingActivity.class);
                break;
            case R.id.ll_pw_parent:
                // 关闭弹窗
                if (null != owner.popupWindow && owner.popupWindow.isShowing()) {
                    owner.popupWindow.dismiss();
                }
                break;

            default:
                break;
        }
        if (intent != null) {
            activity.startActivity(intent);
            // Only the begin-chat entry gets the push_left slide animation; the other launches
            // keep the default transition.
            if (view.getId() == R.id.tv_pw_begin_chat) {
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }

        // Runs for every id, including ll_pw_parent and unmatched ones, after any activity has
        // been started.
        owner.meetingPopup.hidePopup();
    }
}
