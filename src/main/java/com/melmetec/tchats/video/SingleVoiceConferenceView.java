package com.melmetec.tchats.video;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * Drives the one-to-one voice call screen. It registers with the shared VideoManager and binds its
 * views; an outgoing, non-temporary call creates the meeting and builds members from the contacts,
 * while an incoming call loads the caller's details through a background task. VideoManager events
 * then hide or show the screen, start and stop the call timer, and send the message sent when the
 * call ends.
 */
public class SingleVoiceConferenceView implements VideoEventListener {

	/**
	 * Holds the state shared with ContactInfoLoader and NameUpdateTask, which reach it through
	 * this field.
	 */
	VideoManager presenter;
	private View rootView;

	/**
	 * Package-private so that ContactInfoLoader can load the avatar into it and NameUpdateTask can
	 * set the name.
	 */
	CircleImageView avatarView;
	TextView nameView;
	private Chronometer timer;
	private TextView inviteStateText;
	private AnimationDrawable inviteAnimation;
	private ImageView accessIcon;
	private ImageView inviteStateIcon;

	public SingleVoiceConferenceView(View rootView, VideoManager presenter) {
		this.presenter = presenter;
		this.rootView = rootView;
	}

	/**
	 * Views must be bound before bindUserInfo writes to them. buildMembers appends without
	 * checking, so calling this twice on an outgoing call adds the contacts to the member list
	 * again.
	 */
	public void refresh(boolean isTempCall) {
		presenter.addListener(this);
		bindViews();
		if (!presenter.isIncoming && !isTempCall) {
			presenter.taskExecutor.createMeeting();
			buildMembers(presenter.contacts);
		}
		bindUserInfo();
	}

