/*
 * Merges the result of a meeting member query into the controller's member list. Each returned
 * member is matched by phone or VoIP number, added when unknown, and updated with its mobile and
 * publish flags, after which the adapters are notified. On failure the query is retried once, with
 * needsRefresh as the gate.
 */
package com.melmetec.tchats.video;

import android.text.TextUtils;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.video.bean.VideoMember;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;

import java.util.List;

class MeetingMembersListener implements ECMeetingManager.OnQueryMeetingMembersListener<ECMeetingMember> {
	final VoiceMeetingView owner;

	MeetingMembersListener(VoiceMeetingView parent) {
		this.owner = parent;
	}

	@Override
	public void onQueryMeetingMembers(ECError error, List<ECMeetingMember> members) {
		if (error.errorCode == 200) {
			if (owner.controller.cameraEnabled) {
				// memberCount is updated only while the camera is enabled.
				owner.controller.memberCount = String.valueOf(members.size());
			}
			for (int i = 0; i < members.size(); i++) {
				// The cast expects each member from this multi-video query to be an
				// ECVideoMeetingMember.
				ECVideoMeetingMember ecMeetingMember = (ECVideoMeetingMember) members.get(i);
				VideoMember member = null;
				String number = ecMeetingMember.getNumber();
				if (ecMeetingMember.isMobile()) {
					member = owner.controller.taskExecutor.findMemberByPhone(number);
				} else {
					member = owner.controller.taskExecutor.findMemberByVoipNumber(number);
				}
				if (member == null) {
					member = new VideoMember();
					if (ecMeetingMember.isMobile()) {
						member.setPhoneNum(number);
					} else {
						member.setVoipNum(number);
					}
					// A new member whose number equals the own VoIP number or own phone is
					// inserted at index 0; all others are appended.
					if (TextUtils.equals(number, owner.controller.selfNumber) || TextUtils.equals(number, UserInfoManager.getInstance().getPhone())) {
						owner.controller.memberList.add(0, member);
					} else {
						owner.controller.memberList.add(member);
					}
				}
				// A member whose phone is the user's own is marked not mobile, whatever the SDK
				// reports.
				if (TextUtils.equals(member.getPhoneNum(), UserInfoManager.getInstance().getPhone())) {
					member.setMobile(false);
				} else {
					member.setMobile(ecMeetingMember.isMobile());
				}
				member.setPublish(ecMeetingMember.isPublish());
			}
			owner.controller.taskExecutor.notifyAdapters();
			owner.needsRefresh = true;
		} else {
			// needsRefresh allows one retry: it is cleared after re-querying and set again only by
			// the next successful result.
			if (owner.needsRefresh) {
				owner.queryMembers();
				owner.needsRefresh = false;
			}
		}
	}
}
