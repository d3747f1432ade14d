/*
 * Runs the client side of a call as a state machine: every public call action and every native
 * callback is taken under this object's lock and handed to one of four RtcState objects (idle,
 * invited, inviting, meeting), which setUserStatusType swaps in. Callbacks whose call id is not
 * the current call skip the state and go straight to the listener through the realOn* methods.
 * Each state is built with a reference to this machine and can reach its helpers: JSON requests
 * sent synchronously through MstpClient, channel join and leave on an RtcEngine, and call-control
 * timers. The media engine knows users by a numeric uid, so getUid and getMstpId map between uids
 * and ids. One Timer thread runs three kinds of task: periodic call-info polling during multiparty
 * calls, and one-shot timeouts for outgoing and incoming ringing.
 */
package com.melmetec.mstplib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.melmetec.mstplib.rtc.ActionType;
import com.melmetec.mstplib.rtc.AudioOutputDevice;
import com.melmetec.mstplib.rtc.CallInfo;
import com.melmetec.mstplib.rtc.CallMember;
import com.melmetec.mstplib.rtc.CallType;
import com.melmetec.mstplib.rtc.IdleRtcState;
import com.melmetec.mstplib.rtc.InvitedRtcState;
import com.melmetec.mstplib.rtc.InvitingRtcState;
import com.melmetec.mstplib.rtc.MediaType;
import com.melmetec.mstplib.rtc.MeetingRtcState;
import com.melmetec.mstplib.rtc.RtcListener;
import com.melmetec.mstplib.rtc.RtcState;
import com.melmetec.mstplib.rtc.UserStatusType;
import com.melmetec.mstplib.rtc.VideoCanvas;
import com.melmetec.mstplib.util.JniLog;
import com.melmetec.mstplib.util.SDKContext;
import com.melmetec.mstplib.util.Utils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every public call action and native callback is synchronized on this instance, so a state
 * transition made by one never interleaves with another; the timer thread takes the same lock when
 * it reaches callingTimeout, calledTimeout or handleAfterSyncCallInfo.
 */
public class RtcStateMachine implements RtcState
{
	/**
	 * Request type codes given to MstpClient.doSyncHttpRequest; each http* method below uses
	 * exactly one of them.
	 */
	private static final int HTTP_TYPE_RTC_CALL_GET = 23;
	
	private static final int HTTP_TYPE_RTC_CALL_INVITE = 21;
	private static final int HTTP_TYPE_RTC_CALL_REJECT = 22;
	private static final int HTTP_TYPE_RTC_CALL_HANGUP = 24;
	private static final int HTTP_TYPE_RTC_CALL_FINISH = 25;
	private static final int HTTP_TYPE_RTC_CALL_JOIN = 26;
	private static final int HTTP_TYPE_RTC_CALL_ACCEPT = 29;
	
	private static final int HTTP_TYPE_RTC_CALL_KICKOUT = 27;
	private static final int HTTP_TYPE_RTC_CALL_SPEAK = 28;
	
	private static final int HTTP_TYPE_RTC_CALL_CREATE_SDK = 30;

	/**
	 * JSON keys shared by the request bodies built here and by the call-info response parsed in
	 * getCallInfo.
	 */
	private final static String ATTR_CALL_ID = "callId";
	private final static String ATTR_CALL_TYPE = "callType";
	private final static String ATTR_MEDIA_TYPE = "mediaType";
	private final static String ATTR_CALLER = "caller";
	private final static String ATTR_CHAIRMAN = "chairman";
	private final static String ATTR_INVITE_NOW = "inviteNow";
	private final static String ATTR_CALLEE_LIST = "calleeList";
	private final static String ATTR_CALL_NAME = "callName";
	private final static String ATTR_EXTRA_INFO = "extraInfo";
	private final static String ATTR_DEVICE_TYPE = "deviceType";
	private final static String ATTR_INVITER = "inviter";
	private final static String ATTR_INVITEE = "invitee";
	private final static String ATTR_REASON = "reason";
	private final static String ATTR_MSTPID = "mstpId";

	private final static String ATTR_LAST_ACTION = "lastAction";
	private final static String ATTR_MY_STATUS = "mystatus";
	private final static String ATTR_VERSION = "version";
	private final static String ATTR_CALLEE_MSTPID = "calleeMstpId";
	private final static String ATTR_FROM_MSTPID = "fromMstpId";
	private static final String ATTR_RETURN_CODE = "returnCode";
	private static final String ATTR_DATA = "data";
	private static final String ATTR_CREATE_TIME = "createTime";
	private static final String ATTR_CALLEE_DETAIL_LIST = "calleeDetailList";
	private static final String ATTR_STATUS = "status";
	private static final String ATTR_KICKOUT = "kickout";
	private static final String ATTR_KICKOUT_OPERATOR = "kickoutOperator";
	private static final String ATTR_SPEAK = "speak";
	private static final String ATTR_SPEAK_OPERATOR = "speakOperator";

	private static final String ATTR_MEMBER_ID_LIST = "memberIdList";
	private final static String ATTR_KICKOUT_MSTPIDS = "kickoutMstpIdList";
	private final static String ATTR_ENABLE = "enable";
	private static final String ATTR_INVITEE_LIST = "inviteeList";

	private RtcListener rtcListener;

	/**
	 * Static, so the camera choice outlives one machine and one call; doJoinChannel reads it to
	 * restore the back camera on a new engine.
	 */
	private static boolean isFrontCamera = true;

	private String appId;
	private String mstpId;

	private RtcEngine rtcEngine;

	/**
	 * Holds the id returned by the create request or passed to doJoinChannel; isCurrentCallId
	 * compares against it to decide whether a callback goes to the state or straight to the
	 * listener.
	 */
	private String currentCallId;
	private boolean muted = false;
	private MstpClient mstpClient;
	private Context context;
	// CallInfo 版本号
	int version = 0;
	private CallType callType;

	private VideoCanvas localVideoCanvas;

	/**
	 * Keyed by member id, so registering a second canvas for the same id replaces the first;
	 * setMediaType rebinds every stored canvas when video is switched on.
	 */
	private Map<String, VideoCanvas> remoteVideoCanvases;
	private MediaType mediaType;

	/**
	 * A single Timer thread runs the polling task and both ring timeouts, so a slow poll delays
	 * any timeout due behind it.
	 */
	private Timer timer = null;

	/**
	 * In seconds; used as the one-shot delay of both ring timers and, divided by three, as the
	 * polling period.
	 */
	private int timeout = 45; // 45秒
	private boolean autoTimeout;
	private boolean autoReject;
	private AudioOutputDevice audioOutput;
	private String chairman;

	private static final String TAG = RtcStateMachine.class.getSimpleName();

	/**
	 * Sent as lastAction in every call-info poll; starts as ActionType.None from the constructor.
	 */
	private ActionType lastActionType;

	private RtcState idleState;

	/**
	 * Package-private so code in this package can read the active state; replaced only through
	 * setUserStatusType.
	 */
	RtcState currentRtcState;

	private RtcState invitedState;

	private RtcState invitingState;

	private RtcState meetingState;
	/**
	 * Each holds the scheduled task so it can be cancelled; the ring tasks clear their own field
	 * when they fire, so a later cancel does nothing.
	 */
	private TimerTask callInfoTimedTask;
	TimerTask callingTimerTask;
	TimerTask calledTimerTask;

	public static String getMediaEngineVersion()
	{
		return RtcEngine.b();
	}

	public static SurfaceView createReadererView(Context context)
	{
		return RtcEngine.CreateRendererView(context);
	}

	/**
	 * doCreateCall refuses with -611 when this is false, before any request is sent.
	 */
	public static boolean isValidOsVersion()
	{
		return Build.VERSION.SDK_INT >= 14;
	}

	public Context getContext()
	{
		return context;
	}

	public String getAppId()
	{
		return appId;
	}

	public String getMstpId()
	{
		return mstpId;
	}

	public void setCallType(CallType callType)
	{
		this.callType = callType;
	}

	public RtcListener getRtcListener()
	{
		return rtcListener;
	}

	public void setRtcListener(RtcListener rtcListener)
	{
		this.rtcListener = rtcListener;
	}

	public VideoCanvas getLocalVideo()
	{
		return localVideoCanvas;
	}

	public CallType getCallType()
	{
		return callType;
	}
	
