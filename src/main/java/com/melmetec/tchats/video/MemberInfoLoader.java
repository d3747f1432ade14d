package com.melmetec.tchats.video;

import android.app.Activity;
import android.text.TextUtils;

import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchats.video.bean.VideoMember;

/**
 * Runnable that copies a contact's name, avatar path and ids into the member, then asks the UI
 * thread to redraw the adapter.
 */
class MemberInfoLoader implements Runnable {
	final SsVideoNumberGrideViewAdapter adapter;

	private final VideoMember member;

	MemberInfoLoader(SsVideoNumberGrideViewAdapter adapter,
			VideoMember member) {
		this.adapter = adapter;
		this.member = member;
	}

	@Override
	public void run() {
		ContactBaseInfor infor;
		// Mobile members are looked up by phone number, all others by display number.
		if (member.isMobile()) {
			infor = adapter.lookupContact(member.getPhoneNum());
		} else {
			infor = adapter.lookupContact(member.getDisplayNumber());
		}
		if (infor != null) {
			// A non-empty remark takes precedence over the user name.
			String displayName = TextUtils.isEmpty(infor.getRemark()) ? infor
					.getuName() : infor.getRemark();
			member.setNickName(displayName);
			member.setImageUrl(infor.getHeadimg());
			member.setUserId(infor.getUAId());
			member.setVoipNum(infor.getVoipNumber());
			member.setMstpId(infor.getMstpId());
			// Posted only when a contact with a name was found; a null lookup leaves the member
			// unchanged, and a redraw with the name still empty would only fetch it again.
			Activity activity = adapter.host.activityRef.get();
			if (!TextUtils.isEmpty(displayName) && activity != null) {
				activity.runOnUiThread(
						new ContactInfoRefreshTask(this));
			}
		}
	}
}
