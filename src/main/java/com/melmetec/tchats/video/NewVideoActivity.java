/*
 * Runs a video or voice meeting screen. It fills the shared VideoManager singleton from intent
 * extras, or keeps its existing state when the screen returns from the floating window. When the
 * SDK is ready it registers receivers and listeners, builds the meeting views and binds the
 * floating video service. Meeting and call callbacks, bus messages and broadcasts then update
 * session.memberList, push it to ObservableManager, refresh the adapters and post numbered events
 * through session.postEvent for the views to act on. session is read by every view and helper, so
 * initSession must run before any of them is created; taskExecutor.release() is the common path
 * that ends the session.
 */
package com.melmetec.tchats.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.melmetec.mstplib.message.ChatType;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.ChatSessionManager;
import com.melmetec.tchat.im.ParamStore;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.friend.AddFriendMessage;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.observable.ObservableManager;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.DistanceLoginActivity;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;
import com.yuntongxun.ecsdk.meeting.ECMeetingMsg;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingDeleteMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingExitMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingJoinMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMemberForbidOpt;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRejectMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingRemoveMemberMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingSwitchMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingVideoFrameActionMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as click listener, message-bus listener, member-change listener for VideoUtils, and SDK
 * call and meeting listener; these are attached in initMessaging, initSession and
 * setupVoIPListeners.
 */
