/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.SurfaceView;

import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Meetings, held in this process. A created meeting gets a number and, when auto-join is set, its
 * creator. An invited number answers after INVITE_ANSWER_DELAY_MS: it joins, or refuses when it is
 * already in another meeting (busy); the account signed in here is rung instead (the pending intent,
 * with the call, the caller and the meeting) and joins when the call is accepted. Joins, exits, refusals, video and speak changes reach the
 * meeting listener as the SDK's messages. A meeting that auto-closes ends when its creator leaves;
 * one that auto-deletes ends when nobody is left.
 */
public class ECMeetingManager {

	public static final long INVITE_ANSWER_DELAY_MS = 3000;
	private static final int MEETING_NOT_FOUND_QUERY = 111805;
	private static final int MEETING_NOT_FOUND_JOIN = 175707;
	private static final int ALREADY_IN_MEETING = 170486;
	private static final int NOT_SIGNED_IN = 170005;

	public enum ECMeetingType { MEETING_MULTI_VOICE, MEETING_MULTI_VIDEO, MEETING_INTERCOM }

	public enum ECSpeakListenType { MUTE_ON, MUTE_OFF, LISTEN_ON, LISTEN_OFF }

	public interface OnCreateOrJoinMeetingListener {
		void onCreateOrJoinMeeting(ECError error, String meetingNo);
	}

	public interface OnInviteMembersJoinToMeetingListener {
		void onInviteMembersJoinToMeeting(ECError error, String meetingNo);
	}

	public interface OnQueryMeetingMembersListener<T> {
		void onQueryMeetingMembers(ECError error, List<T> members);
	}

	public interface OnSelfVideoFrameChangedListener {
		void onSelfVideoFrameChanged(boolean isStop, ECError error);
	}

	public interface OnMemberVideoFrameChangedListener {
		void onMemberVideoFrameChanged(boolean isNeedToChange, ECError error, String meetingNo, String number);
	}

	public interface OnSetMemberSpeakListenListener {
		void onSetMemberSpeakListenResult(ECError error, String number);
	}

	public static class ECCreateMeetingParams {
		public enum ToneMode { ALL, ONLY_BACKGROUND, NONE }

		String meetingName;
		int square;
		ToneMode voiceMod;
		boolean autoDelete;
		boolean autoClose;
		boolean autoJoin;
		String keywords;
		String meetingPwd;

		public static class Builder {
			private final ECCreateMeetingParams params = new ECCreateMeetingParams();

			public Builder setMeetingName(String name) { params.meetingName = name; return this; }
			public Builder setSquare(int square) { params.square = square; return this; }
			public Builder setVoiceMod(ToneMode mode) { params.voiceMod = mode; return this; }
			public Builder setIsAutoDelete(boolean autoDelete) { params.autoDelete = autoDelete; return this; }
			public Builder setIsAutoClose(boolean autoClose) { params.autoClose = autoClose; return this; }
			public Builder setIsAutoJoin(boolean autoJoin) { params.autoJoin = autoJoin; return this; }
			public Builder setKeywords(String keywords) { params.keywords = keywords; return this; }
			public Builder setMeetingPwd(String pwd) { params.meetingPwd = pwd; return this; }
			public ECCreateMeetingParams create() { return params; }
		}
	}

	/** One meeting: its members by number, in joining order. */
	static class Meeting {
		final String number;
		final String creator;
		final ECCreateMeetingParams params;
		final Map<String, ECVideoMeetingMember> members = new LinkedHashMap<String, ECVideoMeetingMember>();

		Meeting(String number, String creator, ECCreateMeetingParams params) {
			this.number = number;
			this.creator = creator;
			this.params = params;
		}
	}

	private static final Map<String, Meeting> MEETINGS = new HashMap<String, Meeting>();
	/** The calls ringing here: call id to the meeting it invites to. */
	private static final Map<String, Meeting> CALLS = new HashMap<String, Meeting>();
	private static int nextNumber = 8001;
	private OnMeetingListener listener;

	public void setOnMeetingListener(OnMeetingListener listener) {
		this.listener = listener;
	}

	public void createMultiMeetingByType(ECCreateMeetingParams params, ECMeetingType type, final OnCreateOrJoinMeetingListener l) {
		final String self = ECDevice.getUserId();
		if (self == null) {
			post(new Runnable() { public void run() { l.onCreateOrJoinMeeting(new ECError(NOT_SIGNED_IN, "not signed in"), null); } });
			return;
		}
		final Meeting meeting;
		synchronized (MEETINGS) {
			meeting = new Meeting(String.valueOf(nextNumber++), self, params);
			MEETINGS.put(meeting.number, meeting);
		}
		post(new Runnable() { public void run() { l.onCreateOrJoinMeeting(ECError.ok(), meeting.number); } });
		if (params.autoJoin) {
			join(meeting, self, false);
		}
	}