	public MediaType getMediaType()
	{
		return mediaType;
	}

	/**
	 * Stores the media type even when no engine exists, so doJoinChannel can apply the stored
	 * value to the engine it creates; returns -600 when no engine exists, otherwise the engine's
	 * result.
	 */
	public synchronized int setMediaType(MediaType mediaType)
	{
		this.mediaType = mediaType;

		int returnCode = 0;

		if (rtcEngine != null)
		{
			// The video branch rebinds the stored local canvas and every stored remote canvas,
			// because canvases may have been set up before the engine existed.
			if (mediaType == MediaType.VIDEO)
			{
				returnCode = rtcEngine.g();

				setupLocalVideo(localVideoCanvas);

				for (VideoCanvas remoteVideo : remoteVideoCanvases.values())
				{
					setupRemoteVideoView(remoteVideo);
				}

				rtcEngine.c(false);
				// The stored mute flag is passed again in both branches so switching media type
				// keeps the microphone state.
				rtcEngine.i(muted);
				rtcEngine.d(false);
				rtcEngine.j(false);
			}
			else
			{
				// Any value other than VIDEO, including null, takes this branch.
				rtcEngine.c(true);
				rtcEngine.d(true);
				rtcEngine.j(false);

				rtcEngine.i(muted);

				returnCode = rtcEngine.h();

			}
		}
		else
		{
			// Without an engine only the stored field changes; nothing is applied until the next
			// doJoinChannel.
			returnCode = -600;
		}

		return returnCode;

	}

	public String getCurrentCallId()
	{
		return currentCallId;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		// Negative input is taken as its magnitude, so -30 becomes 30 seconds.
		this.timeout = Math.abs(timeout);
	}

	public boolean isAutoTimeout()
	{
		return autoTimeout;
	}

	public void setAutoTimeout(boolean autoTimeout)
	{
		this.autoTimeout = autoTimeout;
	}

	public AudioOutputDevice getAudioOutput()
	{
		return audioOutput;
	}

	/**
	 * Unlike setMediaType, the device is stored only when an engine exists, so without an engine
	 * the previous choice is kept and -600 is returned.
	 */
	public synchronized int setAudioOutput(AudioOutputDevice audioOutput)
	{

		int returnCode = 0;

		if (rtcEngine != null)
		{
			rtcEngine.k(true);

			// Only HANDRSET selects the false argument; every other value, null included, selects
			// true.
			if (audioOutput == AudioOutputDevice.HANDRSET)
			{
				returnCode = rtcEngine.g(false);
			}
			else
			{
				returnCode = rtcEngine.g(true);
			}
			this.audioOutput = audioOutput;
		}
		else
		{
			returnCode = -600;
		}

		return returnCode;

	}

	/**
	 * Toggles the static front-camera flag only when the engine reports 0, so a failed switch
	 * leaves the flag matching the camera in use.
	 */
	public synchronized int switchCamera()
	{

		JniLog.trace("switchCamera");

		int returnCode = 0;

		if (rtcEngine != null)
		{
			returnCode = rtcEngine.l();
			if (returnCode == 0)
			{
				isFrontCamera = !isFrontCamera;
			}
		}
		else
		{
			returnCode = -600;
		}
		return returnCode;
	}

	/**
	 * The canvas is stored even with no engine, and a null canvas clears the stored one; binding
	 * happens now only if both engine and canvas exist, otherwise setMediaType binds it later.
	 */
	public synchronized int setupLocalVideo(VideoCanvas localVideoCanvas)
	{
		this.localVideoCanvas = localVideoCanvas;

		if (rtcEngine != null && localVideoCanvas != null)
		{
			rtcEngine.a(new io.agora.rtc.video.VideoCanvas(localVideoCanvas.getSurfaceView()));
		}

		return 0;
	}

	/**
	 * Returns null for an id with no registered canvas.
	 */
	public VideoCanvas getRemoteVideo(String mstpId)
	{

		return remoteVideoCanvases.containsKey(mstpId) ? remoteVideoCanvases.get(mstpId) : null;
	}

	/**
	 * A canvas with an empty id is bound but not remembered, so setMediaType will not rebind it
	 * later; the id must be a decimal number because getUid parses it with Long.valueOf, which
	 * throws NumberFormatException otherwise.
	 */
	public synchronized int setupRemoteVideoView(VideoCanvas remoteVideoCanvas)
	{
		if (remoteVideoCanvas != null && !TextUtils.isEmpty(remoteVideoCanvas.getMstpId()))
		{
			remoteVideoCanvases.put(remoteVideoCanvas.getMstpId(), remoteVideoCanvas);
		}

		if (rtcEngine != null && remoteVideoCanvas != null)
		{
			rtcEngine.b(
					new io.agora.rtc.video.VideoCanvas(remoteVideoCanvas.getSurfaceView(),
							1, getUid(remoteVideoCanvas.getMstpId())));
		}

		return 0;
	}

	public boolean isAutoReject()
	{
		return autoReject;
	}

	public void setAutoReject(boolean autoReject)
	{
		this.autoReject = autoReject;
	}

	public boolean isMuteMicphone()
	{
		return muted;
	}

	/**
	 * The stored flag changes only after the engine returns 0, so on -600 (no engine) or -601
	 * (engine refused) isMuteMicphone still reports the old value.
	 */
	public synchronized int muteMicphone(boolean isMuted)
	{

		int returnCode = 0;

		if (rtcEngine == null)
		{
			returnCode = -600;
		}
		else if (rtcEngine.i(isMuted) != 0)
		{
			returnCode = -601;
		}
		else
		{
			muted = isMuted;
		}

		return returnCode;

	}

	/**
	 * All four states are built once and reused; the machine starts idle with no last action and
	 * an empty canvas map.
	 */
	public RtcStateMachine(RtcManager rtcManager)
	{
		this.mstpClient = rtcManager.getMstpClient();
		this.context = rtcManager.getContext();
		this.appId = rtcManager.getAppId();
		this.mstpId = rtcManager.getMstpId();
		// One timer per machine; it is never replaced, so every scheduled task shares its thread.
		timer = new Timer();

		remoteVideoCanvases = new ConcurrentHashMap<String, VideoCanvas>();
		idleState = new IdleRtcState(this);
		currentRtcState = idleState;
		invitedState = new InvitedRtcState(this);
		invitingState = new InvitingRtcState(this);
		meetingState = new MeetingRtcState(this);
		lastActionType = ActionType.None;

	}

