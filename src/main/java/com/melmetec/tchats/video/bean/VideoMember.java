package com.melmetec.tchats.video.bean;

import android.text.TextUtils;

import com.melmetec.tchat.im.UserInfoManager;

import java.io.Serializable;

/**
 * 多方视频与会人信息
 * 
 */
public class VideoMember implements Serializable {

	/**
	 * 会议者类型
	 */
	public final static int TYPE_NONE = 0 ;
	public final static int TYPE_MEMBER = 1 ;
	//主持人
	public final static int TYPE_HOST = 2 ;
	//第三方
	public final static int TYPE_THIRD = 3 ;
	//第四(级)方
	public final static int TYPE_FOURTH = 4 ;
	//第五(级)方
	public final static int TYPE_FIFTH = 5 ;

	/**
	 * 视频号需要展示的
	 */
	private String voipNum;
	/**
	 * 手机号，考虑没有注册IM用户，没有VoIP 号码的情况，只有此项.
	 * 有VoIP 号码时此项没有意义
	 */
	private String phoneNum;
	/**
	 * 成员ID 
	 */	
	private long userId ;
	/**
	 * 成员MSTPID 
	 */	
	private String mstpId ;	
	private String nickName;
	/**
	 * 头像地址 
	 */
	private String imageUrl;
	/**
	 * 是否是拨入
	 */
	private boolean mobile;
	/**
	 * 是否禁音 
	 */
	private boolean muted;
	/**
	 * 会议者类型
	 */
	private int type;
	/**
	 * 是否是视频或语音发布者 
	 */
	private boolean publish ;

	/**
	 * 返回成员是否处于旗标状态
	 */
	private boolean flagged;


	/**
	 * Leaves every field at its default; fill it through the setters.
	 */
	public VideoMember()
	{

	}

	public VideoMember(String voipNum,
			String nickName, String imageUrl, boolean mobile, boolean muted,
			int type,String phoneNum) {
		// userId, mstpId, publish and flagged are not set here and keep their defaults: 0, null,
		// false and false.
		super();
		this.voipNum = voipNum;
		this.nickName = nickName;
		this.imageUrl = imageUrl;
		this.mobile = mobile;
		this.muted = muted;
		this.type = type;
		this.phoneNum= phoneNum;
	}
	
	/**
	 * 获取会议中显示的id，如果号码是VOIP号码则取VOIP号码，否则取手机号
	 * @return
	 */
	public String getDisplayNumber(){
		// TextUtils.isEmpty covers both null and "", so an empty VoIP number falls back to the
		// phone number, which may itself be null.
		if(TextUtils.isEmpty(voipNum)){
			return phoneNum;
		}
		return voipNum;
	}

	/**
	 * @param vioipNum the voipNum to set
	 */
	public void setVoipNum(String vioipNum) {
		this.voipNum = vioipNum;
	}

	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the mobile
	 */
	public boolean isMobile() {
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the muted
	 */
	public boolean isMuted() {
		return muted;
	}

	/**
	 * @param muted the muted to set
	 */
	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	/**
	 * @return the mType
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the mType to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the isPublish
	 */
	public boolean isPublish() {
		return publish;
	}

	/**
	 * @param publish the isPublish to set
	 */
	public void setPublish(boolean publish) {
		this.publish = publish;
	}

	/**
	 * @return the phoneNum
	 */
	public String getPhoneNum() {
		return phoneNum;
	}

	/**
	 * @param phoneNum the phoneNum to set
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	/**
	 * 判断是否为当前用户视频
	 * @return
	 */
	public boolean isCurrentUser(){
		// A null or empty own account never matches, so a member whose VoIP number is also empty
		// is not taken for the current user.
		if (!TextUtils.isEmpty(UserInfoManager.getInstance().getVoipAccount()) && TextUtils.equals(UserInfoManager.getInstance().getVoipAccount(), this.voipNum)) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "VideoMember [voipNum=" + voipNum + ", nickName=" + nickName
				+ ", imageUrl=" + imageUrl + ", isMobile=" + mobile + ", isMuted="
				+ muted + ", isPublish=" + publish + ", mType=" + type + ", phoneNum=" + phoneNum
				 + ", userID=" + userId+ ", mstpId=" + mstpId + "]";
	}

	
	
	@Override
	public boolean equals(Object o) {
		if(!(o instanceof VideoMember)){
			return false;
		}
		VideoMember tmp = (VideoMember) o;
		return TextUtils.equals(this.getDisplayNumber(), tmp.getDisplayNumber());
	}

	@Override
	public int hashCode() {
		String number = getDisplayNumber();
		return number == null ? 0 : number.hashCode();
	}
	/**
	 * 获取成员ID  
	 */	
	public long getUserId() {
		return userId;
	}
	/**
	 * 设置成员ID  
	 */	
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * 获取成员MSTPID  
	 */	
	public String getMstpId() {
		return mstpId;
	}
	/**
	 * 设置成员MSTPID  
	 */	
	public void setMstpId(String mstpId) {
		this.mstpId = mstpId;
	}

	/**
	 * 返回成员是否处于旗标状态
	 */
	public boolean isFlagged() {
		return flagged;
	}

	/**
	 * 设置成员旗标状态
	 */
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
}
