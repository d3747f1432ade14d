/*
 * Screen for one conversation, either with one contact or with a group. It loads stored messages
 * into messageList, shows them through MessageDetailAdapter, and sends text, voice, image, file,
 * @-tip and forwarded messages. New rows, both sent and received, are first staged in
 * pendingMessages under that list's lock. A MSG_REFRESH_LIST message on refreshHandler then leads
 * to flushPendingMessages, which moves them into messageList and updates the adapter, either
 * scrolling down or raising a new-message badge. Send results, read receipts, revokes and burn
 * acks come in through handleMessage from the message bus and patch the matching row by seq or
 * msgId. Broadcasts handled by MessageActionReceiver and handleBroadcastReceiver update the title,
 * clear the list or close the screen. Static fields such as memberInfoMap, unreadCount and
 * isForwarding are shared by every instance.
 */
package com.melmetec.tchats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.mstplib.message.MessageStatus;
import com.melmetec.tchat.adapter.MessageDetailAdapter;
import com.melmetec.tchat.callback.SelectionListener;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.chat.MeetingManager;
import com.melmetec.tchat.messaging.constants.IntentExtras;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.CheckIsFriendVolleyRequest;
import com.melmetec.tchat.http.ss.request.QueryGroupRequest;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.http.ss.tools.KXMatchDataTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.cache.ImageLoader;
import com.melmetec.tchat.management.cache.ImageLoader;
import com.melmetec.tchat.management.cache.KeyValueCache;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.Accessory;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.ContactJsonInfor;
import com.melmetec.tchat.message.bean.ConversationAt;
import com.melmetec.tchat.message.bean.ForwardContactsData;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.GroupMsgStatus;
import com.melmetec.tchat.message.bean.SendMsgModel;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageFiredAckRequest;
import com.melmetec.tchat.message.chat.ChatMessageFiredAckResult;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.ChatMessageList;
import com.melmetec.tchat.message.chat.SendChatMessageResult;
import com.melmetec.tchat.message.chat.SendHasReadMsgResult;
import com.melmetec.tchat.message.chat.SendRevokeMsgResult;
import com.melmetec.tchat.message.friend.AddFriendMessage;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.message.push.ReceiveMsgStatusChange;
import com.melmetec.tchat.message.push.ReceiveUploadProgress;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.AudioPlayDialog;
import com.melmetec.tchat.util.CameraHelper;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.NetworkObserver;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.util.VoiceRecorder;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.ChatEditText;
import com.melmetec.tchat.view.EmojiFormatter;
import com.melmetec.tchat.view.InterceptTouchRelativeLayout;
import com.melmetec.tchat.view.KeyBoardListenerRelativeLayout;
import com.melmetec.tchat.view.LimitedEditext;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.PullDownListView;
import com.melmetec.tchat.view.VFaceLayout;
import com.melmetec.tchat.view.VMessageToolView;
import com.melmetec.tchats.video.NewVideoActivity;
import com.melmetec.tchats.video.VideoManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息详情界面
 */
