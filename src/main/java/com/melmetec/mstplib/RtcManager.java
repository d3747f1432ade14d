package com.melmetec.mstplib;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.melmetec.mstplib.rtc.AudioOutputDevice;
import com.melmetec.mstplib.rtc.CallInfo;
import com.melmetec.mstplib.rtc.CallType;
import com.melmetec.mstplib.rtc.MediaType;
import com.melmetec.mstplib.rtc.RtcListener;
import com.melmetec.mstplib.rtc.VideoCanvas;
import com.melmetec.mstplib.util.JniLog;

import java.util.ArrayList;
import java.util.List;

/**
 * RTC 服务类
 */
public class RtcManager {
	
	/**
	 * Thin facade over the state machine. It checks arguments, returns -201 when they are invalid,
	 * and otherwise hands the call to the state machine unchanged.
	 */
	private static final String TAG = RtcManager.class.getSimpleName();
	
	protected Context context;
	protected String appId;
	protected String mstpId;
	protected MstpClient mstpClient;

	private RtcStateMachine rtcStateManchine;
	
	/**
	 * 获取音视频引擎库里的JNI的版本号
	 * 
	 * @return 音视频引擎库JNI版本号
	 */
	public static String getMediaEngineVersion() {
		return RtcStateMachine.getMediaEngineVersion();
	}
	
	/**
	 * 创建视频渲染View对象
	 * @param context
	 * @return SurfaceView
	 */
	public static SurfaceView createReadererView(Context context) {
		return RtcStateMachine.createReadererView(context);
	}
	
	/**
	 * These values are read from the client once, here. The state machine is built last and
	 * receives this object, so any getter it calls during construction already sees them.
	 */
	RtcManager(MstpClient mstpClient) {
		this.mstpClient = mstpClient;
		this.context = mstpClient.getContext();
		this.appId = mstpClient.getAppId();
		this.mstpId = mstpClient.getMstpId();
		
		rtcStateManchine = new RtcStateMachine(this);
	}

	MstpClient getMstpClient() {
		return mstpClient;
	}
	
	Context getContext() {
		return context;
	}

	String getAppId() {
		return appId;
	}

	String getMstpId() {
		return mstpId;
	}

	/**
	 * 获取当前通话ID 
	 * @return 通话ID
	 */
	public String getCallId() {
		return rtcStateManchine.getCurrentCallId();
	}

	RtcStateMachine getRtcStateManchine() {
		return rtcStateManchine;
	}

	/**
	 * 获取RTC事件监听类
	 * @return 事件监听回调类
	 */
	public RtcListener getRtcListener() {
		return rtcStateManchine.getRtcListener();
	}

	/**
	 * 设置RTC事件监听类
	 * @param rtcListener RTC事件监听类
	 */
	public void setRtcListener(RtcListener rtcListener) {
		// The listener is always stored on the Java side. Native registration happens only when
		// the client pointer is not -1, which this check treats as having no native handle.
		rtcStateManchine.setRtcListener(rtcListener);
		if(mstpClient.getPtr() != -1L) {
			nativeSetRtcListener(mstpClient.getPtr());
		}
	}

	/**
	 * 获取通话类型
	 * @return 通话类型
	 */
	public CallType getCallType() {
		return rtcStateManchine.getCallType();
	}

	/**
	 * 获取媒体类型
	 * @return 媒体类型
	 */
	public MediaType getMediaType() {
		return rtcStateManchine.getMediaType();
	}

	/**
	 * 设置媒体类型
	 * @param mediaType 媒体类型
	 * @return 错误码，0表示成功，其他表示失败
	 */
	public int setMediaType(MediaType mediaType) {
		return rtcStateManchine.setMediaType(mediaType);
	}

	/**
	 * 获取当前通话信息
	 * @param callId 通话ID
	 * @return 通话信息
	 */
	public CallInfo getCallInfo(String callId) {
		return rtcStateManchine.getCallInfo(callId);
	}

	/**
	 * 获取音频输出设备类型
	 * @return 音频输出设备类型
	 */
	public AudioOutputDevice getAudioOutput() {
		return rtcStateManchine.getAudioOutput();
	}

	/**
	 * 设置音频输出设备类型
	 * @param audioOutputDevice 音频输出设备类型
	 * @return 错误码，0表示成功，其他表示失败
	 */
	public int setAudioOutput(AudioOutputDevice audioOutputDevice) {
		return rtcStateManchine.setAudioOutput(audioOutputDevice);
	}

	/**
	 * 前、后摄像头切换
	 * @return 错误码，0表示成功，其他表示失败
	 */
	public int switchCamera() {
		return rtcStateManchine.switchCamera();
	}

	/**
	 * 返回本地视频canvas对象
	 * @return 本地视频canvas对象
	 */
	public VideoCanvas getLocalVideo() {
		return rtcStateManchine.getLocalVideo();
	}
	
	/**
	 * @param videoCanvas 配置本地视频canvas
	 * @return 错误码，0表示成功，其他表示失败
	 */
	public int setupLocalVideo(VideoCanvas videoCanvas) {
		return rtcStateManchine.setupLocalVideo(videoCanvas);
	}
	
