/*
 * Holds one participant's state in a video meeting: VoIP number, index, avatar URL, publish,
 * mobile and reset flags, the VideoImageView tied to the participant, and the SDK's
 * ECVideoMeetingMember. The constructors and setters only store values; there is no other logic.
 */
package com.melmetec.tchat.message.bean;

import com.melmetec.tchat.view.VideoImageView;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;

public class VideoMemberInfo {
	private String voipNum;
	private int index;
	/**
	 * Defaults to true, and the no-argument constructor leaves it that way; the full constructor
	 * overwrites it.
	 */
	private boolean isPublish = true;
	private String avatarUrl;
	private VideoImageView videoImageView;
	private boolean isMobile;
	private boolean isReset;
	private ECVideoMeetingMember member;
	
	
	public VideoMemberInfo() {
	}
	
	/**
	 * Stores each of the eight arguments as given, without null checks.
	 */
	public VideoMemberInfo(String voipNum,int index,boolean isPublish,String avatarUrl,VideoImageView videoImageView,boolean isMobile,boolean isReset,ECVideoMeetingMember member) {
		this.voipNum = voipNum;
		this.index = index;
		this.isPublish = isPublish;
		this.avatarUrl = avatarUrl;
		this.videoImageView = videoImageView;
		this.isMobile = isMobile;
		this.isReset = isReset;
		this.member = member;
	}
	
	
	public ECVideoMeetingMember getMember() {
		return member;
	}

	public void setMember(ECVideoMeetingMember member) {
		this.member = member;
	}

	public boolean isReset() {
		return isReset;
	}

	public void setReset(boolean isReset) {
		this.isReset = isReset;
	}

	public boolean isMobile() {
		return isMobile;
	}

	public void setMobile(boolean isMobile) {
		this.isMobile = isMobile;
	}

	public String getVoipNum() {
		return voipNum;
	}
	public void setVoipNum(String voipNum) {
		this.voipNum = voipNum;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public boolean isPublish() {
		return isPublish;
	}
	public void setPublish(boolean isPublish) {
		this.isPublish = isPublish;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public VideoImageView getVideoImageView() {
		return videoImageView;
	}
	public void setVideoImageView(VideoImageView videoImageView) {
		this.videoImageView = videoImageView;
	}

	@Override
	public String toString() {
		// Prints only voipNum, index, isPublish and avatarUrl, leaving out the view, the SDK
		// member and the mobile and reset flags.
		return "VideoMemberInfo [voipNum=" + voipNum + ", index=" + index
				+ ", isPublish=" + isPublish + ", avatarUrl=" + avatarUrl
				+ "]";
	}
	
	
}
