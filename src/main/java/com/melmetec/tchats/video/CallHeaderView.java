/*
 * Header at the top of a call screen showing the initiator name, a title, an avatar and an
 * animated invite icon. refresh binds the views and, for an outgoing call, builds the member list
 * and creates the meeting. It then fills the texts, posts background avatar and title loads,
 * starts the animation and registers for controller events. onEvent later hides or shows the root
 * view or reposts events.
 */
package com.melmetec.tchats.video;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;

import java.util.List;

public class CallHeaderView implements VideoEventListener {
	VideoManager controller;
	private CircleImageView avatar;
	TextView initiatorName;
	TextView titleName;
	private ImageView inviteIcon;
	private View rootView;
	private LinearLayout memberContainer;
	private AnimationDrawable frameAnimation;

	public CallHeaderView(View rootView, VideoManager controller) {
		this.rootView = rootView;
		this.controller = controller;
	}

	/**
	 * Views are bound first and the listener registered last. The meeting is created only when
	 * isIncoming and isMeeting are both false.
	 */
	public void refresh(boolean isMeeting) {
		bindViews();
		if (!controller.isIncoming && !isMeeting) {
			// Each contact is appended to controller.memberList, and the list is not cleared
			// first.
			toVideoMembers(controller.contacts);
			controller.taskExecutor.createMeeting();
		}
		initiatorName.setText(UserInfoManager.getInstance().getNickName());
		final String title = controller.meetingName;
		setTitle(title);
		loadAvatar(avatar);
		// startAnimation reads resources through activityRef.get(), so the activity is expected to
		// be alive at this point.
		startAnimation();
		// Registering last means events arrive only after the views and frameAnimation exist,
		// which onEvent needs for stopping the animation.
		controller.addListener(this);
	}

	private void bindViews() {
		avatar = (CircleImageView) findView(R.id.civ_avatar);
		initiatorName = (TextView) findView(R.id.tv_initiator_name);
		titleName = (TextView) findView(R.id.tv_title_name);
		inviteIcon = (ImageView) findView(R.id.tv_invite_state);
	}

	private <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	/**
	 * An empty or null title starts a background group lookup instead; GroupTitleUpdater later
	 * sets the text on the UI thread.
	 */
	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			loadGroupTitle();
		} else {
			titleName.setText(title);
		}
	}

	private void loadGroupTitle() {
		controller.taskExecutor.postTask(new GroupTitleLoader(this));
	}

	@Override
	public void onEvent(int type, Object obj) {
		// Types 1 and 2 hide the header and stop the icon animation, 0 shows it, and 18 posts 1,
		// 12 and 22 in that order; other types are ignored.
		switch (type) {
			case 2:
				rootView.setVisibility(View.GONE);
				frameAnimation.stop();
				break;
			case 1:
				rootView.setVisibility(View.GONE);
				frameAnimation.stop();
				break;
			case 0:
				rootView.setVisibility(View.VISIBLE);
				break;
			case 18:
				controller.postEvent(1);
				controller.postEvent(12);
				controller.postEvent(22);
				break;
		}
	}

	/**
	 * Every member gets type 1 and is unflagged. The display name is the remark when one is set,
	 * otherwise the user name, and the returned list is the controller's own list.
	 */
	private List<VideoMember> toVideoMembers(List<CommonUserInfo> members) {
		for (CommonUserInfo info : members) {
			VideoMember member = new VideoMember();
			member.setImageUrl(info.getHeadimg());
			member.setNickName(TextUtils.isEmpty(info.getRemark()) ? info.getuName() : info.getRemark());
			member.setVoipNum(info.getVoipNumber());
			member.setPhoneNum(info.getuPhone());
			member.setType(1);
			member.setUserId(info.getUAId());
			member.setMstpId(info.getMstpId());
			member.setFlagged(false);
			controller.memberList.add(member);
		}
		return controller.memberList;
	}

	private void loadAvatar(CircleImageView avatar) {
		controller.taskExecutor.postTask(new AvatarLoader(this, avatar));
	}

	/**
	 * Three frames of 500 ms each loop without end, so one cycle takes 1500 ms; the animation runs
	 * until event 1 or 2 stops it.
	 */
	private void startAnimation() {
		frameAnimation = new AnimationDrawable();
		frameAnimation.addFrame(controller.activityRef.get().getResources().getDrawable(R.drawable.image_incall_1), 500);
		frameAnimation.addFrame(controller.activityRef.get().getResources().getDrawable(R.drawable.image_incall_2), 500);
		frameAnimation.addFrame(controller.activityRef.get().getResources().getDrawable(R.drawable.image_incall_3), 500);
		frameAnimation.setOneShot(false);
		inviteIcon.setImageDrawable(frameAnimation);
		frameAnimation.start();
	}
}
