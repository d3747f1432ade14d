/*
 * Handles the result of a meeting member query and brings the panel's remote video views in line
 * with who is publishing. Any error code other than 200 is ignored. One-to-one calls (groupId
 * below zero) pass the whole list to VideoPanel.showMembers. Group calls walk each member: they
 * skip mobile members, store the local user as selfMember, add and request a capture view for a
 * publisher, and cancel and remove the view of a member who stopped publishing.
 */
package com.melmetec.tchats.video;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.List;

class MeetingMembersQueryListener implements
		ECMeetingManager.OnQueryMeetingMembersListener<ECMeetingMember> {
	final VideoPanel panel;

	MeetingMembersQueryListener(VideoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onQueryMeetingMembers(ECError error,
			List<ECMeetingMember> members) {
		if (error.errorCode != 200) {
			return;
		}
		if (panel.manager.groupId < 0) {
			panel.showMembers(members);
			return;
		}
		for (ECMeetingMember member : members) {
			ECVideoMeetingMember videoMember = (ECVideoMeetingMember) member;
			Log.d("chengjing",
					member.getNumber() + "========="
							+ videoMember.isPublish());
			if (videoMember.isMobile()) {
				continue;
			}
			if (TextUtils.equals(videoMember.getNumber(),
					panel.manager.selfNumber)) {
				panel.manager.selfMember = videoMember;
				videoMember.isPublish();
				continue;
			}

			if (videoMember.isPublish()) {
				if (panel.videoLayout.hasViewByTag(videoMember.getNumber())) {
					continue;
				}
				// A publisher is added only while the panel is visible and has fewer than three
				// remote views, so a fourth publisher waits for a later query that finds room.
				if (panel.rootView.getVisibility() != View.VISIBLE) {
					continue;
				}
				if (panel.videoLayout.getChildCount() >= 3) {
					continue;
				}
				ECCaptureView captureView = panel.videoLayout
						.addCaptureView(videoMember.getNumber());
				panel.requestMemberVideo(videoMember, captureView);
			} else {
				if (!panel.videoLayout.hasViewByTag(videoMember.getNumber())) {
					continue;
				}
				panel.cancelMemberVideo(videoMember);
				panel.videoLayout.removeViewByTag(videoMember.getNumber());
			}
		}
	}
}