	/**
	 * 返回远端视频的canvas对象
	 * @param mstpId　远端用户的mstpId
	 * @return 远端视频canvas对象
	 */
	public VideoCanvas getRemoteVideo(String mstpId) {
		return rtcStateManchine.getRemoteVideo(mstpId); 
	}
	
	/**
	 * 配置远程视频的canvas
	 * @param videoCanvas
	 * @return 错误码，0表示成功，其他表示失败
	 */
	public int setupRemoteVideoView(VideoCanvas videoCanvas) {
		 return rtcStateManchine.setupRemoteVideoView(videoCanvas);
	}
	
	/**
	 * 是否静音本地麦克风
	 * @return true 表示静音，false表示不静音
	 */
	public boolean isMuteMicphone() {
		return rtcStateManchine.isMuteMicphone();
	}
	
	/**
	 * 静音本地麦克风
	 * @param mute 是否静音麦克风
	 * @return 错误码， 0表示成功，其他表示失败
	 */
	public int muteMicphone(boolean mute){
		return rtcStateManchine.muteMicphone(mute);
	}
	
	/**
	 * 是否自动拒绝通话
	 * @return true表示是
	 */
	public boolean isAutoReject() {
		return rtcStateManchine.isAutoReject();
	}
	/**
	 * 设置是否自动拒绝通话邀请
	 * @param autoReject true表示是
	 */
	public void setAutoReject(boolean autoReject) {
		rtcStateManchine.setAutoReject(autoReject);
	}

	boolean isValidOsVersion() {
		return RtcStateMachine.isValidOsVersion();
	}