@SuppressLint("HandlerLeak")
public class MessageDetailActivity extends MessageBaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener,
		MessageDetailAdapter.BadgeListener, AvatarCacheManager.AvatarLoadListener,
		UiMessageListener, ChatEditText.ActionCallback, PullDownListView.RefreshListener, Observer {
	private static final int TYPE_TEXT_NORMAL = 0;
	private static final int TYPE_TEXT_LOCKED = 1;
	private static final int TYPE_TEXT_REMIND = 3;
	private static final int MODE_PLAIN = 5;
	private static final int MODE_PRIVATE = 6;
	private static final int MODE_FIRE = 7;
	private static final int MODE_PLAIN_ALT = 5;
	private static final int MODE_PRIVATE_ALT = 6;

	/**
	 * Set by handleUserAdded to the icon index it asked AvatarCacheManager to reload.
	 * onAvatarLoaded refreshes the adapter only for that icon and then sets it back to 0.
	 */
	public static long pendingIconId; // 等待加载显示的头像uaid
	protected static final String IS_COMING_KEY = "isComing";
	protected static final String CALL_NUM_KEY = "callNum";
	protected static final int REQUEST_INVITE_VIDEO = 100;
	protected static final int REQUEST_DEFAULT = 666;
	/**
	 * Unread count taken from the "readCount" intent extra. loadMoreMessages compares it with
	 * defaultCount to decide whether older unread rows must be fetched. hideReadCount and
	 * handleToolAction set it to 0.
	 */
	public static int unreadCount = 0;
	/**
	 * While true, sendMessage and sendModel build forwarded messages. A message addressed to
	 * someone other than conversationId is posted to the bus but not staged in this screen's list.
	 * handleForwardData sets it from ForwardContactsData and clears it after sending.
	 */
	public static boolean isForwarding = false;
	/**
	 * In this class these two are written only by sendSpecialMessage, just before it calls
	 * sendMessage.
	 */
	public static boolean isSpecialSend = false;
	public static int sendMode = 0;
	/**
	 * Group member name and head image keyed by user id. loadGroupMembers fills it on a
	 * thread-pool thread, so it is a ConcurrentHashMap. The adapter reads it, and so does
	 * postSelectMemberAt. Because it is static, every open chat screen shares it, and
	 * unregisterHeadsetReceiver empties it from onDestroy.
	 */
	public static Map<Long, ContactJsonInfor.MemberInfo> memberInfoMap = new ConcurrentHashMap<Long, ContactJsonInfor.MemberInfo>();
	private static String savedDraft = "";

	ListView messageListView;
	MessageDetailAdapter adapter;
	ChatEditText inputEditText;
	private ImageView toggleButton;// 进入群成员设置界面按钮
	ImageView backButton;// 消息返回按钮
	Button recordButton;// 语音按钮
	TextView sendButton;// 发送按钮
	VMessageToolView toolView;// 拍照与选择图片工具界面
	RelativeLayout emojiContainer;// 表情附件界面
	private RelativeLayout modeSwitchContainer;// 输入模式切换
	private RelativeLayout toolsBar;// 拍照,选择图片按钮容器
	InterceptTouchRelativeLayout bottomLayout;// 底部按钮容器
	ImageView switchIcon;
	private TextView modeSwitchText;
	TextView titleText;// 讨论组的标题和好友的名称
	String titleName;
	public boolean isShowGroupName;
	private boolean isPlaintextEnabled;
	private ImageView callButton;
	private KeyBoardListenerRelativeLayout keyboardLayout;// 支持软键盘的父容器
	RelativeLayout toolsLayout;// 长按聊天记录展示工具栏容器
	RelativeLayout tipsLayout;// 群聊天室@我 提醒 容器
	RelativeLayout readCountLayout;// 未读消息数
	TextView readMsgCountText;// 未读消息数
	TextView tipsText;// 提示弹框
	VoiceRecorder recorder;// 录音对象
	ImageButton recordIcon;// 录音动画
	TextView recordTimeText;// 录音时长
	TextView recordStatusText;
	private RelativeLayout okLayout;// 发送
	private RelativeLayout cancelLayout;// 取消
	private Thread recordThread;// 录音线程
	Dialog recordDialog;// 录音对话框
	int companyId;// 公司ID
	String phoneNumber;
	GroupInfor groupInfo;// 讨论组基本信息实体
	long rowId;// 消息列表的rowID
	private VFaceLayout faceLayout;
	EmojiFormatter smileyParser;// 表情解释器
	private SelectionListener messageCallback;
	TextView cancelText;
	String sessionKey;// 连接会话Key
	PullDownListView pullDownList;
	RelativeLayout moreLayout;// 更多菜单容器
	RelativeLayout emojiToolsLayout;// 表情工具菜单容器
	ImageView moreIcon;
	private TextView newMessageText;// 最新消息文本
	private RelativeLayout noNetLayout;// 网络连接
	/**
	 * Set to null after unregistering, so a second call to unregisterBroadcast does nothing.
	 */
	private MessageActionReceiver broadcastReceiver;
	MeetingManager meetingManager;
	// 滚动时明文状态处理使用的可见区域
	private int firstVisible;
	/**
	 * The previous first and last visible positions, kept between scroll callbacks.
	 * updatePlaintextOnScroll uses them to tell whether the list moved up or down.
	 */
	private int prevFirstVisible;
	private int lastVisible;
	private int prevLastVisible;
	private TextView deleteText;
	private TextView forwardText;
	/**
	 * Snapshot of the adapter's selection taken by forwardSelectedMessages. showForwardChoices
	 * compares its size with the number of messages that could be converted for forwarding.
	 */
	private List<ChatMessage> selectedMessages;
	boolean keepCurrentPosition = true;
	// 讨论组或联系人Id
	long conversationId = -1L;
	boolean isSearchMode = false;
	int searchPosition = 0;// 搜索
	/**
	 * Rows shown by the adapter. reloadMessages and LoadHistoryTask replace it with a new list, so
	 * code that does synchronized(messageList) locks whichever list is current at that moment.
	 */
	List<ChatMessage> messageList = new ArrayList<ChatMessage>();
	/**
	 * Staging list for rows that are not yet shown. Every writer locks this list first.
	 * flushPendingMessages drains it into messageList, so a row is never added twice.
	 */
	private List<ChatMessage> pendingMessages = new ArrayList<ChatMessage>();
	// 讨论组标识
	boolean isGroup = false;
	private Handler uiHandler = new Handler();
	boolean isFirstLoad = true;
	/**
	 * When false, flushPendingMessages does not scroll for a batch that holds only other people's
	 * messages. It adds them to the new-message badge instead.
	 */
	boolean shouldShowNewTip = true;
	// 未读聊天记录条数
	public int pendingUnread = 0;
	boolean isSendingFlag = false;
	/**
	 * The Handler "what" code that asks for a flush of pendingMessages. Sends from this screen
	 * drop any queued copy and post it with MSG_ARG_ONE. Received messages post it with
	 * MSG_ARG_ZERO, and only when none is queued, so a burst of incoming messages leads to one
	 * flush.
	 */
	private final int MSG_REFRESH_LIST = 16777489;
	private final int MSG_ARG_ONE = 1;
	private final int MSG_ARG_ZERO = 0;
	private final int REFRESH_DELAY_MS = 1000;
	/**
	 * Horizontal distance in pixels that onFling compares against the gap between the two touch
	 * points.
	 */
	private int flingMinDistance = 110;
	private GestureDetector gestureDetector = new GestureDetector(this);
	/**
	 * Moves between idle, waiting, recording and completed. startRecording, stopRecordAndSend,
	 * resetRecordButton and onRecordFinished change it, and their checks rely on it to avoid
	 * stopping or sending twice.
	 */
	int recordState = VoiceRecorder.STATE_IDLE;// 录音状态，默认是空闲
	/**
	 * Elapsed recording time, which recordRunnable updates. It is cut to an int before it is
	 * compared or sent, so 1.9 counts as 1 and 0.9 counts as 0.
	 */
	float recordTime = 0.0F;// 录音时长临时变量
	double recordVolume = 0.0;// 录音音量
	private String conversationName = "";
	float touchStartX = 0.0F;
	float touchStartY = 0.0F;
	float touchEndX = 0.0F;
	float touchEndY = 0.0F;
	boolean touchHandled = false;
	String kxId = "";
	int unreadNum = 0;
	/**
	 * Set by the sdk_status_chanage broadcast for error codes 122, -206 or -212, and never cleared
	 * in this class. While it is set, onRecordFinished neither stops nor sends a recording.
	 */
	private boolean isSdkError = false;
	@SuppressLint("HandlerLeak")
	Handler refreshHandler = new MessageDetailHandler(this);
	/**
	 * When true, initViews posts scrollRunnable after 200 ms, and onDestroy removes that runnable.
	 */
	private boolean delayedScrollPending = false;
	private final int SHORT_DELAY_MS = 500;
	int scrollCount = 0;
	Runnable scrollRunnable = new ScrollToBottomRunnable(this);
	private KeyBoardListenerRelativeLayout.OnKeyboardStateListener softKeyboardListener = new MessageDetailKeyboardListener(this);
	/**
	 * Set in onResume and onPause. isRefreshLocked returns it.
	 */
	boolean isPaused = false;
	/** The soft keyboard is up. */
	boolean keyboardShown = false;
	int counter = 0;
	/**
	 * Set first thing in onDestroy. onWindowFocusChanged stops refreshing after that point, and
	 * isActivityDestroyed reports it.
	 */
	private boolean isDestroyedFlag = false;
	@SuppressLint("HandlerLeak")
	private Handler delayHandler = new Handler();
	/**
	 * Runs on recordThread, which startRecordThread creates anew for every recording.
	 */
	private Runnable recordRunnable = new RecordTimerRunnable(this);
	Handler helperHandler = new RecordStateHandler(this);

	@Override
	public void loge(String msg) {
		// All logging from this screen goes through Logger.info with the class name as a prefix.
		Logger.info("qiqi", "[MessageDetailActivity]:" + msg);
	}

	@Override
	protected void initViews() {
		// Comes first so the network observer is registered and sessionKey and companyId are
		// filled before messages load or anything is sent.
		initCompanyInfo();
		loadLocalMessages();
		// Joins the message bus and the avatar listeners. From here on, handleMessage and
		// onAvatarLoaded can be called.
		registerBus();
		registerReceiveActions();
		registerBroadcastReceiver();
		meetingManager = MeetingManager.getInstance();
		// A scroll requested before the views were ready is replayed after 200 ms.
		if (delayedScrollPending) {
			refreshHandler.postDelayed(scrollRunnable, 200L);
		}
	}

	/** Removes the row whose seq or message id matches, wherever it now stands. */
	public void removeMessageByIdOrSeq(String seq, String msgId) {
		// Walks from the newest row down and removes only the first match. A row matches when its
		// seq or its message id equals the given value. An empty value never matches, so passing
		// only one of the two is enough.
		for (int i = messageList.size() - 1; i >= 0; i--) {
			ChatMessage msg = messageList.get(i);
			if ((!TextUtils.isEmpty(seq) && seq.equals(msg.getSeq()))
					|| (!TextUtils.isEmpty(msgId) && msgId.equals(msg.getMsgId()))) {
				removeMessageAt(i);
				return;
			}
		}
	}

	/**
	 * Sends a failed message again; its failed copy is already deleted. It goes out in its own mode
	 * (encryptMethod 1 private, 4 burn after reading), and the screen's mode is put back after.
	 */
	public boolean resendMessage(String msgId, String content, int contentType, boolean group,
			String recordTime, int encryptMethod) {
		// Example: encryptMethod 4 sends in mode 2 (burn after reading), encryptMethod 1 sends in
		// mode 1 (private), and any other value sends in mode 0. sendMessage reads the mode
		// through getAudioMode while building the message. Restoring screenMode afterwards means
		// the user's next send keeps the mode they picked.
		int screenMode = getAudioMode();
		setAudioMode(encryptMethod == 4 ? 2 : encryptMethod == 1 ? 1 : 0);
		boolean sent = sendMessage(msgId, content, contentType, group, recordTime, true);
		setAudioMode(screenMode);
		return sent;
	}

	/** The long-press menu of a member's head in a one-to-one chat: the member's profile. */
	public void handleSenderAction(long senderId, String senderName) {
		// Opens the contact profile with type_key 3 for the given id. senderName is not passed on.
		Intent intent = new Intent(this, SsContactDetailActivity.class);
		intent.putExtra("uaId", senderId);
		intent.putExtra("type_key", 3);
		startActivity(intent);
	}

	/**
	 * Position must be inside messageList, or nothing happens. The same object, compared by
	 * identity, is also taken out of pendingMessages, so a later flush cannot put the deleted row
	 * back. The adapter is then given the shortened list.
	 */
	public void removeMessageAt(int position) {
		if (messageList == null || position < 0 || position >= messageList.size()) {
			return;
		}
		ChatMessage msg = messageList.get(position);
		if (msg != null) {
			if (pendingMessages != null) {
				synchronized (pendingMessages) {
					int size = pendingMessages.size();
					for (int i = 0; i < size; i++) {
						ChatMessage pending = pendingMessages.get(i);
						if (pending == msg) {
							pendingMessages.remove(msg);
							break;
						}
					}
				}
			}
		}
		messageList.remove(msg);
		if (adapter != null) {
			adapter.updateMessages(messageList);
		}
	}

	/**
	 * 刷新进度
	 */
	private void handleUploadProgress(WiMessage message) {
		// Only a result with ret "0" is applied. The adapter receives the message id and the
		// progress value, both as strings, and finds the row itself.
		if (message != null && message.getRet().equals("0")) {
			final ReceiveUploadProgress result = (ReceiveUploadProgress) message;
			Logger.debug("qiqi", "进度打印-->" + result.getMsgID() + "--->"
					+ result.getProgress());
			if (result != null && adapter != null) {
				adapter.setUploadProgress(result.getMsgID() + "", result.getProgress() + "");
			}
		}
	}

	/**
	 * 设置@提醒
	 */
	public void updateAtTip(int atType, String atValue) {
		// Sets the tip text and colours part of it with the private colour. For type 1 that is the
		// single character at index 2. For types 2 and 3 it is the characters at indexes 2 and 3.
		// Type 3 applies only when atValue parses to the logged-in user's id. Any other case
		// leaves the tip text unchanged.
		ForegroundColorSpan privateColor2 = new ForegroundColorSpan(
				getResources().getColor(R.color.private_color));
		if (atType == 1) {
			tipsText.setText(R.string.onclick_lock);

			SpannableStringBuilder style2 = new SpannableStringBuilder(
					tipsText.getText().toString());
			style2.setSpan(privateColor2, 2, 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipsText.setText(style2);
		} else if (atType == 2) {
			tipsText.setText(getResources().getString(
					R.string.privateletteryout));

			SpannableStringBuilder style2 = new SpannableStringBuilder(
					tipsText.getText().toString());
			style2.setSpan(privateColor2, 2, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipsText.setText(style2);
		} else if (atType == 3
				&& UserSession.getInstance().getUserId() == StringUtil.parseId(atValue)) {// 如果提醒的是自己
			tipsText.setText(getResources().getString(R.string.remindyou));

			SpannableStringBuilder style2 = new SpannableStringBuilder(
					tipsText.getText().toString());
			style2.setSpan(privateColor2, 2, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipsText.setText(style2);
		}
	}

	/**
	 * 设置@消息实际提醒
	 */
	private void handleAtMessage(ChatMessage messageInfo) {
		// Acts only on group messages that belong to this group and have a non-zero @ type. The
		// check on the receiver id keeps a tip meant for another group off this screen.
		if (messageInfo == null) {
			return;
		}
		long conversation = messageInfo.getReceiverID();

		if (messageInfo.isGroupMsg()) {// 是群聊消息
			int atType = messageInfo.getMessageAtType();
			if (atType != 0 && conversation == conversationId) {// 避免串讨论组
				String atValue = messageInfo.getValidReceivers();
				updateAtTip(atType, atValue);
				// For type 1, atValue is a comma-separated list of user ids. Example: "12,34" with
				// the logged-in user 34 shows the tip, while "12,56" does not. Other types show
				// the tip without a list check.
				if (atType == 1) {// 需要与当前登录用户uaId做比较
					String[] atUaids = atValue.split(",");
					for (String atUaid : atUaids) {
						if (UserSession.getInstance().getUserId() == StringUtil.parseId(atUaid)) {
							showAtTip();
							break;
						}
					}
				} else {
					showAtTip();
				}
				if (messageInfo != null) {
					// Clicking the tip then scrolls to this message.
					setTipsClickListener(messageInfo.getMsgId());
				}
			}
		}
	}

	private void showAtTip() {
		// If the conversation's saved settings mark the tip as already shown (atIsShow 1), it is
		// not shown again.
		ConversationAt chatSetting = chatSettings.getConversationAt(
				conversationId, isGroup);
		if (chatSetting != null && chatSetting.getAtIsShow() == 1) {
			return;
		}

		tipsLayout.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		tipsLayout.setVisibility(View.VISIBLE);
		// The tip slides in, and HideViewRunnable runs 60 s later. The conversation is then marked
		// so that a later showAtTip for it returns early.
		uiHandler.postDelayed(new HideViewRunnable(this), 60000L);
		chatSettings.setMessageRead(conversationId, 1, isGroup);
	}

	/**
	 * KeyValueCache maps a server message id to the local id of a row already shown. On a hit, the
	 * cache entry stored under the local id is removed and the row is swapped in place. The method
	 * returns true so the caller does not add the message a second time. It returns true even when
	 * replacePendingMessage finds no row.
	 */
	private boolean tryReplaceCachedMessage(ChatMessage message) {
		if (message == null) {
			return false;
		}

		boolean processed = false;
		String locMsgId = KeyValueCache.getInstance().get(message.getMsgId());
		if (TextUtils.isEmpty(locMsgId) == false) {
			KeyValueCache.getInstance().remove(locMsgId);
			// 替换本地消息
			replacePendingMessage(locMsgId, message);
			adapter.updateMessages(messageList);
			processed = true;
		}

		return processed;
	}

	/**
	 * A server message whose status is -2 is never used as a replacement. The search runs newest
	 * first for a row with status -2, the same local id, and not sent by this user. The row is
	 * replaced in place, so the message keeps its position in the list.
	 */
	private void replacePendingMessage(String locMsgId, ChatMessage serverMsg) {
		if (TextUtils.isEmpty(locMsgId)) {
			return;
		}
		if (serverMsg == null) {
			return;
		} else if (serverMsg.getMsgStatus() == -2) {
			return;
		}
		int len = messageList.size();
		for (int i = len - 1; i >= 0; i--) {
			if (messageList.get(i).getMsgStatus() == -2
					&& messageList.get(i).getMsgId().equals(locMsgId)
					&& messageList.get(i).isSendMsg() != true) {
				messageList.set(i, serverMsg);
				Logger.debug("qiqi", "找到了这个对象并替换:"
						+ serverMsg.toString());
				break;
			}
		}
	}

	/**
	 * 发送文本消息返回
	 */
	private void handleChatMessageResult(WiMessage message) {
		loge("chatMessage: success ---------------------------- ");
		// Handles bus type 8320. A message that replaces no cached row is staged only when it
		// belongs to this conversation. Messages for other conversations are just logged here.
		if (message.getRet().equals("0")) {
			ChatMessage chatMessage = (ChatMessage) message;
			loge("chatMessage:" + chatMessage.toString());
			if (!tryReplaceCachedMessage(chatMessage)) {
				boolean isCurrent = isCurrentConversation(chatMessage);

				if (isCurrent) {
					// Messages are marked read (flag 1) only when this screen is the top activity
					// and the message status is neither -2 nor -1.
					boolean isForeground = DensityUtil.isTopActivity(this,
							MessageDetailActivity.class.getName());
					if (isForeground
							&& chatMessage.getMsgStatus() != -2
							&& chatMessage.getMsgStatus() != -1) {
						chatSettings.updateMessageFlag(chatMessage.getMsgId(), 1);
					}

					// Staged rather than added to messageList, so the next flush adds it together
					// with any other pending rows and does the scroll-or-badge choice once.
					synchronized (pendingMessages) {
						pendingMessages.add(chatMessage);
					}

					// @我提醒
					handleAtMessage(chatMessage);

					if (!refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
						refreshHandler.obtainMessage(MSG_REFRESH_LIST,
								MSG_ARG_ZERO, 0).sendToTarget();
					}
				} else {
					loge("不是当前会话消息，通知到通知栏");
				}
			}
		} else {
			// An error code other than 803 or 804 goes to ServerErrorCodeManager. For those two
			// codes no error is shown. Instead, the KeyValueCache entry for the message id is
			// dropped when the stored value equals the id itself.
			if (!message.getRet().equals("803")
					&& !message.getRet().equals("804")) {
				ServerErrorCodeManager.showServerErrorCode(message.getRet());
			} else {
				String msgLoc = KeyValueCache.getInstance().get(
						message.getMsgID());
				if (!TextUtils.isEmpty(msgLoc) && msgLoc.equals(message.getMsgID())) {
					KeyValueCache.getInstance().remove(message.getMsgID());
				}
			}
		}
	}

	/**
	 * 接收到一组未读消息列表，如果是当前会话，通知到界面上
	 */
	private void handleChatMessageList(WiMessage message) {
		// Batch form of handleChatMessageResult for bus type 8327. Each message of this
		// conversation is marked read under the same rules and staged, and then a single refresh
		// is queued after the loop. A list that is empty, or one with ret other than "0", does not
		// queue a refresh.
		if (message != null) {
			if (message.getRet().equals("0")) {
				ChatMessageList msgList = (ChatMessageList) message;
				if (msgList != null && msgList.getChatMessageList().size() >= 1) {
					for (ChatMessage chatMessage : msgList.getChatMessageList()) {
						// 当前会话消息
						boolean isCurrent = isCurrentConversation(chatMessage);

						if (isCurrent) {
							boolean isForeground = DensityUtil.isTopActivity(this,
									MessageDetailActivity.class.getName());
							if (isForeground
									&& chatMessage.getMsgStatus() != -2
									&& chatMessage.getMsgStatus() != -1) {
								chatSettings.updateMessageFlag(chatMessage.getMsgId(), 1);
							}
							synchronized (pendingMessages) {
								pendingMessages.add(chatMessage);
							}

							// @我提醒
							handleAtMessage(chatMessage);
						} else {
							loge("不是当前会话消息");
						}
					}
					if (!refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
						refreshHandler.obtainMessage(MSG_REFRESH_LIST,
								MSG_ARG_ZERO, 0).sendToTarget();
					}
				}
			} else {
				ServerErrorCodeManager.showServerErrorCode(message.getRet());
			}
		}
	}

	/**
	 * A group message belongs to the conversation named by its receiver, and a one-to-one message
	 * to the one named by its sender. The group flags must also agree. Example: a group message to
	 * 500 matches a group screen for 500, but not a one-to-one screen with contact 500. This
	 * user's own one-to-one messages carry their own id as sender, so they do not match here.
	 */
	private boolean isCurrentConversation(ChatMessage chatMessage) {
		boolean result = false;

		long conversation = 0;
		if (chatMessage != null) {
			if (chatMessage.isGroupMsg()) {
				conversation = chatMessage.getReceiverID();
			} else {
				conversation = chatMessage.getSenderID();
			}
			if (isGroup == chatMessage.isGroupMsg()
					&& conversationId == conversation) {
				result = true;
			}
		}

		return result;
	}

	@Override
	protected void initData() {
		// Reads the conversation from the intent extras. Without extras, conversationId stays -1,
		// isGroup stays false and titleName stays null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isGroup = extras.getBoolean("isGroup", false);
			conversationName = extras.getString("conversName");// 当前界面联系人名称
			conversationId = extras.getLong("conversionId", 0L);// 当前界面群聊天室ID
			if (!TextUtils.isEmpty(conversationName)) {
				// An empty name passed in the intent falls back to the contact field stored for
				// this company and id.
				titleName = conversationName;
			} else {
				titleName = DbHelperManager.getInstance().getMessageDao()
						.getContactFieldValue(UserSession.getInstance().getCompanyId(), conversationId);
			}
			unreadCount = extras.getInt("readCount", 0);
			isSearchMode = extras.getBoolean("isSearch", false);
			if (isSearchMode) {
				rowId = extras.getLong("rowId");
			}
		}
		loge("mConversationId :" + conversationId + "--是否群组-->" + isGroup);
		if (isGroup) {
			// Fills memberInfoMap on the thread pool so the database read does not block the UI
			// thread.
			new LoadGroupMembersTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			String id = conversationId + "";
			// When the group id is not in CacheManager, queryGroupIfMissing asks the server, but
			// only if the group is not stored locally either.
			boolean isHas = CacheManager.getInstance().contains(id);
			if (!isHas) {
				Logger.debug("qiqi", "query group people detail!");
				queryGroupIfMissing();
			}
			loadGroupNameInfo();
			// The cached unread count is read and then cleared, so the count is used once for this
			// visit.
			unreadNum = CacheManager.getInstance().getGroupUnread(conversationId);
			CacheManager.getInstance().clearGroupUnread(conversationId);
		} else {
			// One-to-one: checks whether the contact is a friend. The id is cast to int, and
			// queryConversationInfo skips ids that are not positive.
			queryConversationInfo((int) conversationId, false);
			unreadNum = CacheManager.getInstance().getContactUnread(conversationId);
			CacheManager.getInstance().clearContactUnread(conversationId);
		}
	}

	/**
	 * 放到后台去做事情
	 */
	private void loadGroupMembers(int groupId) {
		// Runs off the UI thread. For each stored group member it copies the name and head image
		// into memberInfoMap under the member's id, so a repeated id overwrites the earlier entry.
		ArrayList<QueryGroupResult.UserInfor> members = DbHelperManager.getInstance()
				.getUserDao().getGroupUserInfos(groupId);
		for (int i = 0; i < members.size(); i++) {
			QueryGroupResult.UserInfor tempUser = members.get(i);
			long uId = tempUser.getUAId();
			String uName = tempUser.getgUName();
			String uImage = tempUser.getHeadImg();
			ContactJsonInfor.MemberInfo tempUserInfo = new ContactJsonInfor.MemberInfo();
			tempUserInfo.setName(uName);
			tempUserInfo.setUserImg(uImage);
			memberInfoMap.put(uId, tempUserInfo);
		}
		members.clear();
	}

	/**
	 * 离开界面后,清空群成员信息缓存
	 */
	public void unregisterHeadsetReceiver() {
		// Empties the static memberInfoMap, which every instance shares. onDestroy calls this
		// last.
		memberInfoMap.clear();
	}

	private void queryGroupIfMissing() {
		int groupId = (int) conversationId;
		// isConversationExist also sets groupInfo as a side effect.
		if (!isConversationExist()) {
			queryConversationInfo(groupId, true);
		}
	}

	private void queryConversationInfo(int id, boolean isGroup) {
		// Group: sends QueryGroupRequest; its callback receives the id. Contact: sends the friend
		// check only for a positive id, so 0 and -1 send nothing.
		if (isGroup) {
			HttpVolley.addRequest(new QueryGroupRequest(id, 2,
					new QueryGroupResponseCallback(this, id)).getRequest());
		} else if (id > 0) {
			HttpVolley.addRequest(new CheckIsFriendVolleyRequest(id,
					new IsFriendResponseCallback(this)).getRequest());
		}
	}

	final void postHideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Hiding is posted to uiHandler, so it runs after the current event has been handled.
			uiHandler.post(new HideKeyboardRunnable(this, imm, view));
		}
	}

	/** A group call can start only while no other call runs. */
	final boolean canStartMeeting() {
		// VideoManager.isCreated means a call already exists. The user sees a toast, and false
		// stops the new call.
		if (VideoManager.isCreated()) {
			ToastUtils.show(this, "通话中，请结束通话后再试", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	public void showSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Posted to App.mainHandler, so the keyboard opens after the view is laid out.
			App.mainHandler.post(new ShowSoftInputRunnable(this, imm, view));
		}
	}

	private void initCompanyInfo() {
		// Makes update() receive network changes. onDestroy removes the observer.
		NetworkObserver.getInstance().addObserver(this);
		NotificationController.getInstance(App.appContext).cancelNotifications();
		sessionKey = DensityUtil.getSessionKey();
		companyId = UserSession.getInstance().getCompanyId();
	}

	private void registerBus() {
		// The model type is set before the bus registration that leads handleMessage to receive
		// messages.
		setModelType(6);
		MessageBus.getDefault().register(this);
		AvatarCacheManager.getInstance().addListener(this);
	}

	private void registerReceiveActions() {
		// These codes match the cases in handleBroadcastReceiver, apart from 5172, which has no
		// case there.
		addReceiveAction(5172);
		addReceiveAction(5136);
		addReceiveAction(10245);
		addReceiveAction(10243);
		addReceiveAction(10242);
		addReceiveAction(5891);
		addReceiveAction(5890);
		addReceiveAction(10244);
		ActivityLauncher.sendBroadcast(this, "com.melmetec.tchat.msg.broadCast.login.first");
	}

	private void registerBroadcastReceiver() {
		// Registers for the local broadcasts that MessageActionReceiver handles. onDestroy removes
		// the registration through unregisterBroadcast.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		broadcastReceiver = new MessageActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melmetec.tchat.update.group.name");
		filter.addAction("com.melmetec.tchat.msg.broadCast");
		filter.addAction("com.melmetec.tchat.clear_message.broadCast");
		filter.addAction("com.melmetec.tchat.deleteconversion.broadCast");
		filter.addAction("com.melmetec.tchat.send.image.broadCast");
		filter.addAction("com.melmetec.tchat.send.file.broadCast");
		filter.addAction("com.melmetec.thcat.update.fire.img.broadcast");
		filter.addAction("com.melmetec.thcat.update.group.nick.broadcast");
		filter.addAction("action_broadtcast_delete_user");
		filter.addAction("action_broadtcast_add_user");
		filter.addAction("com.melmetec.tchat.modifyGroupName.broadCast");
		filter.addAction("com.melmetec.tchat.ykupdateremarksuccess.broadCast");
		filter.addAction("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast");
		filter.addAction("com.melmetec.tchat.operation.group.download.success.broadcast");
		filter.addAction("sdk_status_chanage");
		filter.addAction("video_finish_brocast");
		filter.addAction("appointcall_action_refresh");
		filter.addAction("com.melmetec.tchat.ykdeletefriendsuccess.broadCast");
		manager.registerReceiver(broadcastReceiver, filter);
	}

	private void handleAddUsersBroadcast(Intent intent) {
		logd("[handleAddUserBroadcast]" + " -- isGroup : " + this.isGroup
				+ ", mCompanyId : " + this.companyId + ", mConversationId: "
				+ this.conversationId + ", titleName : " + this.titleName);
		int cpyId = intent.getIntExtra("cpyId", -1);
		// Only broadcasts for this user's company apply. A missing or empty list of added users
		// ends the method.
		if (cpyId == this.companyId) {
			long[] addUsers = intent.getLongArrayExtra("add_users");
			if (addUsers == null || addUsers.length == 0)
				return;
			// One-to-one: reacts only when the contact of this chat is among the added users.
			// Group: reacts to the first added user who is a stored member of this group. In both
			// cases only the first match is handled.
			if (!this.isGroup) { // 单聊
				int usersLen = addUsers.length;
				for (int i = 0; i < usersLen; i++) {
					long uaid = addUsers[i];
					if (uaid == this.conversationId) {
						handleUserAdded(cpyId, uaid);
						return;
					}
				}
			} else {
				List<QueryGroupResult.UserInfor> groupMembers = DbHelperManager.getInstance()
						.getUserDao().getGroupUserInfos(StringUtil.toIntId(this.conversationId));

				int usersLen = addUsers.length;
				for (int i = 0; i < usersLen; i++) {
					long uaid = addUsers[i];
					for (QueryGroupResult.UserInfor groupUser : groupMembers) {
						if (uaid == groupUser.getUAId()) {
							handleUserAdded(cpyId, uaid);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only while this screen is the top activity. The contact's avatar is dropped from both
	 * caches and requested again. pendingIconId records the icon index, and a missing contact
	 * record gives index 0, so onAvatarLoaded redraws once it arrives.
	 */
	private void handleUserAdded(int cpyId, long uaid) {
		Activity topActivity = ActivityStack.getInstance().getTopActivity();
		if ((topActivity != null) && (topActivity.equals(this))) {
			com.melmetec.tchat.message.bean.ContactBaseInfor indexed = DbHelperManager.getInstance().getMessageDao()
					.getContactBase(cpyId, uaid);
			int index = indexed == null ? 0 : indexed.getIconId();
			AvatarCacheManager.getInstance().removeAvatar(uaid, index);
			if (this.adapter != null) {
				this.adapter.bitmapCache.remove(Long.valueOf(uaid));
				logd(" mingyu remove uaid  " + uaid);
				AvatarCacheManager.getInstance().addAvatar(uaid, index);
				pendingIconId = index;
			}
		}
	}

	private void handleDelUsersBroadcast(Intent intent) {
		logd("[handleDelUsersBroadcast] -- isGroup : " + isGroup
				+ ", mCompanyId : " + companyId + ", mConversationId: "
				+ conversationId + ", titleName : " + titleName);
		// Only one-to-one chats react, and only when the deleted user is this chat's contact in
		// this user's company. If this screen is on top, a tip naming the contact is shown and the
		// screen stays open. Otherwise the screen is closed through ActivityStack.
		if (!isGroup) {// 单聊
			int delCompanyId = intent.getIntExtra("cpyId", -1);
			logd("[handleDelUsersBroadcast] -- delCompanyId : " + delCompanyId);
			if (delCompanyId == companyId) {
				long[] delUsers = intent.getLongArrayExtra("del_users");
				if (null != delUsers) {
					for (long tempUaid : delUsers) {
						logd("[handleDelUsersBroadcast] -- delUaid : "
								+ tempUaid);
						if (tempUaid == conversationId) {
							Activity activity = ActivityStack.getInstance()
									.getTopActivity();
							if (activity != null && activity.equals(this)) {
								StringBuilder builder = new StringBuilder();
								builder.append(titleName).append(" 已经被公司删除!");
								String msgContent = builder.toString();
								GroupMessageHandler.getInstance()
										.showTipOnActivity(msgContent);
								return;
							}
							ActivityStack.getInstance().finishActivity(this);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化控件引用
	 */
	@Override
	protected void initListeners() {
		noNetLayout = (RelativeLayout) findViewById(R.id.rNoNet);
		callButton = (ImageView) findViewById(R.id.callPhone);
		// The call button shows only on group screens, and there only when the login status is not
		// 0.
		if (isGroup) {
			if (UserInfoManager.getInstance().getLoginStatus() == 0) {
				callButton.setVisibility(View.INVISIBLE);
			} else {
				callButton.setVisibility(View.VISIBLE);
			}
		} else {
			callButton.setVisibility(View.INVISIBLE);
		}
		messageListView = (ListView) findViewById(R.id.lvMessageDetail);
		readCountLayout = (RelativeLayout) findViewById(R.id.readCount);
		readMsgCountText = (TextView) findViewById(R.id.readMsgCount);

		pullDownList = (PullDownListView) findViewById(R.id.sreach_list);
		pullDownList.setRefreshListioner(this);
		// Replaced by the pull-down list's own ListView. From here on, scroll and touch listeners
		// go to that inner list.
		messageListView = pullDownList.listView;

		messageListView.setOnTouchListener(new MessageDetailTouchListener(this));
		moreIcon = (ImageView) findViewById(R.id.more);
		tipsLayout = (RelativeLayout) findViewById(R.id.messageTips);
		tipsText = (TextView) findViewById(R.id.mTips);

		recordButton = (Button) findViewById(R.id.downRecoding);
		switchIcon = (ImageView) findViewById(R.id.recoding);

		keyboardLayout = (KeyBoardListenerRelativeLayout) findViewById(R.id.reMessageguwen);
		keyboardLayout.setOnSoftKeyboardListener(softKeyboardListener);

		toolsLayout = (RelativeLayout) findViewById(R.id.mTools);

		deleteText = (TextView) findViewById(R.id.mTools_delete);
		forwardText = (TextView) findViewById(R.id.mTools_froward);
		moreLayout = (RelativeLayout) findViewById(R.id.rmore);
		emojiToolsLayout = (RelativeLayout) findViewById(R.id.rbqtools);
		modeSwitchContainer = (RelativeLayout) findViewById(R.id.rmodeSwitchtools);
		modeSwitchText = (TextView) findViewById(R.id.modeSwitchtools);

		toolsBar = (RelativeLayout) findViewById(R.id.rly);
		bottomLayout = (InterceptTouchRelativeLayout) findViewById(R.id.rl_bottom);
		cancelText = (TextView) findViewById(R.id.mCancel);
		inputEditText = (ChatEditText) findViewById(R.id.et_sendmessage);
		// 新增@功能
		inputEditText.setTextChangedCallback();
		// Matches the 4096-character limit that sendTextMessage checks before sending.
		setEditMaxLength(inputEditText, 4096);
		inputEditText.setEditextCallback(new InputLimitListener(this));

		backButton = (ImageView) findViewById(R.id.messageBack);
		toolView = (VMessageToolView) findViewById(R.id.rtools);
		if (null != toolView) {
			toolView.setGroup(isGroup);
			// In a one-to-one chat whose contact is the logged-in user, one tool item is hidden.
			if (!isGroup && UserInfoManager.getInstance().getUserId() == conversationId) {
				toolView.hideThrottledItem();
			}
		}
		toggleButton = (ImageView) findViewById(R.id.eidtMessage);
		sendButton = (TextView) findViewById(R.id.iv_sending);
		titleText = (TextView) findViewById(R.id.detailtag);
		emojiContainer = (RelativeLayout) findViewById(R.id.rbq);
		faceLayout = (VFaceLayout) findViewById(R.id.face_layout);
		// Created only once, and then shared by the face panel and the adapter. refreshMessageList
		// does nothing until it exists.
		if (smileyParser == null) {
			smileyParser = new EmojiFormatter(this);
			faceLayout.setSmileyParser(smileyParser);
		}
		newMessageText = (TextView) findViewById(R.id.new_message);
		if (isGroup) {
			toggleButton.setImageResource(R.drawable.chat_icon_groupchat);
			// 讨论组界面不显示切换输入方式
			modeSwitchContainer.setVisibility(View.GONE);
		}
		// Wires every click, touch and text listener. It must run after the findViewById calls
		// above, because it uses those fields directly.
		initExtras();

		// The input mode saved for this conversation is restored. applyInputMode switches the
		// views and saves the mode again.
		int audioMode = AppPreferences.getMsgStatus(conversationId);
		Logger.debug("qiqi", "get status:" + audioMode);
		setAudioMode(audioMode);
		applyInputMode(audioMode);
		String draft = AppPreferences.getConversation(conversationId);
		// A saved draft goes back into the box, limited to three lines, and the send button shows
		// as active.
		if (!TextUtils.isEmpty(draft)) {
			inputEditText.setText(draft);
			inputEditText.setMaxLines(3);

			showSendButtonActive();
		}
		inputEditText.setEditTextActionCallback(this);
		showAtHintFromConversation();
	}

	/**
	 * Reads the member list from the database on every call. A null list counts as 0 members.
	 */
	public int getMemberCount() {
		ArrayList<QueryGroupResult.UserInfor> members = DbHelperManager.getInstance()
				.getUserDao().getGroupUserInfos(StringUtil.toIntId(conversationId));
		if (members != null) {
			return members.size();
		}
		return 0;
	}

	/**
	 * 根据会话设置显示@消息提醒
	 */
	private void showAtHintFromConversation() {
		// Rebuilds the @ tip from the saved conversation settings, so a tip survives leaving and
		// reopening the screen. Type 1 shows the tip only if the user's id is in the comma list,
		// and returns either way. Type 2 always shows it. Type 3 shows it only when atValue is the
		// user's own id.
		Integer newType = -1;
		String atValue = null;
		ConversationAt chatSetting = chatSettings.getConversationAt(
				conversationId, isGroup);
		if (chatSetting != null) {
			newType = chatSetting.getAtType();
			atValue = chatSetting.getAtValue();
		}

		if (atValue != null) {// 有提醒信息
			updateAtTip(newType.intValue(), atValue);
			if (newType.intValue() == 1) {
				String[] atUaids = atValue.split(",");
				for (String atUaid : atUaids) {
					if (UserSession.getInstance().getUserId() == StringUtil.parseId(atUaid)) {
						showAtTip();
						return;
					}
				}
				return;
			}
			if (newType.intValue() == 2) {
				showAtTip();
			} else if (newType.intValue() == 3
					&& UserSession.getInstance().getUserId() == StringUtil.parseId(atValue)) {
				showAtTip();
			}
		}
	}

	private void showSendButtonActive() {
		sendButton.setBackgroundResource(R.drawable.msg_btn_sel);
		sendButton.setTextColor(getResources().getColor(R.color.white));
		// The toggle runs 50 ms later, through postVisibilityToggle.
		postVisibilityToggle(true);
	}

	/**
	 * Also sets the shared unreadCount to 0, so loadMoreMessages will not fetch those rows again.
	 */
	public void hideReadCount() {
		if (readCountLayout != null) {
			readCountLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
			readCountLayout.setVisibility(View.GONE);
			unreadCount = 0;
		}
	}

	public void sendImages(ArrayList<String> imagePaths) {
		// Images go out one at a time from a separate thread, so the UI thread does not block
		// while each send waits for the previous one.
		new ImageSendThread(imagePaths, isGroup).start();
	}

	private void postVisibilityToggle(boolean visible) {
		// The visibility change waits 50 ms through ToggleVisibilityRunnable, after the current
		// layout pass.
		uiHandler.postDelayed(new ToggleVisibilityRunnable(this, visible), 50L);
	}

	private void setEditMaxLength(LimitedEditext editext, int maxLength) {
		if (editext != null) {
			editext.setEditextMaxLength(maxLength);
		}
	}

	/**
	 * 显示消息列表
	 */
	final void reloadMessages() {
		// Replaces messageList with the newest page of defaultCount rows, at offset 0, and then
		// rebinds the list. isFirstLoad is cleared only when the page has rows. Any exception is
		// printed and the old display stays.
		try {
			messageList = chatSettings.getMessagesPage(companyId,
					conversationId, defaultCount, 0, isGroup);
			if (messageList != null && messageList.size() > 0 && isFirstLoad) {
				isFirstLoad = false;
			}
			refreshMessageList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadLocalMessages() {
		try {
			// Loads the recent messages on the thread pool instead of the UI thread.
			new LoadMessagesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 显示最近的消息
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void refreshMessageList() {
		// Does nothing until smileyParser exists, because initListeners creates it. The adapter is
		// created once and then receives the current list and member map. Setting the adapter
		// again resets the scroll position, so a selection is always chosen right after.
		if (messageList != null && smileyParser != null) {
			ensureAdapter();
			adapter.setBadgeListener(this);
			if (messageListView != null) {
				adapter.setMessages(messageList);
				adapter.setUserInfoMap(memberInfoMap);
				messageListView.setAdapter(adapter);
				// A search jumps once to its position. Otherwise the selection is set on the last
				// message (the list's first row is the pull-down header).
				if (isSearchMode) {
					messageListView.setSelection(searchPosition);
					isSearchMode = false;
				} else {
					messageListView.setSelection(adapter.getCount()); // 跳至底部
				}
				messageListView.postInvalidate();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only a loss of focus after creation and before destruction leads to a refresh.
		if (!isDestroyedFlag && !hasFocus) {
			refreshOnFocusLost();
		}
	}

	/**
	 * 消息详情界面失去焦点时刷新消息列表
	 */
	private void refreshOnFocusLost() {
		// A popup showing over the list also takes focus, so its losing focus must not reset the
		// rows.
		if (PopupManager.getInstance().isPopupShowing() || (adapter != null && adapter.isPopupShowing())) {
			return;
		}
		Logger.debug("MessageDetailActivity", "onWindowFocusChanged  lost focus ");
		Activity ac = ActivityStack.getInstance().getTopActivity();
		if (ac != null) {
			Logger.debug("MessageDetailActivity", "ac = " + ac + ", state = " + ac.isFinishing());
		}
		// Acts only when the top activity is a chat screen that is not finishing.
		// markPlaintextRead then puts every row back in status 2 before the adapter redraws.
		if (ac != null && ac instanceof MessageDetailActivity
				&& !ac.isFinishing()) {
			Logger.debug("MessageDetailActivity", "onWindowFocusChanged refreshListItemView");
			markPlaintextRead();
			if (adapter != null) {
				adapter.refresh();
			}
		}
	}

	private void checkPendingMessages() {
		// ResumeRefreshTask runs each time the screen resumes.
		new ResumeRefreshTask(this).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		checkPendingMessages();
		// The plaintext switch is read again on every resume, because markPlaintextRead and
		// updatePlaintextOnScroll depend on it.
		isPlaintextEnabled = AppPreferences.isEncryptMsgSwitch();
		if (TextUtils.isEmpty(phoneNumber) && !isGroup) {
			callButton.setEnabled(false);
		}
		// If the adapter asked for a burn-message redraw while the screen was away, the request is
		// cleared and all rows are redrawn once.
		if (adapter != null && adapter.isPendingFireRefresh()) {
			adapter.clearPendingFireRefresh();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing unless the plaintext switch is on. Otherwise it sets every row to status 2, the
	 * same status updatePlaintextOnScroll gives rows that leave the screen.
	 */
	private void markPlaintextRead() {
		if (!isPlaintextEnabled || null == messageList) {
			return;
		}

		for (int i = messageList.size() - 1; i >= 0; i--) {
			messageList.get(i).setPlaintextStatus(2);
		}
	}

	final boolean isConversationExist() {
		boolean result = true;
		// Group: the group is looked up by company and id, and the result is kept in groupInfo,
		// which onActivityResult reads for a video invite. Contact: the conversation exists only
		// if the contact record exists and is marked as a friend.
		if (isGroup) {
			groupInfo = DbHelperManager.getInstance().getUserDao()
					.getGroupByKey(UserSession.getInstance().getCompanyId(), (int) conversationId);
			if (null == groupInfo) {
				result = false;
			}
		} else {
			ContactBaseInfor contact = DbHelperManager.getInstance()
					.getMessageDao()
					.getContactBase(companyId, conversationId);
			result = null != contact && contact.isFriend();
		}
		logd("[isConversExist] -- isGroup : " + isGroup + ", mCompanyId: "
				+ companyId + ", mConversationId: " + conversationId
				+ ", isExist: " + result);
		return result;
	}

	/**
	 * 加载群聊详情信息
	 */
	final void loadGroupNameInfo() {
		if (isGroup) {
			// ChatInfoLoadThread runs only on group screens.
			new ChatInfoLoadThread(this).start();
			Logger.debug("Test", "isShowGroupName = " + isShowGroupName
					+ ",mConversationId =  " + conversationId);
		}
	}

	private void refreshGroupNick() {
		// RefreshMessagesTask runs when the group nickname broadcast arrives.
		new RefreshMessagesTask(this).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Set before the rest of the pause work, so isRefreshLocked is true from here on.
		isPaused = true;

		// 更新会话设置
		chatSettings.insertMessageRecord(conversationId, 0, "", "", 1, isGroup);
		if (adapter != null) {
			adapter.dismissPopups();
		}

		// 关闭语音播放窗口
		AudioPlayDialog.getInstance().dismiss();

		// Drops any queued message with code 1000111, so it does not run while the screen is
		// paused.
		if (refreshHandler.hasMessages(1000111)) {
			refreshHandler.removeMessages(1000111);
		}

		// 发送广播告诉主界面刷新消息未读数目
		Intent unReadIntent = new Intent("com.melmetec.tchat.main.unread.broadCast");
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(unReadIntent);
		// 保存草稿
		saveDraft();
		releaseCaches();
		Logger.debug("qiqi", "MessageDetailActivity onPause");
	}

	/**
	 * 界面不可见时释放缓存
	 */
	private void releaseCaches() {
		// Releases the shared caches while the screen is not visible. Images load again on demand.
		CacheManager.getInstance().release();
		ImageLoader.getInstance().clear();
		ImageLoader.getInstance().clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through resetInputMode while multi-select is on, and through handleBack
		// otherwise. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 多选模式下先退出多选
			if (adapter != null && adapter.selectMode) {
				resetInputMode();
			} else {
				handleBack();
			}
		}
		return false;
	}

	final void handleBack() {
		// Back closes one layer at a time: multi-select first, then the tools panel, then the
		// emoji panel. Only when none of these is open does it stop audio, broadcast to the main
		// UI and finish.
		if (null != adapter && adapter.selectMode) {
			resetInputMode();
		} else if (toolView.getVisibility() == View.VISIBLE) {
			toolView.setVisibility(View.GONE);
			ActivityLauncher.animateMoreIcon(false, moreIcon);
		} else if (emojiContainer.getVisibility() == View.VISIBLE) {
			emojiContainer.setVisibility(View.GONE);
		} else {
			if (adapter != null) {
				adapter.cancelAudioTasks();
			}
			ActivityLauncher.sendBroadcast(this, "com.melmetec.tchat.main.ui.broadCast");
			finish();
		}
	}

	private void unregisterBroadcast() {
		// Does nothing once the receiver is null, so a second call has no effect.
		if (broadcastReceiver != null) {
			LocalBroadcastManager m = LocalBroadcastManager
					.getInstance(MessageDetailActivity.this);
			m.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	public boolean isActivityDestroyed() {
		return isDestroyedFlag;
	}

	@Override
	protected void onDestroy() {
		// Unregisters from everything that could call back into this screen, then clears shared
		// caches. KeyValueCache is cleared as well, so no local-to-server id mapping outlives the
		// screen.
		super.onDestroy();
		isDestroyedFlag = true;

		loge("messageDetailActivity.java  ----- onDestroy-----------");
		sessionKey = "";

		unregisterBroadcast();
		MessageBus.getDefault().unRegister(this);
		AvatarCacheManager.getInstance().removeListener(this);
		if (delayedScrollPending) {
			refreshHandler.removeCallbacks(scrollRunnable);
		}
		NetworkObserver.getInstance().removeObserver(this);

		// 对阅后即焚消息特殊处理
		saveFireReadTimes();
		if (isGroup) {
			CacheManager.getInstance().removeGroupCache(conversationId);
		} else {
			CacheManager.getInstance().removeContactCache(conversationId);
		}
		WiCacheManagement.getInstance().clearPaths();
		// 清空缓存，防止内存泄露
		CacheManager.getInstance().clearAll();
		KeyValueCache.getInstance().clear();
		unregisterHeadsetReceiver();
	}

	/**
	 * 保存阅后即焚消息的剩余阅读时间
	 */
	private void saveFireReadTimes() {
		// For each row with encryptMethod 4, its remaining read time is stored by row id. A row
		// whose isFired is 3 is stored with 0. Example: fireReadTime 7 with isFired 3 is stored as
		// 0, while fireReadTime 7 with isFired 2 is stored as 7.
		if (messageList == null || messageList.size() <= 0) {
			return;
		} else {
			for (int i = 0; i < messageList.size(); i++) {
				if (messageList.get(i).getEncryptMethod() == 4) {
					int readTime = messageList.get(i).getFireReadTime();
					if (messageList.get(i).getIsFired() == 3) {
						readTime = 0;
					}
					chatSettings.updateFireReadTime(messageList.get(i)
							.getRowId(), readTime);
				}
			}
		}
	}

	private void saveDraft() {
		// A non-empty draft is kept only in a group, or when the database says this user is
		// related to the contact. In every other case an empty draft is saved. The input mode is
		// saved in all cases, including when the input box is null.
		boolean isMember = false;
		if (inputEditText != null) {
			String draft = inputEditText.getText().toString();
			isMember = DbHelperManager
					.getInstance()
					.getMessageDao()
					.isContactRelated(UserInfoManager.getInstance().getUserId(),
							conversationId);
			if (TextUtils.isEmpty(draft) || draft.length() < 1) {
				AppPreferences.saveConversation(conversationId, "");
			} else {
				if (isGroup || isMember) {
					AppPreferences.saveConversation(conversationId, draft);
				} else {
					AppPreferences.saveConversation(conversationId, "");
				}
			}
		}

		AppPreferences.saveMsgStatus(conversationId, getAudioMode());
	}

	final void resetInputMode() {
		// Leaves multi-select: the title buttons come back, the delete and forward bar is hidden,
		// and the adapter drops its selection and redraws.
		backButton.setVisibility(View.VISIBLE);
		cancelText.setVisibility(View.INVISIBLE);
		if (isGroup) {
			toggleButton.setImageResource(R.drawable.edit_user_group);
		} else {
			toggleButton.setImageResource(R.drawable.more_click);
		}
		setBottomButtonsVisible(false);
		bottomLayout.setVisibility(View.VISIBLE);
		toolView.setVisibility(View.GONE);
		toolsLayout.setVisibility(View.GONE);
		if (adapter != null) {
			adapter.setSelectMode(false);
			adapter.clearSelectedMessages();
			adapter.refresh();
		}
	}

	public void setToggleIcon(int resourceId) {
		if (toggleButton != null) {
			toggleButton.setImageResource(resourceId);
		}
	}

	/**
	 * Static bridge that lets other classes reach the private handleRecordResult.
	 */
	static void access$9800(MessageDetailActivity activity, Bundle bundle) {
		activity.handleRecordResult(bundle);
	}

	private void handleRecordResult(Bundle b) {
		// Expects the keys record_state, record_path and record_time. Only state 0 sends the file,
		// as content type 2 (the voice type). Any other state leaves it unsent.
		if (b == null) {
			return;
		}
		int state = b.getInt("record_state");
		String content = b.getString("record_path");
		String time = b.getString("record_time");
		if (state == 0) {// 录音就发送
			sendMessageOfType(content, 2, isGroup, time);
		}
	}

	private void setToolsBarExpanded(boolean isVisible) {
		// Visible gives 50 dp. Hidden gives 15 dp and INVISIBLE, so the bar still takes up space.
		// In both cases the height is 60 dp and the bar sits to the right of the mode switch.
		if (isVisible) {
			toolsBar.setVisibility(View.VISIBLE);
			applyToolsBarWidth(50);
		} else {
			toolsBar.setVisibility(View.INVISIBLE);
			applyToolsBarWidth(15);
		}
	}

	private void applyToolsBarWidth(int dp) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(this, dp), DensityUtil.dpToPx(this, 60.0F));
		p.addRule(RelativeLayout.RIGHT_OF, R.id.rmodeSwitchtools);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		toolsBar.setLayoutParams(p);
	}

	private void setTipsClickListener(String atMsgId) {
		// The tip's click listener scrolls to the message with this id.
		tipsLayout.setOnClickListener(new ScrollToSearchResultClickListener(this, atMsgId));
	}

	/**
	 * Static bridge to the private updatePlaintextOnScroll.
	 */
	static void access$9900(MessageDetailActivity activity, int first, int count) {
		activity.updatePlaintextOnScroll(first, count);
	}

	/**
	 * 滚动时把移出可见区域的明文消息恢复为密文状态
	 */
	private void updatePlaintextOnScroll(int first, int count) {
		// Only one row changes per callback. Scrolling up, example: previous first 10, now first 8
		// with 6 visible, gives index 8 + 6 - 2 = 12. Scrolling down, example: previous last 15,
		// now first 12 with 6 visible (last 17), gives index 10. A row at that index in status 1
		// becomes status 2. The checks on the previous values being above 0 mean the first
		// callback only records the positions.
		if (isPlaintextEnabled) {
			firstVisible = first;
			lastVisible = first + count - 1;
			if (prevFirstVisible > firstVisible && prevFirstVisible > 0) {
				int index = first + count - 2;
				if (messageList != null && messageList.size() > index && index >= 0
						&& messageList.get(index).getPlaintextStatus() == 1) {
					messageList.get(index).setPlaintextStatus(2);
				}
			} else if (prevLastVisible < lastVisible && prevLastVisible > 0) {
				int index = first - 2;
				if (messageList != null && index < messageList.size() && index >= 0
						&& messageList.get(index).getPlaintextStatus() == 1) {
					messageList.get(index).setPlaintextStatus(2);
				}
			}
			prevFirstVisible = firstVisible;
			prevLastVisible = lastVisible;
		}
	}

	final void onRecordFinished() {
		// The dialog is dismissed first. In a one-to-one chat with a non-friend, a tip with a
		// friend-request click appears instead of sending. A completed recording is sent only if
		// its whole-second length is at least 1. Other states go to stopRecordAndSend.
		if (recordDialog != null && recordDialog.isShowing()) {
			recordDialog.dismiss();
			recordDialog = null;
		}
		boolean isFriend = DbHelperManager.getInstance().getMessageDao()
				.hasContact(String.valueOf(UserInfoManager.getInstance().getUserId()), conversationId);
		if (!isGroup && !isFriend) {
			tipsText.setText(getResources().getString(R.string.nofriend));
			tipsLayout.setVisibility(View.VISIBLE);
			tipsLayout.setOnClickListener(new FriendRequestClickListener());
		} else if (!isSdkError) {
			if (recordState == VoiceRecorder.STATE_COMPLETED) {
				if (recorder != null) {
					recorder.stopRecording();
				}
				String path = "";
				if (recorder != null) {
					path = recorder.getFilePath();
				}
				if ((int) recordTime < 1) {
					Logger.debug("qiqi", "time xiaoyu 1 no send!");
				} else {
					sendMessageOfType(path, 2, isGroup, "" + (int) recordTime);
					recordTime = 0.0F;
				}
			} else {
				stopRecordAndSend();
			}
		}
	}

	/**
	 * False when no call exists. Group screen: true when the call's group is this group.
	 * One-to-one screen: true only for a call with a negative group id whose member list includes
	 * this contact.
	 */
	final boolean isInCurrentMeeting() {
		boolean inMeeting = false;
		if (!VideoManager.isCreated()) {
			return false;
		}
		if (isGroup && VideoManager.getInstance().groupId == conversationId) {
			inMeeting = true;
		} else if (!isGroup && VideoManager.getInstance().groupId < 0L) {
			for (int i = 0; i < VideoManager.getInstance().memberList.size(); i++) {
				if (VideoManager.getInstance().memberList.get(i).getUserId() == conversationId) {
					return true;
				}
			}
			return inMeeting;
		}
		return inMeeting;
	}

	/**
	 * 初始化监听器
	 */
	@Override
	protected void initExtras() {
		// If an @ message is saved for this conversation, clicking the tip jumps to it.
		ConversationAt conversationAt = chatSettings.getConversationAt(
				conversationId, isGroup);
		String messageId = null;
		if (conversationAt != null) {
			messageId = conversationAt.getAtMsgId();
		}
		if (!TextUtils.isEmpty(messageId)) {
			setTipsClickListener(messageId);
		}
		noNetLayout.setOnClickListener(new ChatOptionsClickListener(this));
		readCountLayout.setOnClickListener(new ScrollToNewMessagesClickListener(this));// 未读消息数跳转到底部未读消息处
		this.callButton.setOnClickListener(new CreateMeetingOrChatClickListener(this));
		toolsBar.setOnClickListener(new InputModeToggleClickListener(this));
		recordButton.setOnTouchListener(new MessageDetailRecordTouchListener(this));
		modeSwitchContainer.setOnClickListener(new MessageDetailOneToOneClickListener(this));
		// Two text watchers are attached. InputTextWatcher restyles the send button, and the
		// second one comes from MessageDetailInputTextWatcher.
		inputEditText.addTextChangedListener(new InputTextWatcher());
		// Touching the input box goes to onTouch, which clears the badge and closes the panels.
		inputEditText.setOnTouchListener(this);
		messageListView.setOnScrollListener(new MessageDetailScrollListener(this));
		cancelText.setOnClickListener(new MessageDetailPrimaryClickListener(this));
		toolView.setOnButtonClickListener(new MessageDetailMenuItemListener(this));
		inputEditText.addTextChangedListener(new MessageDetailInputTextWatcher(this));
		faceLayout.setOnFaceClickListener(new MessageDetailFaceSelectListener(this));
		faceLayout.setDeleteListener(new MessageDetailFaceDeleteListener(this));
		emojiToolsLayout.setOnClickListener(new MessageDetailFacePanelToggleListener(this));
		moreLayout.setOnClickListener(new MessageDetailEmojiPanelClickListener(this));
		newMessageText.setOnClickListener(new MessageDetailLoadLatestClickListener(this));
		backButton.setOnClickListener(new MessageDetailCloseInputClickListener(this));
		sendButton.setOnClickListener(new MessageDetailFriendCheckClickListener(this));
		deleteText.setOnClickListener(new MessageDetailEnableClickListener(this));
		forwardText.setOnClickListener(new MessageDetailRefreshClickListener(this));
		toggleButton.setOnClickListener(new MessageDetailDisableClickListener(this));
	}

	/**
	 * 关闭输入法
	 */
	public final void hideSoftInput() {
		// Uses the input box's window token, so it works whichever view has focus.
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != m) {
			m.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		}
	}

	// 输入模式：0为普通模式，1为私密模式，2为阅后即焚
	private void applyInputMode(int audioMode) {
		// Mode 0 shows the text box, hides the record button and makes the tools bar wide. Mode 1
		// always makes the send button active and hides the tools panel. Mode 2 makes the tools
		// bar narrow. Any other value changes no view. The mode is saved again per conversation at
		// the end.
		switch (audioMode) {
		case 0:// 普通模式
			modeSwitchText.setBackgroundResource(R.drawable.message_click);
			setAudioMode(0);
			postVisibilityToggle(false);
			setToolsBarExpanded(true);
			switchIcon.setBackgroundResource(R.drawable.ly_click);
			inputEditText.setVisibility(View.VISIBLE);
			recordButton.setVisibility(View.GONE);
			emojiToolsLayout.setVisibility(View.VISIBLE);
			break;
		case 1:// 私密模式
			modeSwitchText.setBackgroundResource(R.drawable.lock_click);
			setAudioMode(1);
			sendButton.setBackgroundResource(R.drawable.msg_btn_sel);
			sendButton.setTextColor(getResources().getColor(R.color.white));
			postVisibilityToggle(true);
			toolView.setVisibility(View.GONE);
			setToolsBarExpanded(false);
			inputEditText.setVisibility(View.VISIBLE);// 私密界面，输入框不隐藏
			emojiToolsLayout.setVisibility(View.VISIBLE);
			break;
		case 2:// 阅后即焚
			modeSwitchText.setBackgroundResource(R.drawable.fire_click);
			setAudioMode(2);
			postVisibilityToggle(false);
			setToolsBarExpanded(false);
			inputEditText.setVisibility(View.VISIBLE);
			emojiToolsLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
			showSendButtonActive();
		}

		AppPreferences.saveMsgStatus(conversationId, getAudioMode());
	}

	final void switchToNextMode() {
		// Switches between modes 0 and 2 only. From mode 1 the views are reset but the mode stays.
		// The tools panel state, the send button and the saved mode are then updated to match.
		if (getAudioMode() == 0) {
			setAudioMode(2);
			modeSwitchText.setBackgroundResource(R.drawable.fire_click);
			postVisibilityToggle(false);
			setToolsBarExpanded(false);
		} else if (getAudioMode() == 2) {
			setAudioMode(0);
			modeSwitchText.setBackgroundResource(R.drawable.message_click);
			postVisibilityToggle(false);
			setToolsBarExpanded(true);
		}
		switchIcon.setBackgroundResource(R.drawable.ly_click);
		inputEditText.setVisibility(View.VISIBLE);
		recordButton.setVisibility(View.GONE);
		emojiToolsLayout.setVisibility(View.VISIBLE);
		updateToolsVisibility();
		if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
			showSendButtonActive();
		}
		AppPreferences.saveMsgStatus(conversationId, getAudioMode());
	}

	final void updateToolsVisibility() {
		// The tools panel is shown in every mode except 2 (burn after reading).
		if (getAudioMode() == 2) {
			toolView.setShowState(false);
		} else {
			toolView.setShowState(true);
		}
	}

	public void showPlainInput() {
		// Same view changes as mode 0 in applyInputMode, but the mode is not saved here. saveDraft
		// saves it on pause.
		setAudioMode(0);
		postVisibilityToggle(false);
		setToolsBarExpanded(true);
		switchIcon.setBackgroundResource(R.drawable.ly_click);
		inputEditText.setVisibility(View.VISIBLE);
		recordButton.setVisibility(View.GONE);
		emojiToolsLayout.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
			showSendButtonActive();
		}
	}

	/**
	 * Static bridge to the private handleToolAction.
	 */
	static void access$10500(MessageDetailActivity activity, boolean isDelete) {
		activity.handleToolAction(isDelete);
	}

	/**
	 * 聊天记录删除或进入会话信息界面
	 */
	private void handleToolAction(boolean isDelete) {
		// The unread banner is closed in both branches. Delete asks for confirmation, and only
		// when multi-select is on with at least one row selected. The other branch opens the group
		// info screen or the contact info screen.
		if (readCountLayout != null) {
			readCountLayout.setVisibility(View.GONE);
			unreadCount = 0;
		}
		if (isDelete) {// 删除
			if (null != adapter && adapter.selectMode) {
				if (adapter.getSelectedMessages().size() > 0) {
					PopupManager.getInstance().showConfirmPopup(this,
							toggleButton,
							getString(R.string.del_chat_records_tip),
							getString(R.string.cancel), getString(R.string.ok),
							new MessageDeleteConfirmHandler(this));
				} else {
					PopupManager.getInstance().showToast(this, "您还未勾选任何信息!");
				}
			}
		} else {// 进入会话基本信息设置
			Bundle params = new Bundle();
			params.putLong("conversionId", conversationId);
			params.putString("conversName", titleName);
			if (isGroup) {
				params.putBoolean("isGroup", isGroup);
				ActivityLauncher.startActivity(this, GroupInfoActivity.class, params, false);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				ActivityLauncher.startActivity(this, MessageInfoActivity.class, params, false);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}

	final void forwardSelectedMessages() {
		// Acts only in multi-select. With no selection a toast is shown. Otherwise ForwardTask
		// builds the forwardable copies off the UI thread.
		if (null != adapter && adapter.selectMode) {
			selectedMessages = adapter.getSelectedMessages();
			Log.i("lin", "selectedMessages" + selectedMessages.toString());
			ForwardTask forward = new ForwardTask();
			if (selectedMessages.size() == 0) {
				PopupManager.getInstance().showToast(this, "您还未勾选任何信息");
			} else {
				forward.execute(selectedMessages);
			}
		}
	}

	final void stopRecordAndSend() {
		// Acts only while recording or waiting. A length below VoiceRecorder.MIN_RECORD_TIME goes
		// back to idle, and the too-short toast appears only when the state was recording. A
		// longer one becomes completed and is sent with its whole-second length. The volume is
		// reset in both cases.
		if (recordState == VoiceRecorder.STATE_RECORDING
				|| recordState == VoiceRecorder.STATE_WAITING) {
			if (null != recordDialog && recordDialog.isShowing()) {
				recordDialog.dismiss();
				recordDialog = null;
			}
			recorder.stopRecording();
			if (recordTime < VoiceRecorder.MIN_RECORD_TIME) {
				if (recordState == VoiceRecorder.STATE_RECORDING) {
					showRecordTooShort();
				}
				recordState = VoiceRecorder.STATE_IDLE;
			} else {
				recordState = VoiceRecorder.STATE_COMPLETED;
				sendMessageOfType(recorder.getFilePath(), 2, isGroup, "" + (int) recordTime);
			}
			recordVolume = 0;
		}
	}

	final void startRecording() {
		// A second press while already recording is ignored. Each recording gets a new
		// VoiceRecorder, and the state is set before the dialog opens. If startRecording throws, a
		// permission toast is shown, but the timer thread still starts.
		if (recordState == VoiceRecorder.STATE_RECORDING) {
			return;
		}
		recorder = new VoiceRecorder();
		recordState = VoiceRecorder.STATE_RECORDING;
		showRecordDialog();
		try {
			recorder.startRecording();
		} catch (RuntimeException e) {
			e.printStackTrace();
			ToastUtils.showToast(this, "请在设置中开启录音权限", Toast.LENGTH_SHORT);
		}
		startRecordThread();
	}

	private void startRecordThread() {
		// A new thread is made for each recording, because a Thread cannot be started twice.
		recordThread = new Thread(recordRunnable);
		recordThread.start();
	}

	public void showRecordTooShort() {
		PopupManager.getInstance().showToast(MessageDetailActivity.this, "时间太短   录音失败!");
	}

	public void updateRecordIcon() {
		// Picks an animation frame by volume band. Example: 350 gives frame 02, and 15000 gives
		// frame 12. A value exactly on a boundary, such as 200 or 400, or one of 28000 or more,
		// matches no branch and keeps the current frame.
		if (recordVolume < 200) {
			recordIcon.setImageResource(R.drawable.record_animate_01);
		} else if (recordVolume > 200 && recordVolume < 400) {
			recordIcon.setImageResource(R.drawable.record_animate_02);
		} else if (recordVolume > 400 && recordVolume < 800) {
			recordIcon.setImageResource(R.drawable.record_animate_03);
		} else if (recordVolume > 800 && recordVolume < 1600) {
			recordIcon.setImageResource(R.drawable.record_animate_04);
		} else if (recordVolume > 1600 && recordVolume < 3200) {
			recordIcon.setImageResource(R.drawable.record_animate_05);
		} else if (recordVolume > 3200 && recordVolume < 5000) {
			recordIcon.setImageResource(R.drawable.record_animate_06);
		} else if (recordVolume > 5000 && recordVolume < 7000) {
			recordIcon.setImageResource(R.drawable.record_animate_07);
		} else if (recordVolume > 7000 && recordVolume < 10000) {
			recordIcon.setImageResource(R.drawable.record_animate_08);
		} else if (recordVolume > 10000 && recordVolume < 14000) {
			recordIcon.setImageResource(R.drawable.record_animate_09);
		} else if (recordVolume > 14000 && recordVolume < 17000) {
			recordIcon.setImageResource(R.drawable.record_animate_12);
		} else if (recordVolume > 17000 && recordVolume < 20000) {
			recordIcon.setImageResource(R.drawable.record_animate_13);
		} else if (recordVolume > 20000 && recordVolume < 24000) {
			recordIcon.setImageResource(R.drawable.record_animate_14);
		} else if (recordVolume > 24000 && recordVolume < 28000) {
			recordIcon.setImageResource(R.drawable.record_animate_15);
		}
	}

	private void showRecordDialog() {
		// The dialog cannot be cancelled with back. Only the ok and cancel areas wired below close
		// it.
		recordDialog = new Dialog(this, R.style.Dialog_Fullscreen);
		recordDialog.setContentView(R.layout.talk_layout);
		recordIcon = (ImageButton) recordDialog.findViewById(R.id.talk_log);
		recordTimeText = (TextView) recordDialog.findViewById(R.id.recodingTime);
		recordStatusText = (TextView) recordDialog.findViewById(R.id.recodingStatus);
		cancelLayout = (RelativeLayout) recordDialog.findViewById(R.id.rCalcel);
		okLayout = (RelativeLayout) recordDialog.findViewById(R.id.rOk);
		recordDialog.show();
		recordDialog.setCancelable(false);
		okLayout.setOnClickListener(new RecordReleaseClickListener(this));
		cancelLayout.setOnClickListener(new ActionClickListener(this));
	}

	final void resetRecordButton() {
		// The button label is reset in every state. Only when recording or completed does it stop
		// the recorder, mark the state completed, reset the volume and close the dialog.
		recordButton.setText(getResources().getString(R.string.press_record));
		if (recordState == VoiceRecorder.STATE_RECORDING
				|| recordState == VoiceRecorder.STATE_COMPLETED) {
			recordState = VoiceRecorder.STATE_COMPLETED;
			recorder.stopRecording();
			recordVolume = 0;
			if (null != recordDialog && recordDialog.isShowing()) {
				recordDialog.dismiss();
				recordDialog = null;
			}
		}
	}

	final void scrollToBottomDelayed() {
		// A new ScrollToBottomRunnable is posted each time with a 5 ms delay, so the scroll
		// happens after the adapter update that came just before it.
		refreshHandler.postDelayed(new ScrollToBottomRunnable(this), 5L);
	}

	final void sendTextMessage() {
		// Nothing is sent without a network. Text of length 0, or longer than 4096, gets a toast
		// instead. Valid text is wrapped with the box's current @ actions and sent from
		// SendMessageTask. The box is cleared at once, and cleared again when the task finishes.
		if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
			toast(R.string.check_net_setting);
			return;
		}
		String text = inputEditText.getText().toString();
		String textPrompt = null;
		int textLen = text.length();
		if (textLen <= 0) {
			textPrompt = getString(R.string.messagenonull);
		} else if (textLen > 4096) {
			textPrompt = getString(R.string.messagelength)
					+ 4096
					+ getString(R.string.characters);
		} else {
			SendMsgModel sendMsgModel = new SendMsgModel();
			sendMsgModel.setContent(text);
			sendMsgModel.setMsgContentType(0);
			sendMsgModel.setGroup(isGroup);
			sendMsgModel.setActions(inputEditText.getActions());

			new SendMessageTask(sendMsgModel).execute("sendMsg");
			inputEditText.setText("");
			return;
		}

		PopupManager.getInstance().showToast(this, textPrompt);
	}

	private void hideTools() {
		// The more icon animates back only if the tools panel was actually open. Both panels are
		// then hidden.
		if (toolView.getVisibility() == View.VISIBLE) {
			ActivityLauncher.animateMoreIcon(false, moreIcon);
		}
		toolView.setVisibility(View.GONE);
		emojiContainer.setVisibility(View.GONE);
	}

	private void addUnreadBadge(int count) {
		// Adds to the running count and shows it. Example: 98 plus 5 gives 103, shown as "99+".
		// Nothing is shown before the adapter exists, although the count still grows.
		pendingUnread += count;
		if (adapter != null) {
			adapter.setUnreadCount(pendingUnread);
			String text = pendingUnread > 99 ? "99+" : "" + pendingUnread;
			if (newMessageText != null) {
				newMessageText.setText(text);
				newMessageText.setVisibility(View.VISIBLE);
			}
		}
	}

	public boolean removeMsgByMsgSeq(String msgSeq, String msgId) {
		Logger.debug("qiqi", "removeMsgByMsgSeq--> msgSeq  = " + msgSeq + "msgId  = " + msgId);
		// A non-empty msgId takes priority, and seq is used only when msgId is empty. The first
		// match from the newest row is removed under the list lock. The adapter is not updated
		// here.
		if (messageList != null) {
			synchronized (messageList) {
				if (messageList != null) {
					if (!TextUtils.isEmpty(msgId)) {
						for (int i = messageList.size() - 1; i >= 0; i--) {
							ChatMessage message = messageList.get(i);
							if (message != null && msgId.equals(message.getMsgId())) {
								Logger.debug("qiqi", "removeMsgByMsgSeq--> 11111111  = ");
								messageList.remove(message);
								return true;
							}
						}
					} else if (!TextUtils.isEmpty(msgSeq)) {
						for (int i = messageList.size() - 1; i >= 0; i--) {
							ChatMessage message = messageList.get(i);
							if (message != null && msgSeq.equals(message.getSeq())) {
								Logger.debug("qiqi", "removeMsgByMsgSeq--> 22222222  = ");
								messageList.remove(message);
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 根据输入框中的@信息设置提醒类型和接收者，成员已被移出群时返回-9
	 */
	private int applyAtInfo(ChatMessageForNetwork network) {
		// The first action's type decides everything. For a type other than 1, the single receiver
		// is the first action's id, checked for membership. For type 1, all ids are joined with
		// commas, with a membership check only when there is one action. Example: type 1 with ids
		// 11 and 22 gives "11,22" and returns 2. Type 3 with id 7 gives "7" and returns 0. A
		// removed member shows a dialog and returns -9, and the caller then does not send.
		int count = 0;
		if (network != null) {
			String receivers = "";
			ChatEditText.ActionBean[] actions = inputEditText.getActions();
			int atType;
			if (actions != null && actions.length > 0) {
				atType = actions[0].type;
				receivers = "";
				if (1 != atType) {
					if (!DbHelperManager.getInstance().getUserDao()
							.isGroupMember((int) conversationId, actions[0].id)) {
						String name = actions[0].name;
						String shownName = TextUtils.isEmpty(name) ? "该联系人" : name;
						ServerErrorCodeManager.showErrdlg(shownName + "已被移出群");
						return -9;
					}
					receivers = "" + actions[0].id;
				} else {
					int length = actions.length;
					for (ChatEditText.ActionBean bean : actions) {
						if (1 == atType) {
							if (length == 1 && !DbHelperManager.getInstance().getUserDao()
									.isGroupMember((int) conversationId, actions[0].id)) {
								String name = bean.name;
								String shownName = TextUtils.isEmpty(name) ? "该联系人" : name;
								ServerErrorCodeManager.showErrdlg(shownName + "已被移出群");
								return -9;
							}
							receivers = receivers + bean.id + ",";
						}
					}
				}
			} else {
				atType = 0;
			}
			if (!TextUtils.isEmpty(receivers) && receivers.endsWith(",") && receivers.length() >= 1) {
				receivers = receivers.substring(0, receivers.length() - 1);
				count = receivers.split(",").length;
			}
			network.setMessageAtType(atType);
			network.setValidReceivers(receivers);
		}
		return count;
	}

	private int applyAtInfo(ChatMessageForNetwork network, ChatEditText.ActionBean[] beans) {
		// Same rules as applyAtInfo above, but uses the actions saved in the SendMsgModel when it
		// was queued, instead of whatever is in the input box when the send runs.
		int count = 0;
		if (network != null) {
			String receivers = "";
			int atType;
			if (beans != null && beans.length > 0) {
				atType = beans[0].type;
				receivers = "";
				if (1 != atType) {
					if (!DbHelperManager.getInstance().getUserDao()
							.isGroupMember((int) conversationId, beans[0].id)) {
						String name = beans[0].name;
						String shownName = TextUtils.isEmpty(name) ? "该联系人" : name;
						ServerErrorCodeManager.showErrdlg(shownName + "已被移出群");
						return -9;
					}
					receivers = "" + beans[0].id;
				} else {
					int length = beans.length;
					for (ChatEditText.ActionBean bean : beans) {
						if (1 == atType) {
							if (length == 1 && !DbHelperManager.getInstance().getUserDao()
									.isGroupMember((int) conversationId, beans[0].id)) {
								String name = bean.name;
								String shownName = TextUtils.isEmpty(name) ? "该联系人" : name;
								ServerErrorCodeManager.showErrdlg(shownName + "已被移出群");
								return -9;
							}
							receivers = receivers + bean.id + ",";
						}
					}
				}
			} else {
				atType = 0;
			}
			if (!TextUtils.isEmpty(receivers) && receivers.endsWith(",") && receivers.length() >= 1) {
				receivers = receivers.substring(0, receivers.length() - 1);
				count = receivers.split(",").length;
			}
			network.setMessageAtType(atType);
			network.setValidReceivers(receivers);
		}
		return count;
	}

	public boolean sendMessage(String msgId, String content, int contentType, boolean group,
			String recordTime, boolean compressPic, long receiverId) {
		// On every path, including no network, it returns true.
		if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
			toast(R.string.check_net_setting);
		} else {
			ChatMessageForNetwork network = ChatMessageHelper.getInstance().buildMessage(contentType,
					group, sessionKey, receiverId, content, isForwarding, recordTime, getAudioMode(),
					compressPic);
			// Forwards never reuse an id. A given msgId is kept only when StringUtil.parseId
			// returns 0 for it, and is cleared otherwise.
			if (network.getIsForward() == 1) {
				network.setMsgId(null);
			} else if (!TextUtils.isEmpty(msgId)) {
				if (StringUtil.parseId(msgId) == 0L) {
					network.setMsgId(msgId);
				} else {
					network.setMsgId(null);
				}
			}
			ChatMessage message = new ChatMessage(network);
			if (applyAtInfo(network) != -9) {
				// The local row starts with status 4 (shown as sending). handleSendResult later
				// sets it to 2, 3 or 4 once the row's seq matches.
				message.setMsgStatus(4);
				message.setIsSend(1);
				message.setPlaintextStatus(1);
				message.setReceiverName(titleName);
				message.setIsReply(1);
				// sent with it: a group message's send result then stores who is to read it
				network.setIsReply(1);
				// Only content type 4 (file) is size-checked before sending.
				if (contentType == 4 && isFileTooLarge(contentType, content)) {
					toast(R.string.file_max_length);
				} else if (MessageBus.getDefault().postMsgToControllerSendModel(network) == 0) {
					toast(R.string.check_net_setting);
				} else if (!isForwarding || receiverId == conversationId) {
					synchronized (pendingMessages) {
						pendingMessages.add(message);
					}
					// Any queued refresh is replaced by one with MSG_ARG_ONE, so the user's own
					// send is flushed and scrolled to.
					if (refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
						refreshHandler.removeMessages(MSG_REFRESH_LIST);
					}
					refreshHandler.obtainMessage(MSG_REFRESH_LIST, MSG_ARG_ONE, 0).sendToTarget();
				}
			}
		}
		return true;
	}

	public boolean sendMessage(String msgId, String content, int contentType, boolean group,
			String recordTime, boolean compressPic, long receiverId, String fileUrl) {
		if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
			toast(R.string.check_net_setting);
		} else {
			// Same steps as the previous overload, but the message is built with the given file
			// URL through buildMessageWithFileId. handleForwardData uses it for multi-forward.
			ChatMessageForNetwork network = ChatMessageHelper.getInstance().buildMessageWithFileId(contentType,
					group, sessionKey, receiverId, content, isForwarding, recordTime, getAudioMode(),
					compressPic, fileUrl);
			if (network.getIsForward() == 1) {
				network.setMsgId(null);
			} else if (!TextUtils.isEmpty(msgId)) {
				if (StringUtil.parseId(msgId) == 0L) {
					network.setMsgId(msgId);
				} else {
					network.setMsgId(null);
				}
			}
			ChatMessage message = new ChatMessage(network);
			if (applyAtInfo(network) != -9) {
				message.setMsgStatus(4);
				message.setIsSend(1);
				message.setPlaintextStatus(1);
				message.setReceiverName(titleName);
				message.setIsReply(1);
				network.setIsReply(1);
				if (contentType == 4 && isFileTooLarge(contentType, content)) {
					toast(R.string.file_max_length);
				} else if (MessageBus.getDefault().postMsgToControllerSendModel(network) == 0) {
					toast(R.string.check_net_setting);
				} else if (!isForwarding || receiverId == conversationId) {
					synchronized (pendingMessages) {
						pendingMessages.add(message);
					}
					if (refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
						refreshHandler.removeMessages(MSG_REFRESH_LIST);
					}
					refreshHandler.obtainMessage(MSG_REFRESH_LIST, MSG_ARG_ONE, 0).sendToTarget();
				}
			}
		}
		return true;
	}

	public boolean sendModel(SendMsgModel model, long receiverId) {
		// Runs on SendMessageTask's background thread. Unlike sendMessage, the row is staged and
		// the refresh posted before the bus post, so a refused post leaves the row on screen after
		// a toast. The @ info comes from the model.
		if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
			toast(R.string.check_net_setting);
		} else {
			int msgContentType = model.getMsgContentType();
			boolean group = model.isGroup();
			String content = model.getContent();
			String recordTime = model.getRecord_time();
			boolean compressPic = model.isCompressPic();
			String msgId = model.getMsgId();
			ChatEditText.ActionBean[] actions = model.getActions();
			ChatMessageForNetwork network = ChatMessageHelper.getInstance().buildMessage(msgContentType,
					group, sessionKey, receiverId, content, isForwarding, recordTime, getAudioMode(),
					compressPic);
			if (network.getIsForward() == 1) {
				network.setMsgId(null);
			} else if (!TextUtils.isEmpty(msgId)) {
				if (StringUtil.parseId(msgId) == 0L) {
					network.setMsgId(msgId);
				} else {
					network.setMsgId(null);
				}
			}
			ChatMessage message = new ChatMessage(network);
			if (applyAtInfo(network, actions) != -9) {
				message.setMsgStatus(4);
				message.setIsSend(1);
				message.setPlaintextStatus(1);
				message.setReceiverName(titleName);
				message.setIsReply(1);
				network.setIsReply(1);
				if (msgContentType == 4 && isFileTooLarge(msgContentType, content)) {
					toast(R.string.file_max_length);
				} else {
					if (!isForwarding || receiverId == conversationId) {
						synchronized (pendingMessages) {
							pendingMessages.add(message);
						}
						if (refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
							refreshHandler.removeMessages(MSG_REFRESH_LIST);
						}
						refreshHandler.obtainMessage(MSG_REFRESH_LIST, MSG_ARG_ONE, 0).sendToTarget();
					}
					if (MessageBus.getDefault().postMsgToControllerSendModel(network) == 0) {
						toast(R.string.check_net_setting);
					}
				}
			}
		}
		return true;
	}

	public boolean sendMessage(String msgId, String content, int contentType, boolean group,
			String recordTime, boolean compressPic) {
		// Sends to this screen's own conversation.
		return sendMessage(msgId, content, contentType, group, recordTime, compressPic, conversationId);
	}

	public boolean sendModel(String msgId, SendMsgModel model) {
		// Stores the id in the model before sending to this conversation.
		model.setMsgId(msgId);
		return sendModel(model, conversationId);
	}

	private boolean isFileTooLarge(int contentType, String path) {
		// A missing file is never too large. An existing one is rejected when
		// FileUtils.getFileSize returns more than 10240.
		if (FileUtils.exists(path)) {
			long size = FileUtils.getFileSize(path);
			if (size > 10240L) {
				Logger.debug("qiqi", "upload file size big:" + size + "-->10240");
				return true;
			}
		}
		return false;
	}

	public boolean sendMessageOfType(String content, int contentType, boolean group, String recordTime) {
		// Sends with no id and compressPic true.
		return sendMessage(null, content, contentType, group, recordTime, true);
	}

	public boolean sendMessageOfTypeTo(String content, int contentType, boolean group, String recordTime,
			long receiverId) {
		return sendMessage(null, content, contentType, group, recordTime, true, receiverId);
	}

	public boolean sendMessageWithFileTo(String content, int contentType, boolean group, String recordTime,
			long receiverId, String fileUrl) {
		return sendMessage(null, content, contentType, group, recordTime, true, receiverId, fileUrl);
	}

	public boolean sendSpecialMessage(String msgId, String content, int contentType, boolean group,
			String recordTime, int mode) {
		isSpecialSend = true;
		MessageDetailActivity.sendMode = mode;
		return sendMessage(msgId, content, contentType, group, recordTime, true);
	}

	public boolean sendModel(SendMsgModel model) {
		// Sends the model with no id to this conversation.
		return sendModel(null, model);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 5 is the member picker opened by goSelectGroupMember. A missing name falls back
		// to the user id as text. The span is inserted later by postSelectMember.
		if (requestCode == 5 && data != null) {// 选择群成员返回
			long uaid = data.getLongExtra("member_uaid", -1L);
			String name = data.getStringExtra("member_name");
			int actionType = data.getIntExtra("action_type", -1);
			int actionStart = data.getIntExtra("action_start", -1);
			if (TextUtils.isEmpty(name)) {
				name = uaid + "";
			}
			logd("[onActivityResult]" + " -- uaid : " + uaid + ", name : "
					+ name);
			postSelectMember(uaid, name, actionStart, actionType);
		} else {
			// Starts the video screen with the invited users. It reads groupInfo, which
			// isConversationExist fills on group screens.
			if (requestCode == REQUEST_INVITE_VIDEO && data != null) { // 邀请界面返回
				ArrayList<?> tempUsers = (ArrayList<?>) data.getSerializableExtra("addusersList");
				Intent intent = new Intent(App.appContext, NewVideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("members_to_invite", tempUsers);
				bundle.putBoolean("is_incoming", false);
				bundle.putLong("group_num", groupInfo.getgId());
				bundle.putString("key_video_meeting_name", groupInfo.getgName());
				bundle.putString("key_video_meeting_mstpid", groupInfo.getMstpGId());
				bundle.putString("key_video_meeting_sessionkey", sessionKey);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
				// A photo is sent as content type 1 from CameraHelper.photoPath when online. The
				// refresh is posted in either case.
				case 6:// 拍照
					if (NetworkUtils.isNetworkAvailable(this)) {
						sendMessageOfType(CameraHelper.photoPath, 1, isGroup, "");
					} else {
						PopupManager.getInstance().showToast(this,
								getResources().getString(R.string.check_net_setting));
					}

					if (refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
						refreshHandler.removeMessages(MSG_REFRESH_LIST);
					}
					refreshHandler.obtainMessage(MSG_REFRESH_LIST, MSG_ARG_ONE, 0)
							.sendToTarget();
					break;
				case 33:
					openPhotoPreview();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}

	private void openPhotoPreview() {
		// Opens the preview only when the photo path is set and the file exists. The path is
		// registered in ConfigData as selected.
		if (!TextUtils.isEmpty(CameraHelper.photoPath)
				&& FileUtils.exists(CameraHelper.photoPath)) {
			Intent intent = new Intent(this, PhotoDetailActivity.class);
			intent.putExtra("fromView", 1);
			ArrayList<String> arr = new ArrayList<String>();
			arr.add(CameraHelper.photoPath);
			intent.putStringArrayListExtra("imgPath", arr);
			intent.putExtra("hiddentRightSelect", true);
			ConfigData.getInstance().addItem(CameraHelper.photoPath, true);
			startActivity(intent);
		}
	}

	/**
	 * @return the messageCallback
	 */
	public SelectionListener getMessageCallback() {
		return messageCallback;
	}

	/**
	 * @param messageCallback
	 *            the messageCallback to set
	 */
	public void setMessageCallback(SelectionListener messageCallback) {
		this.messageCallback = messageCallback;
	}

	final void ensureAdapterHelper() {
		// Scrolls to the bottom after an adapter update.
		scrollToBottomDelayed();
	}

	public String getTitleName() {
		// Never returns null.
		return !TextUtils.isEmpty(titleName) ? titleName : "";
	}

	/**
	 * @return the savedDraft
	 */
	public static String getSavedDraft() {
		// Never returns null.
		return !TextUtils.isEmpty(savedDraft) ? savedDraft : "";
	}

	private void handleSendResult(WiMessage message) {
		// Only a successful bus type 4225 applies. Result code 0 becomes status 2, result 4
		// becomes status 4, and anything else becomes status 3.
		if (message != null && message.getType() == 4225 && "0".equals(message.getRet())) {
			SendChatMessageResult result = (SendChatMessageResult) message;
			if (result != null) {
				String seq = result.getSeq();
				int status;
				if (result.getResult() == 0) {
					status = 2;
				} else if (result.getResult() == 4) {
					status = 4;
				} else {
					status = 3;
				}
				String msgId = result.getMessageId();
				long time = result.getCreatedTime();
				synchronized (messageList) {
					// 到列表中找到，并处理
					for (int i = messageList.size() - 1; i >= 0; i--) {
						ChatMessage item = messageList.get(i);
						if (item == null || !item.getSeq().equals(seq)) {
							continue;
						}
						item.setMsgStatus(status);
						item.setMsgId(msgId);
						// A successful group message loads its read counts. When none are stored,
						// both counts are set to -1.
						if (item.isGroupMsg() && status == 2) {
							GroupMsgStatus msgStatus = DbHelperManager.getInstance()
									.getSessionDao().getGroupMsgStatus(item.getMsgId());
							if (msgStatus == null) {
								item.setUnreadCount(-1);
								item.setHasreadCount(-1);
							} else {
								item.setUnreadCount(msgStatus.getUnreadCount());
								item.setHasreadCount(msgStatus.getHasreadCount());
							}
						}
						// The row id is replaced only when the result carries a non-zero one. The
						// file URL and encrypted content are replaced only when present, and the
						// displayed time becomes the current time.
						if (result.getResult() == 4 || result.getResult() == 0) {// 发送成功或禁言状态，都更新dbId和时间
							if (result.getRowId() != 0L) {// 如果获取到行号则更新
								item.setRowId(result.getRowId());
							}
							item.setCreatedTime(time);
							if (!TextUtils.isEmpty(result.getFileURL())) {
								item.setFileUrl(result.getFileURL());// 不为空才更新
							}
							if (!TextUtils.isEmpty(result.getEncryptContent())) {
								item.setMsgEncryptContent(result.getEncryptContent());
							}
							item.setMsgTime(DateUtils.formatTime(System.currentTimeMillis()));
						}
						break;
					}
				}
				if (adapter != null && messageList != null) {
					adapter.updateMessages(messageList);
					ensureAdapterHelper();
				}
			}
		}
	}

	/**
	 * Static bridge to the private flushPendingMessages.
	 */
	static void access$11400(MessageDetailActivity activity, boolean refresh) {
		activity.flushPendingMessages(refresh);
	}

	/**
	 * 把待显示的消息加入列表，收到他人消息且不在底部时显示新消息提示
	 */
	private void flushPendingMessages(boolean refresh) {
		// Lock order here is pendingMessages, then messageList. The user's own messages count as
		// self. Example: shouldShowNewTip false with 3 messages from others and none from self
		// means no scroll, and the badge grows by 3. One own message in the batch means a scroll.
		boolean scroll = this.shouldShowNewTip;
		synchronized (pendingMessages) {
			if (pendingMessages.size() > 0) {
				int selfCount = 0;
				int otherCount = 0;
				for (ChatMessage message : pendingMessages) {
					if (DensityUtil.getUserId() == message.getSenderID()) {
						selfCount++;
						continue;
					}
					otherCount++;
				}
				if (!this.shouldShowNewTip && selfCount <= 0) {
					scroll = false;
				} else {
					scroll = true;
				}
				if (!scroll) {
					addUnreadBadge(otherCount);
				}
				synchronized (messageList) {
					messageList.addAll(pendingMessages);
				}
				pendingMessages.clear();
				// A non-empty batch always leads to an adapter update, whatever the caller passed
				// in.
				refresh = true;
			}
		}
		if (refresh) {
			refreshAdapterData(scroll);
		}
	}

	final void ensureAdapter() {
		// Created only once. Later calls keep the same adapter, so refreshMessageList gives it the
		// current list through setMessages.
		if (adapter == null) {
			adapter = new MessageDetailAdapter(this, messageList, smileyParser, conversationId, isGroup,
					new VisibilityCallback(this));
			adapter.setJoinCallCallback(new JoinCallInfoCallback(this));
			adapter.setListView(messageListView);
		}
	}

	/**
	 * Static bridge to the private setBottomButtonsVisible.
	 */
	static void access$11600(MessageDetailActivity activity, boolean isPrivateMode) {
		activity.setBottomButtonsVisible(isPrivateMode);
	}

	private void setBottomButtonsVisible(boolean isPrivateMode) {
		// True hides the buttons and false shows them. Group screens change only the toggle
		// button. One-to-one screens change the call button as well.
		if (isPrivateMode == true) {
			if (isGroup) {
				toggleButton.setVisibility(View.INVISIBLE);
			} else {
				callButton.setVisibility(View.INVISIBLE);
				toggleButton.setVisibility(View.INVISIBLE);
			}
		} else {
			if (isGroup) {
				toggleButton.setVisibility(View.VISIBLE);
			} else {
				callButton.setVisibility(View.VISIBLE);
				toggleButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Static bridge to the private refreshAdapterData.
	 */
	static void access$11700(MessageDetailActivity activity, boolean scroll) {
		activity.refreshAdapterData(scroll);
	}

	private void refreshAdapterData(boolean scroll) {
		// Does nothing before the adapter exists. Scrolling to the bottom is optional.
		if (adapter != null) {
			adapter.updateMessages(messageList);
			if (scroll) {
				ensureAdapterHelper();
			}
		}
	}

	@Override
	public void onRefresh(boolean refresh) {
		try {
			// Pull-down loads older rows through LoadOlderMessagesTask. Any exception is printed
			// and ignored.
			new LoadOlderMessagesTask(this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
	}

	/*
	 * 设置消息提醒
	 */
	@Override
	public void showBadge(String result) {
		if (newMessageText != null) {
			newMessageText.setVisibility(View.VISIBLE);
			newMessageText.setText(result);
		}
	}

	@Override
	public void clearBadge() {
		// Resets the running count that addUnreadBadge adds to.
		pendingUnread = 0;
		if (adapter != null) {
			adapter.setUnreadCount(pendingUnread);
		}
		if (newMessageText != null) {
			newMessageText.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleMessage(WiMessage message) {
		if (message != null) {
			// Dispatches bus messages by type. Read results (4226 and 8321) share
			// handleReadStatus.
			switch (message.getType()) {
			case 4225:// 发送消息返回
				handleSendResult(message);
				break;
			case 4226:// 发送已读返回
				handleReadStatus(message);
				break;
			case 4227:// 撤回消息返回
				handleRevokeResult(message);
				break;
			case 4232:// 发送焚毁返回
				handleFiredAckResult(message);
				break;
			case 4240:
			case 4242: {// 添加好友通知
				// When the new friend is this chat's contact, the not-friend tip is removed and
				// input is enabled again.
				String fromcontactId = ((AddFriendMessage) message).getSenderID();
				if (!isGroup
						&& TextUtils.equals(String.valueOf(conversationId), fromcontactId)) {
					tipsLayout.setVisibility(View.GONE);
					setInputEnabled(true);
				}
				break;
			}
			case 5895:
				sendGroupNameBroadcast(message);
				break;
			case 8320:
				handleChatMessageResult(message);
				break;
			case 8321:
				handleReadStatus(message);
				break;
			case 8323:// 上传进度
				handleUploadProgress(message);
				break;
			case 8326:
				handleFiredAckRequest(message);
				break;
			case 8327:
				Logger.debug("qiqi", "come on list chatMessage");
				handleChatMessageList(message);
				break;
			default:
				break;
			}
		}
	}

	private void sendGroupNameBroadcast(WiMessage message) {
		// Sends the current title under the group-name action, which this screen's own receiver
		// also handles.
		if (message != null && message.getRet().equals("0") && !TextUtils.isEmpty(titleName)) {
			Intent intent = new Intent("com.melmetec.tchat.update.group.name");
			intent.putExtra("groupName", titleName);
			intent.putExtra("groupId", conversationId);
			LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
		}
	}

	/**
	 * 处理焚毁消息
	 */
	private void handleFiredAckRequest(WiMessage message) {
		// The message is cast without a check. For operate type 0, the user's own sent row with
		// that id is marked as burn-acknowledged, and the database source is set to 3.
		ChatMessageFiredAckRequest firedAckMsg = (ChatMessageFiredAckRequest) message;
		if (firedAckMsg.getOperateType() == 0) {
			for (int i = messageList.size() - 1; i >= 0; i--) {
				if (!TextUtils.isEmpty(messageList.get(i).getMsgId())
						&& messageList.get(i).getMsgId()
								.equals(firedAckMsg.getMessageID())
						&& messageList.get(i).isSendMsg() == true) {
					messageList.get(i).setIsFiredAck(1);
					chatSettings.updateMessageSource(firedAckMsg.getMessageID(), 3);
					break;
				}
			}
			refreshAdapterData(shouldShowNewTip);
		}
	}

	/**
	 * 处理焚毁结果
	 */
	private void handleFiredAckResult(WiMessage message) {
		// Same match on a received row, for operate type 0. Only memory is changed here, with no
		// database write and no redraw.
		ChatMessageFiredAckResult firedAckMsg = (ChatMessageFiredAckResult) message;
		if (firedAckMsg.getOperateType() == 0) {
			for (int i = messageList.size() - 1; i >= 0; i--) {
				if (!TextUtils.isEmpty(messageList.get(i).getMsgId())
						&& messageList.get(i).getMsgId()
								.equals(firedAckMsg.getMessageID())
						&& messageList.get(i).isSendMsg() == false) {
					messageList.get(i).setIsFiredAck(1);
					break;
				}
			}
		}
	}

	/**
	 * 处理撤回消息结果
	 */
	private void handleRevokeResult(WiMessage message) {
		// On success the user's own message is marked revoked, and the list redraws and scrolls.
		// Otherwise a failure toast is shown.
		if (message != null && message instanceof SendRevokeMsgResult) {
			SendRevokeMsgResult result = (SendRevokeMsgResult) message;
			String msgId = result.getMessageId();
			if (result.getSendStatus() == 0) {
				markMessageRevoked(msgId);
				refreshAdapterData(true);
			} else {
				PopupManager.getInstance().showToast(this, "消息撤回失败!");
			}
		}
	}

	public boolean markMessageRevoked(String msgId) {
		// Only the user's own sent row matches. It gets status 6 both in memory and in the
		// database.
		if (messageList == null) {
			return false;
		}
		synchronized (messageList) {
			if (messageList == null || TextUtils.isEmpty(msgId)) {
				return false;
			}
			for (int i = messageList.size() - 1; i >= 0; i--) {
				ChatMessage message = messageList.get(i);
				if (message != null && msgId.equals(message.getMsgId())
						&& message.isSendMsg()) {
					message.setMsgStatus(6);
					chatSettings.updateMessageFlag(msgId, 6);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 处理已读回执和撤回状态，找不到对应消息时延迟重发该消息
	 */
	private void handleReadStatus(WiMessage message) {
		// An empty list returns before any retry is scheduled.
		if (messageList == null || messageList.size() < 1) {
			return;
		}
		// A READ or REVOKE status that matches no message in the list clears refresh. The status
		// is then posted again once, after 1.5 s (scheduleDelayedPost), which covers a status
		// arriving before its message is listed: the list takes pending messages every second.
		boolean refresh = true;
		int len = messageList.size();
		if (message != null) {
			// For type 4226, a received row with that id is marked as replied.
			if (message.getType() == 4226) {
				String msgId = ((SendHasReadMsgResult) message).getMessageId();
				for (int i = len - 1; i >= 0; i--) {
					if (!TextUtils.isEmpty(messageList.get(i).getMsgId())
							&& messageList.get(i).getMsgId().equals(msgId)
							&& messageList.get(i).isSendMsg() == false) {
						messageList.get(i).setIsReplyed(1);
						break;
					}
				}
			} else if (message.getType() == 8321) {
				// 已读还是撤回
				ReceiveMsgStatusChange result = (ReceiveMsgStatusChange) message;
				String msgId = result.getMessageId();

				if (result.getStatus() == MessageStatus.READ) { // 已读回执
					refresh = false;
					// One-to-one read: the sent row is marked as replied. Group read: the sent row
					// takes the unread and read counts, and becomes replied once the unread count
					// is 0.
					if (TextUtils.isEmpty(result.getGroupId())) {
						for (int i = len - 1; i >= 0; i--) {
							if (!TextUtils.isEmpty(messageList.get(i).getMsgId())
									&& messageList.get(i).getMsgId().equals(msgId)
									&& messageList.get(i).isSendMsg() == true) {
								messageList.get(i).setIsReplyed(1);
								refresh = true;
								break;
							}
						}
					} else {
						for (int i = len - 1; i >= 0; i--) {
							if (!TextUtils.isEmpty(messageList.get(i).getMsgId())
									&& messageList.get(i).getMsgId().equals(msgId)
									&& messageList.get(i).isSendMsg() == true) {
								messageList.get(i).setUnreadCount(result.getUnreadCount());
								messageList.get(i).setHasreadCount(result.getHasreadCount());
								if (result.getUnreadCount() == 0) { // 全读了，则全部设置已读
									messageList.get(i).setIsReplyed(1);
								}
								refresh = true;
								break;
							}
						}
					}
				} else if (result.getStatus() == MessageStatus.REVOKE) { // 撤回状态
					refresh = false;
					// Revoke applies to a received row: status 6 in memory and in the database,
					// and open popups are closed.
					for (int i = len - 1; i >= 0; i--) {
						if (!TextUtils.isEmpty(messageList.get(i).getMsgId())
								&& messageList.get(i).getMsgId().equals(msgId)
								&& messageList.get(i).isSendMsg() == false) {
							messageList.get(i).setMsgStatus(6);
							chatSettings.updateMessageFlag(msgId, 6);
							if (adapter != null) {
								adapter.dismissPopups();
							}
							refresh = true;
							break;
						}
					}

					// Voice messages have content type 2 here, so a revoked voice message stops
					// any playback through adapter.cancelAudioTasks().
					if (getMessageContentTypeById(msgId) == 2 && adapter != null) {
						/* 语音播放中收到该消息后，停止播放 */
						adapter.cancelAudioTasks();
					}

					/* 阅后即焚图片消息处理 */
					if (ConfigData.getInstance().getFireImgMsgId().equals(msgId)) {
						ActivityLauncher.sendBroadcast(this,
								"com.melmetec.thcat.destory.fire.img.broadcast");
					}
				} else {
					refresh = false;
				}
				// Only a status that arrived less than 1.5 s ago is posted again; one still
				// unmatched after that is for a message not in this list.
				if (!refresh && System.currentTimeMillis() - message.getCreatedTime() < 1500L) {
					scheduleDelayedPost(message);
				}
			}
			refreshAdapterData(false);
		}
	}

	private int getMessageContentTypeById(String msgId) {
		// Returns -1 for an empty id or an id not in the list. Otherwise it returns the newest
		// matching row's content type.
		int msgContentType = -1;
		if (TextUtils.isEmpty(msgId) == true) {
			return msgContentType;
		}
		if (messageList != null && messageList.size() > 0) {
			for (int i = messageList.size() - 1; i >= 0; i--) {
				if (msgId.equals(messageList.get(i).getMsgId())) {
					msgContentType = messageList.get(i).getMessageContentType();
					break;
				}
			}
		}

		return msgContentType;
	}

	/**
	 * Re-enters handleMessage through the UI bus after 1500 ms. handleReadStatus bounds the
	 * retries by the status's age.
	 */
	private void scheduleDelayedPost(WiMessage message) {
		// The status goes back to the UI bus after 1500 ms through DelayedPostRunnable.
		refreshHandler.postDelayed(new DelayedPostRunnable(message), 1500L);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.message_detail;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returns false in every case, so the touch event is not consumed.
		if (!(e1.getX() - e2.getX() > flingMinDistance)) {
			e2.getX();
			e1.getX();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		clearBadge();
		hideTools();
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		if (context != null && intent != null) {
			int action = StringUtil.parseActionCode(intent.getAction());
			// Only broadcasts whose WiMsgRet extra is "0" are handled.
			if ("0".equals(intent.getStringExtra("WiMsgRet"))) {
				switch (action) {
				case 5136:
					// The contact's name is reloaded on one-to-one screens only.
					if (!isGroup) {
						titleName = DbHelperManager.getInstance()
								.getMessageDao()
								.getContactFieldValue(companyId, conversationId);
						updateTitle();
					}
					break;
				case 5890:
				case 5891: {// 群成员变化
					Logger.debug("qiqi", "group peple update");
					boolean isCurrent = isCurrentGroup(intent.getIntExtra("groupid_key", -1));
					if (isGroup && isCurrent) {
						// A member change for this group redraws after 500 ms through
						// DeferredRefreshRunnable.
						App.mainHandler.postDelayed(new DeferredRefreshRunnable(this), 500L);
					}
					break;
				}
				case 10242:
					showRemovedFromGroup(intent.getIntExtra("groupid_key", -1),
							intent.getStringExtra("groupname_key"),
							intent.getStringExtra("opt_userName"));
					break;
				case 10243: {
					int groupId = intent.getIntExtra("groupid_key", -1);
					// Type-three groups skip the notice.
					if (!IntentExtras.TypeTwoOrThree.isTypeThree(intent.getIntExtra("group_type", -1))) {
						updateGroupNotice(groupId, intent.getStringExtra("groupname_key"));
					}
					break;
				}
				case 10244: {
					int nGroupId = intent.getIntExtra("groupid_key", -1);
					boolean isCurrent = isCurrentGroup(nGroupId);
					if (isGroup && isCurrent) {
						// The title is reloaded from the database, then RefreshRunnable runs after
						// 500 ms.
						titleName = DbHelperManager.getInstance().getUserDao()
								.getGroupName((int) UserInfoManager.getInstance().getUserId(), nGroupId);
						App.mainHandler.postDelayed(new RefreshRunnable(broadcastReceiver), 500L);
					}
					break;
				}
				case 10245:
					onGroupNameChanged(intent.getIntExtra("groupid_key", -1),
							intent.getStringExtra("groupname_key"));
					break;
				default:
					break;
				}
			}
		}
	}

	final void updateTitle() {
		// Group: the name is shortened by StringUtil.ellipsize with 6, and "(n人)" is added when
		// the member count is above 0. Example: 12 members gives the shortened name followed by
		// "(12人)". One-to-one: the contact's name is read again from the database first.
		if (titleText != null) {
			if (isGroup) {
				int mc = getMemberCount();
				if (mc > 0) {
					Logger.debug("qiqi", "update group name");
					titleText.setText(StringUtil.ellipsize(titleName, 6)
							+ "(" + mc + "人)");
				} else {
					titleText.setText(StringUtil.ellipsize(titleName, 6));
				}
			} else {
				titleName = DbHelperManager.getInstance().getMessageDao()
						.getContactFieldValue(companyId, conversationId);
				titleText.setText(StringUtil.ellipsize(titleName, 6));
			}
		}
	}

	private boolean isCurrentGroup(int nGroupId) {
		// Example: with conversationId 500 on a group screen, 500 matches, but 0, -1 and 501 do
		// not. A one-to-one screen never matches.
		return nGroupId > 0 && isGroup && conversationId == nGroupId;
	}

	private boolean isCurrentConversationId(int userId) {
		// Checks only the id, not the group flag.
		return userId > 0 && conversationId == userId;
	}

	private void onGroupNameChanged(int groupId, String name) {
		// Null or empty names are ignored, so the title never goes blank.
		if (isCurrentGroup(groupId) && !TextUtils.isEmpty(name)) {
			this.titleName = name;
			updateTitle();
		}
	}

	private void updateGroupNotice(int groupId, String notice) {
		// The dissolved-group notice appears only for this group.
		if (isCurrentGroup(groupId)) {
			GroupMessageHandler.getInstance().showGroupDissolved(notice);
		}
	}

	public void postSelectMemberAt(int type, long member) {
		// Members missing from memberInfoMap get a toast. Type 3 sends a separate tip message
		// instead of editing the text. Other types append the prefix, the name and a space at the
		// end of the box as one span that records the member id. Example: name "Ann" with a
		// one-character prefix gives length 5 starting at the current text length.
		ContactJsonInfor.MemberInfo userInfo = memberInfoMap.get(member);
		String m = member + "";
		if (null != userInfo) {
			String name = userInfo.getName();
			if (3 == type) {
				sendAtTipMessage(member, name);
			} else {
				String prefix = ChatEditText.getActionPrefix(type);
				if (!TextUtils.isEmpty(prefix)) {
					String text = prefix + name + " ";
					Editable edit = inputEditText.getText();
					if (null != edit) {
						ChatEditText.ActionBean action = new ChatEditText.ActionBean();
						int len = text.length();
						action.start = edit.length();
						action.length = len;
						action.text = text;
						action.type = type;
						action.id = member;
						action.name = name;
						SpannableString ss = new SpannableString(action.text);
						ss.setSpan(action, 0, ss.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						edit.insert(action.start, ss);
					}
				}
			}
		} else {
			toast("对方已不在此群组！");
		}
	}

	@Override
	public void onActionRequested(int type, int start) {
		// Only types 0 to 3 are handled. On a one-to-one screen only type 3 does anything: the
		// typed character at start is removed 100 ms later. On a group screen the member picker
		// opens.
		if (type > -1 && type <= 3) {
			if (!isGroup) {// 单聊
				if (type == 3) {
					DeleteCharRunnable deleteCharRunnable = new DeleteCharRunnable(this, start);
					delayHandler.postDelayed(deleteCharRunnable, 100L);
				}
			} else {// 群聊
				goSelectGroupMember(type, start);
			}
		}
	}

	/**
	 * 跳转到选择群成员界面
	 */
	private void goSelectGroupMember(int action, int start) {
		// Opens the picker with request 5, and onActivityResult receives the choice. The type and
		// start position travel through the intent and come back in the result.
		Intent i = new Intent(this, SelectGroupMemberActivity.class);
		i.putExtra("groupId", (int) conversationId);
		i.putExtra("from_key", 1);// 1表示是跳转到选择成员
		i.putExtra("action_type", action);
		i.putExtra("action_start", start);
		startActivityForResult(i, 5);
		logd("[goSelectGroupMember] -- action : " + action + ", start : "
				+ start);
	}

	public void setInputText(String text) {
		// Empty text is ignored, so the box is not cleared.
		if (!TextUtils.isEmpty(text)) {
			inputEditText.setText(text);
		}
	}

	private void postSelectMember(long member, String name, int start, int action) {
		// The span is inserted 100 ms later through InsertActionSpanRunnable.
		InsertActionSpanRunnable insertRunnable = new InsertActionSpanRunnable(this, start, action, name,
				member);
		delayHandler.postDelayed(insertRunnable, 100L);
	}

	public void sendAtTipMessage(long atId, String atName) {
		// Built directly, without applyAtInfo: content type 7, @ type 3, the member's id as sole
		// receiver, and encryptMethod 0 whatever the screen mode. Like sendMessage, the row is
		// staged only if the bus accepts it.
		ChatMessageForNetwork messageToSend = ChatMessageHelper.getInstance()
				.buildMessage(0, isGroup, sessionKey, conversationId,
						getResources().getString(R.string.metips) + atName,
						isForwarding, "", getAudioMode(), false);
		messageToSend.setMessageAtType(3);
		messageToSend.setMessageContentType(7);
		messageToSend.setValidReceivers(atId + "");
		messageToSend.setEncryptMethod(0);

		ChatMessage messageInfo = new ChatMessage(messageToSend);
		messageInfo.setMsgStatus(4);
		messageInfo.setIsSend(1);
		messageInfo.setIsReply(1);

		loge("ui send :" + messageInfo);
		if (MessageBus.getDefault().postMsgToControllerSendModel(messageToSend) == 0) {
			toast(R.string.check_net_setting);
		} else {
			synchronized (pendingMessages) {
				pendingMessages.add(messageInfo);
			}
			if (refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
				refreshHandler.removeMessages(MSG_REFRESH_LIST);
			}
			refreshHandler.obtainMessage(MSG_REFRESH_LIST, MSG_ARG_ONE, 0)
					.sendToTarget();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only a Bundle is read. A missing status key counts as online. Offline shows the
		// no-network bar. Online hides it and runs SendUnsentMessagesTask.
		if (data != null && data instanceof Bundle) {
			boolean isNetworkAvailable = ((Bundle) data).getBoolean(
					"observable.network.status", true);
			if (!isNetworkAvailable) {
				if (noNetLayout != null) {
					noNetLayout.setVisibility(View.VISIBLE);
				}
			} else {
				hideNetworkTip();
				checkNetworkStatus();
			}
		}
	}

	private void hideNetworkTip() {
		// Acts only when the bar is currently visible.
		if (noNetLayout != null
				&& noNetLayout.getVisibility() == View.VISIBLE) {
			noNetLayout.setVisibility(View.GONE);
		}
	}

	private void checkNetworkStatus() {
		new SendUnsentMessagesTask(this).execute();
	}

	@Override
	public void onAvatarLoaded(DownLoadUserIconRequest req, String filePath,
			int result) {
		// Only the icon that handleUserAdded is waiting for, loaded successfully (result 0), leads
		// to a redraw. The wait then ends.
		if (req.getIconId() == pendingIconId && adapter != null && result == 0) {
			adapter.refresh();
			pendingIconId = 0L;
		}
	}

	@Override
	public void onAvatarFailed(DownLoadUserIconRequest req, int errCode) {
	}

	private void handleQueryGroupResponse(QueryGroupResponse response) {
		// Runs inside QueryGroupTask. The two converted lists are read by the same index, and
		// every entry is stored under this screen's group id. Afterwards, a group that still does
		// not exist closes the screen, and a missing friend shows the not-friend tip.
		ArrayList<QueryGroupResult> groupList = KXMatchDataTools
				.matchQueryGroupResponseToQueryGroupResult(response);
		List<GroupInfor> listGroupInfoList = KXMatchDataTools
				.matchGroupDetailToGroupInfor(response);
		if (groupList.size() != 0) {
			for (int i = 0; i < groupList.size(); i++) {
				QueryGroupResult temp = groupList.get(i);
				int groupId = (int) conversationId;
				DbHelperManager.getInstance().getUserDao()
						.saveGroup(companyId, listGroupInfoList.get(i));
				DbHelperManager.getInstance().getUserDao()
						.saveGroupQueryResult(groupId, temp);
			}
		}
		if (!isConversationExist()) {
			if (isGroup) {
				PopupManager.getInstance().showToast(this,
						getResources().getString(R.string.people_no_exits));
				finish();
			} else {
				tipsText.setText(getResources().getString(R.string.nofriend));
				tipsLayout.setVisibility(View.VISIBLE);
				tipsLayout.setOnClickListener(new FriendRequestClickListener());
			}
		}
	}

	private void showVerifyRequest() {
		// Opens an edit dialog whose default text introduces this user by nickname.
		// InputSubmitHandler handles what is entered.
		PopupManager.getInstance().showEditDialog(this, "验证申请",
				"我是" + UserInfoManager.getInstance().getNickName(),
				new InputSubmitHandler(this), 100, 101);
	}

	/**
	 * Static bridge to the private setInputEnabled.
	 */
	static void access$12300(MessageDetailActivity activity, boolean isEnabled) {
		activity.setInputEnabled(isEnabled);
	}

	private void setInputEnabled(boolean isEnabled) {
		// Turns the bottom controls and the adapter's own input handling on or off together.
		toggleButton.setEnabled(isEnabled);
		sendButton.setEnabled(isEnabled);
		callButton.setEnabled(isEnabled);
		bottomLayout.setChildClickable(isEnabled);
		if (adapter != null) {
			adapter.setInputEnabled(isEnabled);
		}
	}

	private ChatMessageForNetwork buildForwardNetworkMessage(ChatMessage msg,
			String content) {
		ChatMessageForNetwork msgForNetwork = new ChatMessageForNetwork();
		// The message type follows this screen (1 for group, 0 otherwise). A message that was
		// already forwarded keeps its author and forward time. Otherwise the sender becomes the
		// author, and the message time becomes the forward time.
		msgForNetwork.setMessageType(isGroup ? 1 : 0);
		msgForNetwork.setMessageContentType(msg.getMessageContentType());
		if (!TextUtils.isEmpty(msg.getAuthorName())
				&& !TextUtils.isEmpty(msg.getForwardTime())) {
			msgForNetwork.setIsForward(1);
			msgForNetwork.setAuthorId(msg.getAuthorId());
			msgForNetwork.setAuthorName(msg.getAuthorName());
			msgForNetwork.setForwardTime(msg.getForwardTime());
		} else {
			msgForNetwork.setIsForward(1);
			msgForNetwork.setAuthorId(msg.getSenderID());
			msgForNetwork.setAuthorName(msg.getSenderName());
			msgForNetwork.setForwardTime(DateUtils.formatMsgTime(DateUtils
					.parseMsgTime(msg.getMsgTime())) + "");
		}
		switch (msg.getMessageContentType()) {
		case 0:
			// Private text (encryptMethod 1) in status 2 forwards the simple encrypted content.
			// Other private text forwards the decoded text. Non-private text forwards the content
			// passed in.
			if (msg.getEncryptMethod() == 1) {
				if (msg.getPlaintextStatus() == 2) {
					msgForNetwork.setMessageContent(msg.getSimpleEncryptContent());
				} else {
					ChatMessageForNetwork.TextContent textContent = (ChatMessageForNetwork.TextContent) WiJsonTools
							.json2BeanObject(msg.getMessageContent(),
									ChatMessageForNetwork.TextContent.class);
					msgForNetwork.setMessageContent(textContent.getContent());
				}
			} else {
				msgForNetwork.setMessageContent(content);
			}
			break;
		case 1:
			msgForNetwork.setMessageContent(content);
			break;
		case 4:
			// File: the URL is put in CacheManager, and the stored URL replaces the file ID when
			// present. Types other than 0, 1 and 4 get no content.
			CacheManager.getInstance().put("ConvertChatMessageUrl", msg.getFileUrl());
			ChatMessageForNetwork.FileContent fileContent = (ChatMessageForNetwork.FileContent) WiJsonTools
					.json2BeanObject(msg.getMessageContent(),
							ChatMessageForNetwork.FileContent.class);
			if (!TextUtils.isEmpty(msg.getFileUrl())) {
				fileContent.setFileID(msg.getFileUrl());
			} else {
				fileContent.setFileID(fileContent.getFileID());
			}
			msgForNetwork.setMessageContent(WiJsonTools.bean2Json(fileContent));
			break;
		default:
			break;
		}
		return msgForNetwork;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A contact picked for forwarding returns here. Multi-select ends before sending.
		if (ConfigData.getInstance().forwardContactsData != null) {
			// 退出多选模式
			resetInputMode();
			handleForwardData(ConfigData.getInstance().forwardContactsData);
		}
	}

	/**
	 * 处理转发给其他好友
	 */
	private void handleForwardData(ForwardContactsData forwardContactsData) {
		// With a list of messages, each one is sent with its URL from the same position, but only
		// when the URL list has the same size. All forward state is then cleared whether or not
		// anything was sent. A single message is sent to the receiver. With no message data, only
		// the contact data is cleared.
		isForwarding = forwardContactsData.isForwarding();
		if (isForwarding) {
			long receiverId = forwardContactsData.getConverstaticonId();
			if (ConfigData.getInstance().charMsgList != null) {
				// 转发多条消息
				List<ChatMessageForNetwork> msgList = new ArrayList<ChatMessageForNetwork>();
				msgList.addAll(ConfigData.getInstance().charMsgList);
				if (ConfigData.getInstance().forwardUrlArrayList != null
						&& msgList.size() == ConfigData.getInstance().forwardUrlArrayList.size()) {
					for (int i = 0; i < msgList.size(); i++) {
						ChatMessageForNetwork msg = msgList.get(i);
						String url = ConfigData.getInstance().forwardUrlArrayList.get(i);
						ConfigData.getInstance().charMsg = msg;
						msg.setReceiverID(receiverId);
						sendMessageWithFileTo(msg.getMessageContent(),
								msg.getMessageContentType(),
								forwardContactsData.isGroup(), "",
								forwardContactsData.getConverstaticonId(), url);
					}
				}

				ConfigData.getInstance().charMsgList = null;
				ConfigData.getInstance().charMsg = null;
				ConfigData.getInstance().forwardUrlArrayList = null;
				ConfigData.getInstance().forwardContactsData = null;
				isForwarding = false;
			} else if (ConfigData.getInstance().charMsg != null) {
				// 转发单个消息
				ChatMessageForNetwork chatMsg = new ChatMessageForNetwork(
						ConfigData.getInstance().charMsg);
				chatMsg.setReceiverID(receiverId);
				sendMessageOfTypeTo(chatMsg.getMessageContent(),
						chatMsg.getMessageContentType(),
						forwardContactsData.isGroup(), "",
						forwardContactsData.getConverstaticonId());
				ConfigData.getInstance().charMsg = null;
				isForwarding = false;
				ConfigData.isForwardingFile = false;
				ConfigData.getInstance().forwardContactsData = null;
			} else {
				ConfigData.getInstance().forwardContactsData = null;
			}
		}
	}

	/**
	 * Static bridge to the private queryMeetingMembers.
	 */
	static void access$12500(MessageDetailActivity activity, ChatMessageForNetwork.JoinCallInfo info) {
		activity.queryMeetingMembers(info);
	}

	private void queryMeetingMembers(ChatMessageForNetwork.JoinCallInfo msgContent) {
		// Shows a waiting dialog, then queries the multi-video meeting's members.
		// MeetingMembersQueryListener receives the result together with msgContent.
		if (null != msgContent) {
			showLoadingDlg(getResources().getString(R.string.waitting_for_join_video_meeting));
			String meetingNo = msgContent.getMeetingNumber();
			ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
			if (ecMeetingManager != null) {
				ecMeetingManager.queryMeetingMembersByType(meetingNo,
						ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
						new MeetingMembersQueryListener(this, msgContent));
			}
		}
	}

	/**
	 * Static bridge to the private joinMeeting.
	 */
	static void access$12600(MessageDetailActivity activity, ChatMessageForNetwork.JoinCallInfo info) {
		activity.joinMeeting(info);
	}

	private void joinMeeting(ChatMessageForNetwork.JoinCallInfo msgContent) {
		// Joins the multi-video meeting by number with an empty password.
		// CreateOrJoinMeetingListener handles the outcome.
		if (null != msgContent) {
			String meetingNo = msgContent.getMeetingNumber();
			ECMeetingManager ecMeetingManager = ECDevice.getECMeetingManager();
			if (null != ecMeetingManager) {
				ecMeetingManager.joinMeetingByType(meetingNo, "",
						ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
						new CreateOrJoinMeetingListener(this, meetingNo, msgContent));
			}
		}
	}

	/**
	 * 自己已经被移出群聊，显示提示框
	 */
	private void showRemovedFromGroup(int groupId, String groupName, String operator) {
		// Applies only to this group. The group name is shortened with 12, and confirming goes
		// through MainActivityRedirectHandler.
		if (isCurrentGroup(groupId)) {
			String msg = String.format("你已被移出群：%s", StringUtil.ellipsize(groupName, 12));
			PopupManager.getInstance().showOnlyOkDialog(this, msg, getString(R.string.ok),
					new MainActivityRedirectHandler(this));
		}
	}

	/**
	 * Converts the selected rows to network form off the UI thread, then opens the contact picker
	 * on the UI thread.
	 */
	class ForwardTask extends AsyncTask<List<ChatMessage>, Void, ArrayList<ChatMessageForNetwork>> {
		final MessageDetailActivity activity = MessageDetailActivity.this;

		private ForwardTask() {
		}

		@Override
		protected ArrayList<ChatMessageForNetwork> doInBackground(List<ChatMessage>... params) {
			return buildForwardList(params);
		}

		@Override
		protected void onPostExecute(ArrayList<ChatMessageForNetwork> charMsgList) {
			showForwardChoices(charMsgList);
		}

		protected ArrayList<ChatMessageForNetwork> buildForwardList(List<ChatMessage>... params) {
			// Burn messages, type 2 (voice) and type 13 are skipped. Files are forwarded when sent
			// successfully (status 2) or received, or for a status-1 file of the user's own in a
			// self-chat. Images need their local file to exist. Text is decoded from JSON. URLs
			// are kept at the same positions as the messages, for handleForwardData.
			List<ChatMessage> srcList = params[0];
			ArrayList<ChatMessageForNetwork> dstList = new ArrayList<ChatMessageForNetwork>();
			ArrayList<String> urlList = new ArrayList<String>();
			for (int i = 0; i < srcList.size(); i++) {
				ChatMessage chatMessage = srcList.get(i);
				ChatMessageForNetwork chatMessageForNetwork = null;
				if (chatMessage.getEncryptMethod() != 4
						&& chatMessage.getMessageContentType() != 2
						&& chatMessage.getMessageContentType() != 13) {// 过滤阅后即焚、语音和@消息
					if (chatMessage.getMessageContentType() == 4) {
						if (chatMessage.getMsgStatus() == 2 || !chatMessage.isSendMsg()) {
							chatMessageForNetwork = buildForwardNetworkMessage(
									chatMessage, chatMessage.getMessageContent());
						} else if (chatMessage.getMsgStatus() == 1
								&& UserInfoManager.getInstance().getUserId() == conversationId
								&& chatMessage.isSendMsg()) {
							chatMessageForNetwork = buildForwardNetworkMessage(
									chatMessage, chatMessage.getMessageContent());
						}
					} else if (chatMessage.getMessageContentType() == 1) {
						if (chatMessage.isSendMsg() == false) {
							String accessoryId = chatMessage.getFileUrl();

							// check cache first.
							Accessory accessory = DbHelperManager.getInstance()
									.getAccessoryDao()
									.findAccessory(UserSession.getInstance().getCompanyId(),
											accessoryId, false);
							if (accessory == null) {
								accessory = DbHelperManager.getInstance()
										.getAccessoryDao()
										.findAccessory(UserSession.getInstance().getCompanyId(),
												accessoryId, true);
							}
							if (accessory != null
									&& TextUtils.isEmpty(accessory.getAccessoryPath()) == false
									&& FileUtils.exists(accessory.getAccessoryPath())) {
								chatMessageForNetwork = buildForwardNetworkMessage(
										chatMessage, accessory.getAccessoryPath());

								Log.i("lin", "accessory.getAccessoryPath() = "
										+ accessory.getAccessoryPath());
							}
						} else {
							ChatMessageForNetwork.ImageContent hiddenImage = (ChatMessageForNetwork.ImageContent) WiJsonTools
									.json2BeanObject(chatMessage.getMessageContent(),
											ChatMessageForNetwork.ImageContent.class);
							String path = hiddenImage.getFileName();
							if (FileUtils.exists(path)) {
								chatMessageForNetwork = buildForwardNetworkMessage(
										chatMessage, path);
							}
						}
					} else if (chatMessage.getMessageContentType() == 0) {
						ChatMessageForNetwork.TextContent forwardTextContent = (ChatMessageForNetwork.TextContent) WiJsonTools
								.json2BeanObject(chatMessage.getMessageContent(),
										ChatMessageForNetwork.TextContent.class);
						String content = forwardTextContent.getContent();

						chatMessageForNetwork = buildForwardNetworkMessage(
								chatMessage, content);
					}
				}

				if (chatMessageForNetwork != null) {
					urlList.add(chatMessage.getFileUrl());
					dstList.add(chatMessageForNetwork);
				}
			}
			ConfigData.getInstance().forwardUrlArrayList = urlList;
			return dstList;
		}

		protected void showForwardChoices(ArrayList<ChatMessageForNetwork> charMsgList) {
			// If every selected row converted, the picker opens straight away. If only some did, a
			// confirm dialog goes first. If none did, a toast says they cannot be forwarded. The
			// first message is passed as the preview.
			super.onPostExecute(charMsgList);
			if (null != selectedMessages) {
				if (charMsgList.size() <= selectedMessages.size() && charMsgList.size() > 0) {
					boolean showAll = (charMsgList.size() == selectedMessages.size());

					if (ConfigData.getInstance().charMsgList != null) {
						ConfigData.getInstance().charMsgList.clear();
						ConfigData.getInstance().charMsgList = null;
					}
					ConfigData.getInstance().charMsgList = charMsgList;
					// preview
					ChatMessageForNetwork msgPreview = charMsgList.get(0);
					Intent intent = new Intent(MessageDetailActivity.this,
							SelectContactWithOrgListActivity.class);
					intent.putExtra("from_key", 2);
					intent.putExtra("forward_msg_type", msgPreview.getMessageContentType());
					intent.putExtra("forward_msg_content", msgPreview.getMessageContent());
					intent.putExtra("from_muliti_forward", true);

					if (showAll) {
						MessageDetailActivity.this.startActivity(intent);
					} else {
						PopupManager.getInstance().showAlertDialog(MessageDetailActivity.this,
								MessageDetailActivity.this.getResources().getString(R.string.mulit_forward_message),
								"确认", "取消", new ForwardResultHandler(this, intent));
					}
				} else if (charMsgList.size() == 0) {
					ToastUtils.showToast(MessageDetailActivity.this, "您选择的消息类型无法转发", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	/**
	 * Handles the local broadcasts registered in registerBroadcastReceiver, on the UI thread.
	 */
	class MessageActionReceiver extends BroadcastReceiver {
		final MessageDetailActivity activity = MessageDetailActivity.this;

		private MessageActionReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context != null && intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					if (action.equals("com.melmetec.tchat.update.group.name")) {// 更改讨论组名字成功
						if (intent != null) {
							String updateName = intent.getStringExtra("groupName");
							// A group id stored as an int is read through the default of
							// getLongExtra, because a missing or int-typed long reads as the
							// default.
							long groupId = intent.getLongExtra("groupId", intent.getIntExtra("groupId", -1));
							Logger.debug("qiqi", "收到更新名称");
							boolean isCurrent = isCurrentGroup((int) groupId);
							if (isGroup && isCurrent) {
								titleName = updateName;
								updateTitle();
							}
						}
					} else if (action.equals("com.melmetec.tchat.msg.broadCast")) {// 删除讨论组
						// Only a group screen for the deleted group shows the toast and closes.
						if (MessageDetailActivity.this.conversationId == intent.getLongExtra("groupID", 0L)
								&& MessageDetailActivity.this.isGroup) {
							PopupManager.getInstance().showToast(MessageDetailActivity.this,
									getResources().getString(R.string.delgroupmessage));
							MessageDetailActivity.this.finish();
						}
					} else if (action.equals("com.melmetec.tchat.deleteconversion.broadCast")) {
						int conversation = intent.getIntExtra("conversionId", -1);
						// Clears both lists of the deleted conversation under both locks, then
						// redraws without scrolling.
						if (isCurrentConversationId(conversation)) {
							clearBadge();
							synchronized (messageList) {
								synchronized (pendingMessages) {
									messageList.clear();
									pendingMessages.clear();
								}
							}
							refreshAdapterData(false);
						}
					} else if (action.equals("com.melmetec.tchat.send.image.broadCast")) {
						ArrayList<String> imgPathArrayList = ConfigData.getInstance().getSelectedImagePathList();
						if (imgPathArrayList != null) {
							sendImages(imgPathArrayList);
							ConfigData.getInstance().clearCacheData();
						}
					} else if (action.equals("com.melmetec.tchat.send.file.broadCast")) {
						App.mainHandler.postDelayed(new FileSendRunnable(this, intent), 500L);
					} else if (action.equals("com.melmetec.thcat.update.fire.img.broadcast")) {
						// A countdown at 0 marks the image burned (isFired 3), and one below 10
						// marks it burning (2). The row is redrawn only below 10.
						int position = intent.getIntExtra("position", 0);
						int fireTime = intent.getIntExtra("fireCountTime", 0);
						if (adapter != null) {
							if (fireTime == 0) {
								adapter.messages.get(position).setIsFired(3);
							} else if (fireTime < 10) {
								adapter.messages.get(position).setIsFired(2);
							}
							adapter.messages.get(position).setFireReadTime(fireTime);
							if (fireTime < 10) {
								adapter.refreshRowAt(position);
							}
						}
					} else if (action.equals("com.melmetec.tchat.clear_message.broadCast")) {// 清空聊天记录
						// Clearing history applies only to this user's company.
						if (intent.getIntExtra("companyId", -1) == UserSession.getInstance().getCompanyId()) {
							synchronized (messageList) {
								synchronized (pendingMessages) {
									messageList.clear();
									pendingMessages.clear();
								}
							}
							refreshAdapterData(false);
						}
					} else if (action.equals("com.melmetec.thcat.update.group.nick.broadcast")) {
						refreshGroupNick();
					} else if (action.equals("action_broadtcast_delete_user")) {
						handleDelUsersBroadcast(intent);
					} else if (action.endsWith("action_broadtcast_add_user")) {
						handleAddUsersBroadcast(intent);
					} else if (action.equals("com.melmetec.tchat.modifyGroupName.broadCast")) {
						titleName = intent.getStringExtra("groupName");
						updateTitle();
						intent.getIntExtra("groupId", -1);
					} else if (action.equals("com.melmetec.tchat.ykupdateremarksuccess.broadCast")) {
						updateTitle();
					} else if (!action.equals("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast")) {
						if (action.equals("com.melmetec.tchat.operation.group.download.success.broadcast")) { // 群成员下载完成的广播
							int nGroupId = intent.getIntExtra("groupid_key", -1);
							boolean isCurrent = isCurrentGroup(nGroupId);
							if (isGroup && isCurrent) {// 避免串讨论组
								titleName = DbHelperManager.getInstance().getUserDao()
										.getGroupName((int) UserInfoManager.getInstance().getUserId(), nGroupId);
								App.mainHandler.postDelayed(new RefreshRunnable(this), 500L);
							}
						} else if (action.equals("sdk_status_chanage")) {
							int errorCode = intent.getIntExtra("sdk_error_code", 0);
							// Any of these SDK error codes stops later recordings from being sent.
							if (errorCode == 122 || errorCode == -206 || errorCode == -212) {
								isSdkError = true;
							}
						} else if (action.equals("video_finish_brocast")) {
							reloadMessages();
						} else if (action.equals("appointcall_action_refresh")) {
							// An appointment-call message for this conversation is staged and
							// flushed with MSG_ARG_ONE.
							ChatMessage newMsg = (ChatMessage) intent.getSerializableExtra("appointcall_message");
							if (newMsg != null
									&& newMsg.getReceiverID() == MessageDetailActivity.this.conversationId) {
								synchronized (MessageDetailActivity.this.pendingMessages) {
									pendingMessages.add(newMsg);
								}
								if (refreshHandler.hasMessages(MSG_REFRESH_LIST)) {
									refreshHandler.removeMessages(MSG_REFRESH_LIST);
								}
								refreshHandler.obtainMessage(MSG_REFRESH_LIST, MSG_ARG_ONE, 0).sendToTarget();
							}
						} else if (TextUtils.equals(action, "com.melmetec.tchat.ykdeletefriendsuccess.broadCast")) {
							long userId = intent.getLongExtra("userid_of_deleted_friend", 0L);
							// If the deleted friend is this chat's contact, a one-to-one screen
							// closes.
							if (!isGroup && userId == conversationId) {
								finish();
							}
						}
					}
				}
			}
		}
	}

	private class InputTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			// Text present gives the active send button. Empty text gives the idle style, but the
			// extra views stay shown in mode 1 (private).
			if (editable != null && editable.length() != 0) {
				sendButton.setBackgroundResource(R.drawable.msg_btn_sel);
				sendButton.setTextColor(getResources().getColor(R.color.white));
				postVisibilityToggle(true);
			} else {
				sendButton.setBackgroundResource(R.drawable.msg_btn_send);
				sendButton.setTextColor(getResources().getColor(R.color.message_list_content));
				if (1 == getAudioMode()) {
					postVisibilityToggle(true);
				} else {
					postVisibilityToggle(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	public class ImageSendThread extends Thread {
		private ArrayList<String> imagePaths = new ArrayList<String>();
		private boolean isGroupSend = false;
		private SendMessageTask sendTask = null;

		public ImageSendThread(ArrayList<String> paths, boolean isGroup) {
			// The paths are copied, so the caller can clear its list afterwards.
			imagePaths.addAll(paths);
			isGroupSend = isGroup;
		}

		@Override
		public void run() {
			for (String p : imagePaths) {
				// Waits in 150 ms steps until the previous send is no longer running, so images go
				// out in order.
				while (sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING) {
					try {
						Thread.sleep(150L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				SendMsgModel sendMsgModel = new SendMsgModel();
				sendMsgModel.setContent(p);
				sendMsgModel.setMsgContentType(1);
				sendMsgModel.setGroup(isGroupSend);
				sendMsgModel.setActions(inputEditText.getActions());
				sendTask = new SendMessageTask(sendMsgModel);
				sendTask.execute("sendMsg");
			}
		}
	}

	class DelayedPostRunnable implements Runnable {
		private WiMessage message = null;

		public DelayedPostRunnable(WiMessage message) {
			this.message = message;
		}

		@Override
		public void run() {
			if (message != null) {
				// Puts the message back on the UI bus, which leads to handleMessage again.
				MessageBus.getDefault().postMsgToUIModel(message);
			}
		}
	}

	class SendMessageTask extends AsyncTask<String, Integer, Void> {
		private SendMsgModel model;

		SendMessageTask(SendMsgModel model) {
			this.model = model;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// The record time is always empty for these sends. sendModel runs on the background
			// thread.
			model.setRecord_time("");
			sendModel(model);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The input is cleared and the list scrolls after each send.
			inputEditText.setText("");
			scrollToBottomDelayed();
		}
	}

	class FriendRequestClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// A missing contact, or a contact without a kxId, shows an error. Otherwise the
			// verification dialog opens.
			ContactBaseInfor contactInfo = DbHelperManager.getInstance()
					.getMessageDao()
					.getContactBase(companyId, conversationId);
			if (contactInfo == null) {
				showCanceableLoadingDlg("查询好友信息异常!", true);
			} else {
				kxId = contactInfo.getKxID();
				if (kxId != null) {
					showVerifyRequest();
				} else {
					showCanceableLoadingDlg("获取kxId异常", true);
				}
			}
		}
	}

	/**
	 * Called by the adapter once the list reaches the first unread message: loads the unread
	 * messages that are not in the list yet (as the unread tip does) and clears the unread count,
	 * so it runs once.
	 */
	public boolean isRefreshLocked() {
		// While the chat is paused the adapter keeps its rows; onResume (checkPendingMessages)
		// brings the list up to date.
		return isPaused;
	}

	/**
	 * Only when there are more unread rows than the first page holds does it fetch the rest. The
	 * unread banner and the count are cleared in every case, so this runs once per count.
	 */
	public void loadMoreMessages() {
		if (unreadCount > defaultCount && messageList != null) {
			new LoadHistoryTask().execute(unreadCount);
		}
		hideReadCount();
		unreadCount = 0;
	}

	class LoadHistoryTask extends AsyncTask<Integer, Void, List<ChatMessage>> {

		@Override
		protected List<ChatMessage> doInBackground(Integer... params) {
			List<ChatMessage> msgList = null;
			Integer messageCount = params[0];
			if (messageList != null && messageList.size() > 0) {
				ChatMessage msg = messageList.get(0);
				String msgId = msg.getMsgId();
				long rowId = msg.getRowId();
				Log.i("lin", "readCount - MESSAGECOUNT = "
						+ (unreadCount - defaultCount));
				msgList = chatSettings.getMessagesPageFiltered(companyId,
						conversationId, messageCount.intValue() - defaultCount, msgId, rowId, isGroup);
			}
			return msgList;
		}

		@Override
		protected void onPostExecute(List<ChatMessage> msgList) {
			// The fetched rows go in front of the current ones, and the list scrolls to the top.
			// An empty result marks that there is more and ends the pull-down state.
			if (msgList != null && msgList.size() != 0) {
				Log.i("lin", "msgList.size() = " + msgList.size());
				msgList.size();
				if (messageList != null) {
					pullDownList.onRefreshComplete();
					msgList.addAll(messageList);
					messageList = msgList;
					if (adapter != null) {
						adapter.updateMessages(messageList);
						Log.i("lin", "mMsgDataList.size() = "
								+ messageList.size());
						Log.i("lin", "mMessageList.getChildCount() = "
								+ messageListView.getChildCount());
						messageListView.smoothScrollToPosition(0);
					}
				} else if (pullDownList != null) {
					pullDownList.onRefreshComplete();
				}
			} else {
				pullDownList.setHasMore(true);
				pullDownList.onRefreshComplete();
			}
		}
	}

	private class LoadGroupMembersTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs loadGroupMembers on the background thread.
			loadGroupMembers((int) conversationId);
			return null;
		}
	}

	class QueryGroupTask extends AsyncTask<QueryGroupResponse, Void, Void> {

		@Override
		protected Void doInBackground(QueryGroupResponse... params) {
			handleQueryGroupResponse(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			updateTitle();
		}
	}
}