	public void joinMeetingByType(String meetingNo, String pwd, ECMeetingType type, final OnCreateOrJoinMeetingListener l) {
		final String self = ECDevice.getUserId();
		final Meeting meeting = find(meetingNo);
		final ECError result;
		if (self == null) {
			result = new ECError(NOT_SIGNED_IN, "not signed in");
		} else if (meeting == null) {
			result = new ECError(MEETING_NOT_FOUND_JOIN, "meeting is over");
		} else if (meetingOf(self) != null && meetingOf(self) != meeting) {
			result = new ECError(ALREADY_IN_MEETING, "already in a meeting");
		} else {
			result = ECError.ok();
		}
		final String number = meetingNo;
		post(new Runnable() { public void run() { l.onCreateOrJoinMeeting(result, number); } });
		if (result.errorCode == 200) {
			join(meeting, self, false);
		}
	}

	/** Leaves the meeting the signed-in account is in. */
	public void exitMeeting(ECMeetingType type) {
		String self = ECDevice.getUserId();
		if (self != null) {
			leaveAll(self);
		}
	}

	public void inviteMembersJoinToMeeting(String meetingNo, String[] numbers, boolean isLandingCall, OnInviteMembersJoinToMeetingListener l) {
		inviteMembersJoinToMeeting(meetingNo, numbers, isLandingCall, null, null, null, l);
	}

	/**
	 * Invites by VoIP account, or by phone when isLandingCall (shown the display number). Each
	 * invitee answers later: busy ones refuse, the others join.
	 */
	public void inviteMembersJoinToMeeting(final String meetingNo, final String[] numbers, final boolean isLandingCall,
			String displayNumber, String userData, String reserved, final OnInviteMembersJoinToMeetingListener l) {
		final Meeting meeting = find(meetingNo);
		final ECError result = meeting == null ? new ECError(MEETING_NOT_FOUND_QUERY, "meeting not found") : ECError.ok();
		post(new Runnable() { public void run() { l.onInviteMembersJoinToMeeting(result, meetingNo); } });
		if (meeting == null || numbers == null) {
			return;
		}
		ECDevice.MAIN.postDelayed(new Runnable() {
			public void run() {
				for (String number : numbers) {
					if (number == null || find(meetingNo) == null || meeting.members.containsKey(number)) {
						continue;
					}
					Meeting busy = meetingOf(number);
					if (number.equals(ECDevice.getUserId()) && !isLandingCall) {
						ring(meeting, displayNumber != null ? displayNumber : meeting.creator);
					} else if (busy != null) {
						deliver(new ECVideoMeetingRejectMsg(meetingNo, number, isLandingCall));
					} else {
						join(meeting, number, isLandingCall);
					}
				}
			}
		}, INVITE_ANSWER_DELAY_MS);
	}

	public void queryMeetingMembersByType(String meetingNo, ECMeetingType type, final OnQueryMeetingMembersListener<ECMeetingMember> l) {
		Meeting meeting = find(meetingNo);
		final ECError result;
		final List<ECMeetingMember> list = new ArrayList<ECMeetingMember>();
		if (meeting == null) {
			result = new ECError(MEETING_NOT_FOUND_QUERY, "meeting not found");
		} else {
			result = ECError.ok();
			synchronized (MEETINGS) {
				list.addAll(meeting.members.values());
			}
		}
		post(new Runnable() { public void run() { l.onQueryMeetingMembers(result, list); } });
	}

