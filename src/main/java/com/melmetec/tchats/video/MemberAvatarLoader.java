/*
 * Runnable that fills one grid member with details from the contact store and starts loading its
 * avatar. It looks the contact up by phone number for mobile members and by display number
 * otherwise. It then copies the name, image, ids and VoIP number onto the member. When the contact
 * has no head image, the member is added to the adapter's loadedMembers; otherwise the image URL
 * is built with the "-3" suffix and loaded into the given view.
 */
package com.melmetec.tchats.video;

import android.text.TextUtils;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchats.video.bean.VideoMember;

class MemberAvatarLoader implements Runnable {
	final SsVideoNumberGrideViewAdapter adapter;

	private final VideoMember member;
	private final CircleImageView avatarView;

	MemberAvatarLoader(SsVideoNumberGrideViewAdapter adapter,
			VideoMember member, CircleImageView avatarView) {
		this.adapter = adapter;
		this.member = member;
		this.avatarView = avatarView;
	}

	@Override
	public void run() {
		ContactBaseInfor infor;
		if (member.isMobile()) {
			infor = adapter.lookupContact(member.getPhoneNum());
		} else {
			infor = adapter.lookupContact(member.getDisplayNumber());
		}
		if (infor != null) {
			// The remark is used as the name unless it is null or empty, in which case the user
			// name is used.
			String displayName = TextUtils.isEmpty(infor.getRemark()) ? infor
					.getuName() : infor.getRemark();
			member.setNickName(displayName);
			member.setImageUrl(infor.getHeadimg());
			member.setUserId(infor.getUAId());
			member.setVoipNum(infor.getVoipNumber());
			member.setMstpId(infor.getMstpId());
			if (TextUtils.isEmpty(infor.getHeadimg())) {
				adapter.loadedMembers.add(member);
			} else {
				String avatarUrl = SsHttpManagerConstants
						.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE
								+ "/"
								+ ImageLoaderUtils.appendSuffixToImagePath(
										infor.getHeadimg(),
										"-3"));
				adapter.host.taskExecutor.loadImageInto(avatarUrl, avatarView);
			}
		}
	}
}
