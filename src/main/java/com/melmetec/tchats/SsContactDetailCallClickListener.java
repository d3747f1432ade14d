/*
 * Handles the call button on a contact detail screen. When a video session exists, it returns to
 * that call if this friend is in it, or refuses with a toast. Otherwise it needs contact info with
 * a phone number. For a friend it then starts a phone meeting or a video invite, depending on the
 * saved call-type flag and the network quality. For a non-friend it shows a popup whose confirm
 * leads to the add-friend screen.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melmetec.tchat.chat.MeetingManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.video.NewVideoActivity;
import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

class SsContactDetailCallClickListener implements View.OnClickListener
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailCallClickListener(SsBaseContactDetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        //需要对是否存在可视电话界面做判断，如果存在，跳转至可视电话，如果不存在，执行原有逻辑
        if (VideoManager.isCreated())
        {
            if (activity.isFriendInVideo())
            {
                Intent undoVideo = new Intent(activity, NewVideoActivity.class);
                undoVideo.putExtra("from_float_video", true);
                undoVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no float service nothing happens; the large video screen is started only
                // after the float window is hidden.
                if (VideoManager.getInstance().floatService != null)
                {
                    //把小窗口调到最上面，再跳转至大窗口
                    VideoManager.getInstance().floatService.hideFloatWindow();
                    activity.startActivity(undoVideo);
                }
            }
            else
            {
                ToastUtils.show(activity, "通话中，请结束通话后再试", Toast.LENGTH_SHORT);
            }
        }
        else
        {
            // Missing contact info or an empty phone number ends the click with a cancelable
            // message dialog.
            if (activity.contactInfo == null || TextUtils.isEmpty(activity.contactInfo.getPhone()))
            {
                activity.showCanceableLoadingDlg("网络异常！");
                return;
            }
            if (activity.contactInfo.isMyReadFriend())
            {
                // phone meeting when that call type is set or the network is poor, video call otherwise
                if (UserInfoManager.getInstance().getCallTypeSetFlag() == 1 || !DensityUtil.isNetworkGood())
                {
                    // This toast appears only when a poor network forced the phone path, not when
                    // the call-type setting alone chose it.
                    if (!DensityUtil.isNetworkGood())
                    {
                        ToastUtils.show(activity, "网络状态不佳，优先使用电话通话", 3000);
                    }
                    String memberids;
                    // The member list is the current user's id and the contact's id joined by a
                    // comma; for example, 12 and 34 give "12,34".
                    memberids = UserInfoManager.getInstance().getUserId() + ",";
                    memberids += activity.contactInfo.getUserId();
                    MeetingManager.getInstance().createMeeting("", memberids, "");
                }
                else
                {
                    inviteToVideo();
                }
            }
            else
            {
                // The popup's result arrives at SsContactDetailAddFriendHandler, which opens the
                // add-friend screen.
                PopupManager.getInstance().showSystemPopup(activity, activity.rootView, activity.getString(R.string.no_friend), new SsContactDetailAddFriendHandler(this));
            }
        }
    }

    /**
     * Starts an outgoing video call to this contact alone. The contact's ids, VoIP account, phone,
     * avatar and nickname are copied into one CommonUserInfo. That object is sent as a one-element
     * serializable list, with is_incoming set to false and the video flag set to 1.
     */
    private void inviteToVideo()
    {
        ArrayList<CommonUserInfo> membersToInvite = new ArrayList<CommonUserInfo>();
        Intent invite = new Intent(App.appContext, NewVideoActivity.class);
        CommonUserInfo commonUserInfo = new CommonUserInfo();
        commonUserInfo.setMstpId(activity.contactInfo.getMstpId());
        commonUserInfo.setVoipNumber(activity.contactInfo.getVoipAccount());
        commonUserInfo.setuPhone(activity.contactInfo.getPhone());
        commonUserInfo.setHeadimg(activity.contactInfo.getHeadImg());
        commonUserInfo.setUAId(activity.contactInfo.getUserId());
        commonUserInfo.setuName(activity.contactInfo.getNickName());

        // The display name prefers the remark and falls back to the nickname when the remark is
        // null or empty; the same name becomes the video meeting name.
        String showName = TextUtils.isEmpty(activity.contactInfo.getRemark()) ? activity.contactInfo.getNickName() : activity.contactInfo.getRemark();
        commonUserInfo.setRemark(showName);
        membersToInvite.add(commonUserInfo);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_incoming", false);
        bundle.putSerializable("members_to_invite", membersToInvite);
        bundle.putString("key_video_meeting_name", commonUserInfo.getRemark());
        bundle.putInt("key_video_flag", 1);
        invite.putExtras(bundle);
        activity.startActivity(invite);
    }
}
