/*
 * Dispatches the chat tool-panel items by id: 0 picture popup, 1 camera, 3 the conversation's
 * files, 5 a meeting call, 6 video or call, 7 meeting creation. Before any item is handled, the
 * adapter's audio tasks are cancelled and ConfigData's cache is cleared. Popup choices come back
 * through MessageDetailPhotoMenuHandler and MessageDetailCallMenuHandler, which reach the activity
 * through this listener. Only a duplicate click on item 0 returns true; every other path returns
 * false.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melmetec.tchat.callback.ToolClickListener;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.CameraHelper;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.video.NewVideoActivity;
import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

class MessageDetailMenuItemListener implements ToolClickListener {

	final MessageDetailActivity activity;

	MessageDetailMenuItemListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onClick(int itemId) {
		if (this.activity.adapter != null) {
			this.activity.adapter.cancelAudioTasks();
		}

		ConfigData.getInstance().clearCacheData();
		if (itemId == 0) {
			// A repeated tap is dropped before the popup opens; this path also skips the slide
			// transition at the end.
			if (DateUtils.isDuplicateClick()) {
				return true;
			}
			PopupManager.getInstance().showPicturePopup(this.activity, this.activity.cancelText,
					new MessageDetailPhotoMenuHandler(this), false);
		} else if (itemId == 1) {
			CameraHelper.openCamera(this.activity);
		} else if (itemId == 3) {
			Intent intent = new Intent();
			intent.putExtra("conversationId", this.activity.conversationId);
			intent.putExtra("isGroup", this.activity.isGroup);
			intent.setClass(this.activity, MyFileActivity.class);
			this.activity.startActivity(intent);
			Logger.debug("chatdev",
					"过去之前的数据-->" + this.activity.conversationId + "isGroup-->" + this.activity.isGroup);
		} else if (itemId == 5) {
			if (!this.activity.isGroup) {
				// Calling oneself is refused with a toast before any meeting is created.
				if (UserInfoManager.getInstance().getUserId() == this.activity.conversationId) {
					ToastUtils.show(this.activity, "无法与自己通话", Toast.LENGTH_SHORT);
					return false;
				}

				// Members are the two user ids joined by a comma, e.g. "12,34" for user 12 and
				// conversation 34.
				this.activity.meetingManager.createMeeting("",
						UserInfoManager.getInstance().getUserId() + "," + this.activity.conversationId, "");
			} else {
				Intent intent = new Intent(this.activity, SsCreateMeetingActivity.class);
				intent.putExtra("meeting_for_select_members_groupid", this.activity.conversationId);
				intent.putExtra("meeting_for_select_members", SsCreateMeetingActivity.REQUEST_ADD_MEMBERS);
				this.activity.startActivity(intent);
			}
		} else if (itemId == 6) {
			// Video needs a network connection; without one, a toast shows and nothing else runs.
			if (!NetworkUtils.isNetworkConnected(App.appContext)) {
				ToastUtils.show(this.activity,
						this.activity.getResources().getString(R.string.video_member_network_broken), Toast.LENGTH_SHORT);
				return false;
			}
			if (!this.activity.isGroup) {
				// If a video session exists, it is reopened only when it is this chat's;
				// otherwise a toast shows.
				if (VideoManager.isCreated()) {
					// No new call starts while any video session exists, whichever branch runs
					// here.
					if (this.activity.isInCurrentMeeting()) {
						Intent videoIntent = new Intent(this.activity, NewVideoActivity.class);
						videoIntent.putExtra("from_float_video", true);
						videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if (VideoManager.getInstance().floatService != null) {
							VideoManager.getInstance().floatService.hideFloatWindow();
							this.activity.startActivity(videoIntent);
						}
					} else {
						ToastUtils.show(this.activity, "通话中，请结束通话后再试", Toast.LENGTH_SHORT);
					}

					return false;
				}

				// A direct video call is made only when the call-type flag is not 1 and
				// DensityUtil reports a good network. Otherwise the code falls back to
				// createMeeting, with a warning toast first if the network is the reason.
				if (UserInfoManager.getInstance().getCallTypeSetFlag() != 1
						&& DensityUtil.isNetworkGood()) {
					ArrayList members = new ArrayList();
					Intent videoIntent = new Intent(App.appContext, NewVideoActivity.class);
					// The contact row is looked up with the user id cast to int. Its fields are
					// copied one by one into a CommonUserInfo, which becomes the only entry of
					// members_to_invite.
					ContactBaseInfor contact = DbHelperManager.getInstance().getMessageDao()
							.getContactBase((int) UserInfoManager.getInstance().getUserId(),
									this.activity.conversationId);
					CommonUserInfo userInfo = new CommonUserInfo();
					userInfo.setMstpId(contact.getMstpId());
					userInfo.setVoipNumber(contact.getVoipNumber());
					userInfo.setuPhone(contact.getuPhone());
					userInfo.setHeadimg(contact.getHeadimg());
					userInfo.setUAId(contact.getUAId());
					userInfo.setuName(contact.getuName());
					userInfo.setRemark(contact.getRemark());
					members.add(userInfo);
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_incoming", false);
					bundle.putSerializable("members_to_invite", members);
					bundle.putString("key_video_meeting_name", this.activity.titleName);
					videoIntent.putExtras(bundle);
					this.activity.startActivity(videoIntent);
				} else {
					if (!DensityUtil.isNetworkGood()) {
						ToastUtils.show(this.activity, "网络状态不佳，优先使用电话通话", 3000);
					}

					this.activity.meetingManager.createMeeting("",
							UserInfoManager.getInstance().getUserId() + "," + this.activity.conversationId,
							"");
				}
			} else {
				// A group call needs canStartMeeting to pass first.
				if (!this.activity.canStartMeeting()) {
					return false;
				}

				// This is the one-to-one test inverted: with flag 1 or a poor network, the group
				// gets SsCreateMeetingActivity instead of the call popup.
				if (UserInfoManager.getInstance().getCallTypeSetFlag() == 1
						|| !DensityUtil.isNetworkGood()) {
					if (!DensityUtil.isNetworkGood()) {
						ToastUtils.show(this.activity, "网络状态不佳，优先使用电话通话", 3000);
					}

					new Intent();
					Intent meetingIntent = new Intent(this.activity, SsCreateMeetingActivity.class);
					meetingIntent.putExtra("meeting_for_select_members_groupid", this.activity.conversationId);
					meetingIntent.putExtra("meeting_for_select_members", SsCreateMeetingActivity.REQUEST_ADD_MEMBERS);
					this.activity.startActivity(meetingIntent);
					return false;
				}

				// The popup's choice is handled by MessageDetailCallMenuHandler.
				PopupManager.getInstance().showCallAppointmentPopup(this.activity,
						this.activity.cancelText, new MessageDetailCallMenuHandler(this));
			}
		} else if (itemId == 7) {
			if (this.activity.isGroup) {
				Intent intent = new Intent(this.activity, SsCreateMeetingActivity.class);
				intent.putExtra("meeting_for_select_members_groupid", this.activity.conversationId);
				intent.putExtra("meeting_for_select_members", SsCreateMeetingActivity.REQUEST_ADD_MEMBERS);
				this.activity.startActivity(intent);
			} else {
				Intent intent = new Intent(this.activity, SsCreateMeetingActivity.class);
				// One-to-one passes SsCreateMeetingActivity.REQUEST_SELECT_MEMBERS instead of REQUEST_ADD_MEMBERS and no group id.
				intent.putExtra("meeting_for_select_members", SsCreateMeetingActivity.REQUEST_SELECT_MEMBERS);
				this.activity.startActivity(intent);
			}
		}

		// Runs for every item that reaches the end, including ids that match no branch; each early
		// return skips it.
		this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return false;
	}
}