	/**
	 * Each call action logs the active state and delegates to it, so the same call returns
	 * different codes depending on whether the user is idle, invited, inviting or in a meeting.
	 */
	@Override
	public synchronized int createCall(CallType callType, List<String> calleeList, String callName, String extraInfo)
	{
		JniLog.info(
				"createCall 1 rtcState=%s,callType=%s,calleeMstpIds=%s,callName=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callType, calleeList, callName, extraInfo);
		return currentRtcState.createCall(callType, calleeList, callName, extraInfo);
	}

	@Override
	public synchronized int rejectCall(String callId, String inviter, String extraInfo)
	{
		JniLog.info("rejectCall 1 rtcState=%s,callId=%s,inviter=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, inviter, extraInfo);
		return currentRtcState.rejectCall(callId, inviter, extraInfo);
	}

	@Override
	public synchronized int acceptCall(String callId, String inviter, String extraInfo)
	{
		JniLog.info("acceptCall 1 rtcState=%s,callId=%s,inviter=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, inviter, extraInfo);
		return currentRtcState.acceptCall(callId, inviter, extraInfo);
	}

	@Override
	public synchronized int hangupCall(String callId, String extraInfo)
	{
		JniLog.info("hangupCall 1 rtcState=%s,callId=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, extraInfo);
		return currentRtcState.hangupCall(callId, extraInfo);
	}

	@Override
	public synchronized int joinCall(String callId, String extraInfo)
	{
		JniLog.info("joinCall 1 rtcState=%s,callId=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, extraInfo);
		return currentRtcState.joinCall(callId, extraInfo);
	}

	@Override
	public synchronized int finishCall(String callId, String extraInfo)
	{
		JniLog.info("finishCall 1 rtcState=%s,callId=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, extraInfo);
		return currentRtcState.finishCall(callId, extraInfo);
	}

	@Override
	public synchronized int kickoutUserOfCall(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("kickoutUserOfCall 1 rtcState=%s,callId=%s,loser=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, mstpId, extraInfo);
		return currentRtcState.kickoutUserOfCall(callId, mstpId, extraInfo);
	}

	@Override
	public synchronized int enableUserSpeak(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("enableUserSpeak 1 rtcState=%s,callId=%s,mstpId=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, mstpId, extraInfo);
		return currentRtcState.enableUserSpeak( callId, mstpId, extraInfo);
	}

	@Override
	public synchronized int disableUserSpeak(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("disableUserSpeak 1 rtcState=%s,callId=%s,mstpId=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, mstpId, extraInfo);
		return currentRtcState.disableUserSpeak( callId, mstpId, extraInfo);
	}

	/**
	 * Unlike the other call actions, inviting does not go through the active state;
	 * doInviteUserToCall checks the call id and type itself.
	 */
	@Override
	public synchronized int inviteUserToCall(String callId, List<String> mstpId, String extraInfo)
	{
		JniLog.info("inviteUserToCall 1 rtcState=%s,callId=%s,mstpIds=%s,extraInfo=%s",
				currentRtcState.getUserStateType(), callId, mstpId, extraInfo);
		return doInviteUserToCall(callId, mstpId, extraInfo);
	}

	@Override
	public synchronized int jniCallbackIncoming(String callId, CallType callType,
			MediaType mediaType, String inviter, String extraInfo)
	{
		JniLog.info(
				"jniCallbackIncoming 1 callId=%s,callType=%s,mediaType=%s,inviter=%s,extraInfo=%s",
				callId, callType, mediaType, inviter, extraInfo);
		return currentRtcState.jniCallbackIncoming(callId, callType, mediaType, inviter, extraInfo);
	}

	/**
	 * Notices about other users being invited go straight to the listener whatever the state, and
	 * the listener's result is discarded.
	 */
	public synchronized int jniCallbackUserInvited(String callId, CallType callType,
			MediaType mediaType, String mstpId, String inviter, String extraInfo)
	{
		JniLog.info(
				"jniCallbackUserInvited 1 callId=%s,callType=%s,mediaType=%s,invitee%s,inviter=%s,extraInfo=%s",
				callId, callType, mediaType, mstpId, inviter, extraInfo);

			realOnUserInvited(callId, callType, mediaType, mstpId, inviter,
					extraInfo);

		return 0;
	}

	@Override
	public synchronized int jniCallbackAccepted(String callId, String mstpId, DeviceType deviceType,
			String extraInfo)
	{
		JniLog.info("jniCallbackAccepted 1 callId=%s,invitee=%s,deviceType=%s,extraInfo=%s", callId,
				mstpId, deviceType, extraInfo);
		// A callback for the current call goes to the active state; one for any other call id, or
		// when no call is current, goes straight to the listener.
		return isCurrentCallId(callId) ? currentRtcState.jniCallbackAccepted(callId, mstpId,
				deviceType, extraInfo) : realOnAccepted(callId, mstpId, extraInfo);
	}

	public synchronized int jniCallbackUserAcceptInvite(String callId, String mstpId,
			String mstpId2, DeviceType deviceType, String extraInfo)
	{
		JniLog.info(
				"jniCallbackUserAcceptInvite 1 callId=%s,invitee=%s,inviter=%s,deviceType=%s,extraInfo=%s",
				callId, mstpId, mstpId2, deviceType, extraInfo);
		
		realOnUserAcceptInvite(callId, mstpId, mstpId2, extraInfo);
		return 0;
	}

	@Override
	public synchronized int jniCallbackRejected(String callId, String mstpId, int reason,
			DeviceType deviceType, String extraInfo)
	{
		JniLog.info(
				"jniCallbackRejected 1 callId=%s,invitee=%s,reason=%d,deviceType=%s,extraInfo=%s",
				callId, mstpId, reason, deviceType, extraInfo);
		return isCurrentCallId(callId) ? currentRtcState.jniCallbackRejected(callId, mstpId,
				reason, deviceType, extraInfo) : realOnRejected(callId, mstpId, reason, extraInfo);
	}

	public synchronized int jniCallbackUserRejectInvite(String callId, String mstpId, String inviter,
			int reason, DeviceType deviceType, String extraInfo)
	{
		JniLog.info(
				"jniCallbackUserRejectInvite 1 callId=%s,invitee=%s,inviter=%s,reason=%s,deviceType=%s,extraInfo=%s",
				callId, mstpId, inviter, reason, deviceType, extraInfo);

		realOnUserRejectInvite(callId, mstpId, inviter, reason,deviceType, extraInfo);
		return 0;
	}

	/**
	 * Joins of other users are reported to the listener in every state, never through the active
	 * state.
	 */
	@Override
	public synchronized int jniCallbackUserJoin(String callId, String mstpId,
			DeviceType deviceType, String extraInfo)
	{
		JniLog.info("jniCallbackUserJoin 1 callId=%s,mstpId=%s,deviceType=%s,extraInfo=%s",
				callId, mstpId, deviceType, extraInfo);
		return realOnUserJoin(callId, mstpId, deviceType, extraInfo);
	}

	@Override
	public synchronized int jniCallbackUserHangup(String callId, String loser, int reason,
			DeviceType deviceType, String extraInfo)
	{
		JniLog.info("jniCallbackUserHangup 1 callId=%s,sponsor=%s,reason=%d,deviceType=%s,extraInfo=%s",
				callId, loser, reason, deviceType, extraInfo);

			return isCurrentCallId(callId) ? currentRtcState.jniCallbackUserHangup(
					callId, loser, reason, deviceType,extraInfo) : realOnUserHangup(callId, loser, reason,
					extraInfo);

	}

	@Override
	public synchronized int jniCallbackKicked(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("jniCallbackKicked 1 callId=%s,sponsor=%s,extraInfo=%s", callId, mstpId, extraInfo);
		return isCurrentCallId(callId) ? currentRtcState.jniCallbackKicked(callId, mstpId,extraInfo)
				: realOnKicked(callId, mstpId, extraInfo);
	}

	@Override
	public synchronized int jniCallbackUserKicked(String callId, String mstpId, String mstpId2, String extraInfo)
	{
		JniLog.info("jniCallbackUserKicked 1 callId=%s,sponsor=%s,loser=%s,extraInfo=%s", callId, mstpId,
				mstpId2, extraInfo);

			return realOnUserKicked(callId, mstpId, mstpId2, extraInfo);

	}

	@Override
	public synchronized int jniCallbackSpeakEnable(String callId, String mstpId, boolean enable,
			String extraInfo)
	{
		// The state handles the notice only when the requested flag agrees with the local mute
		// flag: enable false while not muted, or enable true while muted; for example enable=false
		// with muted=false goes to the state, enable=false with muted=true goes to the listener.
		JniLog.info("jniCallbackSpeakEnable 1 callId=%s,sponsor=%s,enable=%b,extraInfo=%s", callId,
				mstpId, enable, extraInfo);
		// 如果收到自己的状态跟自身状态不相符的闭麦状态，需要再闭一次
		return isCurrentCallId(callId) && muted != !enable ? currentRtcState.jniCallbackSpeakEnable(
				callId, mstpId, enable, extraInfo) : realOnSpeakEnable(callId, mstpId, enable,
				extraInfo);
	}

	public synchronized int jniCallbackUserSpeakEnable(String callId, String mstpId,
			String mstpId2, boolean enable, String extraInfo)
	{
		JniLog.info("jniCallbackUserSpeakEnable 1 callId=%s,sponsor=%s,loser=%s,enable=%b,extraInfo=%s",
				callId, mstpId, mstpId2, enable, extraInfo);

			realOnUserSpeakEnable(callId, mstpId, mstpId2, enable, extraInfo);

		return 0;
	}

	@Override
	public synchronized int jniCallbackCallFinished(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("jniCallbackCallFinished 1 callId=%s,sponsor=%s,extraInfo=%s", callId, mstpId,
				extraInfo);
		return isCurrentCallId(callId) ? currentRtcState.jniCallbackCallFinished(callId,
				mstpId, extraInfo) : realOnCallFinished(callId, mstpId, extraInfo);
	}

	/**
	 * Status changes only reach the listener; the version argument is logged but not stored in the
	 * version field here.
	 */
	@Override
	public synchronized int jniCallbackStatusChanged(String callId, String mstpId,
			DeviceType deviceType, UserStatusType newStatus, ActionType lastAction, int version)
	{
		JniLog.info(
				"jniCallbackStatusChanged 1 callId=%s,mstpId=%s,newDeviceType=%s,newStatus=%s,lastAction=%s,version=%d",
				callId, mstpId, deviceType, newStatus, lastAction, version);
			realOnStatusChanged(callId, mstpId, deviceType, newStatus, lastAction, version);

		return 0;
	}

	@Override
	public synchronized int jniCallbackOtherDeviceReject(String callId, DeviceType deviceType, String inviter,
			int reason, String extraInfo)
	{
		JniLog.info(
				"jniCallbackOtherDeviceReject 1 callId=%s,deviceType=%s,inviter=%s,reason=%d,extraInfo=%s",
				callId, deviceType, inviter, reason, extraInfo);
		return isCurrentCallId(callId) ? currentRtcState.jniCallbackOtherDeviceReject(
				callId, deviceType, inviter, reason, extraInfo) : realOtherDeviceReject(callId,
				deviceType, inviter, reason, extraInfo);
	}

	@Override
	public synchronized int jniCallbackOtherDeviceAccept(String callId, DeviceType deviceType, String inviter,
			String extraInfo)
	{
		JniLog.info(
				"jniCallbackOtherDeviceAccept 1 callId=%s,deviceType=%s,inviter=%s,extraInfo=%s",
				callId, deviceType, inviter, extraInfo);
		return isCurrentCallId(callId) ? currentRtcState.jniCallbackOtherDeviceAccept(callId,
				deviceType, inviter, extraInfo) : realOtherDeviceAccept(callId, deviceType, inviter,
				extraInfo);
	}

	// key 经 base64 解码后以 @ 分隔，第二段为厂商标识
	private String getVendorKey(String key)
	{
		String vendorKey = null;

		try
		{
			// The decoded text is split on '@' and the second field is taken; with fewer than two
			// fields the result is null, and RtcEngine.create then receives null.
			byte[] keyByte = Utils.base64Decode(key);
			String keyInfo = new String(keyByte, "UTF-8");
			String keyInfos[] = keyInfo.split("@");
			if (keyInfos.length >= 2)
			{
				vendorKey = keyInfos[1];
			}
		}
		catch (UnsupportedEncodingException e)
		{
			JniLog.error(e.toString());
		}

		return vendorKey;
	}

	// key 经 base64 解码后以 @ 分隔，第三段为 channel id
	private String getChannelId(String key)
	{
		String channelId = null;

		try
		{
			byte[] keyByte = Utils.base64Decode(key);
			String keyInfo = new String(keyByte, "UTF-8");
			String keyInfos[] = keyInfo.split("@");
			// Needs at least three '@'-separated fields; otherwise null is returned and
			// doJoinChannel passes a null channel id to joinChannel.
			if (keyInfos.length >= 3)
			{
				channelId = keyInfos[2];
			}
		}
		catch (UnsupportedEncodingException e)
		{
			JniLog.error(e.toString());
		}

		return channelId;
	}
	
	/**
	 * Keeps only the low 28 bits of the numeric id, for example id 268435461 (0x10000005) gives
	 * uid 5; a non-numeric id throws NumberFormatException.
	 */
	private int getUid(String userId)
	{
		return (int) (Long.valueOf(userId) & 0xFFFFFFFL);
	}

	/**
	 * Inverse of getUid: the local user's bits above bit 27 are combined with the uid, so with a
	 * local id of 268435457 a uid of 5 gives 268435461; a remote id is rebuilt correctly only when
	 * its upper bits equal the local id's.
	 */
	final String getMstpId(int uid)
	{
		long mstpIdValue = ((Long.valueOf(mstpId)) & ~0xFFFFFFFL) | uid;
		return String.valueOf(mstpIdValue);
	}

	public void setCurrentCallId(String callId)
	{
		currentCallId = callId;
	}

	public void setChairman(String chairman)
	{
		this.chairman = chairman;
	}

	/**
	 * Creates the call on the server, then joins its media channel; returns -611 for an old OS,
	 * -201 for a bad P2P callee list, -602 when no call id came back, otherwise doJoinChannel's
	 * result.
	 */
	public int doCreateCall(CallType callType, List<String> calleeMstpIds, String callName,
			String extraInfo)
	{
		int returnCode = 0;
		if (!isValidOsVersion())
		{
			returnCode = -611;
		}
		else
		{
			// Removes the caller from the list passed in, which modifies the caller's own list
			// object.
			if (calleeMstpIds != null)
				calleeMstpIds.remove(mstpId);

			// The check runs after removing the caller, so a P2P list of [self, B] passes with one
			// callee while [self] alone becomes empty and returns -201.
			if (callType == CallType.P2P_CALL
					&& (calleeMstpIds == null || calleeMstpIds.size() != 1))
				returnCode = -201;
			else
			{
				// The returned call id doubles as the key that getVendorKey and getChannelId parse
				// inside doJoinChannel.
				String info = httpCreateCall(callType, calleeMstpIds, callName, extraInfo);
				returnCode = TextUtils.isEmpty(info) ? -602
						: doJoinChannel(info, mstpId);
			}
		}

		return returnCode;
	}

	/**
	 * Returns -601 if the engine cannot be created or joinChannel throws; otherwise joinChannel's
	 * result. The current call id is set whenever an engine was created, even when the join fails.
	 */
	public int doJoinChannel(String info, String fromId)
	{
		int returnCode = -601;

		if (createEngine(info) == 0)
		{
			// Settings stored while no engine existed are applied to the new engine before
			// joining; their return codes are not checked.
			setMediaType(mediaType);

			if (MediaType.VIDEO == mediaType && !isFrontCamera)
			{
				// The assignment replaces the toggle made inside switchCamera: a result of 0
				// leaves the flag false, and a failure sets it true.
				isFrontCamera = switchCamera() != 0;
			}

			// Reapplies the device kept from an earlier call; before any successful setAudioOutput
			// this is null and takes the non-handset branch.
			setAudioOutput(audioOutput);

			try
			{
				String channelId = getChannelId(info);
				// The local uid is the low 28 bits of this user's id, the same mapping the event
				// handler reverses through getMstpId.
				int uid = getUid(mstpId);
				returnCode = rtcEngine.joinChannel(null, channelId, null, uid);
			}
			catch (Exception e)
			{
			}
			// Only multiparty calls poll the server for call info; stopping is matched in
			// doLeaveChannel with the same call-type test.
			if (getCallType() == CallType.MULTIPART_CALL)
				startTimedTaskPostCurrentStatus(info);

			setCurrentCallId(info);

		}

		return returnCode;

	}

	/**
	 * Drops the engine reference so later media calls return -600 until the next doJoinChannel,
	 * and resets the mute flag for the next call.
	 */
	public void doLeaveChannel()
	{
		if (rtcEngine != null)
		{
			rtcEngine.d();
			rtcEngine = null;
		}

		// If the call type was changed between join and leave, polling is not stopped here.
		if (getCallType() == CallType.MULTIPART_CALL)
			stopTimedTaskPostCurrentStatus();

		muted = false;
	}

	/**
	 * Each call builds a new engine and overwrites the reference; returns 0 when create returned
	 * an engine and -601 when it returned null.
	 */
	private int createEngine(String info)
	{
		String vendorKey = getVendorKey(info);

		// create a RtcEngine use vendor key and listener
		rtcEngine = RtcEngine.create(context,
			vendorKey, new IRtcEngineEventHandler()
				{

					@Override
					public void onJoinChannelSuccess(String channel, int uid, int elapsed)
					{
						// Every engine event that reaches the listener converts the engine's uid
						// back to an id with getMstpId first; events with empty bodies here
						// produce no notice at all.
						agoraOnJoinChannelSuccess(getMstpId(uid), elapsed);
					}

					@Override
					public void onRejoinChannelSuccess(String channel, int uid, int elapsed)
					{
					}

					@Override
					public void onUserJoined(int uid, int elapsed)
					{
						agoraOnUserJoined(getMstpId(uid), elapsed);
					}

					@Override
					public void onLeaveChannel(RtcStats stats)
					{
					}

					@Override
					public void onUserOffline(int uid, int reason)
					{
					}

					@Override
					public void onConnectionInterrupted()
					{
					}

					@Override
					public void onConnectionLost()
					{
					}

					@Override
					public synchronized void onFirstRemoteVideoDecoded(int uid, int width,
							int height, int elapsed)
					{
						agoraOnFirstRemoteVideoDecoded(getMstpId(uid), width, height, elapsed);
					}

					@Override
					public void onUserMuteVideo(int uid, boolean muted)
					{
						agoraOnUserMuteVideo(getMstpId(uid), muted);
					}

				});
		return rtcEngine != null ? 0 : -601;
	}

	/**
	 * Returns -201 for an empty call id, a P2P call, or a callee list that is null or empty after
	 * removing this user; -612 when another call is current; otherwise the server's code.
	 */
	private int doInviteUserToCall(String callId, List<String> mstpIds, String extraInfo)
	{
		int returnCode = -201;

		if (!TextUtils.isEmpty(callId) && callType != CallType.P2P_CALL)
		{
			// With no current call any call id is accepted; with one, only that call's id.
			if (!isCurrentCallId(callId) && currentCallId != null)
			{
				returnCode = -612;
			}
			else
			{
				// Removes this user from the caller's list before the emptiness check, so a list
				// holding only this user returns -201.
				if (mstpIds != null)
					mstpIds.remove(mstpId);

				if (mstpIds != null && !mstpIds.isEmpty())
				{
					returnCode = httpInviteUserToCall(callId, mstpIds, extraInfo);
				}
			}
		}

		return returnCode;
	}

	/**
	 * Returns the new call id, or null when the call type is null, the response has no data or no
	 * callId field, or JSON handling fails; callName and extraInfo are sent only when non-empty.
	 */
	public String httpCreateCall(CallType callType, List<String> calleeMstpIds, String callName,
			String extraInfo)
	{
		String callId = null;

		if (callType != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(ATTR_CALL_TYPE, callType.value());
				// Uses the media type stored by setMediaType, so it must be set before creating a
				// call.
				jsonObject.put(ATTR_MEDIA_TYPE, mediaType.value());
				jsonObject.put("caller", mstpId);
				jsonObject.put(ATTR_CHAIRMAN, mstpId);
				jsonObject.put(ATTR_INVITE_NOW, true);
				jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());

				JSONArray jsonArray = new JSONArray(calleeMstpIds);

				// An empty or null callee list omits calleeList entirely rather than sending an
				// empty array.
				if (jsonArray.length() != 0)
				{
					jsonObject.put(ATTR_CALLEE_LIST, jsonArray);
				}

				if (!TextUtils.isEmpty(callName))
				{
					jsonObject.put(ATTR_CALL_NAME, callName);
				}

				if (!TextUtils.isEmpty(extraInfo))
				{
					jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
				}

				String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_CREATE_SDK, jsonObject.toString());

				String data = Utils.getReturnData(info);

				Log.d(TAG, "httpCreateCall data: " + data);

				if (data != null)
				{
					JSONObject result = new JSONObject(data);

					if (result.has(ATTR_CALL_ID))
					{
						callId = result.getString(ATTR_CALL_ID);
					}
				}

			}
			catch (JSONException e)
			{
				JniLog.error(e.toString());
			}

		}

		return callId;

	}

	/**
	 * Repeats the empty-argument checks because callers in the package can reach it directly;
	 * returns -201 for bad input, -112 for a JSON error, otherwise the code parsed from the
	 * response.
	 */
	int httpInviteUserToCall(String callId, List<String> calleeMstpIds, String extraInfo)
	{
		int errCode = 0;

		if (TextUtils.isEmpty(callId) || calleeMstpIds == null || calleeMstpIds.isEmpty())
		{
			errCode = -201;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(ATTR_CALL_ID, callId);
				jsonObject.put(ATTR_INVITER, mstpId);
				jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());

				JSONArray jsonArray = new JSONArray(calleeMstpIds);

				if (jsonArray.length() != 0)
				{
					jsonObject.put(ATTR_INVITEE_LIST, jsonArray);
				}

				if (!TextUtils.isEmpty(extraInfo))
				{
					jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
				}

				String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_INVITE, jsonObject.toString());
				errCode = Utils.getReturnCode(info);
			}
			catch (JSONException e)
			{
				JniLog.error(e.toString());
				errCode = -112;
			}
		}
		return errCode;
	}

	/**
	 * Rejecting with this user's own id as the inviter sends nothing and returns 0; otherwise the
	 * server's code, or -112 on a JSON error.
	 */
	public int httpRejectCall(String callId, String mstpId, int reason, String extraInfo)
	{
		int errCode = 0;

		if (this.mstpId.equals(mstpId))
		{
			JniLog.info("httpRejectCall myself mstpId=%s, callId=%s, reason=%d", this.mstpId, mstpId,
					reason);
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(ATTR_CALL_ID, callId);
				jsonObject.put(ATTR_INVITEE, this.mstpId);
				// The reason travels as a string, for example 3 is sent as "3".
				jsonObject.put(ATTR_REASON, String.valueOf(reason));
				jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());
				if (!TextUtils.isEmpty(mstpId))
				{
					jsonObject.put(ATTR_INVITER, mstpId);
				}

				if (!TextUtils.isEmpty(extraInfo))
				{
					jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
				}

				String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_REJECT, jsonObject.toString());
				errCode = Utils.getReturnCode(info);
			}
			catch (JSONException e)
			{
				JniLog.error(e.toString());
				errCode = -112;
			}
		}

		return errCode;

	}

