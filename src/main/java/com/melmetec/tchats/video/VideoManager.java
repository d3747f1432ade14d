/*
 * Process-wide holder of one video call's state: ids, flags, meeting SDK managers, views, adapters
 * and member lists, which the panel, loaders and listeners read and write directly. getInstance
 * returns null until create has run. destroy clears the instance, so the next create builds a
 * fresh object and fetches the SDK managers again. postEvent hands events to listeners
 * asynchronously through App.mainHandler.
 */
package com.melmetec.tchats.video;

import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchats.App;
import com.melmetec.tchats.video.bean.VideoMember;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoManager {

	private static VideoManager instance;

	public FloatVideoService floatService;

	// -------------------- Id标识 --------------------
	public String meetingId;
	public String selfNumber;
	public String sessionId;
	public String hostId;
	public String memberCount;
	public String callId;
	public String meetingName;
	public String contactNumber;
	public WeakReference<NewVideoActivity> activityRef;
	// -------------------- 状态标记 --------------------
	public long groupId = -1;

	public boolean isIncoming;
	public int state = 0;
	public boolean cameraEnabled = false;
	public String currentSpeaker;
	public int buttonPanelHeight;
	public long meetingStartTime = 0;
	public boolean hasJoined = false;
	public boolean videoEnabled = true;
	public boolean micMuted = false;
	public AtomicBoolean readyFlag;
	/**
	 * addListener appends without checking for duplicates, so a listener added twice receives each
	 * event twice.
	 */
	List<VideoEventListener> listeners = new ArrayList<VideoEventListener>();
	/**
	 * Holds the last of events 0, 1, 2 or 8 passed to postEvent; any other event leaves it
	 * unchanged.
	 */
	public int eventState = 0;
	public boolean joinAgain;
	public int joinedCount = -1;
	public boolean cameraReady;
	public String mstpId;
	public String sessionKey;
	public List<VideoMember> speakers = new ArrayList<VideoMember>();
	public boolean muted = false;
	public boolean useFrontCamera = true;
	public boolean recording = false;
	public boolean finished = false;

	public int localCaptureParams;
	public int remoteCaptureParams;
	public String pendingNumber;

	// -------------------- 视频相关 --------------------
	public ECCaptureView localCaptureView;
	public ECCaptureView remoteCaptureView;

	public ECMeetingManager meetingManager;
	public ECVoIPCallManager voipCallManager;
	public ECVoIPSetupManager voipSetupManager;
	public ECVideoMeetingMember selfMember;

	// --------------------- 工具 ----------------------
	public View rootView;
	public VideoUtils taskExecutor;
	public BaseAdapter memberAdapter;
	public BaseAdapter avatarAdapter;

	/**
	 * Single add and remove calls are synchronized, but iterating over the set still needs a lock
	 * on the set itself.
	 */
	public Set<String> selectedIds = Collections
			.synchronizedSet(new HashSet<String>());
	public List<VideoMember> videoMembers;

	// 数据
	public List<VideoMember> memberList = new ArrayList<VideoMember>();
	public List<CommonUserInfo> contacts = new ArrayList<CommonUserInfo>();
	public List<CommonUserInfo> selectedContacts = new ArrayList<CommonUserInfo>();

	// --------------------- 单例 ----------------------
	private VideoManager() {
		meetingManager = ECDevice.getECMeetingManager();
		voipCallManager = ECDevice.getECVoIPCallManager();
		voipSetupManager = ECDevice.getECVoIPSetupManager();
	}

	public static VideoManager getInstance() {
		return instance;
	}

	/**
	 * Does nothing when an instance already exists, so a second create keeps all the existing
	 * state.
	 */
	protected static void create() {
		if (instance == null) {
			instance = new VideoManager();
		}
	}

	public static boolean isCreated() {
		return instance != null;
	}

	/**
	 * Clears only the static reference; any object still holding the old instance keeps using it.
	 */
	public static void destroy() {
		instance = null;
	}

	// 事件分发
	public void postEvent(final int event, final Object data) {
		Log.d("chengjing", "=================" + event + "====================");
		// Listeners run later on the main handler, after this method returns, even when it is
		// called on the main thread. eventState below is therefore set before any listener sees
		// the event.
		App.mainHandler.post(new EventDispatchTask(this, event, data));
		if (event == 0 || event == 1 || event == 2 || event == 8) {
			eventState = event;
		}
	}

	public void postEvent(final int event) {
		postEvent(event, null);
	}

	public void addListener(VideoEventListener listener) {
		this.listeners.add(listener);
	}
}