	private void bindUserInfo() {
		if (!presenter.isIncoming) {
			nameView.setText(presenter.meetingName);
			// Outgoing calls require a non-empty contacts list: get(0) throws on an empty list.
			CommonUserInfo memberInfo = presenter.contacts.get(0);
			if (memberInfo != null && !TextUtils.isEmpty(memberInfo.getHeadimg())) {
				String url = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE
						+ "/" + ImageLoaderUtils.appendSuffixToImagePath(memberInfo.getHeadimg(), "-2"));
				presenter.taskExecutor.loadImageInto(url, avatarView);
			}
		} else {
			loadContactInfo();
		}
	}

	private void bindViews() {
		avatarView = findView(R.id.civ_single_avatar);
		nameView = findView(R.id.tv_single_name);
		timer = findView(R.id.ch_single_timer);
		inviteStateText = findView(R.id.tv_single_invite_state);
		accessIcon = findView(R.id.video_single_member_call_access);
		inviteStateIcon = findView(R.id.iv_single_invite_state);
		// Only outgoing calls create the animation, which is why event 12 stops it only when the
		// call is not incoming.
		if (!presenter.isIncoming) {
			inviteStateIcon.setVisibility(View.VISIBLE);
			startIncallAnimation();
		} else {
			inviteStateText.setVisibility(View.VISIBLE);
			inviteStateText
					.setText(presenter.activityRef.get().getResources().getString(R.string.video_single_voice_state));
		}
	}

	/**
	 * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
	 * result is assigned.
	 */
	private <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	private void loadContactInfo() {
		presenter.taskExecutor.postTask(new ContactInfoLoader(this));
	}

	/**
	 * Each contact becomes a member with type 1 and is appended to the presenter's shared list.
	 * The list returned is that same list, which refresh ignores.
	 */
	private List<VideoMember> buildMembers(List<CommonUserInfo> contacts) {

		for (CommonUserInfo contact : contacts) {
			VideoMember vmc = new VideoMember();
			vmc.setImageUrl(contact.getHeadimg());
			vmc.setNickName(contact.getuName());
			vmc.setVoipNum(contact.getVoipNumber());
			vmc.setPhoneNum(contact.getuPhone());
			vmc.setType(1);
			vmc.setUserId(contact.getUAId());
			vmc.setMstpId(contact.getMstpId());
			presenter.memberList.add(vmc);
		}
		return presenter.memberList;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onEvent(int what, Object obj) {
		switch (what) {
		case 2:
			rootView.setVisibility(View.GONE);
			break;

		case 8:
			rootView.setVisibility(View.VISIBLE);
			break;

		case 31:
			accessIcon.setVisibility(View.VISIBLE);
			break;
		case 12:
			if (!presenter.isIncoming) {
				inviteAnimation.stop();
				inviteStateIcon.setVisibility(View.GONE);
			} else {
				inviteStateText.setVisibility(View.GONE);
			}
			timer.setVisibility(View.VISIBLE);
			// A start time of 0 means none is set yet. Keeping it on the presenter lets a repeated
			// event 12 resume from the first base; for example, a first event at elapsed 50000 ms
			// gives base 50000, and a later event reuses it.
			if (presenter.meetingStartTime == 0) {
				presenter.meetingStartTime = SystemClock.elapsedRealtime();
			}
			timer.setBase(presenter.meetingStartTime);
			timer.start();
			break;
		case 13:
			timer.stop();
			// The text is read after stopping. "00:00" is treated as a call with no connected
			// time, and any other text is sent as the duration.
			String durationStr = timer.getText().toString();
			// hasJoined makes this block run at most once per call; a muted call skips it
			// entirely.
			if (!presenter.hasJoined && !presenter.muted) {
				if (presenter.isIncoming) {
					// A null number, or the literal text "null", skips sending, because
					// Long.parseLong would throw on it.
					if (presenter.contactNumber == null || TextUtils.equals(presenter.contactNumber, "null")) {
						break;
					}
					if (TextUtils.equals(durationStr, "00:00")) {
						// 发送未接通信息给客户端
						ChatMessageHelper.getInstance().sendInBackground(false,
								Long.parseLong(presenter.contactNumber), presenter.activityRef.get().getResources()
										.getString(R.string.video_access_failure));
					}
				} else {
					if (TextUtils.equals(durationStr, "00:00")) {
						// 发送未接通信息给客户端
						ChatMessageHelper.getInstance().sendInBackground(false,
								Long.parseLong(presenter.contacts.get(0).getVoipNumber()), presenter.activityRef.get()
										.getResources().getString(R.string.video_access_failure));
						if (presenter.state == 1) {
							ToastUtils.show(presenter.activityRef.get(), presenter.activityRef.get().getResources()
									.getString(R.string.video_access_failure), Toast.LENGTH_SHORT);
						}
					} else {
						sendJoinCallInfo(durationStr);
					}
				}
				// Setting the flag here means a later event 13 sends nothing more.
				presenter.hasJoined = true;
			}
			break;
		}
	}

	// 退出会议时发送会议时长给会议成员
	private void sendJoinCallInfo(String durationStr) {
		// In state 1, hostId is refreshed from DensityUtil before it is passed to sendFileAsync
		// below; otherwise the existing hostId is used.
		if (presenter.state == 1) {
			ToastUtils.show(presenter.activityRef.get(),
					presenter.activityRef.get().getResources().getString(R.string.video_meeting_has_finished), Toast.LENGTH_SHORT);
			presenter.hostId = String.valueOf(DensityUtil.getHostId());
		}
		CommonUserInfo contact = presenter.contacts.get(0);
		if (contact != null) {
			// A message is sent only when the first contact's VoIP number is found among the
			// members, which buildMembers ensures for outgoing calls.
			VideoMember friend = presenter.taskExecutor.findMemberByVoipNumber(contact.getVoipNumber());
			if (friend != null) {
				// create JoinCallInfo
				ChatMessageForNetwork.JoinCallInfo info = new ChatMessageForNetwork.JoinCallInfo();
				info.setCallID(presenter.sessionId);
				info.setCreaterUserID(new StringBuilder().append(UserInfoManager.getInstance().getUserId()).toString());
				info.setCreaterVoIP(presenter.selfNumber);
				info.setMeetingNumber(presenter.meetingId);
				info.setMeetingTime(durationStr);
				info.setMsgType("1");
				ChatMessageHelper.getInstance().sendFileAsync(presenter.activityRef.get(),
						WiJsonTools.bean2Json(info), false,
						new StringBuilder().append(friend.getUserId()).toString(), friend.getUserId(),
						friend.getNickName(), presenter.hostId, UserInfoManager.getInstance().getNickName());
			}
		}
	}

	/**
	 * 通话中的动画
	 */
	@SuppressWarnings("deprecation")
	private void startIncallAnimation() {

		// Three 500 ms frames that loop give a 1.5-second cycle. The drawable is kept in a field
		// so that event 12 can stop it.
		inviteAnimation = new AnimationDrawable();
		inviteAnimation.addFrame(presenter.activityRef.get().getResources().getDrawable(R.drawable.image_incall_1),
				500);
		inviteAnimation.addFrame(presenter.activityRef.get().getResources().getDrawable(R.drawable.image_incall_2),
				500);
		inviteAnimation.addFrame(presenter.activityRef.get().getResources().getDrawable(R.drawable.image_incall_3),
				500);
		inviteAnimation.setOneShot(false);

		inviteStateIcon.setImageDrawable(inviteAnimation);
		inviteAnimation.start();
	}

}