	/**
	 * Sends this user as the sender of the hang-up; returns the server's code or -112 when the
	 * body cannot be built.
	 */
	public int httpHangup(String callId, int reason, String extraInfo)
	{
		int errCode = 0;

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ATTR_CALL_ID, callId);
			jsonObject.put(ATTR_FROM_MSTPID, mstpId);
			jsonObject.put(ATTR_REASON, String.valueOf(reason));
			jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());
			if (!TextUtils.isEmpty(extraInfo))
			{
				jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
			}

			String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_HANGUP, jsonObject.toString());

			errCode = Utils.getReturnCode(info);
		}
		catch (JSONException e)
		{
			JniLog.error(e.toString());
			errCode = -112;
		}

		return errCode;

	}

	/**
	 * Identifies this user under the mstpId key; returns the server's code or -112.
	 */
	public int httpFinishCall(String callId, String extraInfo)
	{

		int errCode = 0;

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ATTR_CALL_ID, callId);
			jsonObject.put("mstpId", mstpId);
			jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());

			if (!TextUtils.isEmpty(extraInfo))
			{
				jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
			}

			String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_FINISH, jsonObject.toString());

			errCode = Utils.getReturnCode(info);
		}
		catch (JSONException e)
		{
			JniLog.error(e.toString());
			errCode = -112;
		}

		return errCode;

	}

	/**
	 * Besides the return code, reads the speak flag from the response so a member joining while
	 * silenced starts muted; the flag is later passed to the engine by setMediaType.
	 */
	public int httpJoinCall(String callId, String extraInfo)
	{
		int errCode = 0;

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ATTR_CALL_ID, callId);
			jsonObject.put(ATTR_INVITEE, mstpId);
			jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());

			if (!TextUtils.isEmpty(extraInfo))
			{
				jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
			}

			String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_JOIN, jsonObject.toString());

			errCode = Utils.getReturnCode(info);

			// Missing or empty data leaves the mute flag unchanged from its previous value.
			String data = Utils.getReturnData(info);

			if (!TextUtils.isEmpty(data))
			{
				JSONObject result = new JSONObject(data);

				if (result.has(ATTR_SPEAK))
				{
					muted = !result.getBoolean(ATTR_SPEAK);
					Log.d(TAG, "muted=" + muted);
				}
			}
		}
		catch (JSONException e)
		{
			JniLog.error(e.toString());
			errCode = -112;
		}

		return errCode;

	}

	/**
	 * The invitee is always this user; the inviter is added only when non-empty.
	 */
	public int httpAcceptCall(String callId, String mstpId, String extraInfo)
	{

		int errCode = 0;

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ATTR_CALL_ID, callId);
			jsonObject.put(ATTR_INVITEE, this.mstpId);
			jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());

			if (!TextUtils.isEmpty(mstpId))
			{
				jsonObject.put(ATTR_INVITER, mstpId);
			}

			if (!TextUtils.isEmpty(extraInfo))
			{
				jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
			}

			String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_ACCEPT, jsonObject.toString());

			errCode = Utils.getReturnCode(info);
		}
		catch (JSONException e)
		{
			JniLog.error(e.toString());
			errCode = -112;
		}

		return errCode;

	}

	/**
	 * Wraps one id in a list so single and batch kick-outs share one request builder.
	 */
	public int httpKickout(String callId, String mstpId, String extraInfo)
	{
		List<String> mstpIds = new ArrayList<String>(1);
		mstpIds.add(mstpId);
		return httpKickout(callId, mstpIds, extraInfo);
	}

	int httpKickout(String callId, List<String> mstpIds, String extraInfo)
	{
		int errCode = 0;

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ATTR_CALL_ID, callId);
			// This user is sent as the operator; the ids to remove go in kickoutMstpIdList.
			jsonObject.put("mstpId", mstpId);
			jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());

			JSONArray jsonArray = new JSONArray();
			for (String u : mstpIds)
			{
				jsonArray.put(u);
			}
			jsonObject.put(ATTR_KICKOUT_MSTPIDS, jsonArray);

			if (!TextUtils.isEmpty(extraInfo))
			{
				jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
			}

			String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_KICKOUT, jsonObject.toString());

			errCode = Utils.getReturnCode(info);
		}
		catch (JSONException e)
		{
			JniLog.error(e.toString());
			errCode = -112;
		}

		return errCode;
	}

	/**
	 * Single-member form of the speak request, built as a one-element list.
	 */
	public int httpSpeakEnable(String callId, String mstpId, boolean enable, String extraInfo)
	{
		List<String> mstpIds = new ArrayList<String>(1);
		mstpIds.add(mstpId);
		return httpSpeakEnable(callId, mstpIds, enable, extraInfo);

	}

	/**
	 * Sends this user as operator, the target ids as memberIdList and the enable flag; returns the
	 * server's code or -112.
	 */
	public int httpSpeakEnable(String callId, List<String> mstpIds, boolean enable, String extraInfo)
	{
		int errCode = 0;

		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ATTR_CALL_ID, callId);
			jsonObject.put("mstpId", mstpId);
			jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());

			JSONArray jsonArray = new JSONArray();
			for (String u : mstpIds)
			{
				jsonArray.put(u);
			}
			jsonObject.put(ATTR_MEMBER_ID_LIST, jsonArray);

			jsonObject.put(ATTR_ENABLE, enable);

			if (!TextUtils.isEmpty(extraInfo))
			{
				jsonObject.put(ATTR_EXTRA_INFO, extraInfo);
			}

			String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_SPEAK, jsonObject.toString());

			errCode = Utils.getReturnCode(info);
		}
		catch (JSONException e)
		{
			JniLog.error(e.toString());
			errCode = -112;
		}

		return errCode;
	}

	/**
	 * Does nothing for an empty call id; each call schedules a new task and overwrites the field,
	 * so an earlier task not stopped first would keep running unreferenced.
	 */
	public void startTimedTaskPostCurrentStatus(final String callId)
	{
		if (!TextUtils.isEmpty(callId))
		{
			JniLog.info("startTimedTaskPostCurrentStatus callId=%s", callId);

			callInfoTimedTask = new TimerTask()
			{

				@Override
				public void run()
				{
					// Reads the active state and version when the task runs, so each poll reports
					// the latest status and the version stored by the previous poll.
					getCallInfo(callId, currentRtcState.getUserStateType(), version);
				}
			};

			// 45 s gives 15000 ms. A timeout of 0 gives a period of 0, and Timer.schedule throws
			// IllegalArgumentException.
			long intervle = timeout * 1000L / 3;

			// Repeats at a fixed delay after the first run, with the same period as the initial
			// delay.
			timer.schedule(callInfoTimedTask, intervle, intervle);
		}
	}

	/**
	 * Cancelling stops future runs; a poll already running finishes.
	 */
	public void stopTimedTaskPostCurrentStatus()
	{
		JniLog.info("stopTimedTaskPostCurrentStatus");

		if (callInfoTimedTask != null)
		{
			callInfoTimedTask.cancel();

			callInfoTimedTask = null;
		}
	}

	/**
	 * Only P2P calls with autoTimeout set get an outgoing ring timer; for other calls no timeout
	 * fires.
	 */
	public void startCallingTimerTask(final String callId, CallType callType)
	{
		if (callType == CallType.P2P_CALL && autoTimeout)
		{
			callingTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					JniLog.trace("callingTimeout 1 callId=%s", callId);
					// Cleared before calling into the state so a cancel made during that call
					// finds nothing to cancel.
					callingTimerTask = null;
					callingTimeout(callId);
				}
			};

			// Timeout in seconds converted to milliseconds, for example 45 gives 45000.
			timer.schedule(callingTimerTask, timeout * 1000);
		}
	}

	public void cancelCallingTimerTask()
	{
		if (callingTimerTask != null)
		{
			callingTimerTask.cancel();
			callingTimerTask = null;
		}
	}

	/**
	 * Unlike the outgoing timer, this one depends only on autoTimeout, so incoming invitations of
	 * any call type can time out.
	 */
	public void startCalledTimerTask(final String callId, CallType callType, final String inviter)
	{
		if (autoTimeout)
		{
			calledTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					JniLog.trace("calledTimeout  1 callId=%s", callId);
					// Cleared first for the same reason as the outgoing timer.
					calledTimerTask = null;
					calledTimeout(callId, inviter);
				}
			};

			timer.schedule(calledTimerTask, timeout * 1000);
		}

	}

	public void cancelCalledTimerTask()
	{
		if (calledTimerTask != null)
		{
			calledTimerTask.cancel();
			calledTimerTask = null;
		}
	}

	/**
	 * Reached from the timer thread; the lock makes the timeout wait for any call action in
	 * progress.
	 */
	@Override
	public synchronized int callingTimeout(String callId)
	{

		return currentRtcState.callingTimeout(callId);

	}

	@Override
	public synchronized int calledTimeout(String callId, String inviter)
	{

		return currentRtcState.calledTimeout(callId, inviter);
	}

	/**
	 * Returns null for an empty call id, a response without data, or malformed JSON; on success it
	 * also updates the version field and may report a kick-out through handleAfterSyncCallInfo.
	 */
	final CallInfo getCallInfo(String callId, UserStatusType myStatus, int version)
	{
		CallInfo callInfo = null;

		if (!TextUtils.isEmpty(callId))
		{
			try
			{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(ATTR_CALL_ID, callId);

				if (myStatus != null)
				{
					jsonObject.put(ATTR_MY_STATUS, myStatus.value());
				}

				jsonObject.put(ATTR_VERSION, version);
				jsonObject.put(ATTR_DEVICE_TYPE, SDKContext.getDeviceType());
				jsonObject.put(ATTR_LAST_ACTION, getLastAction().value());
				// Runs on the polling thread without this object's lock and blocks until the
				// server answers.
				String info = mstpClient.doSyncHttpRequest(HTTP_TYPE_RTC_CALL_GET,
						jsonObject.toString());
				JniLog.trace("getCallInfo = %s", info);

				String data = Utils.getReturnData(info);

				if (data != null)
				{
					JSONObject jsonData = new JSONObject(data);

					callInfo = new CallInfo();

					callInfo.setCallId(callId);

					if (jsonData.has(ATTR_VERSION))
					{
						JniLog.trace("getCallInfo result has version");
						// The stored version is sent back by the next poll; setUserStatusType
						// resets it to 0 when the user returns to idle.
						this.version = jsonData.getInt(ATTR_VERSION);
						callInfo.setVersion(jsonData.getInt(ATTR_VERSION));
					}

					if (jsonData.has(ATTR_CALL_ID))
					{
						callInfo.setCallId(jsonData.getString(ATTR_CALL_ID));
					}

					if (jsonData.has(ATTR_CALL_TYPE))
					{
						callInfo.setCallType(CallType.valueOf(jsonData.getInt(ATTR_CALL_TYPE)));
					}

					if (jsonData.has(ATTR_MEDIA_TYPE))
					{
						callInfo.setMediaType(MediaType.valueOf(jsonData.getInt(ATTR_MEDIA_TYPE)));
					}

					if (jsonData.has(ATTR_CHAIRMAN))
					{
						callInfo.setChairman(jsonData.getString(ATTR_CHAIRMAN));
					}

					if (jsonData.has(ATTR_CREATE_TIME))
					{
						callInfo.setCreateTime(jsonData.getLong(ATTR_CREATE_TIME));
					}

					// Entries without calleeMstpId are skipped; every other field of a member is
					// optional and stays at the CallMember default when absent.
					if (jsonData.has(ATTR_CALLEE_DETAIL_LIST))
					{
						JSONArray jsonArray = jsonData.getJSONArray(ATTR_CALLEE_DETAIL_LIST);

						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonCallee = jsonArray.getJSONObject(i);

							if (jsonCallee.has(ATTR_CALLEE_MSTPID))
							{
								CallMember callMember = new CallMember(
										jsonCallee.getString(ATTR_CALLEE_MSTPID));

								if (jsonCallee.has(ATTR_DEVICE_TYPE))
								{
									callMember.setDeviceType(DeviceType.valueOf(jsonCallee
											.getInt(ATTR_DEVICE_TYPE)));
								}

								if (jsonCallee.has(ATTR_STATUS))
								{
									callMember.setStatus(UserStatusType.valueOf(jsonCallee
											.getInt(ATTR_STATUS)));
								}

								if (jsonCallee.has(ATTR_LAST_ACTION))
								{
									callMember.setLastAction(ActionType.valueOf(jsonCallee
											.getInt(ATTR_LAST_ACTION)));
								}

								if (jsonCallee.has(ATTR_KICKOUT))
								{
									callMember.setKickout(jsonCallee.getBoolean(ATTR_KICKOUT));
								}

								if (jsonCallee.has(ATTR_KICKOUT_OPERATOR))
								{
									callMember.setKickoutOperator(jsonCallee
											.getString(ATTR_KICKOUT_OPERATOR));
								}

								if (jsonCallee.has(ATTR_SPEAK))
								{
									callMember.setSpeak(jsonCallee.getBoolean(ATTR_SPEAK));
								}

								if (jsonCallee.has(ATTR_SPEAK_OPERATOR))
								{
									callMember.setSpeakOperator(jsonCallee
											.getString(ATTR_SPEAK_OPERATOR));
								}

								callInfo.addMember(callMember);
							}
						}
					}

					if (jsonData.has(ATTR_CALL_NAME))
					{
						callInfo.setCallName(jsonData.getString(ATTR_CALL_NAME));
					}
					
					// Reached only when the JSON parse succeeded; a later JSONException would not
					// undo anything this call did.
					handleAfterSyncCallInfo(callInfo);

				}
			}
			catch (JSONException e)
			{
				JniLog.error(e.toString());
				callInfo = null;
			}
		}

		return callInfo;

	}

	/**
	 * Looks for this user in the member list; if the server marks it kicked out, the active state
	 * receives the kick-out with the operator as sponsor.
	 */
	private synchronized void handleAfterSyncCallInfo(CallInfo callInfo)
	{
		if (callInfo == null || callInfo.getMemberList() == null)
		{
			
		}
		else
		{
			for (CallMember callMember : callInfo.getMemberList())
			{
				// The search stops at the first entry for this user, so duplicate entries after it
				// are ignored.
				if(callMember.getMstpId().equals(mstpId))
				{
					if(callMember.getKickout())
					{
						//已经被踢出
						currentRtcState.jniCallbackKicked(callInfo.getCallId(), callMember.getKickoutOperator(), null);
					}
					
					break;
				}
			}
		}
	}

	/**
	 * Passes no status, so mystatus is omitted, and version 0; the stored version field is still
	 * overwritten if the response carries one.
	 */
	public CallInfo getCallInfo(String callId)
	{

		return getCallInfo(callId, null, 0);

	}

	/**
	 * Reports the current call id with no extra info; the id argument is only logged.
	 */
	public synchronized void agoraOnJoinChannelSuccess(String mstpId, int uid)
	{
		JniLog.info("agoraOnJoinChannelSuccess 1 mstpId=%s", mstpId);
		realOnJoinSuccess(getCurrentCallId(), null);

		
	}

	public synchronized void agoraOnUserJoined(String mstpId, int uid)
	{
		JniLog.info("agoraOnUserJoined 1 mstpId=%s", mstpId);
		// While inviting, a remote user appearing in the channel counts as acceptance and goes
		// through jniCallbackAccepted with null device type and extra info.
		if(currentRtcState == invitingState)
		{
			jniCallbackAccepted(getCurrentCallId(), mstpId, null, null);
		}
		
		realOnUserJoinSuccess(getCurrentCallId(), mstpId, null);
	}

	public synchronized void agoraOnUserOffline(String mstpId)
	{
		JniLog.info("agoraOnUserOffline 1 mstpId=%s", mstpId);
	}

	public synchronized void agoraOnConnectionLost()
	{
		JniLog.info("agoraOnConnectionLost 1");
	}

	public synchronized void agoraOnFirstRemoteVideoDecoded(String mstpId, int width, int height,
			int elapsed)
	{
		JniLog.info("agoraOnFirstRemoteVideoDecoded 1 mstpId=%s,width=%d,height=%d", mstpId, width,
				height);

		realOnFirstRemoteVideoDecoded(mstpId, width, height);
	}

	public synchronized void agoraOnUserMuteVideo(String mstpId, boolean muted)
	{
		JniLog.info("agoraOnUserMuteVideo 1 mstpId=%s,muted=%b", mstpId, muted);

		realOnUserMuteVideo(mstpId, muted);
	}

	/**
	 * Each realOn* method forwards to the listener and returns its result, or 0 when no listener
	 * is set.
	 */
	public int realOnIncoming(String callId, CallType callType, MediaType mediaType, String inviter,
			String extraInfo)
	{
		JniLog.info("realOnIncoming callId=%s,callType=%s,mediaType=%s,mstpId=%s,extraInfo=%s",
				callId, callType, mediaType, inviter, extraInfo);
		return rtcListener != null ? rtcListener.onIncoming(callId, callType, mediaType, inviter,
				extraInfo) : 0;
	}

	public int realOnUserInvited(String callId, CallType callType, MediaType mediaType,
			String mstpId, String inviter, String extraInfo)
	{
		JniLog.info(
				"realOnUserInvited callId=%s,callType=%s,mediaType=%s,invitee=%s,inviter=%s,extraInfo=%s",
				callId, callType, mediaType, mstpId, inviter, extraInfo);
		return rtcListener != null ? rtcListener.onUserInvited(callId, callType, mediaType, mstpId, inviter, extraInfo) : 0;
	}

	public int realOnIncomeRejected(String callId, CallType callType, MediaType mediaType,
			String inviter, String extraInfo)
	{
		JniLog.info("realOnUserInvited callId=%s,callType=%s,mediaType=%s,inviter=%s,extraInfo=%s",
				callId, callType, mediaType, inviter, extraInfo);
		return rtcListener != null ? rtcListener.onIncomeRejected(callId, callType, mediaType, inviter, extraInfo) : 0;
	}

	public int realOnAccepted(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("realOnAccepted callId=%s,invitee=%s,extraInfo=%s", callId, mstpId, extraInfo);
		return rtcListener != null ? rtcListener.onAccepted(callId, mstpId, extraInfo) : 0;
	}

	public int realOnUserAcceptInvite(String callId, String mstpId, String mstpId2, String extraInfo)
	{
		JniLog.info("realOnAccepted callId=%s,invitee=%s,inviter=%s,extraInfo=%s", callId, mstpId, mstpId2, extraInfo);
		return rtcListener != null ? rtcListener.onUserAcceptInvite(callId, mstpId, mstpId2, extraInfo) : 0;
	}

	public int realOnRejected(String callId, String mstpId, int reason, String extraInfo)
	{
		JniLog.info("realOnRejected callId=%s,mstpId=%s,reason=%d,extraInfo=%s", callId, mstpId,
				reason, extraInfo);
		return rtcListener != null ? rtcListener.onRejected(callId, mstpId, reason, extraInfo) : 0;
	}

	public int realOnUserRejectInvite(String callId, String mstpId, String mstpId2, int reason, DeviceType deviceType, String extraInfo)
	{
		JniLog.info("realOnUserRejectInvite callId=%s,invitee=%s,inviter=%s,reason=%d,extraInfo=%s", callId, mstpId, mstpId2, reason, extraInfo);
		return rtcListener != null ? rtcListener.onUserRejectInvite(callId, mstpId, mstpId2, reason, extraInfo) : 0;
	}

	
	public int realOnUserJoin(String callId, String mstpId, DeviceType deviceType, String extraInfo)
	{
		JniLog.info("realOnUserJoin callId=%s,mstpId=%s,deviceType=%s,extraInfo=%s", callId, mstpId,
				deviceType, extraInfo);
		// The device type is logged but not passed to the listener.
		return rtcListener != null ? rtcListener.onUserJoin(callId, mstpId, extraInfo) : 0;
	}

	public int realOnJoinSuccess(String callId, String extraInfo)
	{
		JniLog.info("realOnJoinSuccess callId=%s,extraInfo=%s", callId, extraInfo);
		return rtcListener != null ? rtcListener.onJoinSuccess(callId, extraInfo) : 0;
	}

	public int realOnUserJoinSuccess(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("realOnUserJoinSuccess callId=%s,mstpId=%s,extraInfo=%s", callId, mstpId,
				extraInfo);
		return rtcListener != null ? rtcListener.onUserJoinSuccess(callId, mstpId, extraInfo) : 0;
	}

	public int realOnUserHangup(String callId, String mstpId, int reason, String extraInfo)
	{
		JniLog.info("realOnUserHangup callId=%s,mstpId=%s,reason=%d,extraInfo=%s", callId, mstpId,
				reason, extraInfo);
		return rtcListener != null ? rtcListener.onUserHangup(callId, mstpId, reason, extraInfo)
				: 0;
	}

	/**
	 * Leaves the media channel before notifying, so the listener already sees a machine without an
	 * engine.
	 */
	public int realOnKicked(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("realOnKicked callId=%s,sponsor=%s,extraInfo=%s", callId, mstpId, extraInfo);
		
		doLeaveChannel();
		return rtcListener != null ? rtcListener.onKicked(callId, mstpId, extraInfo) : 0;
	}

	public int realOnUserKicked(String callId, String mstpId, String mstpId2, String extraInfo)
	{
		JniLog.info("realOnUserKicked callId=%s,sponsor=%s,loser=%s,extraInfo=%s", callId, mstpId,
				mstpId2, extraInfo);
		return rtcListener != null ? rtcListener.onUserKicked(callId, mstpId, mstpId2, extraInfo)
				: 0;
	}

	public int realOnSpeakEnable(String callId, String mstpId, boolean enable, String extraInfo)
	{
		JniLog.info("realOnSpeakEnable callId=%s,sponsor=%s,enable=%b,extraInfo=%s", callId, mstpId,
				enable, extraInfo);
		return rtcListener != null ? rtcListener.onSpeakEnable(callId, mstpId, enable, extraInfo)
				: 0;
	}

	public int realOnUserSpeakEnable(String callId, String mstpId, String mstpId2,
			boolean enable, String extraInfo)
	{
		JniLog.info("realOnUserSpeakEnable callId=%s,sponsor=%s,loser=%s,enable=%b,extraInfo=%s",
				callId, mstpId, mstpId2, enable, extraInfo);
		return rtcListener != null ? rtcListener.onUserSpeakEnable(callId, mstpId, mstpId2,
				enable, extraInfo) : 0;
	}

	public int realOnCallFinished(String callId, String mstpId, String extraInfo)
	{
		JniLog.info("realOnCallFinished callId=%s,sponsor=%s,extraInfo=%s", callId, mstpId,
				extraInfo);
		return rtcListener != null ? rtcListener.onCallFinished(callId, mstpId, extraInfo) : 0;
	}

	public int realOnStatusChanged(String callId, String mstpId, DeviceType deviceType,
			UserStatusType newStatus, ActionType lastAction, int newVersion)
	{
		JniLog.info(
				"realOnStatusChanged callId=%s,mstpId=%s,newDeviceType=%s,newStatus=%s,lastAction=%s,version=%d",
				callId, mstpId, deviceType, newStatus, lastAction, newVersion);
		// Only the status and last action reach the listener; device type and version are logged
		// only.
		return rtcListener != null ? rtcListener.onUserStatusChanged(callId, mstpId,
				newStatus, lastAction) : 0;
	}

	public int realOtherDeviceReject(String callId, DeviceType deviceType, String inviter,
			int reason, String extraInfo)
	{
		JniLog.info(
				"realOtherDeviceReject callId=%s,deviceType=%s,inviter=%s,reason=%d,extraInfo=%s",
				callId, deviceType, inviter, reason, extraInfo);
		return rtcListener != null ? rtcListener.onOtherDeviceReject(callId, deviceType, inviter,
				reason, extraInfo) : 0;
	}

	public int realOtherDeviceAccept(String callId, DeviceType deviceType, String inviter,
			String extraInfo)
	{
		JniLog.info("realOtherDeviceAccept callId=%s,deviceType=%s,inviter=%s,extraInfo=%s",
				callId, deviceType, inviter, extraInfo);
		return rtcListener != null ? rtcListener.onOtherDeviceAccept(callId, deviceType, inviter,
				extraInfo) : 0;
	}

	public int realOnConnectionLost(String callId, String extraInfo)
	{
		JniLog.info("realOnConnectionLost callId=%s,extraInfo=%s", callId, extraInfo);
		return rtcListener != null ? rtcListener.onConnectionLost(callId, extraInfo) : 0;
	}

	public int realOnFirstRemoteVideoDecoded(String mstpId, int width, int height)
	{
		JniLog.info("realOnFirstRemoteVideoDecoded mstpId=%s,width=%d,height=%d", mstpId, width,
				height);
		return rtcListener != null ? rtcListener.onFirstRemoteVideoDecoded(mstpId, width, height)
				: 0;
	}

	public int realOnUserMuteVideo(String mstpId, boolean muted)
	{
		JniLog.info("realOnUserMuteVideo mstpId=%s,muted=%b", mstpId, muted);
		return rtcListener != null ? rtcListener.onUserMuteVideo(mstpId, muted) : 0;
	}

	public int realOnCallingTimeout(String callId)
	{
		return rtcListener != null ? rtcListener.onCallingTimeout(callId) : 0;
	}

	public int realOnCalledTimeout(String callId)
	{
		return rtcListener != null ? rtcListener.onCalledTimeout(callId) : 0;
	}

	/**
	 * False when no call is current, so a null call id never matches.
	 */
	public synchronized boolean isCurrentCallId(String callId)
	{
		boolean result = true;

		if (currentCallId == null || !currentCallId.equals(callId))
		{
			JniLog.debug("=====!isCurrentCallId %s", callId);
			result = false;
		}

		return result;
	}

	@Override
	public UserStatusType getUserStateType()
	{
		return currentRtcState.getUserStateType();
	}

	/**
	 * Null input is ignored and leaves the state unchanged.
	 */
	public void setUserStatusType(UserStatusType statusType)
	{

		if (statusType != null)
		{

			switch (statusType)
			{
				case IDLE:
					this.version = 0;// 一轮呼叫结束就清空版本号
					currentRtcState = idleState;
					break;

				case INVITED:
					currentRtcState = invitedState;
					break;

				case INVITING:
					currentRtcState = invitingState;
					break;

				case MEETING:
					currentRtcState = meetingState;
					break;

				// Any other status leaves the active state unchanged and is only logged.
				default:
					JniLog.info("setUserStatusType unknown status %s", statusType);
					break;
			}

		}

	}

	/**
	 * Hangs up through the active state and then forces idle, so the machine ends idle whatever
	 * the hang-up returned.
	 */
	@Override
	public synchronized void initRtcState()
	{
		if (getUserStateType() != UserStatusType.IDLE)
		{
			JniLog.trace("[initRtcState] RtcState = " + getUserStateType());
			hangupCall(getCurrentCallId(), null);
			setUserStatusType(UserStatusType.IDLE);
		}
	}

	/**
	 * The value set here is sent in the next call-info poll.
	 */
	public void setLastAction(ActionType actionType)
	{
		lastActionType = actionType;
	}

	public ActionType getLastAction()
	{
		return lastActionType;
	}

}
