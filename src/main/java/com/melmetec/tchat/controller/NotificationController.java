/*
 * Turns received messages into Android status bar notifications. notifyIfNeeded filters on the
 * global switches, the message type, a ret value of "0" and whether the message detail screen is
 * in front. It then sends chat messages to notifyChatMessage and the other accepted types to
 * notifyMeeting. Both end in showNotification, which checks DateUtils.isNotifyTime, builds a
 * PendingIntent for the screen that matches the type and posts under id 1. The three static
 * switches are shared and refreshed from AppPreferences on every getInstance call, while the
 * singleton keeps the first Context it was given until release clears it.
 */
package com.melmetec.tchat.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.chat.GroupChatHelper;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.push.ReceiveGroupInvite;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.HashMap;

public class NotificationController {

	/** 通知设定 */
	private static boolean soundEnabled = true; // 提醒开关
	/**
	 * Read from the vibrate switch; when true, showNotification sets DEFAULT_VIBRATE.
	 */
	private static boolean vibrateEnabled = false; // 震动
	/**
	 * Read from the voice switch; when true, showNotification adds DEFAULT_SOUND.
	 */
	private static boolean lightEnabled = true; // 提示音

	public static final int NOTIFY_TYPE_MEETING = 1;
	public static final int NOTIFY_TYPE_CHAT = 2;
	public static long notifyInterval = 2000;

	public static final String LOG_TAG = "NOTIFACTION_INTERVER";

	/**
	 * Both extras are put on every notification intent: a true flag and the notification text.
	 */
	public static final String EXTRA_FORM_NOTIFICATION = "form_notifaction";
	public static final String EXTRA_FORM_NOTIFICATION_DESCRIPTION = "form_notifaction_description";// 内容
	private Context context;
	private NotificationManager notificationManager;
	private static NotificationController instance;

	/**
	 * Sender-id map read from the cache entry "SilicUserMap", either by loadSilicUserMap or lazily
	 * by isSilicUser; only its keys are checked.
	 */
	private HashMap<Long, Long> silicUserMap = null;

	/** 标识是否已经加载了数据了 */
	private boolean silicUserMapLoaded = false;