	/**
	 * 发起P2P通话邀请
	 * @param destMstpId 被邀请方的mstpId　
	 * @param callName 通话名称
	 * @param inviteExtraMsg （选填），邀请方附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public final int createCall(String destMstpId, String callName, String inviteExtraMsg) {
		// An empty target, or calling oneself, is rejected before the one-element list is built.
		if (TextUtils.isEmpty(destMstpId) || destMstpId.equals(mstpId)) {
			return -201;
		}

		List<String> inviteeMstpIdList = new ArrayList<String>(1);
		inviteeMstpIdList.add(destMstpId);
		return createCall(CallType.P2P_CALL, inviteeMstpIdList, callName, inviteExtraMsg);
	}

	/**
	 * 发起通话邀请
	 * @param callType 通话类型,参考{@link CallType}
	 * @param inviteeMstpIdlist 被邀请方的mstpId列表 ,如果是P2P通话, 则只能有一个被叫用户mstpId
	 * @param callName 通话名称
	 * @param inviteExtraMsg （选填），邀请方附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public int createCall(CallType callType, List<String> inviteeMstpIdlist, String callName, String inviteExtraMsg) {
		// A null list or null type is rejected before the type-specific checks below.
		if (inviteeMstpIdlist == null || callType == null) {
			return -201;
		}

		// A P2P call needs exactly one invitee, and that invitee may not be the local user.
		if (callType == CallType.P2P_CALL) {
			if (inviteeMstpIdlist.size() > 1 || inviteeMstpIdlist.size() == 0 ||
					(inviteeMstpIdlist.size() == 1 && inviteeMstpIdlist.get(0).equals(mstpId))) {
				return -201;
			}
		}

		// A multipart call needs at least one invitee and may not list the local user. Other call
		// types skip the list checks here.
		if (callType == CallType.MULTIPART_CALL) {
			if (inviteeMstpIdlist.size() == 0 || inviteeMstpIdlist.contains(mstpId)) {
				return -201;
			}
		}

		return rtcStateManchine.createCall(callType, inviteeMstpIdlist, callName, inviteExtraMsg);
	}
	
	/**
	 * 拒绝通话
	 * @param callId 通话 id
	 * @param inviteMstpId 邀请方的 mstpId
	 * @param rejectExtraMsg 拒绝信息 
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public int rejectCall(String callId, String inviteMstpId, String rejectExtraMsg) {
		// Both ids must be non-empty. The extra message may be null or empty.
		if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(inviteMstpId)) {
			return -201;
		}

		return rtcStateManchine.rejectCall(callId, inviteMstpId, rejectExtraMsg);
	}

	/**
	 * 接受通话
	 * @param callId 通话 id
	 * @param inviteMstpId 邀请方的 mstpId
	 * @param acceptExtraMsg 接受信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public int acceptCall(String callId, String inviteMstpId, String acceptExtraMsg) {
		if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(inviteMstpId)) {
			return -201;
		}

		return rtcStateManchine.acceptCall(callId, inviteMstpId, acceptExtraMsg);
	}

	/**
	 * 挂断通话
	 * @param callId 通话 id
	 * @param hangupExtraMsg 挂断通话附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public int hangupCall(String callId, String hangupExtraMsg) {
		if (TextUtils.isEmpty(callId)) {
			return -201;
		}

		return rtcStateManchine.hangupCall(callId, hangupExtraMsg);
	}

	/**
	 * 加入通话
	 * @param callId 通话 id
	 * @param joinExtraMsg 加入通话附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public int joinCall(String callId, String joinExtraMsg) {
		if (TextUtils.isEmpty(callId)) {
			return -201;
		}

		return rtcStateManchine.joinCall(callId, joinExtraMsg);
	}

	/**
	 * 邀请用户加入通话
	 * @param callId 通话 id
	 * @param inviteeMstpId 被邀请方 mstpId
	 * @param inviteExtraMsg 邀请通话附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public final int inviteUserToCall(String callId, String inviteeMstpId, String inviteExtraMsg) {
		// Logged before validation, so rejected requests also appear in the log.
		JniLog.debug("inviteUserToCall callId=%s,mstpId=%s,extraInfo=%s", callId, inviteeMstpId, inviteExtraMsg);
		// The local user cannot invite itself. The list overload repeats this check with
		// contains().
		if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(inviteeMstpId) || mstpId.equals(inviteeMstpId)) {
			return -201;
		}

		List<String> inviteeMstpIdlist = new ArrayList<String>(1);
		inviteeMstpIdlist.add(inviteeMstpId);
		return inviteUserToCall(callId, inviteeMstpIdlist, inviteExtraMsg);
	}
	
	/**
	 * 邀请用户加入通话
	 * @param callId 通话 id
	 * @param inviteeMstpIdlist 被邀请方列表 mstpId 列表
	 * @param inviteExtraMsg 邀请通话附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public final int inviteUserToCall(String callId, List<String> inviteeMstpIdlist, String inviteExtraMsg) {
		// The list must be non-null and non-empty and must not contain the local user.
		if (TextUtils.isEmpty(callId) || inviteeMstpIdlist == null || inviteeMstpIdlist.size() == 0
				|| inviteeMstpIdlist.contains(mstpId)) {
			return -201;
		}

		return rtcStateManchine.inviteUserToCall(callId, inviteeMstpIdlist, inviteExtraMsg);
	}
	
	/**
	 * 主席结束当前通话
	 * @param callId 通话 id
	 * @param finishExtraMsg 结束通话附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public final int finishCall(String callId, String finishExtraMsg) {
		if (TextUtils.isEmpty(callId)) {
			return -201;
		}
				
		return rtcStateManchine.finishCall(callId, finishExtraMsg);
	}

	/**
	 * 将用户踢出当前通话
	 * @param callId 通话 id
	 * @param kickoutMstpId 被踢方 mstpId
	 * @param kickoutExtraMsg 踢出通话附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public final int kickoutUserOfCall(String callId, String kickoutMstpId, String kickoutExtraMsg) {
		// Only emptiness is checked here. Unlike the speak controls, naming the local user is not
		// rejected at this layer.
		if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(kickoutMstpId)) {
			return -201;
		}

		return rtcStateManchine.kickoutUserOfCall(callId, kickoutMstpId, kickoutExtraMsg);
	}

	/**
	 * 允许用户发言
	 * @param callId 通话 id
	 * @param speerMstpId 需要允许发言方的 mstpId
	 * @param extraMsg 允许用户发言附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public final int enableUserSpeak(String callId, String speerMstpId, String extraMsg) {
		// Speak permission can only target another user, never the local user.
		if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(speerMstpId) 
				|| (speerMstpId.equals(mstpId))) {
			return -201;
		}

		return rtcStateManchine.enableUserSpeak(callId, speerMstpId, extraMsg);
	}

	/**
	 * 禁止用户发言
	 * @param callId  通话 id
	 * @param speerMstpId 需要禁止发言方的 mstpId
	 * @param extraMsg 禁止用户发言附加信息
	 * @return 错误码, 0 表示成功， 其他表示失败
	 */
	public final int disableUserSpeak(String callId, String speerMstpId, String extraMsg) {
		if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(speerMstpId) || (speerMstpId.equals(mstpId))) {
			return -201;
		}

		return rtcStateManchine.disableUserSpeak(callId, speerMstpId, extraMsg);
	}

	/**
	 * 设置通话超时时间（秒）
	 * @param timeout 超时时间（秒）
	 */
	public void setTimeout(int timeout) {
		// The value is in seconds and is passed through without a range check.
		rtcStateManchine.setTimeout(timeout);
	}

	/**
	 * 获取通话超时时间（秒）
	 * @return 超时时间（秒）
	 */
	public int getTimeout() {
		return rtcStateManchine.getTimeout();
	}

	/**
	 * 超时未接听、拨打，自动挂断
	 * @return 超时未接听、拨打，自动挂断
	 */
	public boolean isAutoTimeout() {
		return rtcStateManchine.isAutoTimeout();
	}

	/**
	 * 设置在被叫方超时未接听、主叫方超时未拨打时是否由系统自动挂断，
	 * 超时时间可通过setTimeout(int timeout)设置。
	 * @param autoTimeout true表示超时后系统自动挂断
	 */
	public void setAutoTimeout(boolean autoTimeout) {
		// This only decides whether expiry hangs up automatically. The length comes from
		// setTimeout().
		rtcStateManchine.setAutoTimeout(autoTimeout);
	}

	private native void nativeSetRtcListener(long ptr);

}
