/*
 * Runs one multi-party video call whose state lives in a VideoManager (callState). It creates the
 * meeting, sends invitation and join messages, invites users by VoIP number or by phone, keeps
 * member states and adapters current, loads avatars into views and tears the call down. Invitation
 * has two stages: inviteUsers messages each chosen user, then inviteMembers invites by VoIP the
 * users whose mstpId is in callState.selectedIds and invites the rest by phone. Meeting-manager
 * results go to listener classes in this package, which call back into markInviteFailed,
 * notifyAdapters or release. startWorker must run before postTask or postTaskDelayed, and release
 * ends by stopping that worker.
 */
package com.melmetec.tchats.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.MstpException;
import com.melmetec.mstplib.message.ChatType;
import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.TextMessageBody;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.http.ss.request.StartTalkRequest;
import com.melmetec.tchat.im.ChatSessionManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.ImageCache;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.JoinCallInfo;
import com.melmetec.tchat.monitor.MonitorService;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMeetingManager.ECCreateMeetingParams;
import com.yuntongxun.ecsdk.ECMeetingManager.ECCreateMeetingParams.Builder;
import com.yuntongxun.ecsdk.ECMeetingManager.ECCreateMeetingParams.ToneMode;
import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoUtils {

	private final String tag = "VideoUtils";
	public static final String TRANSMIT_MESSAGE = "video_transmit_message";
	public static final String ACTION_REFRESH = "video_transmit_action_refresh";
	/**
	 * Notified only from inviteUsers, after sendInviteMessage reports success.
	 */
	private OnMembersChangedListener membersListener;
	VideoManager callState;

	/**
	 * Maps an image URL to the view most recently asked to show it, held weakly so a pending load
	 * does not keep the view alive; loadImageInto adds the entry and BitmapSetTask removes it once
	 * the bitmap is shown.
	 */
	Map<String, WeakReference<View>> pendingViews =
			Collections.synchronizedMap( new HashMap<String, WeakReference<View>>());
	boolean hasPending = false;
	/**
	 * Built in the constructor, rebuilt by loadImageInto when null, and stopped in release.
	 */
	private RequestQueue  requestQueue;
    /**
     * Whichever of inviteMembers, inviteSingleMember or inviteMissingMembers runs first posts
     * event 18; every later call skips it.
     */
    private boolean firstCall = true;

    private HandlerThread handlerThread;
    /**
     * Reset to -1 by inviteUsers; only the value 0 changes behaviour, making sendJoinCallInfo
     * include users already in the member list.
     */
    int joinStatus = -1;
	private Handler handler;
    private MstpClient mstpClient;
    /**
     * Cleared by the first join message sent through sendJoinInfoAndGetVoip or sendJoinInfo;
     * afterwards sendJoinInfo sends nothing and sendJoinInfoAndGetVoip switches to
     * sendMessageWithReceivers.
     */
    private boolean firstJoinInfo = true;
    /**
     * mstpIds already sent a join message by sendJoinInfoAndGetVoip, so each user gets at most one
     * from that path per instance.
     */
    private Set<String> addedMstpIds = new HashSet<String>();

    /**
     * The activity must be reachable here, because the Volley queue is created from it at once.
     */
    public VideoUtils(VideoManager callState) {
        this.callState = callState;
        requestQueue = Volley.newRequestQueue(callState.activityRef.get());
    }

    /**
     * Creates the background thread behind postTask and postTaskDelayed; until this runs, handler
     * is null and posting throws.
     */
    public void startWorker(){
        handlerThread = new HandlerThread("VideoUtils");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Requires startWorker to have run. Quitting the looper drops messages still queued on it,
     * delayed ones included.
     */
    public void stopWorker(){
        handlerThread.quit();
    }

	public void postTask(Runnable runnable) {
		handler.post(runnable);
	}



	public void postTaskDelayed(Runnable runnable, long delayTime) {
		handler.postDelayed(runnable, delayTime);
	}


	/**
	 * Returns true only when the VoIP call, meeting and VoIP setup managers all exist; if any is
	 * missing it releases the call, stops the VoIP service and returns false, and an exception
	 * also yields false.
	 */
	public boolean isSdkReady() {
        boolean ok = false;
		try {
            if (ECDevice.getECVoIPCallManager() == null ||
                    ECDevice.getECMeetingManager() == null ||
                    ECDevice.getECVoIPSetupManager() == null) {
                Logger.error(tag, "SDK error:CallManager or SetupManager or MeetingManager is null");
                release();
                VideoSDKHelper.getInstance().stopVoipService(App.appContext);
            } else {
                ok = true;
            }
         } catch (Exception e) {

        }
        return ok;
	}



	/**
	 * Null and empty checks guard each step, and the fields it clears stop a repeated release from
	 * redoing them. The finally block runs on every path, the early return and exceptions
	 * included: it destroys the VideoManager, sets meetingActive and readyFlag to true, stops the
	 * worker and the queue, and finishes the activity unless it is already finishing.
	 */
	public void release() {
        new Exception().printStackTrace();
		Log.d(tag, "RELEASE  meetingNo:"+callState.meetingId+" callId:"+callState.sessionId);
        try {
            ChatSessionManager.getInstance().startHeartBeatCheck();
            postTaskDelayed(new DelayedMonitorReset(this), 20000);

			if (callState.voipSetupManager != null) {
				callState.voipSetupManager.enableLoudSpeaker(false);
			}
			// Clearing sessionId after releaseCall means a repeated release skips this step.
			if (!TextUtils.isEmpty(callState.sessionId)) {
                if(callState.voipCallManager != null) {
                    callState.voipCallManager.releaseCall(callState.sessionId);
                    callState.sessionId = null;
                }
			}
			// cancel is true exactly when all three managers exist; otherwise the activity is
			// finished and the method returns, so the cancel branch below is reached only with
			// cancel set.
			boolean cancel = false;
			if(callState.voipCallManager != null
					&& callState.meetingManager != null
					&& callState.voipSetupManager != null) {
				cancel = true;
			} else {
				callState.activityRef.get().finish();
				return;
			}

			if (callState.muted) {
				if (callState.floatService != null) {
					callState.floatService.hideFloatWindow();
				}
			}
			if (cancel) {
				// meetingId is cleared after exitMeeting so a later release does not exit again.
				if (!TextUtils.isEmpty(callState.meetingId)) {
					callState.meetingManager.exitMeeting(ECMeetingType.MEETING_MULTI_VIDEO);
                    callState.meetingId = null;
				}
				
				// The stop action goes through LocalBroadcastManager, so only receivers registered
				// with it for this action receive it.
				if (callState.activityRef.get() != null) {
					Intent intentService = new Intent(callState.activityRef.get(), FloatVideoService.class);
					intentService.setAction("com.melmetec.tchat.exit.video.stop.service.broadcast");
					LocalBroadcastManager mbs = LocalBroadcastManager.getInstance(callState.activityRef.get());
					mbs.sendBroadcast(intentService);
				}
			}
		} catch (Exception e) {
			// Errors are only logged; teardown still completes in the finally block.
			Log.d(tag, "RELEASE "+e.getClass().getName()+":"+e.getMessage());
		} finally {
			VideoManager.destroy();
            MonitorService.meetingActive.set(true);
            callState.readyFlag.set(true);
            stopWorker();
            if (requestQueue != null) {
                requestQueue.stop();
            }

            // Checking isFinishing avoids a second finish when the early-return path already
            // called it.
            Activity activity = callState.activityRef.get();
			if (activity != null && !activity.isFinishing()) {
				callState.activityRef.get().finish();
			}
		}
	}

	/**
	 * Self is in the meeting: the monitor holds off its checks, as for a meeting created here.
	 */
	public void onSelfJoined() {
		MonitorService.meetingActive.set(false);
		MonitorService.setMeetingId(callState.meetingId);
	}

	public void onTransmitMessage(String message) {

	}


	/**
	 * A load starts only when the view is not already tagged with this URL and the URL is not
	 * already pending for this same view; a request for the URL from another view replaces the map
	 * entry. A cached bitmap is posted to the UI thread as a BitmapSetTask; otherwise Volley
	 * fetches it, capped at half the device size, for example 540 by 960 on a 1080 by 1920 screen.
	 */
	public void loadImageInto(final String url, final View view) {
		if((!pendingViews.containsKey(url) || pendingViews.get(url).get() != view)
            && !TextUtils.equals(url, (String) view.getTag(R.integer.url_tag_key))) {
			pendingViews.put(url, new WeakReference<View>(view));
	        ImageCache imageCache = ImageCache.getInstance();
	        Bitmap bitmap = imageCache.getBitmap(url);
	        if (bitmap != null) {
	        	Activity activity = callState.activityRef.get();
	        	if (activity != null) {
	        		activity.runOnUiThread(new BitmapSetTask(this, view, bitmap, url));
	        	}
	        } else {
	        	ImageRequest request = new ImageRequest(
	                    url, 
	                    new AvatarLoadListener(this, view, url, imageCache), 
	                    AppPreferences.getAppDeviceWidth() / 2, AppPreferences.getAppDeviceHeight() / 2, 
	                    ScaleType.FIT_CENTER, Config.RGB_565, 
	                    new AvatarLoadErrorListener(this, view, url));
                if(requestQueue ==null)
                {
                    requestQueue = Volley.newRequestQueue(callState.activityRef.get());
                }
                requestQueue.add(request);
	        }
		}
	}

	/**
	 * SurfaceViews are painted through drawBitmapOnSurface and ImageViews get the bitmap directly;
	 * any other view type is left unchanged.
	 */
	public void setBitmapToView(View view, Bitmap bitmap) {
		if (SurfaceView.class.isInstance(view)) {
			drawBitmapOnSurface((SurfaceView)view, bitmap);
		}else {
			if (ImageView.class.isInstance(view)) {
				((ImageView)view).setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Fills the whole surface black, then stretches the bitmap to the surface's full width and
	 * height, so its aspect ratio is not kept; when lockCanvas returns null, as it does before the
	 * surface is ready, nothing is drawn.
	 */
	public void drawBitmapOnSurface(SurfaceView surface, Bitmap bitmap) {
		if (surface != null) {
			Canvas canvas = null;
			canvas = surface.getHolder().lockCanvas();

			if (canvas != null) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				canvas.drawRect(new Rect(0, 0, surface.getWidth(), surface.getHeight()), paint);
				canvas.drawBitmap(bitmap, null, new Rect(0, 0, surface.getWidth(), surface.getHeight()), paint);
				surface.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	public interface OnMembersChangedListener {
		public void onMembersChanged(Set<String> mstpIds);
	}

	/**
	 * True only when stringId matches neither of the two fixed texts, the call type flag is not 1
	 * and DensityUtil.isEnabled() holds; a null stringId passes both text checks.
	 */
	public static boolean isOnlineCheckMessage(String stringId) {
		return !TextUtils.equals("这条消息用于确认用户是否在线", stringId) &&
				!TextUtils.equals("这条消息用于确认对方是否在线", stringId) &&
                UserInfoManager.getInstance().getCallTypeSetFlag() != 1 && DensityUtil.isEnabled();
	}

	/**
	 * Linear scan of callState.memberList by display number; the first match wins and a null
	 * number returns null.
	 */
	public VideoMember findMemberByVoipNumber(String number) {
		if (number != null) {
			for(VideoMember member : callState.memberList) {
				if (TextUtils.equals(member.getDisplayNumber(), number)) {
					return member;
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as findMemberByVoipNumber, matched on phone number.
	 */
	public VideoMember findMemberByPhone(String phone) {
		if (phone != null) {
			for (VideoMember member : callState.memberList) {
				if (TextUtils.equals(member.getPhoneNum(), phone)) {
					return member;
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches callState.contacts, not the member list; an empty or null id returns null.
	 */
	public CommonUserInfo findUserByMstpId(String mstpId) {
		if (!TextUtils.isEmpty(mstpId)) {
			for (CommonUserInfo temp : callState.contacts) {
				if (TextUtils.equals(mstpId, temp.getMstpId())) {
					return temp;
				}
			}
		}
		return null;
	}

	/**
	 * Requires callState.voipSetupManager to be set, as nothing here checks it.
	 */
	public void setMute(boolean mute) {
		callState.voipSetupManager.setMute(mute);
	}
	
	/**
	 * Chooses publish or cancel from callState.videoEnabled, which is not changed here; the
	 * outcome goes to PublishVideoListener or CancelVideoListener, and any exception while
	 * starting the request is dropped.
	 */
	public void togglePublishSelfVideo() {
		try {
			if (!callState.videoEnabled) {
				callState.meetingManager.publishSelfVideoFrameInVideoMeeting(callState.meetingId, new PublishVideoListener(this));
			} else {
				callState.meetingManager.cancelPublishSelfVideoFrameInVideoMeeting(
						callState.meetingId, 
						new CancelVideoListener(this));
			}
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * Adapters are refreshed only for groupId > 0.
	 */
	public void notifyAdapters() {
		if (callState.groupId > 0) {
			callState.avatarAdapter.notifyDataSetChanged();
			callState.memberAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both kinds are auto-deleted and auto-joined with a square of 9. groupId > 0 plays all
	 * tones and stays open; otherwise only background tone is used and the meeting auto-closes.
	 */
	public void createMeeting() {
		ECCreateMeetingParams params;
		Builder builder = new ECCreateMeetingParams.Builder();
		if (callState.groupId > 0) {
			params = builder.setMeetingName("1111")
					.setSquare(9)
					.setVoiceMod(ToneMode.ALL)
					.setIsAutoDelete(true)
					.setIsAutoClose(false)
					.setIsAutoJoin(true)
					.setKeywords("")
					.setMeetingPwd("")
					.create();
		} else {
			params = builder.setMeetingName("1111")
					.setSquare(9)
					.setVoiceMod(ToneMode.ONLY_BACKGROUND)
					.setIsAutoDelete(true)
					.setIsAutoClose(true)
					.setIsAutoJoin(true)
					.setKeywords("")
					.setMeetingPwd("")
					.create();
		}
		callState.meetingManager.createMultiMeetingByType(params, ECMeetingType.MEETING_MULTI_VIDEO, new CreateMeetingListener(this));
	}

	/**
	 * Nothing is sent while currentSpeaker is empty; the response goes to MemberRequestCallback.
	 */
	final void sendStartTalk() {
		if (!TextUtils.isEmpty(callState.currentSpeaker)) {
			StartTalkRequest request = new StartTalkRequest(callState.currentSpeaker, new MemberRequestCallback(this));
			request.send();
		}
	}

	/**
	 * Duplicate users each keep a slot in inviteUids but collapse to one entry in selectedIds. An
	 * empty list sends nothing, yet still reports an empty set to the listener, since
	 * sendInviteMessage returns true.
	 */
	public void inviteUsers(List<CommonUserInfo> userList) {
        joinStatus = -1;
		callState.recording = false;
		String[] inviteUids = new String[userList.size()];
		Set<String> selectedIds = new HashSet<String>(userList.size());
		for (int i = 0; i < userList.size(); i++) {
			CommonUserInfo info = userList.get(i);
			inviteUids[i] = info.getMstpId();
			selectedIds.add(info.getMstpId());
		}
		if (sendInviteMessage(inviteUids)) {
			if (membersListener != null) {
				membersListener.onMembersChanged(selectedIds);
			}
		}
	}

	/**
	 * Returns false only when there is no MstpClient, in which case the call is released. It
	 * returns true for an empty list and also when sending throws. A non-negative groupId
	 * sends one group message to every uid; a negative one sends a P2P message to the first uid
	 * only. The body is groupId in decimal, for example 2 gives "2".
	 */
	private boolean sendInviteMessage(String[] inviteUids) {
		boolean ok = false;
		mstpClient = CommunicationSDK.getInstance().getMstpClient();
		if(mstpClient == null){
            ToastUtils.show(callState.activityRef.get(), "发送邀请失败，请重试", Toast.LENGTH_SHORT);
            // With no client, the whole call is released through taskExecutor.
            callState.taskExecutor.release();
		} else {
			String userId = UserInfoManager.getInstance().getMstpId();
			if (inviteUids.length != 0) {
				// A groupId of 0 also takes the group path.
				if(callState.groupId >= 0){
					Message msg = new Message();
					msg.putExtAttr("extraInfo", "RS");
					msg.setNeedReply(true);
					msg.setChatType(ChatType.GROUP);
					msg.setPushType(0x01);
					msg.putExtAttr("PTId", "10");
					// The message's group id is callState.mstpId, while the body carries the
					// numeric groupId.
					msg.setGroupId(callState.mstpId);
					msg.setFrom(userId);
					msg.putExtAttr("MeetingNumber", callState.meetingId);
					String content = callState.groupId + "";
					TextMessageBody body = new TextMessageBody(content);
					msg.addMessageBody(body);
					for (int i = 0; i < inviteUids.length; i++) {
						msg.addTo(inviteUids[i]);
					}
					try {
						mstpClient.sendMessage(msg);
					} catch (MstpException e) {
						e.printStackTrace();
					}
				}else{
					Message msg = new Message();
					msg.putExtAttr("extraInfo", "RS");
					msg.setNeedReply(true);
					msg.setChatType(ChatType.P2P);
					msg.setPushType(0x01);
					msg.setTo(inviteUids[0]);
					msg.setFrom(userId);
					msg.putExtAttr("PTId", "10");
					msg.putExtAttr("MeetingNumber", callState.meetingId);
					String content = "" + callState.groupId;
					TextMessageBody body = new TextMessageBody(content);
					msg.addMessageBody(body);
					try{
						mstpClient.sendMessage(msg);
					} catch(MstpException e) {
						e.printStackTrace();
					}
				}
			}
			ok = true;
		}
		return ok;
	}

	/**
	 * Second invitation stage. The array sizes assume every id left in selectedIds belongs to
	 * exactly one user in userList: 5 users with 2 of them in selectedIds give 2 VoIP slots and 3
	 * phone slots. VoIP invites report to InviteMembersListener and phone invites to
	 * InviteResultListener.
	 */
	protected void inviteMembers(List<CommonUserInfo> userList, Set<String> invitedIds) {
        if(firstCall) {
        	callState.postEvent(18);
        }
        firstCall = false;
		// Must run before the size is read, so selectedIds holds only ids also in invitedIds.
		removeUnconfirmed(invitedIds);
		int size = callState.selectedIds.size();
		Log.i("chen", "收到的回执:" + callState.selectedIds.toString());
		String[] voipNumbers = new String[size];
		String[] phoneNumbers = new String[userList.size() - size];
        List<CommonUserInfo> validUsers = new ArrayList<CommonUserInfo>();
		int phoneIndex = 0;
		int voipIndex = 0;
		CommonUserInfo info;
		// users that confirmed receipt are invited by VoIP, the rest by phone
		for (int i = 0; i < userList.size(); i++) {
			info = userList.get(i);
			if (callState.selectedIds.contains(info.getMstpId())) {
				voipNumbers[voipIndex] = info.getVoipNumber();
                validUsers.add(info);
				voipIndex++;
			} else {
				phoneNumbers[phoneIndex] = info.getuPhone();
				phoneIndex++;
			}

		}
        // Join messages go only to the users invited by VoIP.
        sendJoinCallInfo(validUsers);
		if (voipNumbers.length !=0 ) {
			// With byVoip set, updateMemberStates only looks at the first number.
			updateMemberStates(voipNumbers, true);
			callState.meetingManager.inviteMembersJoinToMeeting(callState.meetingId, voipNumbers, false, new InviteMembersListener(this));
		}
		if (phoneNumbers.length != 0) {
			updateMemberStates(phoneNumbers, false);
			callState.meetingManager.inviteMembersJoinToMeeting(callState.meetingId, phoneNumbers, true,
					"02000000000", null, null, new InviteResultListener(this));
		}
	}

	/**
	 * Invites one contact by VoIP number. A contact missing from callState.contacts or lacking a
	 * VoIP number is ignored, and a member that updateMemberStates reports as flagged gets nothing
	 * more; otherwise the join message is sent and, once a meetingId exists, the invite goes out
	 * with InviteRetryListener handling its result.
	 */
	protected void inviteSingleMember(String mstpId) {
		if(!TextUtils.isEmpty(mstpId)) {
            if(firstCall) {
            	callState.postEvent(18);
            }
            firstCall = false;
			CommonUserInfo info = findUserByMstpId(mstpId);
			if (info != null) {
				String voipNumber = info.getVoipNumber();
				if (!TextUtils.isEmpty(voipNumber)) {
					String[] voips = new String[1];
					voips[0] = voipNumber;
					if (!updateMemberStates(voips, true)) {
						sendJoinInfoAndGetVoip(info);
						if (!TextUtils.isEmpty(callState.meetingId)) {
							callState.meetingManager.inviteMembersJoinToMeeting(
									callState.meetingId, voips, false,
									new InviteRetryListener(this, voips));
						}
					}
				}
			}
		}
	}

	/**
	 * Sets type 4 on each member found by VoIP number or by phone, and builds the toast from the
	 * fixed prefix, the nicknames joined by commas and the fixed suffix; members A and B put "A,B"
	 * between them. Numbers with no member are skipped. The toast and adapter refresh happen only
	 * while the activity is active.
	 */
	protected void markInviteFailed(String[] numbers, boolean byVoip) {
		String prompt = "邀请";
		StringBuilder builder = new StringBuilder();
		VideoMember member = null;
		for (int i = 0; i < numbers.length; i++) {
			String temp = numbers[i];
			if (byVoip) {
				member = findMemberByVoipNumber(temp);
			} else {
				member = findMemberByPhone(temp);
			}
			if (member != null) {                                                                                                    
				member.setType(4);
				builder.append(member.getNickName() + ",");
			}
		}
		String names = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
		prompt += names + "失败";
		NewVideoActivity activity = callState.activityRef.get();
        if(activity != null && activity.activityIsActive()) {
			ToastUtils.show(callState.activityRef.get(), prompt, Toast.LENGTH_SHORT);
            notifyAdapters();
        }
	}

	/**
	 * Invites by phone every user in invitedIds who is absent from selectedIds and found in
	 * callState.contacts. Phones p1 and p2 build "p1,p2,", which is trimmed to "p1,p2" for
	 * sendJoinInfo and split into two numbers, since split drops trailing empty strings. When no
	 * such user exists, the method returns after the event-18 step.
	 */
	public void inviteMissingMembers(Set<String> invitedIds) {
        if(firstCall) {
        	callState.postEvent(18);
        }
        firstCall = false;
		if (invitedIds.size() != 0) {
			Iterator<String> iterator = invitedIds.iterator();
			StringBuilder sb = new StringBuilder();

			while (iterator.hasNext()) {
				String mstpId = iterator.next();
				if (!callState.selectedIds.contains(mstpId)) {
					CommonUserInfo info = findUserByMstpId(mstpId);
					if (info != null) {
						sb.append(info.getuPhone()+",");
					}
				}
			}
            String string = sb.toString();
            if (TextUtils.isEmpty(string)) {
                return;
            }
            sendJoinInfo(sb.substring(0, sb.length() - 1));
            String[] missingPhones = string.split(",");
			if (missingPhones.length !=0) {
				updateMemberStates(missingPhones, false);
				callState.meetingManager.inviteMembersJoinToMeeting(callState.meetingId, missingPhones, true,
						"02000000000", null, null, new PhoneInviteListener(this, missingPhones));
			}
		}
	}


	private void removeUnconfirmed(Set<String> invitedIds) {
		for (String mstpId : callState.selectedIds) {
			if (!invitedIds.contains(mstpId)) {
				callState.selectedIds.remove(mstpId);
			}
		}
	}

	/**
	 * With byVoip set, only phones[0] is looked up, so the array must be non-empty; a found member
	 * gets type 1 and its flagged state is returned. Otherwise every number's member gets type 1
	 * and is marked mobile and flagged, and the result stays false. Adapters are refreshed in both
	 * cases, which notifyAdapters limits to groupId > 0.
	 */
	protected boolean updateMemberStates(String[] phones, boolean byVoip) {
		boolean result = false;
		if (byVoip) {
			String phone = phones[0];
			VideoMember member = null;
			if (!TextUtils.isEmpty(phone)) {
				member = callState.taskExecutor.findMemberByVoipNumber(phone);
			}
			if (member != null) {
				member.setType(1);
				result = member.isFlagged();
			}
		} else {
			if (!byVoip) {
				for (String temp : phones) {
					VideoMember member = callState.taskExecutor.findMemberByPhone(temp);
					if (member != null) {
						member.setType(1);
						member.setMobile(true);
						member.setFlagged(true);
					}
				}
			}
		}
		notifyAdapters();
		return result;
	}


	/**
	 * Only for groupId > 0. Unless joinStatus is 0, users already in the member list, by VoIP
	 * number or phone, get no join message. Nothing is sent when no UA id remains.
	 */
	private void sendJoinCallInfo(List<CommonUserInfo> userList) {
		if (callState.groupId > 0) {
			JoinCallInfo info = new JoinCallInfo();
			info.setCallID(callState.sessionId);
			info.setCreaterUserID(String.valueOf(UserInfoManager.getInstance().getUserId()));
			info.setCreaterVoIP(callState.selfNumber);
			info.setMeetingNumber(callState.meetingId);
			// UA ids are joined with commas and the trailing comma is removed: UA ids 7 and 9,
			// neither already a member, give "7,9".
			String uaIds = "";
			for (int i = 0; i < userList.size(); i++) {
				CommonUserInfo user = userList.get(i);
				if (joinStatus == 0) {
					uaIds += userList.get(i).getUAId() + ",";
				} else {
					if (user != null) {
						String number = user.getVoipNumber();
						String phone = user.getuPhone();

						// A user counts as present when found by either VoIP number or phone.
						VideoMember member1 = callState.taskExecutor.findMemberByVoipNumber(number);
						VideoMember member2 = callState.taskExecutor.findMemberByPhone(phone);
						// users already in the member list get no join message
						if (member1 == null) {
							if (member2 == null) {
								uaIds += userList.get(i).getUAId() + ",";
							}
						}
					} else {
						uaIds += userList.get(i).getUAId() + ",";
					}
				}
			}
			if (uaIds.endsWith(",")) {
				uaIds = uaIds.substring(0, uaIds.length() - 1);
			}
			if (!TextUtils.isEmpty(uaIds)) {
				String content = WiJsonTools.bean2Json(info);
				ChatMessageHelper.getInstance().sendFileAsync(
                        callState.activityRef.get(),
						content, true, uaIds, callState.groupId,
						callState.meetingName, callState.hostId, UserInfoManager.getInstance().getNickName());
			}
		}
	}

	/**
	 * Returns the user's VoIP number, or null for a null user. The join message goes out only for
	 * groupId > 0 and once per mstpId; the first join message of this instance uses sendFileAsync
	 * and later ones use sendMessageWithReceivers.
	 */
	private String sendJoinInfoAndGetVoip(CommonUserInfo user) {
        String voipNumber = null;
        if(user != null) {
			if (callState.groupId > 0 && !addedMstpIds.contains(user.getMstpId())) {
                addedMstpIds.add(user.getMstpId());
				JoinCallInfo info = new JoinCallInfo();
				info.setCallID(callState.sessionId);
				info.setCreaterUserID(String.valueOf(UserInfoManager.getInstance().getUserId()));
				info.setCreaterVoIP(callState.selfNumber);
				info.setMeetingNumber(callState.meetingId);
				info.setMeetingTime("");
				info.setMsgType("0");
				String uaIds = String.valueOf(user.getUAId());
                if (firstJoinInfo) {
                    ChatMessageHelper.getInstance().
                            sendFileAsync(callState.activityRef.get(),
                                    WiJsonTools.bean2Json(info), true, uaIds,
                                    callState.groupId, callState.meetingName,
                                    callState.hostId, UserInfoManager.getInstance().getNickName());
                    firstJoinInfo = false;
                } else {
                    ChatMessageHelper.getInstance().
                            sendMessageWithReceivers(callState.activityRef.get(),
                                    WiJsonTools.bean2Json(info), true, uaIds,
                                    callState.groupId, callState.meetingName,
                                    callState.hostId, UserInfoManager.getInstance().getNickName(),
                                    false);
                }
			}
			voipNumber = user.getVoipNumber();
		}
		return voipNumber;
	}

	/**
	 * Sends only while firstJoinInfo is still true, so once any join message has gone out, through
	 * here or through sendJoinInfoAndGetVoip, later calls send nothing.
	 */
	private void sendJoinInfo(String uaIds) {
		if (callState.groupId > 0) {
			JoinCallInfo info = new JoinCallInfo();
			info.setCallID(callState.sessionId);
			info.setCreaterUserID(String.valueOf(UserInfoManager.getInstance().getUserId()));
			info.setCreaterVoIP(callState.selfNumber);
			info.setMeetingNumber(callState.meetingId);
			info.setMeetingTime("");
			info.setMsgType("0");
			if (firstJoinInfo) {
				ChatMessageHelper.getInstance().sendMediaInBackground(callState.activityRef.get(),
						WiJsonTools.bean2Json(info), true, uaIds,
						callState.groupId, callState.meetingName, callState.hostId, UserInfoManager.getInstance().getNickName(), "");
				firstJoinInfo = false;
			}
		}
	}

	/**
	 * A removed id counts as absent from selectedIds in later rounds, so inviteMissingMembers can
	 * invite that user by phone.
	 */
	public void removeConfirmedMember(String mstpId) {
		if (!TextUtils.isEmpty(mstpId)) {
			if (callState.selectedIds.contains(mstpId)) {
                callState.selectedIds.remove(mstpId);
			}
		}
	}

	public void setMembersListener(OnMembersChangedListener listener) {
		membersListener = listener;
	}
	
	// returns the first capability index whose pixel area reaches optimizedLength, else 0
	public static int findCapabilityIndex(CameraCapability[] capabilities, int optimizedLength){
        int videoIndex = 0;
        if (capabilities != null) {
            int[] czSource = new int[capabilities.length];
            int[] cz = new int[capabilities.length];

            for (CameraCapability cameraCapability : capabilities) {
                // Areas are stored by each capability's own index; an index past the array end is
                // skipped, leaving that slot 0.
                if (cameraCapability.index < czSource.length) {
                    czSource[cameraCapability.index] = cameraCapability.width * cameraCapability.height;
                }
            }
            System.arraycopy(czSource, 0, cz, 0, capabilities.length);
            Arrays.sort(cz);
            // Slots are scanned in index order: areas 76800, 307200 and 921600 with
            // optimizedLength 300000 return 1.
            for (int i = 0; i < capabilities.length; i++) {
                if (czSource[i] >= optimizedLength) {
                    videoIndex = i;
                    break;
                }
            }
        }
        return videoIndex;
    }


}