	/**
	 * The system NotificationManager is fetched once here and reused for every notify and cancel.
	 */
	private NotificationController(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 获取实例, 必须传递context
	 * 
	 * @param context
	 *            传递
	 * @return
	 */
	public static NotificationController getInstance(Context context) {
		// The context is used only on the first call; later calls return the existing instance
		// whatever they pass, but still reload the settings.
		if (instance == null)
			instance = new NotificationController(context);
		loadSettings();
		return instance;
	}

	/**
	 * 加载通知设定
	 */
	public static void loadSettings() {
		// soundEnabled follows the all-messages switch and stops every notification when off; the
		// vibrate and voice switches only change the defaults of a notification that is shown.
		soundEnabled = AppPreferences.isAllMsgSwitch();
		vibrateEnabled = AppPreferences.isViberateSwitch();
		lightEnabled = AppPreferences.isVoiceSwitch();
	}

	/***
	 * 接收到消息的时候，验证是否需要提示，需要在接收到消息的时候主动调用此方法
	 ***/
	public void notifyIfNeeded(WiMessage model) {

		if (DensityUtil.isNotificationBlocked())
			return;
		// 提醒关闭时不做处理
		if (!soundEnabled) {
			return;
		}
		// A null model or a null ret is logged and dropped, since ret is compared further down.
		if (model == null || model.getRet() == null) {
			Logger.error("controller_tag",
					"checkAndNotify-->model error-->model = " + model);
			return;
		}
		
		//未有下面几种消息类型不做处理
		if(!(model.getType() == 8320 || 
				model.getType() == 10241 ||
				model.getType() == 8705 ||
				model.getType() == 4245
				)){
			return;
		}

		// 判断详情界面是否处于前台
		boolean isApplicationBroughtToBackground =
				!DensityUtil.isActivityOnTop(context,MessageDetailActivity.class.getName());

		// Types 8320, 10241 and 8705 notify only while MessageDetailActivity is not on top, and
		// 4245 notifies regardless; e.g. a chat message arriving while the detail screen is open
		// leaves needDistrub false and returns.
		boolean needDistrub = false;
		switch (model.getType()) {
		case 8320:
		case 10241:
		case 8705:

			// 详情界面处于前台时不予提示

			needDistrub = isApplicationBroughtToBackground
					&& soundEnabled;
			break;
		default:
			needDistrub = soundEnabled;
			break;
		}

		if (!needDistrub) {
			return;
		}

		// Notifies only when ret is exactly "0"; the time window is taken by showNotification, once a
		// notification is due, so a message that raises none does not spend it.
		if (model.getRet().equals("0")) {
			Logger.debug(LOG_TAG,
					"checkAndNotify-->msgType = 0x"
							+ Integer.toHexString(model.getType()));

			switch (model.getType()) {

			// 聊天消息
			case 8320:

				// A type 8320 message that is not a ChatMessageForNetwork raises nothing.
				if (model instanceof ChatMessageForNetwork) {
					ChatMessageForNetwork chatmsg = (ChatMessageForNetwork) model;

					if (chatmsg.isGroupMsg()) {
						GroupMessageHandler.getInstance().isMeeting(
								(int) chatmsg.getReceiverID());
					}

					// Message type 0 notifies only when the sender is a friend; other message
					// types skip the friend check.
					if (chatmsg.getMessageType() == 0) {
						if (!FriendController.getInstance().isFriend(chatmsg.getSenderID())) {
							break;
						}
					}
					notifyChatMessage(model);
				}
				break;
			// 群邀请消息
			case 10241:
				if (model instanceof ReceiveGroupInvite) {
					ReceiveGroupInvite ginvite = (ReceiveGroupInvite) model;
					ReceiveGroupInvite.GInfor infor = ginvite.getgInfo();
					// A group invite notifies only when its group info exists and its gType is 3.
					if (infor != null
							&& infor.getgType() == 3) {
						notifyMeeting(model);
					}
				}

				break;
			case 4245:
				notifyMeeting(model);
				break;

			case 8705:
				notifyMeeting(model);
				break;
			case 11265:
				notifyMeeting(model);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示系统提示栏
	 * 
	 * @param intent
	 *            意图
	 * @param message
	 *            内容
	 * @param tickerText
	 *            显示文本
	 * @param when
	 *            时间
	 * @param contentTitle
	 *            标题
	 */
	private void showNotification(WiMessage model, Intent intent,
			CharSequence message, int icon, CharSequence tickerText,
			long when, CharSequence contentTitle, int notifyid) {
		String contentText = "";
		// Outside the time DateUtils.isNotifyTime allows, nothing is shown and the message is not
		// kept for later.
		if (!DateUtils.isNotifyTime()) {
			return;
		}
		try {
			Notification notification = new Notification(icon, tickerText, when);

			Intent notifyIntent = new Intent();
			notifyIntent.putExtra(NotificationController.EXTRA_FORM_NOTIFICATION,
					true);
			notifyIntent.putExtra(
					NotificationController.EXTRA_FORM_NOTIFICATION_DESCRIPTION,
					message.toString());

			// Type 4245 opens SsMainActivity, and 8320 opens MessageDetailActivity with the
			// conversation id, name and group flag. 8705 and 10241 keep the intent as built, and
			// any other type returns without posting.
			switch (model.getType()) {
			// 点击进入主界面
			case 4245:
				notifyIntent.setClass(context, SsMainActivity.class);
				break;
			// 聊天消息点击进入聊天详情
			case 8320:

				ChatMessage chatmodel = (ChatMessage) model;
				// Group chats use the receiver id and company name as the conversation, and
				// one-to-one chats use the sender's id and name.
				if (chatmodel.isGroupMsg()) {
					notifyIntent.putExtra("conversionId",
							chatmodel.getReceiverID());
					notifyIntent.putExtra("conversName",
							chatmodel.getCompanyName());
				} else {
					notifyIntent.putExtra("conversionId",
							chatmodel.getSenderID());
					notifyIntent.putExtra("conversName",
							chatmodel.getSenderName());
				}
				notifyIntent.putExtra("isGroup", chatmodel.isGroupMsg());

				notifyIntent.setClass(context, MessageDetailActivity.class);
				break;
			case 8705:
			// 群邀请消息
			case 10241:
				break;

			default:
				return;
			}
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so a tap opens the conversation of the latest notified message.
			PendingIntent pend = PendingIntent.getActivity(context, 0,
					notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			contentText = message.toString();
			notification.setLatestEventInfo(context, contentTitle, contentText,
					pend);

			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// The vibrate assignment replaces defaults and sound is then ORed in, so with both
			// switches on, defaults is DEFAULT_VIBRATE | DEFAULT_SOUND.
			if (this.vibrateEnabled)
				notification.defaults = Notification.DEFAULT_VIBRATE;

			if (this.lightEnabled)
				notification.defaults = notification.defaults
						| Notification.DEFAULT_SOUND;

			// Every caller passes id 1, so a new notification replaces the previous one instead of
			// stacking.
			this.notificationManager.notify(notifyid, notification);

		} catch (Exception e) {
			// Any failure while building or posting is printed and the notification is dropped.
			e.printStackTrace();
		}

	}

	/** 处理聊天消息 */
	private void notifyChatMessage(WiMessage model) {
		if (model.getType() == 8320) {//聊天消息

			ChatMessage dbModel = (ChatMessage) model;

			boolean ismine = false;

			// Messages with isSend 1 count as the user's own and never notify.
			if (dbModel.getIsSend() == 1) {
				ismine = true;
			}

			// 不是自己发送的,且在免扰的时候不提示
			if (!ismine) {
				String contentText = null;
				String contentTitle = null;
				
				// Content type 0 is parsed from JSON as TextContent to show "sender:text"; types
				// 1, 2 and any other type use fixed placeholder text after the sender name.
				if (dbModel.getMessageContentType() == 0) {
					ChatMessageForNetwork.TextContent textcontent = (ChatMessageForNetwork.TextContent) WiJsonTools
							.json2BeanObject(dbModel.getMessageContent(),
									ChatMessageForNetwork.TextContent.class);
					contentText = dbModel.getSenderName() + ":"
							+ textcontent.getContent();
				} else if (dbModel.getMessageContentType() == 1) {
					contentText = dbModel.getSenderName() + ":" + "您有新的(图片)消息!";
					
				}else if(dbModel.getMessageContentType() == 2){
					contentText = dbModel.getSenderName() + ":" + "您有新的(语音)消息!";
				}else {
					contentText = dbModel.getSenderName() + ":" + "您有新的消息!";
				}
				
				
				if (dbModel.isGroupMsg()) {// 是否是群消息
					// A group message stops here when GroupChatHelper.sendGroupMessage returns
					// false for its receiver id; otherwise the title is the company name.
					if (!GroupChatHelper.getInstance().sendGroupMessage(dbModel.getReceiverID())) {
						return;
					}
					contentTitle = dbModel.getCompanyName();
				} else {
					// For one-to-one chats, a nonzero result from the tag DAO for this user and
					// sender suppresses the notification; otherwise the title is the sender name.
					int alarmIgnore = DbHelperManager.getInstance().getTagDao().updateDndSetting(
							UserSession.getInstance().getUserId(), dbModel.getSenderID(),
							ChatMessage.MSG_TYPE_P2P);
					if (alarmIgnore != 0) {// 表示免扰开启
						return;
					}
					contentTitle = dbModel.getSenderName();
				}
				this.showNotification(model, null, contentText,
						R.drawable.icon_tchar, contentText,
						System.currentTimeMillis(), contentTitle, 1);
			}
		}
	}

	/**
	 * Replaces the map from the cache without setting silicUserMapLoaded.
	 */
	public void loadSilicUserMap() {
		this.silicUserMap = (HashMap<Long, Long>) CacheManager.getInstance().get(
				"SilicUserMap");
	}

	private boolean isSilicUser(ChatMessage chatModel) {
		// Reads the cache at most once while the map is null and not yet loaded, and returns false
		// without rereading after a load that found nothing; otherwise it is true exactly when the
		// sender id is a key.
		if (silicUserMapLoaded
				&& (silicUserMap == null || silicUserMap.size() == 0)) {
			return false;
		}

		if (silicUserMap == null && !silicUserMapLoaded) {
			silicUserMap = (HashMap<Long, Long>) CacheManager.getInstance().get(
					"SilicUserMap");
			silicUserMapLoaded = true;
		}

		if (silicUserMap == null || silicUserMap.size() == 0) {
			return false;
		}

		if (silicUserMap.containsKey(chatModel.getSenderID())) {
			return true;
		} else {
			return false;
		}
	}

	private void notifyMeeting(WiMessage model) {

		String contentText = null;
		String contentTitle = null;

		// Only type 4245 builds a notification here, with the app name as title and a fixed
		// new-meeting string as text; any other type returns without showing anything.
		switch (model.getType()) {

		case 4245:

			// 提示点击进入主界面
			contentText = context.getString(R.string.controller_recvnewmeetingmsg);
			contentTitle = context.getString(R.string.app_name);
			showNotification(model, null, contentText, R.drawable.icon_tchar,
					contentText, System.currentTimeMillis(), contentTitle, 1);
			break;

		default:
			break;
		}

	}

	/*** 取消所有的通知 ***/
	public void cancelNotifications() {
		if (this.notificationManager != null)
			this.notificationManager.cancelAll();
	}

	/** 释放资源 */
	public void release() {
		// Cancels every notification of this app and clears the singleton, so the next getInstance
		// builds a new one with the Context it is then given.
		NotificationController.instance.cancelNotifications();
		NotificationController.instance = null;
	}

}
