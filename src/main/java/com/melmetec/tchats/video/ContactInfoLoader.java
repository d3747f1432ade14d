/*
 * Runs as a task posted to the presenter's task executor. It fills the call's one member from the
 * local contact record found by the presenter's contact number, loads the avatar, and posts a name
 * update to the UI thread.
 */
package com.melmetec.tchats.video;

import android.app.Activity;
import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchats.video.bean.VideoMember;

class ContactInfoLoader implements Runnable {
	final SingleVoiceConferenceView holder;

	ContactInfoLoader(SingleVoiceConferenceView view) {
		holder = view;
	}

	@Override
	public void run() {
		ContactBaseInfor contact = DbHelperManager.getInstance().getMessageDao()
				.getContactByName(holder.presenter.contactNumber);
		// If no contact matches, the member list, the name and the avatar are left unchanged.
		if (contact != null) {
			String voipAccount = contact.getVoipNumber();
			VideoMember friend = holder.presenter.taskExecutor.findMemberByVoipNumber(voipAccount);
			// Reusing a member with the same VoIP number keeps the shared list free of duplicates;
			// only an unknown number appends a new member.
			if (friend == null) {
				friend = new VideoMember();
				friend.setVoipNum(voipAccount);
				holder.presenter.memberList.add(friend);
			}
			friend.setImageUrl(contact.getHeadimg());
			// A non-empty remark wins; an empty or null remark falls back to the user name, and
			// that nickname also becomes the meeting name.
			friend.setNickName(TextUtils.isEmpty(contact.getRemark()) ? contact.getuName() : contact.getRemark());
			friend.setPhoneNum(contact.getuPhone());
			friend.setUserId(contact.getUAId());
			friend.setMstpId(contact.getMstpId());
			holder.presenter.meetingName = friend.getNickName();
			String url = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/"
					+ contact.getHeadimg());
			holder.presenter.taskExecutor.loadImageInto(url, holder.avatarView);
			// If the activity reference is already cleared, the name update is dropped and the
			// name view keeps its old text.
			Activity activity = holder.presenter.activityRef.get();
			if (activity != null) {
				activity.runOnUiThread(new NameUpdateTask(this));
			}
		}
	}

}