public class NewVideoActivity extends BaseActivity implements View.OnClickListener,
		UiMessageListener,VideoUtils.OnMembersChangedListener,ECVoIPCallManager.OnVoIPListener,OnMeetingListener{
	private static final String TAG = "NewVideoActivity";
	public static final String EXTRA_MSTP_ID = "key_video_meeting_mstpid";// mstpid
	public static final String EXTRA_CUT_IN = "key_video_cut_in";// 入会信息
	public static final String EXTRA_IS_INCOMING = "is_incoming";// 是否来电
	public static final String EXTRA_SESSION_KEY = "key_video_meeting_sessionkey";
	public static final String EXTRA_JOIN_AGAIN = "key_video_join_again";// 是否是入会
	public static final String EXTRA_FLAG = "key_video_flag";// 预订会议标识
	public static final String EXTRA_APPOINT_CONF_ID = "key_video_appoint_confid";// 预定会议号码
	public static final String EXTRA_MEETING_NAME = "key_video_meeting_name";// 会议名称
	public static final String EXTRA_GROUP_NUM = "group_num";
	public static final String EXTRA_MEMBERS_TO_INVITE = "members_to_invite";
	/**
	 * Shared meeting state, set in initSession; the activity writes it and the views, panels and
	 * helpers built from it read it.
	 */
	VideoManager session;
	/**
	 * Lets super.finish() run only once, even though the back dialog, login redirect and release
	 * paths can each end the screen.
	 */
	private boolean finishing = false;
	/**
	 * True only after the SDK-ready branch of onCreate has registered kickedOffReceiver, so
	 * onDestroy unregisters only a receiver that is registered; Android throws
	 * IllegalArgumentException for an unregistered one.
	 */
	private boolean kickedOffReceiverRegistered = false;
	private BroadcastReceiver kickedOffReceiver = new KickedOffReceiver(this);
	/**
	 * Registered in onResume and unregistered in onPause, so it is active only while the screen is
	 * in the foreground.
	 */
	private BroadcastReceiver phoneStateReceiver = new PhoneStateReceiver(this);
	/**
	 * Built only for an outgoing group call that is not a rejoin.
	 */
	private CallHeaderView callingView;
	/**
	 * Built only when groupId is negative and the call is not a rejoin.
	 */
	private SingleVoiceConferenceView singleVoiceConferenceView;
	private VoiceMeetingView voiceConferenceView;
	public static final int REQUEST_ADD_USERS = 200;
	public static final int REQUEST_CODE_RESERVED = 201;
	public static final String EXTRA_FROM_FLOAT_VIDEO = "from_float_video";

/**
 * Set once the first join message naming this user is handled, so taskExecutor.onSelfJoined() is
 * not repeated when later join messages list this user again.
 */
private boolean meetingJoined = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view_new);
		// True when the screen is reopened from the floating window; the session then already
		// holds call state, and initSession skips reading extras.
		boolean fromFloat = getIntent().getBooleanExtra(EXTRA_FROM_FLOAT_VIDEO, false);
		initSession(fromFloat);
		// When the SDK is not ready, nothing below runs: no receivers, listeners, views or service
		// binding are set up.
		if (session.taskExecutor.isSdkReady()) {
			initMessaging();
			ensureConnected();
			IntentFilter kickedOffFilter = new IntentFilter();
			kickedOffFilter.addAction("yuntongxun.kickedoff");
			registerReceiver(kickedOffReceiver, kickedOffFilter);
			kickedOffReceiverRegistered = true;
			// Views and button controller are created before the SDK listeners are attached.
			setupConferenceViews(fromFloat);
			setupVoIPListeners();
			registerReceiveActions();

			// Replays the event matching the stored eventState so the restored views show the same
			// stage; for example, eventState 2 posts 2 and then 5, and 12 is posted whatever the
			// state.
			if(fromFloat){
				if(session.eventState == 2){
					session.postEvent(2);
					session.postEvent(5);
				}else if(session.eventState == 1){
					session.postEvent(1);
				}else if(session.eventState == 8){
					session.postEvent(8);
				}
				session.postEvent(12);
				// In the floating case initSession only looked up localCaptureView and did not
				// attach this click handler, so it is attached here.
				session.localCaptureView.setOnClickListener(this);
			}

			if (session.isIncoming) {
				// Incoming group calls are accepted at once with the stored sessionId; incoming
				// single calls (negative groupId) and calls reopened from the floating window are
				// not accepted here.
				if(session.groupId>0 && !fromFloat){
					session.postEvent(22);
					session.voipCallManager.acceptCall(session.sessionId);
				}
			}

			CameraInfo[] cameraInfos = ECDevice.getECVoIPSetupManager()
					.getCameraInfos();
			// Every camera entry is checked, so if two entries share an index the later one wins;
			// a null list leaves both capture params unchanged.
			if(cameraInfos != null){
				for (int i = 0; i < cameraInfos.length; i++) {
					// 101376 = 352*288
					if (cameraInfos[i].index == 1) {
						// The caps are taken from the camera entry whose index field matched.
						session.localCaptureParams = VideoUtils
								.findCapabilityIndex(
										cameraInfos[i].caps,
										101376);
					} else if (cameraInfos[i].index == 0) {
						session.remoteCaptureParams = VideoUtils
								.findCapabilityIndex(
										cameraInfos[i].caps,
										101376);
					}
				}
			}
			// The service is bound only in this SDK-ready branch, which is why onDestroy guards
			// unbindService.
			bindFloatService();
		}
	}

	private void bindFloatService() {
		// Starting the service before binding keeps it running after onDestroy unbinds, because a
		// started service stays up until it is stopped.
		Intent service = new Intent(this, FloatVideoService.class);
		startService(service);
		bindService(service, floatServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection floatServiceConnection = new FloatServiceConnection(
			this);

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause; both actions go to the same receiver.
		IntentFilter phoneStateFilter = new IntentFilter();
		phoneStateFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(phoneStateReceiver, phoneStateFilter);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * 注册消息监听事件
	 */
	private void registerReceiveActions() {
		// These three actions are the same strings tested in handleBroadcastReceiver.
		addReceiveAction("com.melmetec.tchat.manage.video.speak.broadcast");
		addReceiveAction("com.wistron.yunkang.talkparticipanystatechagned");
		addReceiveAction("com.melmetec.tchat.kick.off.from.video.broadcast");
	}

	@Override
	protected void handleBroadcastReceiver(android.content.Context context,
			android.content.Intent intent) {
		super.handleBroadcastReceiver(context, intent);
		// Each action is tested on its own rather than with else-if; the kick-off action ends the
		// session through taskExecutor.release().
		String action = intent.getAction();
		if (!action.isEmpty()) {
			if (TextUtils.equals(action, "com.melmetec.tchat.manage.video.speak.broadcast")) {
				refreshSpeakers();
			}

			if (TextUtils.equals(action, "com.wistron.yunkang.talkparticipanystatechagned")) {
				refreshParticipantStates();
			}

			if (TextUtils.equals(action, "com.melmetec.tchat.kick.off.from.video.broadcast")) {
				//被踢出，结束通话
				session.taskExecutor.release();
			}


		}
	}

	/**
	 * 设置会议和通话监听
	 */
	private void setupVoIPListeners() {
		// Checked again because it is guarded by the SDK state on its own; the caller info sent to
		// peers pairs selfNumber with the local nickname, and the loudspeaker is switched on.
		if (session.taskExecutor.isSdkReady()) {
			session.meetingManager.setOnMeetingListener(this);
			session.voipCallManager.setOnVoIPCallListener(this);
			VoIPCallUserInfo userInfo = new VoIPCallUserInfo(session.selfNumber,
					UserInfoManager.getInstance().getNickName());
			session.voipSetupManager.setVoIPCallUserInfo(userInfo);
			session.voipSetupManager.enableLoudSpeaker(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume; the screen may sleep again while paused.
		unregisterReceiver(phoneStateReceiver);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * 页面初始化设置
	 */
	private void setupConferenceViews(boolean fromFloatVideo) {

		// Three layouts are possible: a rejoin (joinAgain), a single call (negative groupId) or a
		// group call. For groupId -1 and no rejoin, the single view is shown and event 8 is posted
		// unless reopened from the floating window. Those posts are skipped when reopening because
		// onCreate replays the stored eventState instead.
		if (session.joinAgain) {//入会操作
			voiceConferenceView = new VoiceMeetingView(
					findViewById(R.id.voice_conference), session);
			voiceConferenceView.init();
			session.postEvent(1);
			session.postEvent(12);
			// A rejoin marks itself joined directly instead of waiting for a join message.
			session.taskExecutor.onSelfJoined();
			session.postEvent(11);
			session.postEvent(22);
		} else if (session.groupId < 0) {
			singleVoiceConferenceView = new SingleVoiceConferenceView(
					findViewById(R.id.single_voice_conference), session);
			singleVoiceConferenceView.refresh(fromFloatVideo);
			if(!fromFloatVideo){
				session.postEvent(8);
			}
		} else {
			voiceConferenceView = new VoiceMeetingView(
					findViewById(R.id.voice_conference), session);
			voiceConferenceView.init();
			// An incoming group call posts 1; an outgoing one also gets the calling header and
			// posts 0.
			if (session.isIncoming) {
				if(!fromFloatVideo){
					session.postEvent(1);
				}
			} else {
				callingView = new CallHeaderView(
						findViewById(R.id.calling_view), session);
				callingView.refresh(fromFloatVideo);
				if(!fromFloatVideo){
					session.postEvent(0);
				}
			}
		}
		// The video panel and the button controller are built in every branch.
		VideoPanel videoPanel = new VideoPanel(
				findViewById(R.id.video_conference), session);
		videoPanel.init();
		VideoCallButtonsController buttons = new VideoCallButtonsController(
				findViewById(R.id.button_panel), session);
		buttons.start();
	}

	/**
	 * 初始化session
	 *
	 * @param fromFloatVideo
	 *            是否是悬浮框停靠至主界面
	 */
	private void initSession(boolean fromFloatVideo) {
		// Fields set before the fromFloatVideo branch are refreshed on every entry, since they
		// hold this activity's views; the rest of the session is filled only on a fresh start.
		VideoManager.create();
		session = VideoManager.getInstance();
		session.localCaptureView = (ECCaptureView) findViewById(R.id.self_video);

		session.localCaptureView.setOnCameraInitListener(new CameraInitListener(
				this));
		session.rootView = findViewById(R.id.root);
		session.muted = false;
		// A WeakReference means the long-lived session does not keep this activity from being
		// garbage collected.
		session.activityRef = new WeakReference<NewVideoActivity>(this);
		if (fromFloatVideo) {
			session.postEvent(22);
		} else {
			// Everything below runs only on a fresh start and overwrites the call identity held in
			// the session.
			session.readyFlag = new AtomicBoolean(false);
			session.selfNumber = UserInfoManager.getInstance().getVoipAccount();
			Intent intent = getIntent();
			session.sessionId = intent.getStringExtra("com.ccp.phone.callId");
			// A missing extra counts as an incoming call.
			session.isIncoming = intent.getBooleanExtra(EXTRA_IS_INCOMING, true);
			session.meetingName = intent.getStringExtra(EXTRA_MEETING_NAME);
			session.mstpId = intent.getStringExtra(EXTRA_MSTP_ID);
			session.sessionKey = intent.getStringExtra(EXTRA_SESSION_KEY);
			String cutInInforStr = intent.getStringExtra(EXTRA_CUT_IN);
			session.joinAgain = intent.getBooleanExtra(EXTRA_JOIN_AGAIN, false);
            // Gives null when the extra is absent or empty; it is only used below for a rejoin.
            ChatMessageForNetwork.JoinCallInfo joinCallInfo = parseJoinCallInfo(cutInInforStr);

			//未传群组号时默认为-1
            session.groupId = intent.getLongExtra(EXTRA_GROUP_NUM, -1L);

			session.state = intent.getIntExtra(EXTRA_FLAG, 0);
			// For state 2 the appointed conference id is stored as currentSpeaker.
			if (session.state == 2) {// 预定的会议
                session.currentSpeaker = intent.getStringExtra(EXTRA_APPOINT_CONF_ID);
			}
			// Entries are "key=value" strings: "dpname=X" sets both hostId and contactNumber to X,
			// and "confid=Y" sets meetingId. The -1 limit keeps trailing empty strings, so
			// "confid=" yields "" instead of failing on index 1; "dpname=a=b" yields "a".
			String[] remoteArray = (String[]) getIntent().getSerializableExtra(
					"com.ccp.phone.remote");
			Log.d(TAG, String.valueOf(remoteArray));
			if (remoteArray != null) {
				for (String item : remoteArray) {
					Log.d(TAG, String.valueOf(item));
					if (item.startsWith("dpname")) {
						session.hostId = session.contactNumber = item.split("=", -1)[1];
					} else if (item.startsWith("confid")) {
						session.meetingId = item.split("=", -1)[1];
					}
				}
			}

            //来电时从ParamStore查找会议对应的群组号
			if(session.isIncoming){ //来电
				// For an incoming call the group number is looked up by meetingId. Without a
				// mapping, DEFAULT_VALUE is used unless it is "null" or empty or the call is a
				// rejoin, and it is then reset to "-2". For example, DEFAULT_VALUE "15" gives
				// groupId 15; the next unmapped call would parse "-2", which still counts as a
				// single call.
				String groupNum = ParamStore.getInstance().get(session.meetingId);
				if(!TextUtils.isEmpty(groupNum)){
					session.groupId = Long.parseLong(groupNum);
				}else{
					if(!(TextUtils.equals("null",ParamStore.DEFAULT_VALUE)||TextUtils.isEmpty(ParamStore.DEFAULT_VALUE)
							||session.joinAgain||fromFloatVideo)){
						session.groupId = Long.parseLong(ParamStore.DEFAULT_VALUE);
					}
					//恢复ParamStore的默认值
					ParamStore.DEFAULT_VALUE = "-2";
				}
			}

			// 入会重登陆获取会议信息
			if (session.joinAgain && joinCallInfo!=null) {
                // Runs after the remote-array parsing, so a rejoin's meeting number and creator
                // replace any values read there.
                session.meetingId = joinCallInfo.getMeetingNumber();
                session.hostId = joinCallInfo.getCreaterVoIP();
			}

			if (!session.isIncoming) {
				// Only outgoing calls carry an invite list; it is appended to session.contacts.
				ArrayList addUserList = (ArrayList) intent.getExtras().getSerializable(EXTRA_MEMBERS_TO_INVITE);

				if (addUserList != null) {
					session.contacts.addAll(addUserList);
				}
			}
			// The worker is started and stored as taskExecutor before anything below, or later in
			// onCreate, calls into it.
			VideoUtils videoUtils = new VideoUtils(session);
			videoUtils.startWorker();
			videoUtils.setMembersListener(this);
			session.taskExecutor = videoUtils;
			VideoMember self = createSelfMember();
			// Self is kept at index 0; the join handler reads index 1 as the other party of a
			// single call.
			session.memberList.add(0, self);
			session.localCaptureView = (ECCaptureView) findViewById(R.id.self_video);
			session.localCaptureView.setOnClickListener(this);
			// The two adapters differ only in the boolean flag passed to the constructor.
			session.memberAdapter = new SsVideoNumberGrideViewAdapter(session,false);
			session.avatarAdapter = new SsVideoNumberGrideViewAdapter(session,true);
		}
	}

	private VideoMember createSelfMember() {
		// Self starts as type 0, not mobile and not publishing, with identity taken from
		// UserInfoManager.
		VideoMember self = new VideoMember();
		UserInfoManager uim = UserInfoManager.getInstance();
		self.setVoipNum(uim.getVoipAccount());
		self.setImageUrl(uim.getHeadImg());
		self.setMobile(false);
		self.setPublish(false);
		self.setType(0);
		self.setNickName(uim.getNickName());
		self.setPhoneNum(uim.getPhone());
		self.setUserId(uim.getUserId());
		self.setMstpId(uim.getMstpId());
		return self;
	}

	/**
	 * 结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for REQUEST_ADD_USERS that carries data is handled, whatever the result code.
		if (requestCode == REQUEST_ADD_USERS) {
			if (null != data) {
					ArrayList<ContactBaseInfor> addUserslist = (ArrayList<ContactBaseInfor>) data.getSerializableExtra("addusersList");
					Log.i("asmith", "commonUserInfos = " + addUserslist.toString());
					// selectedContacts is cleared first so it holds only this pick, while contacts
					// keeps adding across picks.
					session.selectedContacts.clear();
				//添加用户
					for (ContactBaseInfor contactBaseInfor : addUserslist){
						// Each returned contact is copied field by field into a CommonUserInfo.
						CommonUserInfo user = new CommonUserInfo();
						user.setMstpId(contactBaseInfor.getMstpId());
						user.setVoipNumber(contactBaseInfor.getVoipNumber());
						user.setuPhone(contactBaseInfor.getuPhone());
						user.setHeadimg(contactBaseInfor.getHeadimg());
						user.setUAId(contactBaseInfor.getUAId());
						user.setuName(contactBaseInfor.getuName());
						session.selectedContacts.add(user);
				}

				if (session.selectedContacts.size() != 0) {
					session.contacts.addAll(session.selectedContacts);
				}
					// Event 21 is posted even when the pick was empty.
					session.postEvent(21);
				}
		}
	}

	/**
	 * finish
	 */
	@Override
	public void finish() {
		// Repeated calls after the first do nothing.
		if (!finishing) {
			finishing = true;
			super.finish();
		}
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		try {
			// unbindService throws IllegalArgumentException when nothing is bound, which happens
			// when the SDK was not ready in onCreate.
			unbindService(floatServiceConnection);
		} catch (Exception e) {
			// ignore
		}
		// Stops handleMessage from receiving bus messages after this screen is gone.
		MessageBus.getDefault().unRegister(this);
		super.onDestroy();
		if (kickedOffReceiverRegistered)
			unregisterReceiver(kickedOffReceiver);
	}

	/**
	 * 登陆
	 */
	private void ensureConnected() {
		// A failed connection with this one error code sends the user to DistanceLoginActivity and
		// closes the call screen; any other state short of connected starts an automatic login.
		if (VideoSDKHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_FAILED
				&& VideoSDKHelper.getLastErrorCode() == 175004) {
			startActivity(new Intent(this, DistanceLoginActivity.class));
			finish();
		} else if (VideoSDKHelper.getConnectState() != ECDevice.ECConnectState.CONNECT_SUCCESS) {
			VideoSDKHelper.getInstance().login(ECInitParams.LoginMode.AUTO);
		}
	}

	/**
	 * 消息注册
	 */
	private void initMessaging() {
		// The model type is set before registering, and bus messages then arrive in handleMessage.
		this.setModelType(39);
		MessageBus.getDefault().register(this);
	}

	@Override
	public void onSwitchCallMediaTypeRequest(String callId, ECVoIPCallManager.CallType callType) {
		// ignore
	}

	@Override
	public void onSwitchCallMediaTypeResponse(String callId, ECVoIPCallManager.CallType callType) {
		// ignore
	}

	@Override
	public void onVideoRatioChanged(VideoRatio videoRatio) {
		// ignore
	}

	/**
	 * 处理消息广播的结果
	 */
	@Override
	public void handleMessage(WiMessage message) {
		if (message != null) {
			switch (message.getType()) {
			// For this message type the recipient mstpId is recorded in selectedIds and invited
			// into the meeting on its own; the message content is only logged.
			case 4244:
				AddFriendMessage newVideoMessage = (AddFriendMessage) message;
				String fromMstpId = newVideoMessage.getToMstpId();
				String fromFriendRequestMsg = newVideoMessage.getMsgContent();
				session.selectedIds.add(fromMstpId);
				session.taskExecutor.inviteSingleMember(fromMstpId);
				Log.i(TAG, "NewVideoActivity---" + fromFriendRequestMsg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * onReceiveVideoMeetingMsg 接收视频消息
	 */
	@Override
	public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
		if (msg == null) {
			return;
		}
		// Messages for any other meeting number are dropped before locking.
		if (!TextUtils.equals(msg.getMeetingNo(), session.meetingId)) {
			return;
		}
		// Locks on the class object, so messages are handled one at a time across every instance;
		// any exception is printed and swallowed so a single bad message does not stop later ones.
		synchronized (NewVideoActivity.class) {

			try {
	              Log.d("jdoe", msg.getClass().getSimpleName());
				if (msg instanceof ECVideoMeetingJoinMsg) {// 入会
					ECVideoMeetingJoinMsg objMsg = (ECVideoMeetingJoinMsg) msg;
					String[] membersStrs = objMsg.getWhos();
					for (String item : membersStrs) {
						Log.d("jdoe", session.selfNumber+ "===============" + item);

						// The user is matched either by VoIP number or by phone, since a mobile
						// join reports the phone number.
						if (TextUtils.equals(item, session.selfNumber)
								|| TextUtils.equals(item, UserInfoManager
										.getInstance().getPhone())) {// 自己的信息
							if(!meetingJoined){
								session.taskExecutor.onSelfJoined();
							}

							// A group call that lacks an mstpId takes it from the stored group
							// record.
							if (TextUtils.isEmpty(session.mstpId)) {
								if(session.groupId>0){
									GroupInfor groupInfor = DbHelperManager.getInstance().getUserDao().getGroup((int)session.groupId);
									if(groupInfor != null){
										session.mstpId = groupInfor.getMstpGId();
									}
								}
							}
							// 单人通话按P2P，群组通话按GROUP
							if(session.groupId<0){
								if(session.memberList.size()>1){
									if(!TextUtils.isEmpty(session.memberList.get(1).getMstpId())){
										ChatSessionManager.getInstance().onChatTypeChanged(session.meetingId,session.memberList.get(1).getMstpId(),ChatType.P2P);
									}
								}
							}else{
								ChatSessionManager.getInstance().onChatTypeChanged(session.meetingId,session.mstpId,ChatType.GROUP);
							}
							meetingJoined = true;
						}
						// In an outgoing single call, each join by someone other than this user
						// posts 12.
						if(session.groupId<0 && !session.isIncoming && !TextUtils.equals(item, session.selfNumber)){
							session.postEvent(12);
						}
						if (session.isIncoming) {
							// When this user joins an incoming call: a single call posts 8, a
							// group call posts 1, then both post 12 and 11, and a single call also
							// posts 22.
							if (TextUtils.equals(item, session.selfNumber)) {
								if (session.groupId < 0) {
									session.postEvent(8);
								} else {
									session.postEvent(1);
								}
								session.postEvent(12);
								session.postEvent(11);
								if (session.groupId < 0) {
									session.postEvent(22);
								}
							}
							// Each joined number, including this user's, is found or appended,
							// matched by phone when the message is mobile and by VoIP number
							// otherwise.
							VideoMember who;
							if (objMsg.isMobile()) {
								who = session.taskExecutor.findMemberByPhone(item);
								if (who == null) {
									who = new VideoMember();
									session.memberList.add(who);
								}
								who.setPhoneNum(item);
								
							} else {
								who = session.taskExecutor.findMemberByVoipNumber(item);
								if (who == null) {
									who = new VideoMember();
									session.memberList.add(who);
								}
								who.setVoipNum(item);
							}
							// This user's own phone entry is never shown as mobile.
							if (TextUtils.equals(item, UserInfoManager
									.getInstance().getPhone())) {
								who.setMobile(false);
							} else
								who.setMobile(objMsg.isMobile());
							who.setType(0);
							ObservableManager.getInstance().setVideoMembers(session.memberList);
			            	ObservableManager.getInstance().notifyDataChanged();
							session.taskExecutor.notifyAdapters();
						} else {
							if (!TextUtils.equals(item, session.selfNumber)) {
								// joinedCount starts at -1. The first other joiner sets it to 1
								// and posts 17; from 0 a join also posts 17 (0 to 1), while 1 to 2
								// posts nothing.
								if (session.joinedCount == -1) {
									session.joinedCount = 1;
									session.postEvent(17);
								} else {
									session.joinedCount += 1;
									if (session.joinedCount == 1) {
										session.postEvent(17);
									}
								}
								VideoMember addMember;
								if (objMsg.isMobile()) {
									addMember = session.taskExecutor.findMemberByPhone(item);
									if (addMember == null) {
										addMember = new VideoMember();
										session.memberList.add(addMember);
									}
									addMember.setPhoneNum(item);
								} else {
									addMember = session.taskExecutor.findMemberByVoipNumber(item);
									if (addMember == null) {
										addMember = new VideoMember();
										session.memberList.add(addMember);
									}
									addMember.setVoipNum(item);
								}
								addMember.setMobile(objMsg.isMobile());
								addMember.setType(0);
								ObservableManager.getInstance().setVideoMembers(session.memberList);
				            	ObservableManager.getInstance().notifyDataChanged();
								session.taskExecutor.notifyAdapters();
							}
						}
					}

					// 对app内部群组对象也需要进行同步更新
				Set<String> members = new HashSet<String>();
				for (int i = 0; i < session.memberList.size(); i++) {
					if(!TextUtils.isEmpty(session.memberList.get(i).getMstpId())){
						members.add(session.memberList.get(i).getMstpId());
					}
				}

				ChatSessionManager.getInstance().addMembers(session.meetingId,members);

				} else if (msg instanceof ECVideoMeetingExitMsg) {// 退出
					ECVideoMeetingExitMsg objMsg = (ECVideoMeetingExitMsg) msg;
					String[] membersStrs = objMsg.getWhos();
					for (String item : membersStrs) {
						// 单人通话中对方退出，结束通话
						if (!TextUtils.equals(item, session.selfNumber)
								&& session.groupId < 0) {
							session.postEvent(13);
							session.taskExecutor.release();
							return;
						}

						// A message naming this user also returns at once, skipping the events
						// after the loop.
						if (TextUtils.equals(item, session.selfNumber)
								|| TextUtils.equals(item, UserInfoManager
										.getInstance().getPhone()))// 自己退出，不再处理
							return;
						VideoMember exitMember;
						if (objMsg.isMobile()) {
							exitMember = session.taskExecutor.findMemberByPhone(item);
						} else {
							exitMember = session.taskExecutor.findMemberByVoipNumber(item);
						}
						// A found member is marked type 3, not mobile and unmuted, and stays in
						// the list.
						if (exitMember != null) {
							exitMember.setType(3);
							exitMember.setMobile(false);
							exitMember.setMuted(false);
							session.taskExecutor.notifyAdapters();
							ObservableManager.getInstance().setVideoMembers(session.memberList);
			            	ObservableManager.getInstance().notifyDataChanged();
						}
					}
					// joinedCount drops by one per exit message, not per name; for example, 1
					// becomes 0 and posts 17.
					session.postEvent(10, membersStrs);
					session.postEvent(7);
					int temp = --session.joinedCount;
					if (temp == 0) {
						session.postEvent(17);
					}
				} else if (msg instanceof ECVideoMeetingDeleteMsg) {// 会议解散
					// Event 13 is posted only for a single call, but the session is released in
					// both cases.
					if (session.groupId < 0) {
						session.postEvent(13);
					}
					session.taskExecutor.release();
				} else if (msg instanceof ECVideoMeetingRemoveMemberMsg) {
				} else if (msg instanceof ECVideoMeetingSwitchMsg) {
				} else if (msg instanceof ECVideoMeetingVideoFrameActionMsg) {// 视频动作
					ECVideoMeetingVideoFrameActionMsg objMsg = (ECVideoMeetingVideoFrameActionMsg) msg;
					// A frame action from anyone but this user posts 7.
					if (!TextUtils.equals(session.selfNumber, objMsg.getWho()))
						session.postEvent(7);
				} else if (msg instanceof ECVideoMeetingRejectMsg) {
					// 拒接
					ECVideoMeetingRejectMsg objMsg = (ECVideoMeetingRejectMsg) msg;
					String onjstr = objMsg.getWho();
					VideoMember rejectMember;
					if (objMsg.isMobile()) {
						rejectMember = session.taskExecutor.findMemberByPhone(onjstr);
					} else {
						rejectMember = session.taskExecutor.findMemberByVoipNumber(onjstr);
					}
					// A rejection in a single call ends the session whether or not the member is
					// found; in a group the member is marked type 4.
					if (session.groupId < 0) {
						session.postEvent(13);
						session.taskExecutor.release();
					} else if (rejectMember != null) {
						rejectMember.setType(4);
						// An outgoing call with no other member joined yet posts 1.
						if (!session.isIncoming && session.joinedCount <= 0) {
							session.postEvent(1);
						}
						ObservableManager.getInstance().setVideoMembers(session.memberList);
		            	ObservableManager.getInstance().notifyDataChanged();
						session.taskExecutor.notifyAdapters();
					}
				} else if (msg instanceof ECVideoMeetingMemberForbidOpt) {
					// 禁止语音或视频
					ECVideoMeetingMemberForbidOpt meetingtMsg = (ECVideoMeetingMemberForbidOpt) msg;
					ECMeetingMsg.ForbidOptions options = meetingtMsg.getForbid();
					String who = meetingtMsg.getWho();
					// A member's muted flag becomes the opposite of canSpeak. Mobile members are
					// matched by phone and others by display number, and every matching entry is
					// updated.
					boolean setSpeak = options.canSpeak();
					for (int i = 0; i < session.memberList.size(); i++) {
						if (session.memberList.get(i).isMobile()) {
							if (TextUtils.equals(who, session.memberList.get(i).getPhoneNum())) {
								if (setSpeak) {
									session.memberList.get(i).setMuted(false);
								} else {
									session.memberList.get(i).setMuted(true);
								}
							}
						} else {
							if (TextUtils.equals(who, session.memberList.get(i).getDisplayNumber())) {
								if (setSpeak) {
									session.memberList.get(i).setMuted(false);
								} else {
									session.memberList.get(i).setMuted(true);
								}
							}
						}
					}
					session.taskExecutor.notifyAdapters();
					ObservableManager.getInstance().setVideoMembers(session.memberList);
	            	ObservableManager.getInstance().notifyDataChanged();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {
		// ignore
	}


    @Override
	public void onCallEvents(ECVoIPCallManager.VoIPCall callEvent) {
		// The call id is checked before any other handling.
		if (TextUtils.equals(callEvent.callId, session.sessionId)) {
			// Only the release of this session's own call ends this session.
			if (callEvent.callState == ECVoIPCallManager.ECCallState.ECCALL_RELEASED) {
				session.taskExecutor.release();
			}
			return;
		}
		// Any other call that starts alerting is rejected.
		if (callEvent.callState == ECVoIPCallManager.ECCallState.ECCALL_ALERTING) {
			// The alerting call is rejected by its called number with reason code 0.
			session.voipCallManager.rejectCall(callEvent.called, 0);
		}
	}

	@Override
	public void onDtmfReceived(String callid, char dtmf) {
		// ignore
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the local preview posts event 41.
		case R.id.self_video:
			session.postEvent(41);
			break;
		default:
			break;
		}

	}

	@Override
	public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {

	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PopupManager popupManager = PopupManager.getInstance();
            // The call ends only when the dialog is confirmed.
            popupManager.showAlertDialog(this,"确认退出并结束视频通话？", "是", "否", new ExitDialogListener(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
	public void onMediaDestinationChanged(VoipMediaChangedInfo mediaDestInfo) {
		// ignore
	}

    /**
     * Gives the helper objects built around this activity access to the shared session.
     */
    public VideoManager getSession(){
        return session;
    }

	private ChatMessageForNetwork.JoinCallInfo parseJoinCallInfo(String content) {
		ChatMessageForNetwork.JoinCallInfo joinCallInfo = null;
		// Null or empty input gives null, which initSession treats as no rejoin info.
		if (TextUtils.isEmpty(content)) {
			return joinCallInfo;
		}
		joinCallInfo = (ChatMessageForNetwork.JoinCallInfo) WiJsonTools
				.json2BeanObject(content, ChatMessageForNetwork.JoinCallInfo.class);
		return joinCallInfo;
	}

	/**数据刷新为列表顺序*/
	private void refreshSpeakers() {
		// Mode -1 takes every member except the current user and types 1, 3 and 4, marking each
		// muted; mode 1 takes the same set unmuted; any other mode copies ObservableManager's
		// selected members. For example, self, A type 0, B type 3 and C type 0 in mode -1 give
		// speakers A and C, both muted.
		int filter = ObservableManager.getInstance().getMode();
		session.speakers = new ArrayList<VideoMember>();
		if(filter == -1){
			List<VideoMember> stableMembers = new ArrayList<VideoMember>();
			for(int i = 0 ; i < session.memberList.size() ; i++){
				if(session.memberList.get(i).isCurrentUser() || session.memberList.get(i).getType() == 1
						||session.memberList.get(i).getType()==3||session.memberList.get(i).getType()==4)continue;
				VideoMember obj = session.memberList.get(i);
				stableMembers.add(obj);
				stableMembers.get(stableMembers.indexOf(obj)).setMuted(true);
			}
			session.speakers.addAll(stableMembers);

		}else if(filter == 1){
			List<VideoMember> stableMembers = new ArrayList<VideoMember>();
			for(int i = 0 ; i < session.memberList.size() ; i++){
				if(session.memberList.get(i).isCurrentUser() || session.memberList.get(i).getType() == 1
						||session.memberList.get(i).getType()==3||session.memberList.get(i).getType()==4)continue;
				VideoMember obj = session.memberList.get(i);
				stableMembers.add(obj);
				stableMembers.get(stableMembers.indexOf(obj)).setMuted(false);
			}
			session.speakers.addAll(stableMembers);

		}else{
			List<VideoMember> ret =  ObservableManager.getInstance().getSelectedMembers();
			session.speakers.addAll(ret);
		}

		// A new list replaces speakers on every refresh before event 25 is posted.
		session.postEvent(25);
	}

	@Override
	public void onMembersChanged(Set<String> members) {
		// Each change starts its own CountdownTimer of 12000 ms with 1000 ms ticks, carrying the
		// changed member set.
		new CountdownTimer(this,12000L,1000L,members).start();
	}

    private void refreshParticipantStates(){
		// The broadcast can arrive before the session or its member list exists.
		if(session==null || session.memberList == null) return;
		Set<String> onlineMembers = ChatSessionManager.getInstance().getOnlineMembers(session.meetingId);
		Set<String> heartMembers = ChatSessionManager.getInstance().getHeartBeatMembers(session.meetingId);
		Log.i("asmith","update = " + session.memberList.toString());
		for(int i = 0 ; i < session.memberList.size() ; i++){
			VideoMember obj = session.memberList.get(i);
			String mstpId = obj.getMstpId();
			// The current user is skipped, and so is any member missing from the heartbeat set,
			// whose state stays as it is.
			if(TextUtils.equals(UserInfoManager.getInstance().getMstpId() , mstpId))continue;
			if(!heartMembers.contains(mstpId))continue;
			// An offline member in a single call posts 13, ends the session and stops the loop. In
			// a group, the member becomes type 5 unless it is type 3; for example, an offline type
			// 0 member becomes 5.
			if(!onlineMembers.contains(mstpId)){
				if(session.groupId < 0){
					//群组号为-1表示单人通话，对方离线即结束通话
					session.postEvent(13);
					session.taskExecutor.release();
					break;
				}else{
					if(obj.getType() != 3){
						obj.setType(5);
					}
				}
			}else{
				// An online member goes back to type 0 unless it is type 1, 3 or 4; for example,
				// an online type 4 member stays 4.
				if(obj.getType() != 1&&obj.getType()!=3&&obj.getType()!=4){
					obj.setType(0);
				}
					}
		}
		//更新UI
		App.handler.post(new SpeakerRefreshTask(this));
	}

	/**
	 * Permission notices are not acted on.
	 */
	@Override
	public void onMeetingPermission(String s) {}
}