	public void publishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener l) {
		setPublish(meetingNo, true, l);
	}

	public void cancelPublishSelfVideoFrameInVideoMeeting(String meetingNo, OnSelfVideoFrameChangedListener l) {
		setPublish(meetingNo, false, l);
	}

	private void setPublish(String meetingNo, final boolean publish, final OnSelfVideoFrameChangedListener l) {
		String self = ECDevice.getUserId();
		Meeting meeting = find(meetingNo);
		ECVideoMeetingMember member = meeting == null ? null : meeting.members.get(self);
		final ECError result = member == null ? new ECError(MEETING_NOT_FOUND_QUERY, "not in this meeting") : ECError.ok();
		if (member != null) {
			member.setPublish(publish);
			deliver(new ECVideoMeetingVideoFrameActionMsg(meetingNo, self, publish));
		}
		post(new Runnable() { public void run() { l.onSelfVideoFrameChanged(!publish, result); } });
	}

	/** Shows a member's video in the view; the member must be in the meeting and publishing. */
	public void requestMemberVideoInVideoMeeting(final String meetingNo, String pwd, final String number, SurfaceView view,
			String ip, int port, final OnMemberVideoFrameChangedListener l) {
		Meeting meeting = find(meetingNo);
		ECVideoMeetingMember member = meeting == null ? null : meeting.members.get(number);
		final ECError result = member == null ? new ECError(MEETING_NOT_FOUND_QUERY, "member not found") : ECError.ok();
		post(new Runnable() { public void run() { l.onMemberVideoFrameChanged(true, result, meetingNo, number); } });
	}

	public void cancelRequestMemberVideoInVideoMeeting(final String meetingNo, String pwd, final String number,
			final OnMemberVideoFrameChangedListener l) {
		post(new Runnable() { public void run() { l.onMemberVideoFrameChanged(false, ECError.ok(), meetingNo, number); } });
	}

	/** MUTE_ON forbids the member to speak, MUTE_OFF allows it. */
	public void setMemberSpeakListen(final ECVoipAccount account, ECSpeakListenType type, String meetingNo,
			ECMeetingType meetingType, final OnSetMemberSpeakListenListener l) {
		Meeting meeting = find(meetingNo);
		final ECError result = meeting == null || !meeting.members.containsKey(account.getAccount())
				? new ECError(MEETING_NOT_FOUND_QUERY, "member not found") : ECError.ok();
		if (result.errorCode == 200) {
			deliver(new ECVideoMeetingMemberForbidOpt(meetingNo, account.getAccount(),
					new ECMeetingMsg.ForbidOptions(type != ECSpeakListenType.MUTE_ON, true)));
		}
		post(new Runnable() { public void run() { l.onSetMemberSpeakListenResult(result, account.getAccount()); } });
	}

	/** The call rings on this device: the SDK starts the activity of its pending intent. */
	private void ring(Meeting meeting, String caller) {
		String callId = "call-" + meeting.number + "-" + caller;
		synchronized (MEETINGS) {
			CALLS.put(callId, meeting);
		}
		Intent call = new Intent();
		call.putExtra("com.ccp.phone.callId", callId);
		call.putExtra("com.ccp.phone.remote", new String[] { "dpname=" + caller, "confid=" + meeting.number });
		try {
			ECDevice.getPendingIntent().send(ECDevice.getContext(), 0, call);
		} catch (PendingIntent.CanceledException e) {
			answer(callId, false);
		}
	}

	/** The call accepted (the account signed in joins its meeting) or refused. */
	void answer(String callId, boolean accepted) {
		Meeting meeting;
		synchronized (MEETINGS) {
			meeting = CALLS.remove(callId);
		}
		if (accepted && meeting != null && find(meeting.number) != null) {
			join(meeting, ECDevice.getUserId(), false);
		}
	}

	private void join(Meeting meeting, String number, boolean mobile) {
		ECVideoMeetingMember member = new ECVideoMeetingMember();
		member.setNumber(number);
		member.setMobile(mobile);
		member.setPublish(!mobile);
		synchronized (MEETINGS) {
			meeting.members.put(number, member);
		}
		deliver(new ECVideoMeetingJoinMsg(meeting.number, new String[] { number }, mobile));
	}

	/** Takes the number out of every meeting it is in, ending meetings as their settings say. */
	void leaveAll(String number) {
		List<Meeting> left = new ArrayList<Meeting>();
		synchronized (MEETINGS) {
			for (Meeting meeting : MEETINGS.values()) {
				if (meeting.members.containsKey(number)) {
					left.add(meeting);
				}
			}
		}
		for (Meeting meeting : left) {
			ECVideoMeetingMember member;
			boolean end;
			synchronized (MEETINGS) {
				member = meeting.members.remove(number);
				end = (meeting.params.autoClose && number.equals(meeting.creator))
						|| (meeting.params.autoDelete && meeting.members.isEmpty());
				if (end) {
					MEETINGS.remove(meeting.number);
				}
			}
			deliver(new ECVideoMeetingExitMsg(meeting.number, new String[] { number }, member.isMobile()));
			// The one who left hears only of its own exit.
			if (end && !number.equals(ECDevice.getUserId())) {
				deliver(new ECVideoMeetingDeleteMsg(meeting.number));
			}
		}
	}

	private static Meeting find(String meetingNo) {
		synchronized (MEETINGS) {
			return meetingNo == null ? null : MEETINGS.get(meetingNo);
		}
	}

	private static Meeting meetingOf(String number) {
		synchronized (MEETINGS) {
			for (Meeting meeting : MEETINGS.values()) {
				if (meeting.members.containsKey(number)) {
					return meeting;
				}
			}
		}
		return null;
	}

	private void deliver(final ECVideoMeetingMsg msg) {
		post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onReceiveVideoMeetingMsg(msg);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		ECDevice.MAIN.post(runnable);
	}
}
