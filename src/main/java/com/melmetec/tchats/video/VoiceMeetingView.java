/*
 * Voice-meeting panel with a member grid, a call timer and a title. init binds the views, attaches
 * the controller's shared member adapter and registers for events. onEvent shows or hides the
 * panel, re-queries members, starts the timer, or stops it and writes one call record to the chat.
 */
package com.melmetec.tchats.video;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.TextView;

import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECMeetingManager;

import java.util.List;

public class VoiceMeetingView implements VideoEventListener {
	private View rootView;
	private GridView membersGrid;
	private Chronometer timer;
	TextView titleView;
	private TextView muteView;
	VideoManager controller;
	/**
	 * Gates the single retry that MeetingMembersListener makes after a failed member query.
	 */
	boolean needsRefresh = true;

	public VoiceMeetingView(View rootView, VideoManager controller) {
		this.rootView = rootView;
		this.controller = controller;
	}

	public void init() {
		bindViews();
		bindAdapter(controller.memberList);
		controller.addListener(this);
	}

	private void bindAdapter(List<VideoMember> list) {
		membersGrid.setAdapter(controller.memberAdapter);
	}

	private <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	private void bindViews() {
		membersGrid = findView(R.id.gv_member_avatar);
		timer = findView(R.id.ch_timer);
		titleView = findView(R.id.tv_voice_meeting_name);
		muteView = findView(R.id.tv_members_mute);

		// A stored meetingName is shown at once; otherwise the name is looked up in the background
		// and set later by a posted updater.
		final String title = controller.meetingName;
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			loadMeetingName();
		}
	}

	public void startTimer() {
		// A start time of 0 means not started. The first call fixes the start time on the
		// controller, so later calls resume from the same base instead of restarting at 00:00.
		if (controller.meetingStartTime == 0) {
			controller.meetingStartTime = SystemClock.elapsedRealtime();
		}
		timer.setBase(controller.meetingStartTime);
		timer.start();
	}

	public void stopTimer() {
		timer.stop();
	}

	@Override
	public void onEvent(int event, Object obj) {
		// Events 0 and 2 hide the panel, 1 shows it, 11 re-queries members, 12 starts the timer
		// and 13 stops it; other events are ignored.
		switch (event) {
			case 0:
			case 2:
				rootView.setVisibility(View.GONE);
				break;
			case 1:
				rootView.setVisibility(View.VISIBLE);
				break;
			case 11:
				queryMembers();
				break;
			case 12:
				startTimer();
				break;
			case 13:
				stopTimer();
				// The record text depends on the shown duration: exactly 00:00 writes the
				// access-failure string, while any other value, such as 01:23, writes the fixed
				// prefix followed by that duration.
				String duration = timer.getText().toString();
				// hasJoined makes the record one-shot, since it is set after a record is written
				// and a later event 13 then writes nothing.
				if (!controller.hasJoined) {
					// When isIncoming is false the target comes from the first contact, otherwise
					// from contactNumber; both must parse as long when groupId is -1.
					if (!controller.isIncoming) {
						if (TextUtils.equals(duration, "00:00")) {
							ChatMessageHelper.getInstance().sendInBackground(controller.groupId != -1,
									controller.groupId == -1 ? Long.parseLong(controller.contacts.get(0).getVoipNumber()) : controller.groupId,
									controller.activityRef.get().getResources().getString(R.string.video_access_failure));
						} else {
							ChatMessageHelper.getInstance().sendInBackground(controller.groupId != -1, controller.groupId == -1 ? Long.parseLong(controller.contacts.get(0).getVoipNumber()) : controller.groupId,
									"通话时长 " + duration);
						}
					} else {
						// Without a usable contact number no record is written and the call stays unrecorded
						if (controller.contactNumber == null || TextUtils.equals(controller.contactNumber, "null")) {
							break;
						}
						if (TextUtils.equals(duration, "00:00")) {
							ChatMessageHelper.getInstance().sendInBackground(controller.groupId != -1, controller.groupId == -1 ? Long.parseLong(controller.contactNumber) : controller.groupId,
									controller.activityRef.get().getResources().getString(R.string.video_access_failure));
						} else {
							ChatMessageHelper.getInstance().sendInBackground(controller.groupId != -1, controller.groupId == -1 ? Long.parseLong(controller.contactNumber) : controller.groupId,
									"通话时长 " + duration);
						}
					}
					controller.hasJoined = true;
				}
				break;
		}
	}

	private void loadMeetingName() {
		controller.taskExecutor.postTask(new MeetingNameLoader(this));
	}

	public void queryMembers() {
		controller.meetingManager.queryMeetingMembersByType(controller.meetingId,
				ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO, new MeetingMembersListener(this));
	}
}
