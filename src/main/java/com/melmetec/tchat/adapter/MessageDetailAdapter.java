/*
 * Binds a conversation's ChatMessage list to ListView rows: sent messages go in right-side
 * bubbles, received ones in left-side bubbles, and system or withdrawn notices on a center line.
 * getView reuses or inflates a row, then bindRow does the work in order: the unread-badge and
 * paging checks, then bindMessageByType, then selection, center text and auto read receipts.
 * bindMessageByType inflates the needed side stub, resets its widgets in bindLayoutByType and
 * fills them by content type. State that outlives a row is kept in shared maps: audio players
 * keyed by file path and time, upload progress by message id, burn-after-reading countdowns by row
 * id, and the selected messages. Download, upload, countdown and playback events are posted to a
 * Handler; they either patch the visible row in place or ask for a throttled notifyDataSetChanged.
 * A long press opens a menu whose items route to the copy, delete, forward, revoke, collect, share
 * and select-mode handlers below.
 */
package com.melmetec.tchat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.callback.JoinCallHandler;
import com.melmetec.tchat.callback.SelectionListener;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.database.TextCache;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.management.cache.WiCacheManagement.DOWN_UP_STATUS;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.bean.Accessory;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.ContactJsonInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.AppointContent;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.AudioContent;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.FileContent;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.ImageContent;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.JoinCallInfo;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.TextContent;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.transfer.AudioPlayTask;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.ActionDialog;
import com.melmetec.tchat.view.DialogHelper;
import com.melmetec.tchat.view.EmojiFormatter;
import com.melmetec.tchat.view.MyLinkTextView;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.PopupMenuView;
import com.melmetec.tchat.view.VMessageLeftFileView;
import com.melmetec.tchat.view.VMessageLeftLyView;
import com.melmetec.tchat.view.VMessageLeftStaticImage;
import com.melmetec.tchat.view.VMessageRightFileView;
import com.melmetec.tchat.view.VMessageRightLyView;
import com.melmetec.tchat.view.VMessageRightStaticImage;
import com.melmetec.tchats.App;
import com.melmetec.tchats.GroupUnReadActivity;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.PhotoDetailActivity;
import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.melmetec.tchats.UserSession;
import com.melmetec.tchats.appointcall.SsAppointCallDetailActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HandlerLeak is suppressed because the anonymous Handler field below, being an inner class, holds
 * a reference to the adapter for as long as it has messages queued.
 */
@SuppressLint("HandlerLeak")
public class MessageDetailAdapter extends BaseAdapter {
    public static final int MODE_COUNT = 3;
    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;
    public static final int MODE_FORWARD = 3;
    /**
     * Needed by the in-place updaters (download result, download progress, upload progress, fire
     * state) to map a message position to a visible child view. It must be set through setListView
     * before any of those callbacks can arrive, because they read it without a null check.
     */
    ListView listView;
    /**
     * Group member details by user id, filled by setUserInfoMap. In group chats bindAvatar takes a
     * member's head image from here first and falls back to the contact record.
     */
    private Map<Long, ContactJsonInfor.MemberInfo> userInfoMap;
    private JoinCallHandler joinCallCallback;
    ActionDialog popupDialog;
    /**
     * Holds the current long-press menu. A new long press dismisses and replaces it; dismissPopups
     * sets it back to null.
     */
    PopupMenuView popupMenu;
    /**
     * Receives the badge text from checkUnreadBadge. While it is null, unreadCount is not
     * decremented at all.
     */
    private BadgeListener countListener;
    /**
     * The rows' data in display order: adapter position N is messages.get(N). It is the adapter's
     * own list; setMessages and updateMessages replace its contents in place rather than swapping
     * the reference.
     */
    public List<ChatMessage> messages = new ArrayList<>();
    /**
     * key - row id, value - image sequence in conversation
     */
    private HashMap<Long, Integer> imageIndexMap = new HashMap<>();
    /**
     * Running counter that rebuildImageIndex uses to number image messages from 0.
     */
    private int imageCount = 0;
    /**
     * When true, rows show checkboxes, row clicks toggle selection (bindSelection,
     * SelectClickListener), and long presses open no menu.
     */
    public boolean selectMode = false;
    /**
     * Messages picked in select mode. Membership is matched by msgId, and in bindSelection also by
     * msgTime, never by object identity.
     */
    public List<ChatMessage> selectedMessages = new ArrayList<>();
    /**
     * 上传进度 key/value msgId/progress
     */
    private HashMap<String, String> replyCache = new HashMap<>();
    /**
     * Audio task keys of the voice messages picked in select mode. They use the same path + ":" +
     * time form as taskMap, so cancelPendingTasks can release exactly those players.
     */
    private List<String> pendingTaskKeys = new ArrayList<>();
    // 会话ID
    long conversationId = 0;
    // 是否为群聊信息
    boolean isGroup = false;
    /**
     * Shared attachment cache: it resolves local paths for message files and reports download
     * status, with downloadListener when one is passed.
     */
    WiCacheManagement cacheManager = WiCacheManagement.getInstance();
    // 未读消息数量
    private int unreadCount = 0;
    private final int initialMode = 2;
    public HashMap<Long, BitmapDrawable> bitmapCache = new HashMap<>();
    /**
     * lastRefreshTime and currentTime drive the 200 ms burst check in shouldRefreshNow.
     * lastRefreshTime moves on every call, whether or not that call redraws.
     */
    private long lastRefreshTime = 0;
    private long currentTime = 0;
    /**
     * Set when a burn-after-reading countdown could not start because the chat screen was not in
     * front. The activity can read it with isPendingFireRefresh and replay the row with
     * refreshRowAt.
     */
    private boolean pendingFireRefresh = false;
    /**
     * One-shot timer for a deferred redraw. Each throttled call cancels it and schedules a new
     * one.
     */
    private Timer refreshTimer = null;
    /**
     * The list's parent ViewGroup, as last passed to getView when a row was inflated.
     */
    private ViewGroup itemContainer = null;
    // 用户自身的ID
    private int selfId = -1;
    /**
     * Any message delivered to this handler redraws the whole list. scheduleSendRefresh uses what
     * = 0 so it can drop a pending redraw before adding a new one. The no-argument constructor
     * binds it to the Looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            notifyDataSetChanged();
        }
    };
    /**
     * Both callbacks re-post to handler, so onFileDownloadResult and onFileProgress touch row
     * views on the handler's thread whichever thread the cache reports from.
     */
    final WiCacheManagement.LoadListener downloadListener = new WiCacheManagement.LoadListener() {
        @Override
        public void onResult(final String url, final String localPath, final int result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFileDownloadResult(url, localPath, result);
                }
            });
        }

        @Override
        public void onProgress(final String url, final int progress) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFileProgress(url, progress);
                }
            });
        }
    };
    /**
     * Scratch value for bindLeftText. It is reset to "" at the start of each bind and then set to
     * the text the left bubble should show; it stays "" for a burned message.
     */
    private String currentText = "";
    /**
     * Burn-after-reading messages whose countdown is running, keyed by row id so a message is
     * ticked once per second however often its row is rebound. It is null when no countdown is
     * active.
     */
    private ConcurrentHashMap<Long, ChatMessage> fireMessages = null;
    /**
     * The fire timer and its task are created together on the first countdown and torn down
     * together by stopFireCountdown. A cancelled Timer cannot be reused, so they are nulled.
     */
    private Timer fireTimer = null;
    private TimerTask fireTask = null;
    /**
     * While false, long presses are consumed without showing a menu.
     */
    boolean inputEnabled = true;
    /**
     * Results from the share SDK are accepted and ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    Activity activity;
    private LayoutInflater inflater;
    private EmojiFormatter emojiFormatter;
    /**
     * Told each time a menu action switches select mode on or off.
     */
    SelectionListener selectionListener;
    /**
     * 音频播放任务, key - audio file path + ":" + message time
     */
    HashMap<String, AudioPlayTask> taskMap;
    ChatMessageDao messageDao;
    private ContactDao contactDao;
    /**
     * Read once in the constructor, so a later change to the preference applies only to a new
     * adapter.
     */
    private boolean encryptionEnabled; // 加密开关

    /**
     * The activity must be a MessageDetailActivity, because many paths cast it. The message list
     * is copied into the adapter's own list, so later changes to the caller's list do not reach
     * the rows. The encryption switch and user id are read once here.
     */
    public MessageDetailAdapter(Activity activity,
                                List<ChatMessage> messages,
                                EmojiFormatter emojiFormatter,
                                long conversationId,
                                boolean isGroup,
                                SelectionListener selectionListener) {
        this.activity = activity;
        this.messages.addAll(messages);
        // The inflater comes from the application context rather than the activity.
        this.inflater = LayoutInflater.from(App.getAppContext());
        this.emojiFormatter = emojiFormatter;
        this.selectionListener = selectionListener;
        this.taskMap = new HashMap<>();
        this.conversationId = conversationId;
        this.isGroup = isGroup;
        // DbHelperManager names these two the other way round: getContactDao gives the message store.
        this.messageDao = DbHelperManager.getInstance().getContactDao();
        this.contactDao = DbHelperManager.getInstance().getMessageDao();
        encryptionEnabled = AppPreferences.isEncryptMsgSwitch();
        selfId = (int) UserInfoManager.getInstance().getUserId();
    }

    public ViewGroup getItemContainer() {
        return itemContainer;
    }

    public void setItemContainer(ViewGroup itemContainer) {
        this.itemContainer = itemContainer;
    }

    public void log(String msg) {
        Logger.info("chatlog", "[MessageDetailAdapter]:" + msg);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Stops and forgets every audio player first, so the redraw that follows shows every voice
     * bubble as stopped. The redraw goes through the throttle.
     */
    public void refresh() {
        cancelAudioTasks();
        scheduleRefresh();
    }

    public void setBadgeListener(BadgeListener listener) {
        this.countListener = listener;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * When a menu object exists, its state alone decides the result. The dialog is checked only
     * when there is no menu.
     */
    public boolean isPopupShowing() {
        if (popupMenu != null) {
            return popupMenu.isShowing();
        }
        return popupDialog != null && popupDialog.isShowing();
    }

    /**
     * Releases every player and empties taskMap. Bubbles rebound afterwards find no task and stop
     * their play animation.
     */
    public void cancelAudioTasks() {
        if (taskMap != null && taskMap.size() > 0) {
            for (AudioPlayTask task : taskMap.values()) {
                task.release();
            }
            taskMap.clear();
        }
    }

    public boolean isPendingFireRefresh() {
        return pendingFireRefresh;
    }

    public void clearPendingFireRefresh() {
        pendingFireRefresh = false;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Numbers the conversation's image messages, in the order the DAO returns them, over the whole
     * stored history: the limit is Integer.MAX_VALUE from offset 0, not just the loaded page.
     * Example: images with row ids 10, 12 and 15, where 12 is a received burn image that was
     * already destroyed, give 10→0 and 15→1.
     */
    private void rebuildImageIndex() {
        imageCount = 0;
        if (imageIndexMap != null) {
            imageIndexMap.clear();
        }
        List<ChatMessage> list = messageDao.getMessagesPage(UserSession.getInstance().getUserId(), conversationId,
                Integer.MAX_VALUE, 0, isGroup);
        if (list != null) {
            for (ChatMessage msg : list) {
                if (msg == null || msg.getMessageContentType() != 1) {
                    continue;
                }
                // 跳过已销毁的阅后即焚图片
                if (!msg.isSendMsg() && msg.isFireMsg() && msg.getIsImgDel() == 1) {
                    continue;
                }
                imageIndexMap.put(msg.getRowId(), imageCount++);
            }
            // Publishes the list the numbers were counted over under the key "ChatMessagesList",
            // next to the index that openPhotoDetail sends.
            CacheManager.getInstance().putData("ChatMessagesList", list);
        }
    }

    /**
     * Replaces the contents without notifying; the caller redraws afterwards, for example through
     * refresh. A null list leaves the adapter empty.
     */
    public void setMessages(List<ChatMessage> list) {
        if (messages != null) {
            messages.clear();
        } else {
            messages = new ArrayList<>();
        }
        if (list != null) {
            messages.addAll(list);
        }
    }

    /**
     * Replaces the contents and redraws at once. While the activity reports its refresh lock, the
     * new list is dropped, not queued.
     */
    public void updateMessages(List<ChatMessage> list) {
        if (!((MessageDetailActivity) activity).isRefreshLocked()) {
            if (messages != null) {
                messages.clear();
            } else {
                messages = new ArrayList<>();
            }
            messages.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Throttle: a call within 200 ms of the previous call redraws nothing now and restarts a 1 s
     * timer instead. Example: calls at 0, 100 and 250 ms. The first redraws at once. The second
     * schedules a redraw at 1100. The third comes 150 ms after the second, so it cancels that
     * timer and schedules 1250. A stream of calls closer than 200 ms apart therefore keeps moving
     * the single redraw back.
     */
    private boolean shouldRefreshNow() {
        currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime <= 200) { // 过于频繁刷新
            lastRefreshTime = currentTime;
            if (null != refreshTimer) {
                refreshTimer.cancel();
            }
            refreshTimer = new Timer();
            RefreshTimerTask refreshTask = new RefreshTimerTask();
            refreshTimer.schedule(refreshTask, 1000);
            return false;
        }
        lastRefreshTime = currentTime;
        return true;
    }

    /**
     * Entry point for redraws: immediate when calls are spaced out, otherwise merged into one
     * redraw by the timer.
     */
    public void scheduleRefresh() {
        if (shouldRefreshNow()) {
            postRefresh();
        }
    }

    /**
     * Posts instead of calling notifyDataSetChanged directly, so RefreshTimerTask can use it from
     * the Timer thread and the redraw still runs on the handler's thread.
     */
    final void postRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 0);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a message's id changes whenever rows are inserted or removed above
        // it.
        return position;
    }

    /**
     * Finds only the parts every row has. The side-specific widgets stay null until
     * inflateSideLayout inflates that side's stub. The recycled flag is cleared so getView can
     * reuse this holder.
     */
    private void initViewHolder(View convertView, ViewHolder holder) {
        holder.leftStub = (ViewStub) convertView.findViewById(R.id.leftStub);
        holder.rightStub = (ViewStub) convertView.findViewById(R.id.rightStub);
        holder.centerLayout = (LinearLayout) convertView.findViewById(R.id.centerLayout);
        holder.sendTime = (TextView) convertView.findViewById(R.id.sendtime);
        holder.rLayout = (RelativeLayout) convertView.findViewById(R.id.rLayout);
        holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
        holder.withdrawText = (TextView) convertView.findViewById(R.id.mWithdraw);
        convertView.setTag(holder);
        holder.recycled = false;
    }

    /**
     * 绑定消息的时间显示
     */
    private void bindTimeHeader(ViewHolder holder, ChatMessage message, boolean isSend, int position) {
        // Compares against the previous message's time. At position 0 the message is compared with
        // itself, so the position check further down forces the header to show there.
        String lastTime = messages.get(position - 1 < 0 ? 0 : position - 1).getMsgTime();
        String currentTime = message.getMsgTime() == null ? "" : message.getMsgTime();
        String msgTime = DateUtils.formatChatTime(currentTime);
        int res = DateUtils.timeDiff(lastTime, currentTime);
        holder.sendTime.setText("");
        // Name handling rides along here: received rows get the group-name rules, and sent rows
        // always hide the right-side name. This needs inflateSideLayout to have run for the same
        // side, or the widgets are null.
        if (!isSend) {
            bindSenderName(holder, message);
        } else {
            holder.rightSenderName.setVisibility(View.GONE);
        }
        // A DateUtils.timeDiff below 1 means the message is too close to the previous one to
        // repeat the time, except on the first row.
        if (res < 1 && position != 0) {
            holder.sendTime.setVisibility(View.GONE);
        } else {
            holder.sendTime.setVisibility(View.VISIBLE);
            holder.sendTime.setText(msgTime);
        }
    }

    /**
     * 更新未读消息角标
     */
    private void checkUnreadBadge(int position) {
        // Rows among the last unreadCount positions count as seen when they are bound. Example: 50
        // messages, unreadCount 3, binding position 47: 50 - 47 = 3 ≤ 3, so the count drops to 2
        // and the badge shows "2". When it reaches 0 the badge is cleared.
        if (unreadCount > 0) {
            if (getCount() - position <= unreadCount && countListener != null) {
                unreadCount--;
                // Counts above 99 are shown as "99+".
                String badge = unreadCount > 99 ? "99+" : "" + unreadCount;
                countListener.showBadge(badge);
                if (unreadCount <= 0 && countListener != null) {
                    countListener.clearBadge();
                }
            }
        } else if (countListener != null) {
            countListener.clearBadge();
        }
    }

    /**
     * Takes a view from CacheManager's shared store; the position argument is not consulted.
     */
    private View getCachedView(int position) {
        return CacheManager.getInstance().takeCachedView();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated fresh when there is no view to reuse or the reused holder is flagged
        // recycled. Otherwise the holder in the tag is reused, and the binders below reset every
        // widget they use.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_text, parent, false);
            initViewHolder(convertView, holder);
            setItemContainer(parent);
        } else if (((ViewHolder) convertView.getTag()).recycled) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_text, parent, false);
            initViewHolder(convertView, holder);
            setItemContainer(parent);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The order matters: placeholder listeners first, then the image cache key, then bindRow,
        // whose per-type binders install the real listeners over the placeholders.
        bindClickListeners(holder, position);
        loadImageCache(convertView, position);
        bindRow(position, holder, convertView);
        return convertView;
    }

    /**
     * Puts do-nothing click listeners on side widgets left from an earlier bind, so a reused row
     * cannot fire a handler meant for its previous message. On a fresh row these fields are still
     * null, hence the checks.
     */
    private void bindClickListeners(ViewHolder holder, int position) {
        if (holder != null) {
            if (messages.get(position).getIsSend() != 1) {
                if (holder.leftImgPress != null) {
                    holder.leftImgPress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (holder.leftTextView != null) {
                    holder.leftTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            } else {
                if (holder.rightTextView != null) {
                    holder.rightTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (holder.rightReceipt != null) {
                    holder.rightReceipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (holder.rightVoiceReceipt != null) {
                    holder.rightVoiceReceipt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (holder.rightEncryptIcon != null) {
                    holder.rightEncryptIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Ties the row view to the image's cache key in CacheManager: the local file name for sent
     * images, the message id for received ones. The message id is the same key bindLeftImage gives
     * the placeholder before the download.
     */
    void loadImageCache(View view, int position) {
        ChatMessage message = messages.get(position);
        if (message.getMessageContentType() == 1) {
            ImageContent imageContent = (ImageContent) WiJsonTools.json2BeanObject(message.getMessageContent(),
                    ImageContent.class);
            String url;
            if (message.isSendMsg()) {
                url = imageContent.getFileName();
            } else {
                url = message.getMsgId();
            }
            if (!TextUtils.isEmpty(url)) {
                CacheManager.getInstance().bindViewKey(view, url);
            }
        }
    }

    /**
     * 判断是否需要加载更多
     */
    private void checkLoadMore(int position) {
        // Uses the activity's static unread count. Example: 40 messages, 30 unread, position 5
        // bound: 40 - 5 = 35 ≥ 30, so the activity loads more. A count of 0 never triggers
        // loading.
        if (messages != null && messages.size() >= 1
                && messages.size() - position >= MessageDetailActivity.unreadCount
                && MessageDetailActivity.unreadCount != 0) {
            ((MessageDetailActivity) activity).loadMoreMessages();
        }
    }

    /**
     * 初始化左右侧布局
     */
    private void inflateSideLayout(boolean isSend, ViewHolder holder) {
        // A ViewStub can be inflated only once; afterwards holder.rightStub (or leftStub) holds
        // the inflated view. There are three cases: a side that is already visible has its widgets
        // looked up again; a hidden side that was inflated earlier is only made visible and keeps
        // its fields; a stub never inflated is inflated and then looked up. The other side is
        // hidden each time.
        if (isSend) {
            holder.leftStub.setVisibility(View.GONE);
            if (holder.rightStub.getVisibility() != View.VISIBLE) {
                // Inflated on an earlier bind: the widget fields were filled then, so showing the
                // side is enough.
                if (!(holder.rightStub instanceof ViewStub)) {
                    holder.rightStub.setVisibility(View.VISIBLE);
                    return;
                }
                // inflate() replaces the stub with the inflated layout inside the row and returns
                // that layout.
                holder.rightStub = ((ViewStub) holder.rightStub).inflate();
            }
            View rightStub = holder.rightStub;
            holder.rightLayout = (LinearLayout) rightStub.findViewById(R.id.rightLayout);
            holder.rightAvatar = (ImageView) rightStub.findViewById(R.id.right_userIcon);
            holder.rightVideoIcon = (ImageView) rightStub.findViewById(R.id.rVideoIcon);
            // 预约呼叫控件
            holder.rightAppointLayout = (LinearLayout) rightStub.findViewById(R.id.right_ly_apponitcontent);
            holder.rightAppointIcon = (ImageView) rightStub.findViewById(R.id.rAppointCallIcon);
            holder.rightAppointName = (TextView) rightStub.findViewById(R.id.right_tv_apponitcontent_name);
            holder.rightAppointTime = (TextView) rightStub.findViewById(R.id.right_tv_apponitcontent_time);
            holder.rightAppointTitle = (TextView) rightStub.findViewById(R.id.right_tv_apponitcontent_title);
            holder.rightTextView = (MyLinkTextView) rightStub.findViewById(R.id.right_tv_chatcontent);
            holder.rightStaticImage = (VMessageRightStaticImage) rightStub.findViewById(R.id.right_static_img);
            holder.rightVoiceView = (VMessageRightLyView) rightStub.findViewById(R.id.ly_right);
            holder.rightFailureLayout = (RelativeLayout) rightStub.findViewById(R.id.rsendFailure);
            holder.sendFailureIcon = (ImageView) rightStub.findViewById(R.id.right_send_failure);
            holder.rightSenderName = (TextView) rightStub.findViewById(R.id.right_sendName);
            holder.rightImageReceipt = (TextView) rightStub.findViewById(R.id.right_message_receipt);
            // rightFailureLayout and rightFailureWrapper are the same view, both found by
            // R.id.rsendFailure.
            holder.rightFailureWrapper = (RelativeLayout) rightStub.findViewById(R.id.rsendFailure);
            holder.rightEncryptIcon = (ImageView) rightStub.findViewById(R.id.rPicStyle);
            holder.rightFileView = (VMessageRightFileView) rightStub.findViewById(R.id.rRightFileView);
            holder.rightForwardText = (TextView) rightStub.findViewById(R.id.rightForward);
            holder.rightVoiceReceipt = (TextView) rightStub.findViewById(R.id.right_recoding_receipt);
            holder.rightReceipt = (TextView) rightStub.findViewById(R.id.right_img_receipt);
            // 阅后即焚布局
            holder.fireLayout = (LinearLayout) rightStub.findViewById(R.id.fireLayout);
            holder.fireText = (TextView) rightStub.findViewById(R.id.mFireText);
            holder.uploadProgress = (ProgressBar) rightStub.findViewById(R.id.right_text_load);
            // 加入会议信息
            holder.rightJoinCallText = (TextView) rightStub.findViewById(R.id.right_TextJoinCall);
        } else {
            holder.rightStub.setVisibility(View.GONE);
            if (holder.leftStub.getVisibility() != View.VISIBLE) {
                // As on the right: a left side inflated on an earlier bind only needs to be shown
                // again.
                if (!(holder.leftStub instanceof ViewStub)) {
                    holder.leftStub.setVisibility(View.VISIBLE);
                    return;
                }
                holder.leftStub = ((ViewStub) holder.leftStub).inflate();
            }
            View leftStub = holder.leftStub;
            holder.leftContentLayout = (RelativeLayout) leftStub.findViewById(R.id.rlLeftContent);
            holder.leftAvatar = (ImageView) leftStub.findViewById(R.id.left_userIcon);
            holder.leftVaccountIcon = (ImageView) leftStub.findViewById(R.id.img_vaccount);
            holder.leftTextView = (MyLinkTextView) leftStub.findViewById(R.id.left_tv_chatcontent);
            holder.leftStaticImage = (VMessageLeftStaticImage) leftStub.findViewById(R.id.left_static_img);
            holder.downTimeText = (TextView) leftStub.findViewById(R.id.textview_down_time);
            holder.leftVoiceView = (VMessageLeftLyView) leftStub.findViewById(R.id.vMessageLeftLyView_left);
            holder.leftSenderName = (TextView) leftStub.findViewById(R.id.left_sendName);
            holder.leftMesReceipt = (TextView) leftStub.findViewById(R.id.left_message_receipt);
            holder.leftBubbleLayout = (RelativeLayout) leftStub.findViewById(R.id.llContent);
            holder.leftImgPress = (ImageView) leftStub.findViewById(R.id.lPicStyle);
            holder.leftFileView = (VMessageLeftFileView) leftStub.findViewById(R.id.rLeftFileView);
            holder.leftForwardText = (TextView) leftStub.findViewById(R.id.leftForward);
            // 预约呼叫控件
            holder.leftAppointLayout = (LinearLayout) leftStub.findViewById(R.id.left_ly_apponitcontent);
            holder.leftAppointIcon = (ImageView) leftStub.findViewById(R.id.lAppointCallIcon);
            // 加入会议通知图标
            holder.joinCallIcon = (ImageView) leftStub.findViewById(R.id.JoinCallIcon);
            holder.leftJoinCallText = (TextView) leftStub.findViewById(R.id.TextJoinCall);
            holder.leftAppointName = (TextView) leftStub.findViewById(R.id.left_tv_apponitcontent_name);
            holder.leftAppointTime = (TextView) leftStub.findViewById(R.id.left_tv_apponitcontent_time);
            holder.leftAppointTitle = (TextView) leftStub.findViewById(R.id.left_tv_apponitcontent_title);
        }
    }

    /**
     * Dispatches on content type. Received types 0 and 12 share the text binder; a sent type 12
     * has no case and only logs. scheduleSendRefresh is called after several sent types but acts
     * only on type 0.
     */
    private void bindMessageByType(ViewHolder holder, View view, ChatMessage message, int position) {
        boolean isSend = message.getIsSend() == 1;
        // 初始化左右侧的样式
        inflateSideLayout(isSend, holder);
        if (!isSend) {
            bindAvatar(holder, message, false);
            bindTimeHeader(holder, message, false, position);
            if (message.getMessageContentType() == 1) {
                bindLeftImage(holder, message, position, view);
            } else if (message.getMessageContentType() == 2) {
                bindLeftVoice(holder, message, position, view);
            } else if (message.getMessageContentType() == 4) {
                bindLeftFile(holder, message, position, view);
            } else if (message.getMessageContentType() == 0 || message.getMessageContentType() == 12) {
                bindLeftText(holder, message, position, view);
            } else if (message.getMessageContentType() == 30) {
                bindLeftAppoint(holder, message, position, view);
            } else if (message.getMessageContentType() == 31) {
                bindLeftJoinCall(holder, message, position, view);
            } else {
                log("noRecognition left!");
            }
        } else {
            bindAvatar(holder, message, true);
            bindTimeHeader(holder, message, true, position);
            if (message.getMessageContentType() == 1) {
                bindRightImage(holder, message, position, view);
            } else if (message.getMessageContentType() == 2) {
                bindRightAudio(holder, message, position, view);
            } else if (message.getMessageContentType() == 4) {
                bindRightFile(holder, message, position, view);
            } else if (message.getMessageContentType() == 0) {
                bindRightText(holder, message, position, view);
                scheduleSendRefresh(message);
            } else if (message.getMessageContentType() == 13) {
                bindRightSpecialText(holder, message, position, view);
                scheduleSendRefresh(message);
            } else if (message.getMessageContentType() == 30) {
                bindRightAppoint(holder, message, position, view);
                scheduleSendRefresh(message);
            } else if (message.getMessageContentType() == 31) {
                bindRightJoinCall(holder, message, position, view);
                scheduleSendRefresh(message);
            } else {
                log("noRecognition right!");
            }
            // After the row's layout is reset (which hides the receipts), so the receipt stays shown.
            bindReceipts(holder, message);
        }
    }

    /**
     * 绘制单条message记录
     */
    private void bindRow(int position, ViewHolder holder, View convertView) {
        // Runs for every bound row, so the badge and paging checks fire as rows scroll into view.
        checkUnreadBadge(position);
        checkLoadMore(position);
        ChatMessage message = messages.get(position);
        if (message != null) {
            boolean isSend = message.getIsSend() == 1;
            // The type binding comes first so the side widgets exist. bindWithdrawText runs after
            // it and can hide both sides for center-line rows.
            bindMessageByType(holder, convertView, message, position);
            bindGroupNameMargin(holder, message);
            bindSelection(holder, message, convertView, position);
            bindWithdrawText(message, holder, isSend);
            checkAutoReply(message);
        }
    }

    /**
     * 对未回执的接收消息进行回执
     */
    private void checkAutoReply(ChatMessage message) {
        // Received messages that are not voice and are still unacknowledged get a read receipt,
        // but only while the chat screen is the top activity; binding in the background sends
        // nothing. Voice messages are acknowledged when played instead (playLeftAudio).
        if (message.getMessageContentType() != 2 && !message.isSendMsg() && message.getIsReplyed() == 0) {
            Activity top = ActivityStack.getInstance().getTopActivity();
            if (top != null && top instanceof MessageDetailActivity) {
                postAutoReply(message);
            }
        }
    }

    /**
     * Posted with no delay, so the receipt goes out after the current bind has finished rather
     * than from inside getView.
     */
    private void postAutoReply(final ChatMessage chatting) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChatMessageHelper.getInstance().sendReadReceipt(chatting);
            }
        }, 0);
    }

    /**
     * 当消息被撤回或为系统消息时绑定居中文字
     */
    private void bindWithdrawText(ChatMessage chatting, ViewHolder holder, boolean isSendMessage) {
        // Fills the center line on every row, then decides whether it shows. Text priority: system
        // messages (at-type 3) show their own content, status -1 shows the unsupported text, own
        // messages the own-withdrawal text, and others the sender's name followed by the
        // withdrawal text.
        if (chatting == null)
            return;
        int senderType = chatting.getMessageAtType();
        TextContent content = (TextContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                TextContent.class);
        String withdrawCon = "";
        if (content != null) {
            withdrawCon = content.getContent();
        }
        if (senderType == 3) { // 系统消息展示消息内容
            holder.withdrawText.setText(withdrawCon);
        } else if (chatting.getMsgStatus() == -1) {
            holder.withdrawText.setText(activity.getResources().getString(R.string.no_support));
        } else if (isSendMessage) {
            holder.withdrawText.setText(activity.getResources().getString(R.string.message_withdrawal));
        } else {
            String chatName = getSenderDisplayName(chatting);
            holder.withdrawText.setText(chatName + activity.getResources().getString(R.string.withdrawal));
        }
        if (chatting.getMessageContentType() == 6) {
            bindMessageStatus(holder, chatting);
        }
        // The center line stays visible only for status 6, system messages, content type 6 and
        // status -1. showContentOnly then hides both bubbles.
        if (chatting.getMsgStatus() != 6 && senderType != 3 && chatting.getMessageContentType() != 6
                && chatting.getMsgStatus() != -1) {
            holder.centerLayout.setVisibility(View.GONE);
        } else {
            showContentOnly(holder);
        }
        // Types 9, 10, 11 and 14 are always center-line rows showing their own content, whatever
        // text was chosen above.
        if (chatting.getMessageContentType() == 9) {
            showContentOnly(holder);
            holder.withdrawText.setText(withdrawCon);
        } else if (chatting.getMessageContentType() == 10) {
            showContentOnly(holder);
            holder.withdrawText.setText(withdrawCon);
        } else if (chatting.getMessageContentType() == 11) {
            showContentOnly(holder);
            holder.withdrawText.setText(withdrawCon);
        } else if (chatting.getMessageContentType() == 14) {
            showContentOnly(holder);
            holder.withdrawText.setText(withdrawCon);
        }
    }

    /**
     * The sender name carried by the message wins. When it is empty, the contact store is asked by
     * the current user's id and the sender id.
     */
    private String getSenderDisplayName(ChatMessage chatting) {
        String chatName = chatting.getSenderName();
        if (TextUtils.isEmpty(chatName)) {
            int userId = UserSession.getInstance().getUserId();
            chatName = contactDao.getContactFieldValue(userId, chatting.getSenderID());
        }
        return chatName;
    }

    private void showContentOnly(ViewHolder holder) {
        if (holder != null) {
            holder.leftStub.setVisibility(View.GONE);
            holder.rightStub.setVisibility(View.GONE);
            holder.centerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定自己发送消息的已读/未读状态
     */
    public void bindReceipts(ViewHolder holder, final ChatMessage message) {
        // All four receipt labels start hidden, so each bind shows at most the ones chosen here.
        // Group messages with status 3 or 4 get no receipt at all.
        holder.rightImageReceipt.setVisibility(View.GONE);
        holder.rightReceipt.setVisibility(View.GONE);
        holder.rightVoiceReceipt.setVisibility(View.GONE);
        holder.rightFileView.fileReceipt.setVisibility(View.GONE);
        boolean ackStatus = message.getIsReplyed() == 1;
        if (message.isGroupMsg() && (message.getMsgStatus() == 3 || message.getMsgStatus() == 4)) {
            return;
        }
        // Read: the label matching the content type shows the read text. Text messages use
        // rightImageReceipt; files show theirs only at status 2.
        if (ackStatus) { // 已读
            if (message.getMessageContentType() == 1) {
                holder.rightReceipt.setVisibility(View.VISIBLE);
                holder.rightReceipt.setText(activity.getString(R.string.read));
            } else if (message.getMessageContentType() == 2) {
                holder.rightVoiceReceipt.setVisibility(View.VISIBLE);
                holder.rightVoiceReceipt.setText(activity.getString(R.string.read));
            } else if (message.getMessageContentType() == 4) {
                if (message.getMsgStatus() == 3) {
                    holder.rightFileView.fileReceipt.setVisibility(View.GONE);
                } else if (message.getMsgStatus() == 4) {
                    holder.rightFileView.fileReceipt.setVisibility(View.GONE);
                } else if (message.getMsgStatus() == 2) {
                    holder.rightFileView.fileReceipt.setVisibility(View.VISIBLE);
                    holder.rightFileView.setFileReceipt(activity.getString(R.string.read));
                }
            } else if (message.getMessageContentType() == 0) {
                holder.rightImageReceipt.setVisibility(View.VISIBLE);
                holder.rightImageReceipt.setText(activity.getString(R.string.read));
            }
        } else { // 未读
            if (message.getMessageContentType() == 1) {
                holder.rightReceipt.setVisibility(View.VISIBLE);
            } else if (message.getMessageContentType() == 2) {
                holder.rightVoiceReceipt.setVisibility(View.VISIBLE);
            } else if (message.getMessageContentType() == 4) {
                if (message.getMsgStatus() == 3) {
                    holder.rightFileView.fileReceipt.setVisibility(View.GONE);
                } else if (message.getMsgStatus() == 4) {
                    holder.rightFileView.fileReceipt.setVisibility(View.GONE);
                } else if (message.getMsgStatus() == 2) {
                    holder.rightFileView.fileReceipt.setVisibility(View.VISIBLE);
                }
            } else if (message.getMessageContentType() == 0) {
                holder.rightImageReceipt.setVisibility(View.VISIBLE);
            }
            // Group receipts show read over total. Example: 3 read and 2 unread give "3/5". 5 read
            // of 5 shows the read text on every label. At-type 3 hides the text label, and
            // at-types 1 and 2 set the count only on the text label.
            if (message.isGroupMsg()) {
                int hasRead = message.getHasreadCount();
                int totalRead = message.getUnreadCount() + message.getHasreadCount();
                if (message.getMessageAtType() == 3) {
                    holder.rightImageReceipt.setVisibility(View.GONE);
                } else if (message.getMessageAtType() == 2) {
                    holder.rightImageReceipt.setText(hasRead + "/" + totalRead);
                } else if (message.getMessageAtType() == 1) {
                    holder.rightImageReceipt.setText(hasRead + "/" + totalRead);
                } else if (totalRead == hasRead) {
                    Logger.debug("chatlog", "-->" + totalRead + "-->" + totalRead);
                    holder.rightImageReceipt.setText(activity.getString(R.string.read));
                    holder.rightVoiceReceipt.setText(activity.getString(R.string.read));
                    holder.rightReceipt.setText(activity.getString(R.string.read));
                    holder.rightFileView.setFileReceipt(activity.getString(R.string.read));
                } else {
                    holder.rightImageReceipt.setText(hasRead + "/" + totalRead);
                    holder.rightVoiceReceipt.setText(hasRead + "/" + totalRead);
                    holder.rightReceipt.setText(hasRead + "/" + totalRead);
                    holder.rightFileView.setFileReceipt(hasRead + "/" + totalRead);
                }
                // No recipients counted (total 0): the label for this content type is hidden, even
                // after the read text was set for 0/0.
                if (totalRead <= 0) {
                    if (message.getMessageContentType() == 1) {
                        holder.rightReceipt.setVisibility(View.GONE);
                    } else if (message.getMessageContentType() == 2) {
                        holder.rightVoiceReceipt.setVisibility(View.GONE);
                    } else if (message.getMessageContentType() == 4) {
                        holder.rightFileView.fileReceipt.setVisibility(View.GONE);
                    } else if (message.getMessageContentType() == 0) {
                        holder.rightImageReceipt.setVisibility(View.GONE);
                    }
                }
            } else {
                // Unread one-to-one messages hide all receipts, the file view's label included.
                holder.rightImageReceipt.setVisibility(View.GONE);
                holder.rightVoiceReceipt.setVisibility(View.GONE);
                holder.rightReceipt.setVisibility(View.GONE);
                holder.rightFileView.fileReceipt.setVisibility(View.GONE);
            }
        }
        // In groups, tapping the text, image or voice receipt opens the list of members who have
        // not read this message.
        if (message.isGroupMsg()) {
            holder.rightImageReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupUnread(message);
                }
            });
            holder.rightReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupUnread(message);
                }
            });
            holder.rightVoiceReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroupUnread(message);
                }
            });
        }
        // rightImageReceipt belongs to text messages only, so it is forced off for every other
        // type at the end.
        if (message.getMessageContentType() != 0) {
            holder.rightImageReceipt.setVisibility(View.GONE);
        }
    }

    /**
     * Used for content type 6 rows: resetting the side layout for that type also writes the
     * screenshot text into the center line.
     */
    private void bindMessageStatus(ViewHolder holder, ChatMessage chatting) {
        if (chatting != null && holder != null) {
            bindLayoutByType(holder, chatting);
        }
    }

    /**
     * The receiver id goes out as conversationId; for a group message that is the group.
     */
    void openGroupUnread(ChatMessage chatting) {
        if (chatting != null) {
            Intent intent = new Intent();
            intent.putExtra("msgId", chatting.getMsgId());
            intent.putExtra("conversationId", chatting.getReceiverID());
            intent.setClass(activity, GroupUnReadActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * 右侧密文与简文的切换
     */
    void toggleEncryptedText(ViewHolder holder, ChatMessage chatting, TextContent content) {
        // The direction comes from what the bubble shows now. If its trimmed text equals the
        // simple (encrypted) form, it switches to plain; otherwise to simple. plaintextStatus
        // records the choice on the message (1 plain, 2 simple), so a rebind shows the same form.
        // Without a simple form there is nothing to toggle.
        if (TextUtils.isEmpty(chatting.getSimpleEncryptContent())) {
            return;
        }
        if (!TextUtils.isEmpty(holder.rightTextView.getText())
                && holder.rightTextView.getText().toString().trim()
                    .equals(chatting.getSimpleEncryptContent())) { // 简文切换到明文
            chatting.setPlaintextStatus(1);
            holder.rightTextView.setText(emojiFormatter.format(content.getContent()));
            holder.rightEncryptIcon.setBackgroundResource(R.drawable.decryption);
        } else { // 明文切换到简文
            chatting.setPlaintextStatus(2);
            holder.rightTextView.setText(chatting.getSimpleEncryptContent());
            holder.rightEncryptIcon.setBackgroundResource(R.drawable.encroption);
        }
        // Link detection runs again after each setText so links are found in the new text.
        holder.rightTextView.linkify(activity, holder.rightTextView);
    }

    /**
     * The cache key is the file id, or the message's file URL when the id is empty. The preview is
     * chosen in this order: a thumbnail of the cached copy, a thumbnail of the original file named
     * in the message, the type icon for that original, and finally the icon for the cache path.
     */
    private void bindRightFile(ViewHolder holder, final ChatMessage msg, int position, View convertView) {
        bindLayoutByType(holder, msg);
        FileContent fileContent = (FileContent) WiJsonTools.json2BeanObject(msg.getMessageContent(),
                FileContent.class);
        if (fileContent != null) {
            String fileFullName = fileContent.getFileName();
            // A getFileType result of 0 is the case that gets a picture thumbnail in this method.
            int fileType = FileUtils.getFileType(new File(fileFullName));
            String fileName = CacheFileNames.extractFileName(fileFullName);
            String key = fileContent.getFileID();
            if (TextUtils.isEmpty(key)) {
                key = msg.getFileUrl();
            }
            String localPath = cacheManager.getChatFilePath(key, conversationId, fileName, false, null);
            holder.rightFileView.setTitleName(fileName);
            holder.rightFileView.setFileSize(StringUtil.formatFileSize(StringUtil.parseLong(fileContent.getFileSize())));
            if (!TextUtils.isEmpty(localPath) && fileType == 0) {
                Bitmap localBitmap = CacheManager.getInstance().getBitmap(localPath);
                if (localBitmap == null) {
                    // Thumbnails are made at 200 by 200 and put in CacheManager, so rebinding the
                    // row reads the cache instead of decoding again.
                    localBitmap = BitmapUtils.createThumbnail(localPath, 200, 200, 2);
                }
                if (localBitmap != null) {
                    CacheManager.getInstance().putBitmap(3, localPath, localBitmap);
                    // Ties the row view to the thumbnail's cache key, as loadImageCache does for
                    // images.
                    CacheManager.getInstance().bindViewKey(convertView, localPath);
                    holder.rightFileView.setFileImage(localBitmap);
                    holder.rightFileView.setFileBackground(0);
                }
            } else if (FileUtils.exists(fileContent.getFileName()) && fileType == 0) {
                Bitmap localBitmap = CacheManager.getInstance().getBitmap(fileContent.getFileName());
                if (localBitmap == null) {
                    localBitmap = BitmapUtils.createThumbnail(fileContent.getFileName(), 200, 200, 2);
                }
                if (localBitmap != null) {
                    CacheManager.getInstance().putBitmap(3, fileContent.getFileName(), localBitmap);
                    holder.rightFileView.setFileImage(localBitmap);
                    holder.rightFileView.setFileBackground(0);
                }
            } else if (FileUtils.exists(fileContent.getFileName())) {
                int type = FileUtils.getFileIconRes(fileContent.getFileName());
                holder.rightFileView.setFileImage(type);
            } else {
                int type = FileUtils.getFileIconRes(localPath);
                holder.rightFileView.setFileImage(type);
            }
            // 文件上传进度
            bindUploadProgress(msg, holder, key);
            // Status 3 shows the resend icon, 4 the uploading text, and 2 the uploaded text with
            // the failure icon and progress hidden.
            if (msg.getMsgStatus() == 3) {
                holder.rightFileView.setSendFailureIcon(true);
            } else if (msg.getMsgStatus() == 4) {
                holder.rightFileView.setFileStatus(activity.getString(R.string.file_upload));
            } else if (msg.getMsgStatus() == 2) {
                holder.rightFileView.setFileStatus(activity.getString(R.string.upload_ok));
                holder.rightFileView.setSendFailureIcon(false);
                holder.rightFileView.showProgress(false);
            }
            if (holder.rightFileView != null) {
                // Opens the file (pictures in the photo viewer), downloading it first when needed.
                holder.rightFileView.setOnClickListener(new FileMessageClickListener(this, key, fileName, fileContent,
                        fileType));
            }
            // Forwarded files show who first uploaded them and on which day: the author's name cut
            // to 12 characters and the forward timestamp as yyyy/MM/dd.
            if (msg.getIsForward() == 1) {
                String forwardTime = DateUtils.format(DateUtils.toDate(StringUtil.parseLong(msg.getForwardTime())),
                        "yyyy/MM/dd");
                String forwardName = StringUtil.truncate(msg.getAuthorName(), 12);
                holder.rightFileView.setForwardText(forwardName + "于" + forwardTime + "上传");
                holder.rightFileView.setForwardHidden(true);
            } else if (holder.rightFileView != null) {
                holder.rightFileView.setForwardHidden(false);
            }
            // When the original file still exists, the long-press menu works on it instead of the
            // cache copy.
            String newFullName = fileContent.getFileName();
            if (FileUtils.exists(newFullName)) {
                localPath = newFullName;
            }
            if (holder.rightFileView != null) {
                holder.rightFileView.setOnLongClickListener(new MessageLongClickListener(localPath, msg.getMsgId(),
                        position, convertView, 4, msg.isGroupMsg(), msg.getSenderName(), true, selfId,
                        msg.getSenderID(), msg.getReceiverID(), msg.getMsgStatus(), msg));
                // The resend button retries with the same message id, sequence and path.
                holder.rightFileView.resendButton.setOnClickListener(new MessageClickListener(msg.getMsgId(),
                        msg.getSeq(), localPath, msg.getMessageContentType(), msg.isGroupMsg(), position, "", selfId,
                        msg));
                holder.rightFileView.fileReceipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGroupUnread(msg);
                    }
                });
            }
        }
    }

    /**
     * Progress comes from replyCache, which setUploadProgress fills. Example: "45" shows a 45% bar
     * with the uploading text; "", "0" or "100" hide the bar.
     */
    private void bindUploadProgress(ChatMessage msg, ViewHolder holder, String key) {
        if (holder != null) {
            String intProcess = getCachedReply(msg.getMsgId());
            if (!TextUtils.isEmpty(intProcess) && StringUtil.parseInt(intProcess) > 0
                    && StringUtil.parseInt(intProcess) != 100) {
                holder.rightFileView.showProgress(true);
                holder.rightFileView.setFileProgress(StringUtil.parseInt(intProcess));
                holder.rightFileView.setFileStatus(activity.getString(R.string.file_upload));
            } else {
                holder.rightFileView.showProgress(false);
            }
        }
    }

    /**
     * 绑定右侧文字消息
     */
    private void bindRightText(final ViewHolder holder, final ChatMessage chatting, int position, View convertView) {
        // Chooses between three display modes by encryption method. Method 1 (encrypted) shows
        // plain or simple text by plaintextStatus, with tap-to-toggle while the encryption switch
        // is on. Method 4 in a one-to-one chat is burn-after-reading. Anything else is plain text.
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        final TextContent textContent = (TextContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                TextContent.class);
        if (textContent != null) {
            String text;
            if (chatting.getEncryptMethod() == 1) { // 加密消息
                holder.rightFailureLayout.setBackgroundResource(R.drawable.msg_suo_right);
                if (encryptionEnabled) {
                    // plaintextStatus 1 shows the plain text and any other value the simple form;
                    // the next block repeats the choice for 1 and 2.
                    if (chatting.getPlaintextStatus() == 1) { // 明文
                        text = textContent.getContent();
                        holder.rightEncryptIcon.setBackgroundResource(R.drawable.decryption);
                    } else { // 简文
                        text = chatting.getSimpleEncryptContent();
                        holder.rightEncryptIcon.setBackgroundResource(R.drawable.encroption);
                    }
                    if (chatting.getPlaintextStatus() == 1) {
                        text = textContent.getContent();
                        holder.rightEncryptIcon.setBackgroundResource(R.drawable.decryption);
                    } else if (chatting.getPlaintextStatus() == 2) {
                        text = chatting.getSimpleEncryptContent();
                        holder.rightEncryptIcon.setBackgroundResource(R.drawable.encroption);
                    }
                    // Tapping either the text or the lock icon flips between plain and simple
                    // form.
                    holder.rightTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleEncryptedText(holder, chatting, textContent);
                        }
                    });
                    holder.rightEncryptIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleEncryptedText(holder, chatting, textContent);
                        }
                    });
                } else {
                    holder.rightEncryptIcon.setBackgroundResource(R.drawable.decryption);
                    text = textContent.getContent();
                    holder.rightEncryptIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    holder.rightTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                if (chatting.getMsgStatus() == 3) {
                    holder.rightEncryptIcon.setVisibility(View.GONE);
                } else {
                    holder.rightEncryptIcon.setVisibility(View.VISIBLE);
                }
            } else if (chatting.getEncryptMethod() == 4 && !isGroup) { // 阅后即焚
                text = textContent.getContent();
                holder.rightEncryptIcon.setBackgroundResource(R.drawable.fire_right_bg);
                holder.rightFailureLayout.setBackgroundResource(R.drawable.msg_fire_right);
                holder.rightEncryptIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                if (chatting.getMsgStatus() == 3) {
                    holder.rightEncryptIcon.setVisibility(View.GONE);
                } else {
                    holder.rightEncryptIcon.setVisibility(View.VISIBLE);
                }
                holder.rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else { // 明文
                text = textContent.getContent();
                holder.rightEncryptIcon.setVisibility(View.GONE);
                holder.rightFailureLayout.setBackgroundResource(R.drawable.msg_bg_mymsg);
                holder.rightTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // The long-press menu uses the text as displayed, so an encrypted message shown in
            // simple form copies and forwards the simple form.
            CharSequence ct = emojiFormatter.format(text);
            // Tapping the failure icon starts the resend flow with the plain content.
            holder.sendFailureIcon.setOnClickListener(new MessageClickListener(chatting.getMsgId(), chatting.getSeq(),
                    textContent.getContent(), chatting.getMessageContentType(), chatting.isGroupMsg(), position, "",
                    selfId, chatting));
            holder.rightFailureWrapper.setOnLongClickListener(new MessageLongClickListener(ct.toString(),
                    chatting.getMsgId(), position, convertView, 0, chatting.isGroupMsg(),
                    chatting.getSenderName(), true, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                    chatting.getMsgStatus(), chatting));
            holder.rightTextView.setOnLongClickListener(new MessageLongClickListener(ct.toString(), chatting.getMsgId(),
                    position, convertView, 0, chatting.isGroupMsg(), chatting.getSenderName(),
                    true, selfId, chatting.getSenderID(), chatting.getReceiverID(), chatting.getMsgStatus(), chatting));
            // setText comes after the listeners, and linkify runs after setText on the final text.
            holder.rightTextView.setText(ct);
            holder.rightTextView.linkify(activity, holder.rightTextView);
        }
    }

    /**
     * Builds the audio task keys. Example: "/a/v.amr" and "t1" give "/a/v.amr:t1"; an empty text
     * gives just "/a/v.amr".
     */
    String joinNameAndText(String name, String text) {
        String joined = name + ":" + text;
        return !TextUtils.isEmpty(text) ? joined : name;
    }

    /**
     * For sent voice the key path is the file name stored in the message. The bubble's width and
     * time label come from the duration string, or width 0 when there is none.
     */
    private void bindRightAudio(ViewHolder holder, ChatMessage chatting, final int position, View convertView) {
        String arcTime = "";
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        AudioContent audioContent = (AudioContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                AudioContent.class);
        final String localAudioFile = audioContent.getFileName();
        if (!TextUtils.isEmpty(audioContent.getDuration())) {
            arcTime = audioContent.getDuration(); // 录音时间
            holder.rightVoiceView.setRecodingTime(arcTime + "\"");
            holder.rightVoiceView.setRightRecodingWidth(StringUtil.parseInt(arcTime));
        } else {
            holder.rightVoiceView.setRightRecodingWidth(0);
        }
        if (localAudioFile != null) {
            if (!TextUtils.isEmpty(localAudioFile)) {
                // The animation mirrors the player's state: playing animates, and paused or no
                // player stops it.
                String key = joinNameAndText(localAudioFile, chatting.getMsgTime());
                if (taskMap.containsKey(key)) {
                    int taskState = taskMap.get(key).getState();
                    if (AudioPlayTask.STATE_PAUSED == taskState) {
                        holder.rightVoiceView.stopPlayAnimation();
                    } else if (AudioPlayTask.STATE_PLAYING == taskState) {
                        holder.rightVoiceView.startPlayAnimation();
                    }
                } else {
                    holder.rightVoiceView.stopPlayAnimation();
                }
            }
            final VMessageRightLyView voiceView = holder.rightVoiceView;
            holder.rightVoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles this clip through playAudio.
                    playAudio(localAudioFile, position, voiceView);
                }
            });
            // The resend button carries the duration so the retry can rebuild the voice content.
            holder.rightVoiceView.resendButton.setOnClickListener(new MessageClickListener(chatting.getMsgId(),
                    chatting.getSeq(), localAudioFile, chatting.getMessageContentType(), chatting.isGroupMsg(),
                    position, arcTime, selfId, chatting));
            holder.rightVoiceView.setLongListener(new MessageLongClickListener(localAudioFile,
                    chatting.getMsgId(), position, convertView, 2, chatting.isGroupMsg(),
                    chatting.getSenderName(), true, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                    chatting.getMsgStatus(), chatting));
        }
    }

    /**
     * Clears the cache's path list and rebuilds the image index before opening the viewer at this
     * message's index. The index counts over the whole stored conversation, not only the loaded
     * rows.
     */
    private void openPhotoDetail(ChatMessage chatting) {
        cacheManager.clearPaths();
        rebuildImageIndex();
        Intent intent = new Intent(activity, PhotoDetailActivity.class);
        intent.putExtra("fromView", 0);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("isgroup", isGroup);
        intent.putExtra("currentImgIndex", imageIndexMap.get(chatting.getRowId()));
        intent.putExtra("isShowBorder", false);
        intent.putExtra("downLoadPic", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 绑定右侧图片消息
     */
    private void bindRightImage(ViewHolder holder, final ChatMessage chatting, int position, View convertView) {
        // A burn acknowledgement (isFiredAck 1) marks the image deleted, once, both in memory and
        // in the store.
        bindLayoutByType(holder, chatting);
        if (chatting.getIsFiredAck() == 1) {
            markImageDeletedAt(position);
        }
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        // For sent images the content's file name serves as the local path and as the view tag.
        String smallImgTmpPath = ((ImageContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                ImageContent.class)).getFileName();
        if (smallImgTmpPath != null) {
            holder.sendFailureIcon.setOnClickListener(new MessageClickListener(chatting.getMsgId(), chatting.getSeq(),
                    smallImgTmpPath, chatting.getMessageContentType(), chatting.isGroupMsg(), position, "", selfId,
                    chatting));
            if (holder.rightStaticImage != null) {
                holder.rightStaticImage.setVisibility(View.VISIBLE);
                holder.rightStaticImage.setTag(smallImgTmpPath);
                holder.rightStaticImage.setPic_right(smallImgTmpPath, smallImgTmpPath, chatting.isFireMsg());
                // 上传进度
                String intProcess = getCachedReply(chatting.getMsgId());
                // Same rule as file uploads: a cached value above 0 and other than 100 shows
                // progress. Status 2 or 3 then hides it regardless.
                if (!TextUtils.isEmpty(intProcess) && StringUtil.parseInt(intProcess) > 0
                        && StringUtil.parseInt(intProcess) != 100) {
                    holder.rightStaticImage.showProgress();
                    holder.rightStaticImage.setProgress(StringUtil.parseInt(intProcess));
                } else {
                    holder.rightStaticImage.hideProgress();
                }
                if (chatting.getMsgStatus() == 2 || chatting.getMsgStatus() == 3) {
                    holder.rightStaticImage.hideProgress();
                }
                // Tapping opens the photo viewer positioned at this image.
                holder.rightStaticImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoDetail(chatting);
                    }
                });
                holder.rightStaticImage.setOnLongClickListener(new MessageLongClickListener(smallImgTmpPath.toString(),
                        chatting.getMsgId(), position, convertView, 1, chatting.isGroupMsg(),
                        chatting.getSenderName(), true, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                        chatting.getMsgStatus(), chatting));
            }
            // Forwarded images get the uploaded-by label, a bubble background and the forwarding
            // setting; others lose background and padding.
            if (chatting.getIsForward() == 1) {
                String forwardTime = DateUtils.format(DateUtils.toDate(StringUtil.parseLong(chatting.getForwardTime())),
                        "yyyy/MM/dd");
                String name = StringUtil.truncate(chatting.getAuthorName(), 12);
                holder.rightStaticImage.setForwardText(name + "于" + forwardTime + "上传");
                holder.rightStaticImage.setBackgroundResource(R.drawable.msg_bg_myimg);
                holder.rightStaticImage.setForwardHidden(true);
                holder.rightStaticImage.setFordingSetting(true);
            } else if (holder.rightStaticImage != null) {
                holder.rightStaticImage.setBackgroundResource(0);
                holder.rightStaticImage.setPadding(0, 0, 0, 0);
                holder.rightStaticImage.setForwardHidden(false);
                if (!TextUtils.isEmpty(smallImgTmpPath)) {
                    holder.rightStaticImage.setFordingSetting(false);
                } else {
                    holder.rightStaticImage.setFordingSetting(true);
                }
            }
        }
        // The resend button is set even when the file name is null.
        holder.rightStaticImage.resendButton.setOnClickListener(new MessageClickListener(chatting.getMsgId(),
                chatting.getSeq(), smallImgTmpPath, chatting.getMessageContentType(), chatting.isGroupMsg(), position,
                "", selfId, chatting));
    }

    /**
     * 绑定右侧特殊功能的文字
     */
    private void bindRightSpecialText(ViewHolder holder, ChatMessage chatting, int position, View convertView) {
        // Type 13 text is shown in a green bubble, prefixed with two spaces. Taps do nothing, and
        // long presses use menu kind 13.
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        TextContent textContent = (TextContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                TextContent.class);
        if (textContent != null) {
            String text = textContent.getContent();
            holder.rightFailureLayout.setBackgroundResource(R.drawable.bubble_green);
            holder.rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            CharSequence ct = emojiFormatter.format(text);
            holder.rightFailureWrapper.setOnLongClickListener(new MessageLongClickListener(ct.toString(),
                    chatting.getMsgId(), position, convertView, 13, chatting.isGroupMsg(),
                    chatting.getSenderName(), true, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                    chatting.getMsgStatus(), chatting));
            holder.rightTextView.setOnLongClickListener(new MessageLongClickListener(ct.toString(), chatting.getMsgId(),
                    position, convertView, 13, chatting.isGroupMsg(), chatting.getSenderName(),
                    true, selfId, chatting.getSenderID(), chatting.getReceiverID(), chatting.getMsgStatus(), chatting));
            holder.rightTextView.setText("  " + ct);
            holder.rightTextView.linkify(activity, holder.rightTextView);
        }
    }

    /**
     * 绑定加入会议信息 右侧布局
     */
    private void bindRightJoinCall(ViewHolder holder, ChatMessage chatting, int position, View convertView) {
        // msgType "0" shows the sender's name plus the join text and is tappable through
        // joinCallCallback. "1" shows the call duration. Anything else leaves the text empty. The
        // final text gets a leading space.
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        CharSequence joinCallText = "";
        if (chatting != null && chatting.getMessageContentType() == 31) {
            String contentStr = chatting.getMessageContent() == null ? "" : chatting.getMessageContent();
            JoinCallInfo joinCallInfo = (JoinCallInfo) WiJsonTools.json2BeanObject(contentStr, JoinCallInfo.class);
            holder.rightFailureLayout.setBackgroundResource(R.drawable.bubble_green);
            if (joinCallInfo != null) {
                if (joinCallInfo.getMsgType() != null && "0".equals(joinCallInfo.getMsgType())) {
                    String text = chatting.getSenderName() + " "
                            + activity.getResources().getString(R.string.Join_Call);
                    joinCallText = emojiFormatter.format(text);
                    holder.rightJoinCallText.setOnClickListener(new JoinCallClickListener(joinCallInfo));
                } else if (joinCallInfo.getMsgType() != null && "1".equals(joinCallInfo.getMsgType())) {
                    String text = "通话时长  "
                            + (joinCallInfo.getMeetingTime() == null ? "" : joinCallInfo.getMeetingTime());
                    joinCallText = emojiFormatter.format(text);
                } else {
                    joinCallText = "";
                }
                // The long-press text is whatever was chosen above, empty for an unknown msgType.
                holder.rightJoinCallText.setOnLongClickListener(new MessageLongClickListener(joinCallText.toString(),
                        chatting.getMsgId(), position, convertView, 31, chatting.isGroupMsg(),
                        chatting.getSenderName(), true, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                        chatting.getMsgStatus(), chatting));
            }
        }
        holder.rightJoinCallText.setText(" " + joinCallText.toString());
    }

    /**
     * 绑定右侧预约信息
     */
    private void bindRightAppoint(ViewHolder holder, ChatMessage chatting, int position, View convertView) {
        // Tapping the bubble opens the appointment detail by its id. State 0 picks the
        // appointcall_true string and other states the false one. The time is shown on two lines,
        // yyyy-MM-dd then HH:mm.
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        final AppointContent appointContent = (AppointContent) WiJsonTools.json2BeanObject(
                chatting.getMessageContent(), AppointContent.class);
        if (appointContent != null) {
            holder.rightEncryptIcon.setVisibility(View.GONE);
            holder.rightFailureLayout.setBackgroundResource(R.drawable.image_bubble);
            holder.rightFailureWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppointCallDetail(appointContent.getAppointCallID());
                }
            });
            holder.sendFailureIcon.setOnClickListener(new MessageClickListener(chatting.getMsgId(), chatting.getSeq(),
                    chatting.getMessageContent(), chatting.getMessageContentType(), chatting.isGroupMsg(), position,
                    "", selfId, chatting));
            holder.rightFailureWrapper.setOnLongClickListener(new MessageLongClickListener(
                    appointContent.getAppointCallTitle(), chatting.getMsgId(), position, convertView, 30,
                    chatting.isGroupMsg(), chatting.getSenderName(), true, selfId, chatting.getSenderID(),
                    chatting.getReceiverID(), chatting.getMsgStatus(), chatting));
            holder.rightAppointName.setText(appointContent.getAppointCallState() == 0
                    ? activity.getResources().getString(R.string.appointcall_true)
                    : activity.getResources().getString(R.string.appointcall_false));
            holder.rightAppointTime.setText("时间 : "
                    + DateUtils.formatDate(appointContent.getAppointCallTime(), "yyyy-MM-dd\nHH:mm"));
            holder.rightAppointTitle.setText("主题 : " + appointContent.getAppointCallTitle());
        }
    }

    /**
     * 绑定左侧文件消息
     */
    private void bindLeftFile(ViewHolder holder, ChatMessage chatting, int position, View convertView) {
        // The cache path is keyed by the message's file URL and the name from the content.
        bindLayoutByType(holder, chatting);
        FileContent fileContent = (FileContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                FileContent.class);
        if (fileContent != null) {
            String fileName = CacheFileNames.extractFileName(fileContent.getFileName());
            int fileType = FileUtils.getFileType(new File(fileName));
            String localPath = cacheManager.getChatFilePath(chatting.getFileUrl(), conversationId, fileName, false, null);
            // The status line says downloaded only when that cache file exists. A running download
            // below overrides it with its progress.
            if (!TextUtils.isEmpty(localPath) && FileUtils.exists(localPath)) {
                holder.leftFileView.setFileStatus(activity.getResources().getString(R.string.download_sucesss));
            } else if (holder.leftFileView != null) {
                holder.leftFileView.setFileStatus(activity.getResources().getString(R.string.no_download));
            }
            // The status query is given downloadListener, whose callbacks are routed to
            // onFileProgress and onFileDownloadResult.
            DOWN_UP_STATUS status = cacheManager.getDownloadStatus(chatting.getFileUrl(), downloadListener);
            if (status == DOWN_UP_STATUS.DU_LOADING) {
                if (holder.leftFileView != null) {
                    holder.leftFileView.showProgress(true);
                    holder.leftFileView.setFileProgress(status.progress);
                    holder.leftFileView.setFileStatus(activity.getString(R.string.file_loading));
                }
            } else if (holder.leftFileView != null) {
                holder.leftFileView.showProgress(false);
            }
            // Received pictures get the same 200 by 200 cached thumbnail as sent ones; other files
            // get their type icon.
            if (!TextUtils.isEmpty(localPath) && fileType == 0) {
                Bitmap localBitmap = CacheManager.getInstance().getBitmap(localPath);
                if (localBitmap == null) {
                    localBitmap = BitmapUtils.createThumbnail(localPath, 200, 200, 2);
                }
                if (localBitmap != null) {
                    CacheManager.getInstance().putBitmap(3, localPath, localBitmap);
                    CacheManager.getInstance().bindViewKey(convertView, localPath);
                    if (holder.leftFileView != null) {
                        holder.leftFileView.setFileImage(localBitmap);
                        holder.leftFileView.setFileBackground(0);
                    }
                }
            } else {
                int type = FileUtils.getFileIconRes(fileContent.getFileName());
                if (holder.leftFileView != null) {
                    holder.leftFileView.setFileImage(type);
                }
            }
            if (holder.leftFileView != null) {
                holder.leftFileView.setTitleName(fileName);
                holder.leftFileView.setFileSize(StringUtil.formatFileSize(StringUtil.parseLong(fileContent.getFileSize())));
                // Opens the file (pictures in the photo viewer), downloading it first when needed.
                holder.leftFileView.setOnClickListener(new FileMessageOpenListener(this, chatting, fileName, fileType));
            }
            // Forwarded files show the uploaded-by label with the author cut to 12 characters.
            if (chatting.getIsForward() == 1) {
                String forwardTime = DateUtils.format(DateUtils.toDate(StringUtil.parseLong(chatting.getForwardTime())),
                        "yyyy/MM/dd");
                if (holder.leftFileView != null) {
                    String name = StringUtil.truncate(chatting.getAuthorName(), 12);
                    holder.leftFileView.setForwardText(name + "于" + forwardTime + "上传");
                    holder.leftFileView.setForwardHidden(true);
                }
            } else if (holder.leftFileView != null) {
                holder.leftFileView.setForwardHidden(false);
            }
            if (holder.leftFileView != null) {
                // A long press on a received file works on its URL, with checkStatus false.
                holder.leftFileView.setOnLongClickListener(new MessageLongClickListener(chatting.getFileUrl(),
                        chatting.getMsgId(), position, convertView, 4, chatting.isGroupMsg(),
                        chatting.getSenderName(), false, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                        chatting.getMsgStatus(), chatting));
            }
        }
    }

    /**
     * 绑定阅后即焚提示
     */
    private void bindFireState(ViewHolder holder, ChatMessage chatting) {
        // Shows the burning notice on a sent image or text whose burn was acknowledged (isFiredAck
        // 1); otherwise the notice is hidden.
        if (holder == null || chatting == null) {
            return;
        }
        if (chatting.getIsFiredAck() == 1) {
            holder.fireLayout.setVisibility(View.VISIBLE);
            if (chatting.getMessageContentType() == 1) {
                holder.fireText.setText(activity.getResources().getString(R.string.msg_img_fireing));
            } else if (chatting.getMessageContentType() == 0) {
                holder.fireText.setText(activity.getResources().getString(R.string.msg_msg_fireing));
            }
        } else {
            holder.fireLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏转发标签
     */
    private void hideForwardLabel(ViewHolder holder, ChatMessage chatting) {
        // Each content type starts with the forward label hidden; the text and join-call branches
        // turn it back on when needed.
        if (holder != null) {
            boolean isSend = chatting.getIsSend() == 1;
            if (!isSend) {
                holder.leftForwardText.setVisibility(View.GONE);
            } else {
                holder.rightForwardText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the visibility of every widget on the row's side for the content type, because a
     * reused row may still show widgets from another type. It must run after inflateSideLayout,
     * which fills the fields it touches. It ends by hiding all receipts, so bindReceipts has to
     * run after it.
     */
    private void bindLayoutByType(ViewHolder holder, ChatMessage chatting) {
        hideForwardLabel(holder, chatting);
        boolean isSend = chatting != null && chatting.getIsSend() == 1;
        String messageId = "";
        if (chatting != null && !TextUtils.isEmpty(chatting.getMsgId())) {
            messageId = chatting.getMsgId();
        }
        if (isSend) {
            holder.fireLayout.setVisibility(View.GONE);
        }
        if (chatting != null && chatting.getMessageContentType() == 1) { // 图片类
            if (!isSend) {
                holder.leftContentLayout.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.VISIBLE);
                // Received images start from an empty picture; bindLeftImage then sets the real
                // one or a placeholder.
                holder.leftStaticImage.setPic_left("", "", false);
                Log.e("vvv", "2020,image");
                holder.leftTextView.setVisibility(View.GONE);
                holder.leftVoiceView.setVisibility(View.GONE);
                holder.leftAppointIcon.setVisibility(View.GONE);
                holder.leftAppointLayout.setVisibility(View.GONE);
                holder.joinCallIcon.setVisibility(View.GONE);
                holder.leftFileView.setVisibility(View.GONE);
                holder.leftJoinCallText.setVisibility(View.GONE);
            } else {
                holder.rightFailureLayout.setBackgroundResource(0);
                holder.rightEncryptIcon.setVisibility(View.GONE);
                holder.sendFailureIcon.setVisibility(View.GONE);
                // Only burn-after-reading images (method 4) keep their fire overlay.
                if (chatting.getEncryptMethod() != 4) {
                    holder.rightStaticImage.setFireImgHidden();
                }
                // Status 3 shows the failed state; every other status shows the normal one.
                if (chatting.getMsgStatus() == 4) {
                    holder.rightStaticImage.setPicSendState(false);
                } else if (chatting.getMsgStatus() == 3) {
                    holder.rightStaticImage.setPicSendState(true);
                } else {
                    holder.rightStaticImage.setPicSendState(false);
                }
                holder.rightFileView.setVisibility(View.GONE);
                holder.rightFailureWrapper.setVisibility(View.VISIBLE);
                holder.rightTextView.setVisibility(View.GONE);
                holder.rightVoiceView.setVisibility(View.GONE);
                holder.rightImageReceipt.setVisibility(View.GONE);
                holder.rightVoiceReceipt.setVisibility(View.GONE);
                holder.rightVideoIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.GONE);
                holder.rightAppointLayout.setVisibility(View.GONE);
                holder.rightStaticImage.setForwardHidden(false);
                holder.rightJoinCallText.setVisibility(View.GONE);
                bindFireState(holder, chatting);
            }
        } else if (chatting != null && chatting.getMessageContentType() == 2) { // 录音类
            if (!isSend) {
                holder.leftContentLayout.setVisibility(View.GONE);
                holder.leftTextView.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.GONE);
                holder.downTimeText.setVisibility(View.GONE);
                // Voice rows keep the group sender name; file rows below hide it.
                bindSenderName(holder, chatting);
                holder.leftAppointIcon.setVisibility(View.GONE);
                holder.leftAppointLayout.setVisibility(View.GONE);
                holder.joinCallIcon.setVisibility(View.GONE);
                holder.leftVoiceView.setVisibility(View.VISIBLE);
                holder.leftFileView.setVisibility(View.GONE);
                holder.leftJoinCallText.setVisibility(View.GONE);
            } else {
                Log.e("vvv", "2136,up status=" + chatting.getMsgStatus() + ",msgID=" + messageId);
                if (chatting.getMsgStatus() == 4) {
                    holder.rightVoiceView.setSendState(false);
                    holder.rightVoiceView.setLoading(true);
                } else if (chatting.getMsgStatus() == 3) {
                    holder.rightVoiceView.setSendState(true);
                    holder.rightVoiceView.setLoading(false);
                } else {
                    holder.rightVoiceView.setSendState(false);
                    holder.rightVoiceView.setLoading(false);
                }
                holder.rightImageReceipt.setVisibility(View.GONE);
                holder.rightReceipt.setVisibility(View.GONE);
                holder.rightVideoIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.GONE);
                holder.rightAppointLayout.setVisibility(View.GONE);
                holder.sendFailureIcon.setVisibility(View.GONE);
                holder.rightFileView.setVisibility(View.GONE);
                holder.rightTextView.setVisibility(View.GONE);
                holder.rightStaticImage.setVisibility(View.GONE);
                holder.rightVoiceView.setVisibility(View.VISIBLE);
                holder.rightFailureWrapper.setVisibility(View.VISIBLE);
                holder.rightEncryptIcon.setVisibility(View.GONE);
                holder.rightJoinCallText.setVisibility(View.GONE);
                bindFireState(holder, chatting);
            }
        } else if (chatting != null && chatting.getMessageContentType() == 4) { // 文件类
            if (!isSend) {
                holder.leftContentLayout.setVisibility(View.GONE);
                holder.leftTextView.setVisibility(View.GONE);
                holder.leftSenderName.setVisibility(View.GONE);
                holder.downTimeText.setVisibility(View.GONE);
                holder.leftVoiceView.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.GONE);
                holder.leftAppointIcon.setVisibility(View.GONE);
                holder.leftAppointLayout.setVisibility(View.GONE);
                holder.joinCallIcon.setVisibility(View.GONE);
                holder.leftFileView.setVisibility(View.VISIBLE);
                holder.leftJoinCallText.setVisibility(View.GONE);
            } else {
                // Sent files hide the whole bubble wrapper content and show only the file view.
                holder.rightFailureLayout.setVisibility(View.GONE);
                holder.rightStaticImage.setVisibility(View.GONE);
                holder.rightVoiceView.setVisibility(View.GONE);
                holder.rightVideoIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.GONE);
                holder.rightAppointLayout.setVisibility(View.GONE);
                holder.rightJoinCallText.setVisibility(View.GONE);
                holder.rightFileView.setVisibility(View.VISIBLE);
            }
        } else if (chatting != null && chatting.getMessageContentType() == 0
                || chatting != null && chatting.getMessageContentType() == 12) { // 文字类
            if (!isSend) {
                holder.leftContentLayout.setVisibility(View.VISIBLE);
                holder.leftTextView.setVisibility(View.VISIBLE);
                holder.leftBubbleLayout.setVisibility(View.VISIBLE);
                holder.downTimeText.setVisibility(View.GONE);
                bindSenderName(holder, chatting);
                holder.leftAppointIcon.setVisibility(View.GONE);
                holder.leftAppointLayout.setVisibility(View.GONE);
                holder.joinCallIcon.setVisibility(View.GONE);
                holder.leftVoiceView.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.GONE);
                holder.leftFileView.setVisibility(View.GONE);
                holder.leftJoinCallText.setVisibility(View.GONE);
                if (chatting.getIsForward() == 1) {
                    holder.leftForwardText.setVisibility(View.VISIBLE);
                    String forwardTime = DateUtils.format(
                            DateUtils.toDate(StringUtil.parseLong(chatting.getForwardTime())), "yyyy/MM/dd");
                    String name = StringUtil.truncate(chatting.getAuthorName(), 12);
                    holder.leftForwardText.setText(name + "于" + forwardTime + "说");
                } else {
                    holder.leftForwardText.setVisibility(View.GONE);
                }
            } else {
                // Spinner rule: a text still sending (status 4) shows its spinner only after 3
                // seconds. msgTime is parsed as yyyyMMdd HH:mm:ss. Example: sent 1 s ago, hidden;
                // sent 5 s ago, shown. Until then scheduleSendRefresh redraws once a second.
                long msgSendTime = DateUtils.parseTime(chatting.getMsgTime(), "yyyyMMdd HH:mm:ss");
                long intervalSecond = (System.currentTimeMillis() - msgSendTime) / 1000;
                boolean isSendReply = chatting.getIsReplyed() == 1;
                // 显示发送中或失败状态
                if (chatting.getMsgStatus() == 4) {
                    holder.sendFailureIcon.setVisibility(View.GONE);
                    if (intervalSecond >= 3) {
                        holder.uploadProgress.setVisibility(View.VISIBLE);
                    } else {
                        holder.uploadProgress.setVisibility(View.GONE);
                    }
                } else if (chatting.getMsgStatus() == 3) {
                    holder.sendFailureIcon.setVisibility(View.VISIBLE);
                    holder.uploadProgress.setVisibility(View.GONE);
                    holder.rightImageReceipt.setVisibility(View.GONE);
                } else {
                    holder.sendFailureIcon.setVisibility(View.GONE);
                    holder.uploadProgress.setVisibility(View.GONE);
                }
                // An acknowledged message never shows the spinner or the failure icon.
                if (isSendReply) {
                    holder.sendFailureIcon.setVisibility(View.GONE);
                    holder.uploadProgress.setVisibility(View.GONE);
                }
                holder.rightJoinCallText.setVisibility(View.GONE);
                holder.rightTextView.setVisibility(View.VISIBLE);
                holder.rightFailureWrapper.setVisibility(View.VISIBLE);
                holder.rightFailureLayout.setVisibility(View.VISIBLE);
                holder.rightStaticImage.setVisibility(View.GONE);
                holder.rightVoiceView.setVisibility(View.GONE);
                holder.rightVideoIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.GONE);
                holder.rightAppointLayout.setVisibility(View.GONE);
                holder.rightFileView.setVisibility(View.GONE);
                // Forwarded texts show a said-by label with the author cut to 12 characters and
                // the day as yyyy/MM/dd.
                if (chatting.getIsForward() == 1) {
                    holder.rightForwardText.setVisibility(View.VISIBLE);
                    String forwardTime = DateUtils.format(
                            DateUtils.toDate(StringUtil.parseLong(chatting.getForwardTime())), "yyyy/MM/dd");
                    String name = StringUtil.truncate(chatting.getAuthorName(), 12);
                    holder.rightForwardText.setText(name + "于" + forwardTime + "说");
                } else {
                    holder.rightForwardText.setVisibility(View.GONE);
                }
                bindFireState(holder, chatting);
            }
        } else if (chatting != null && chatting.getMessageContentType() == 13) { // 特殊功能下的文本显示
            // Type 13 sets the right-side widgets directly, without checking which side the
            // message is on.
            holder.rightTextView.setVisibility(View.VISIBLE);
            holder.rightFailureWrapper.setVisibility(View.VISIBLE);
            holder.rightFailureLayout.setVisibility(View.VISIBLE);
            holder.rightVideoIcon.setVisibility(View.VISIBLE);
            holder.rightStaticImage.setVisibility(View.GONE);
            holder.rightVoiceView.setVisibility(View.GONE);
            holder.rightFileView.setVisibility(View.GONE);
            holder.rightEncryptIcon.setVisibility(View.GONE);
            holder.rightAppointIcon.setVisibility(View.GONE);
            holder.rightAppointLayout.setVisibility(View.GONE);
            holder.rightJoinCallText.setVisibility(View.GONE);
            holder.rightFailureLayout.setBackgroundResource(R.drawable.msg_bg_mymsg);
        } else if (chatting != null && chatting.getMessageContentType() == 30) { // 预约呼叫
            if (isSend) {
                holder.rightTextView.setVisibility(View.GONE);
                holder.rightFailureWrapper.setVisibility(View.VISIBLE);
                holder.rightFailureLayout.setVisibility(View.VISIBLE);
                holder.rightVideoIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.VISIBLE);
                holder.rightAppointLayout.setVisibility(View.VISIBLE);
                holder.rightStaticImage.setVisibility(View.GONE);
                holder.rightVoiceView.setVisibility(View.GONE);
                holder.rightFileView.setVisibility(View.GONE);
                holder.rightEncryptIcon.setVisibility(View.GONE);
                holder.rightJoinCallText.setVisibility(View.GONE);
                holder.rightFailureLayout.setBackgroundResource(R.drawable.image_bubble);
            } else {
                holder.leftContentLayout.setVisibility(View.VISIBLE);
                holder.leftTextView.setVisibility(View.GONE);
                holder.leftBubbleLayout.setVisibility(View.VISIBLE);
                holder.downTimeText.setVisibility(View.GONE);
                bindSenderName(holder, chatting);
                holder.leftVoiceView.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.GONE);
                holder.leftFileView.setVisibility(View.GONE);
                holder.leftForwardText.setVisibility(View.GONE);
                holder.leftAppointIcon.setVisibility(View.VISIBLE);
                holder.leftAppointLayout.setVisibility(View.VISIBLE);
                holder.joinCallIcon.setVisibility(View.GONE);
                holder.leftJoinCallText.setVisibility(View.GONE);
                holder.leftContentLayout.setBackgroundResource(R.drawable.image_bubble_receiver);
            }
        } else if (chatting != null && chatting.getMessageContentType() == 6) { // 截屏提示
            // Content type 6 rows show the screenshot text in the center line; the side widgets
            // are only hidden here.
            holder.withdrawText.setText(activity.getResources().getString(R.string.screenshots_msg));
            if (!isSend) {
                holder.leftTextView.setVisibility(View.GONE);
                holder.leftVoiceView.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.GONE);
                holder.joinCallIcon.setVisibility(View.GONE);
                holder.leftFileView.setVisibility(View.GONE);
            } else {
                holder.rightVideoIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.GONE);
                holder.rightAppointLayout.setVisibility(View.GONE);
                holder.rightJoinCallText.setVisibility(View.GONE);
            }
        } else if (chatting != null && chatting.getMessageContentType() == 31) { // 加入会议
            if (!isSend) {
                holder.leftContentLayout.setVisibility(View.VISIBLE);
                holder.leftTextView.setVisibility(View.VISIBLE);
                holder.downTimeText.setVisibility(View.GONE);
                bindSenderName(holder, chatting);
                holder.leftAppointIcon.setVisibility(View.GONE);
                holder.leftAppointLayout.setVisibility(View.GONE);
                holder.leftVoiceView.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.GONE);
                holder.joinCallIcon.setVisibility(View.VISIBLE);
                holder.leftFileView.setVisibility(View.GONE);
                holder.leftJoinCallText.setVisibility(View.VISIBLE);
                holder.leftBubbleLayout.setVisibility(View.VISIBLE);
                if (chatting.getIsForward() == 1) {
                    holder.leftForwardText.setVisibility(View.VISIBLE);
                    String forwardTime = DateUtils.format(
                            DateUtils.toDate(StringUtil.parseLong(chatting.getForwardTime())), "yyyy/MM/dd");
                    String name = StringUtil.truncate(chatting.getAuthorName(), 12);
                    holder.leftForwardText.setText(name + "于" + forwardTime + "说");
                } else {
                    holder.leftForwardText.setVisibility(View.GONE);
                }
                holder.leftContentLayout.setBackgroundResource(R.drawable.bubble_white);
            } else {
                holder.rightTextView.setVisibility(View.GONE);
                holder.rightFailureWrapper.setVisibility(View.VISIBLE);
                holder.rightFailureLayout.setVisibility(View.VISIBLE);
                holder.rightVideoIcon.setVisibility(View.VISIBLE);
                holder.rightStaticImage.setVisibility(View.GONE);
                holder.rightVoiceView.setVisibility(View.GONE);
                holder.rightFileView.setVisibility(View.GONE);
                holder.rightEncryptIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.GONE);
                holder.rightAppointLayout.setVisibility(View.GONE);
                holder.rightJoinCallText.setVisibility(View.VISIBLE);
                holder.rightFailureLayout.setBackgroundResource(R.drawable.bubble_green);
            }
        } else {
            // Unknown types fall back to a plain text layout on their side and log it.
            if (!isSend) {
                holder.leftContentLayout.setVisibility(View.VISIBLE);
                holder.leftTextView.setVisibility(View.VISIBLE);
                holder.leftBubbleLayout.setVisibility(View.VISIBLE);
                holder.leftVoiceView.setVisibility(View.GONE);
                holder.leftStaticImage.setVisibility(View.GONE);
                holder.downTimeText.setVisibility(View.GONE);
                holder.leftFileView.setVisibility(View.GONE);
                holder.joinCallIcon.setVisibility(View.GONE);
                holder.leftAppointIcon.setVisibility(View.GONE);
                holder.leftAppointLayout.setVisibility(View.GONE);
                holder.leftImgPress.setVisibility(View.GONE);
                holder.leftContentLayout.setBackgroundResource(R.drawable.bubble_white);
            } else {
                holder.rightTextView.setVisibility(View.VISIBLE);
                holder.rightFailureWrapper.setVisibility(View.VISIBLE);
                holder.rightFailureLayout.setVisibility(View.VISIBLE);
                holder.rightStaticImage.setVisibility(View.GONE);
                holder.rightVoiceView.setVisibility(View.GONE);
                holder.rightVideoIcon.setVisibility(View.GONE);
                holder.rightAppointIcon.setVisibility(View.GONE);
                holder.rightAppointLayout.setVisibility(View.GONE);
                holder.rightFileView.setVisibility(View.GONE);
                holder.rightEncryptIcon.setVisibility(View.GONE);
                holder.rightFailureLayout.setBackgroundResource(R.drawable.msg_bg_mymsg);
            }
            log("not find type!");
        }
        // 发送失败时隐藏已读未读
        if (chatting != null && chatting.getMsgStatus() == 3 && isSend) {
            holder.rightImageReceipt.setVisibility(View.GONE);
            holder.rightVoiceReceipt.setVisibility(View.GONE);
            holder.rightReceipt.setVisibility(View.GONE);
        }
        // Receipts always end hidden here; for sent rows bindReceipts shows them again.
        hideReceipts(holder);
    }

    /**
     * 隐藏已读/未读状态
     */
    private void hideReceipts(ViewHolder holder) {
        // The null checks cover rows whose right side has never been inflated.
        if (holder != null) {
            if (holder.rightImageReceipt != null) {
                holder.rightImageReceipt.setVisibility(View.GONE);
            }
            if (holder.rightReceipt != null) {
                holder.rightReceipt.setVisibility(View.GONE);
            }
            if (holder.rightVoiceReceipt != null) {
                holder.rightVoiceReceipt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 文本消息发送中时定时刷新，以便显示发送中或失败状态
     */
    private void scheduleSendRefresh(ChatMessage chatting) {
        // Example: a text sent 1 s ago and still sending schedules a redraw in 1 s. At that bind 2
        // s have passed, so another is scheduled. At 3 s bindLayoutByType shows the spinner and no
        // more are scheduled. removeMessages(0) keeps at most one redraw pending.
        if (chatting != null) {
            boolean isSendMsg = chatting.getIsSend() == 1;
            if (chatting.getMessageContentType() == 0 && isSendMsg) {
                long msgSendTime = DateUtils.parseTime(chatting.getMsgTime(), "yyyyMMdd HH:mm:ss");
                long intervalSecond = (System.currentTimeMillis() - msgSendTime) / 1000;
                if (chatting.getMsgStatus() == 4 && intervalSecond < 3) {
                    handler.removeMessages(0);
                    ActivityLauncher.sendEmptyMessageDelayed(handler, 0, 1000);
                } else {
                    log("no refresh ui");
                }
            }
        }
    }

    /**
     * Group rows prefer the name in TextCache for the sender id, then the sender name cut to 12
     * characters, then the id itself. Visibility follows the activity's isShowGroupName;
     * one-to-one rows never show the name.
     */
    private void bindSenderName(ViewHolder holder, ChatMessage chatting) {
        if (chatting == null || holder == null)
            return;
        if (chatting.isGroupMsg()) { // 群聊消息
            String receiverName = StringUtil.truncate(chatting.getSenderName(), 12);
            String name = TextCache.getInstance().getText(Long.valueOf(chatting.getSenderID()));
            if (TextUtils.isEmpty(name)) {
                name = receiverName;
            }
            holder.leftSenderName.setText(name == null ? String.valueOf(chatting.getSenderID()) : name);
            if (((MessageDetailActivity) activity).isShowGroupName) {
                holder.leftSenderName.setVisibility(View.VISIBLE);
            } else {
                holder.leftSenderName.setVisibility(View.GONE);
            }
        } else {
            holder.leftSenderName.setVisibility(View.GONE);
        }
    }

    /**
     * 左侧密文与简文的切换
     */
    final void bindLeftEncryptedText(ViewHolder holder, ChatMessage chatting, TextContent tc) {
        // Left-side twin of toggleEncryptedText, with the lock image shown on leftImgPress.
        if (TextUtils.isEmpty(chatting.getSimpleEncryptContent())) { // 简文不存在
            return;
        }
        if (!TextUtils.isEmpty(holder.leftTextView.getText())
                && holder.leftTextView.getText().toString().trim()
                        .equals(chatting.getSimpleEncryptContent())) { // 简文切换到明文
            chatting.setPlaintextStatus(1);
            holder.leftTextView.setText(emojiFormatter.format(tc.getContent()));
            holder.leftImgPress.setImageResource(R.drawable.decryption);
        } else { // 明文切换到简文
            chatting.setPlaintextStatus(2);
            holder.leftTextView.setText(chatting.getSimpleEncryptContent());
            holder.leftImgPress.setImageResource(R.drawable.encroption);
        }
        holder.leftTextView.linkify(activity, holder.leftTextView);
    }

    /**
     * Status -2 (decryption failed) shows the raw content with a lock icon, a no-op tap and no
     * long-press menu. Otherwise the text is chosen as in bindRightText: encrypted,
     * burn-after-reading in a one-to-one chat, or plain.
     */
    private void bindLeftText(final ViewHolder holder, final ChatMessage chatting, int position, View convertView) {
        currentText = "";
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        final TextContent tc = (TextContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                TextContent.class);
        if (tc != null) {
            if (chatting.getMsgStatus() == -2) { // 解密失败
                holder.leftContentLayout.setBackgroundResource(R.drawable.msg_suo_left);
                holder.leftImgPress.setImageResource(R.drawable.encroption);
                holder.leftImgPress.setVisibility(View.VISIBLE);
                holder.leftTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.leftTextView.setText(tc.getContent());
            } else {
                if (chatting.getEncryptMethod() == 1) { // 加密消息
                    holder.leftContentLayout.setBackgroundResource(R.drawable.msg_suo_left);
                    holder.leftImgPress.setVisibility(View.VISIBLE);
                    // With the encryption switch on, the chosen form follows plaintextStatus and
                    // taps on text or icon toggle it.
                    if (encryptionEnabled) {
                        if (chatting.getPlaintextStatus() == 1) { // 明文
                            currentText = tc.getContent();
                            holder.leftImgPress.setImageResource(R.drawable.decryption);
                        } else { // 简文
                            currentText = chatting.getSimpleEncryptContent();
                            holder.leftImgPress.setImageResource(R.drawable.encroption);
                        }
                        holder.leftTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindLeftEncryptedText(holder, chatting, tc);
                            }
                        });
                        holder.leftImgPress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bindLeftEncryptedText(holder, chatting, tc);
                            }
                        });
                    } else {
                        currentText = tc.getContent();
                        holder.leftImgPress.setImageResource(R.drawable.decryption);
                        holder.leftTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        holder.leftImgPress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    holder.leftMesReceipt.setVisibility(View.GONE);
                } else if (chatting.getEncryptMethod() == 4 && !isGroup) { // 阅后即焚
                    // isFired 3 means burned: the bubble gets the burnt background, currentText
                    // stays empty so no text shows, and the deleted flag is stored and announced.
                    if (chatting.getIsFired() == 3) {
                        holder.leftContentLayout.setBackgroundResource(R.drawable.fire_bg_burn);
                        holder.leftTextView.setVisibility(View.VISIBLE);
                        holder.leftImgPress.setVisibility(View.GONE);
                        holder.leftMesReceipt.setVisibility(View.GONE);
                        markImageDeleted(position);
                        ChatMessageHelper.getInstance().onMessageChanged(chatting);
                    } else {
                        holder.leftMesReceipt.setVisibility(View.VISIBLE);
                        holder.leftContentLayout.setBackgroundResource(R.drawable.msg_fire_left);
                        currentText = tc.getContent();
                        holder.leftImgPress.setVisibility(View.VISIBLE);
                        holder.leftImgPress.setImageResource(R.drawable.fire_left_bg);
                        // The remaining seconds appear in leftMesReceipt. handleFireMessage then
                        // starts the countdown or resumes it.
                        if (chatting.getFireReadTime() > 0) {
                            holder.leftMesReceipt.setText(String.valueOf(chatting.getFireReadTime()));
                        }
                        handleFireMessage(chatting);
                    }
                } else { // 明文
                    currentText = tc.getContent();
                    holder.leftContentLayout.setBackgroundResource(R.drawable.msg_bg_consultmsg);
                    holder.leftImgPress.setVisibility(View.GONE);
                    holder.leftMesReceipt.setVisibility(View.GONE);
                }
                CharSequence text = emojiFormatter.format(currentText);
                holder.leftTextView.setOnLongClickListener(new MessageLongClickListener(text.toString(),
                        chatting.getMsgId(), position, convertView, 0, chatting.isGroupMsg(),
                        chatting.getSenderName(), false, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                        chatting.getMsgStatus(), chatting));
                holder.leftContentLayout.setOnLongClickListener(new MessageLongClickListener(text.toString(),
                        chatting.getMsgId(), position, convertView, 0, chatting.isGroupMsg(),
                        chatting.getSenderName(), false, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                        chatting.getMsgStatus(), chatting));
                holder.leftTextView.setText(text);
                holder.leftTextView.linkify(activity, holder.leftTextView);
            }
        }
    }

    /**
     * Sets and stores the deleted flag only the first time, so repeated binds of a burned row
     * write nothing.
     */
    private void markImageDeleted(int position) {
        ChatMessage chatting = messages.get(position);
        if (chatting.getIsImgDel() != 1) {
            chatting.setIsImgDel(1);
            messageDao.clearMessagesForChat(chatting.getRowId(), 1);
        }
    }

    /**
     * 阅后即焚倒计时，每秒执行一次
     */
    final void updateFireCountdowns() {
        // The fire timer calls this on the main handler once a second. Each tracked message loses
        // one second. One that reaches 0 and is not burned yet is removed, marked burned (3) in
        // memory and in both store records, and announced. Example: 2 → 1 on one tick, 1 → 0 on
        // the next, which burns it. The list is then redrawn; with nothing tracked the timer is
        // stopped.
        if (fireMessages != null && fireMessages.size() > 0) {
            Iterator<Map.Entry<Long, ChatMessage>> it = fireMessages.entrySet().iterator();
            while (it.hasNext()) {
                ChatMessage fm = it.next().getValue();
                int readTime = fm.getFireReadTime() - 1;
                fm.setFireReadTime(readTime);
                if (readTime <= 0 && fm.getIsFired() != 3) {
                    it.remove();
                    fm.setFireReadTime(0);
                    fm.setIsFired(3);
                    messageDao.updateMessageSource(fm.getMsgId(), 3);
                    messageDao.updateMessageExtra(
                            String.valueOf(conversationId), UserSession.getInstance().getUserId(), fm.getMsgId(), 3);
                    ChatMessageHelper.getInstance().onMessageChanged(fm);
                    Logger.debug("chatlog", "给对方发送一次回执");
                }
            }
            // Each tick redraws through the throttle so the visible countdown text follows the new
            // value.
            scheduleRefresh();
            return;
        }
        stopFireCountdown();
    }

    /**
     * A message is added once by row id, so rebinding its row cannot speed up its countdown. The
     * timer and task are created only when no timer is running; they tick immediately and then
     * every 1000 ms.
     */
    private void startFireCountdown(ChatMessage fireMsg) {
        if (fireMessages == null) {
            fireMessages = new ConcurrentHashMap<>();
        }
        if (!fireMessages.containsKey(fireMsg.getRowId())) {
            fireMessages.put(fireMsg.getRowId(), fireMsg);
            if (fireTimer == null) {
                fireTimer = new Timer();
                if (fireTask == null) {
                    fireTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so the update is
                            // posted to the main handler before it touches messages or redraws.
                            App.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateFireCountdowns();
                                }
                            });
                        }
                    };
                }
                fireTimer.schedule(fireTask, 0, 1000);
            }
        }
    }

    /**
     * 停止阅后即焚倒计时
     */
    public void stopFireCountdown() {
        // Cancels the timer and task and forgets every tracked message; the next
        // startFireCountdown builds a new timer.
        if (fireTimer != null) {
            fireTimer.cancel();
            fireTimer = null;
        }
        if (fireTask != null) {
            fireTask.cancel();
            fireTask = null;
        }
        if (fireMessages != null) {
            fireMessages.clear();
            fireMessages = null;
        }
    }

    /**
     * 绑定左侧语音消息
     */
    private void bindLeftVoice(final ViewHolder holder, final ChatMessage chatting, final int position, View view) {
        // Received voice: the local file is the cache path for the file URL and the name in the
        // content. An unplayed clip shows the unread mark until it is tapped.
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        final int audioReaded = chatting.getIsArcPlayed();
        AudioContent audioContent = (AudioContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                AudioContent.class);
        if (audioContent != null && !TextUtils.isEmpty(audioContent.getDuration())) { // 录音时间
            String duration = audioContent.getDuration();
            holder.leftVoiceView.setLeftRecodingWidth(StringUtil.parseInt(duration));
            holder.leftVoiceView.setRecodingTime(duration + "\"");
        } else if (holder.leftVoiceView != null) {
            holder.leftVoiceView.setLeftRecodingWidth(0);
        }
        if (audioReaded == 1) { // 音频已读
            if (holder.leftVoiceView != null) {
                holder.leftVoiceView.setUnreadState(false);
            }
        } else if (holder.leftVoiceView != null) {
            holder.leftVoiceView.setUnreadState(true);
        }
        if (audioContent != null) {
            final String fullName = CacheFileNames.extractFileName(audioContent.getFileName());
            if (fullName != null) {
                // Shows the last 8 characters of the file name. Example: "abcdefgh12.amr" (14
                // characters) shows "gh12.amr".
                if (fullName != null && fullName.length() > 8 && holder.leftVoiceView != null) {
                    holder.leftVoiceView.setName(fullName.substring(fullName.length() - 8, fullName.length()));
                }
                if (holder.leftVoiceView != null) {
                    String localAudioFile = cacheManager.getChatFilePath(chatting.getFileUrl(), conversationId, fullName,
                            false, null);
                    holder.leftVoiceView.setSize(audioContent.getFileSize());
                    if (!TextUtils.isEmpty(localAudioFile)) {
                        // The same path + ":" + time key as playAudio and getAudioTaskKey, so the
                        // animation reflects the right player.
                        String key = joinNameAndText(localAudioFile, chatting.getMsgTime());
                        if (taskMap.containsKey(key)) {
                            int taskState = taskMap.get(key).getState();
                            if (AudioPlayTask.STATE_PAUSED == taskState) {
                                holder.leftVoiceView.stopPlayAnimation();
                            } else if (AudioPlayTask.STATE_PLAYING == taskState) {
                                holder.leftVoiceView.startPlayAnimation();
                            }
                        } else {
                            holder.leftVoiceView.stopPlayAnimation();
                        }
                    }
                }
                // The same lookup again, now with downloadListener, whose callbacks lead to
                // onFileDownloadResult and onFileProgress.
                cacheManager.getChatFilePath(chatting.getFileUrl(), conversationId, fullName, false, downloadListener);
                if (holder.leftVoiceView != null) {
                    final VMessageLeftLyView voiceView = holder.leftVoiceView;
                    holder.leftVoiceView.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The first play marks the clip played in memory, in the store and on
                            // screen.
                            if (audioReaded != 1) {
                                chatting.setIsArcPlayed(1);
                                messageDao.updateMessageSendFlag(chatting.getMsgId(), 1);
                                voiceView.setUnreadState(false);
                            }
                            // The path is resolved again when tapped, since the file may have
                            // finished downloading after the row was bound.
                            String file = cacheManager.getChatFilePath(chatting.getFileUrl(), conversationId, fullName,
                                    false, null);
                            playLeftAudio(holder, file, chatting.getMsgId(), chatting.getMsgTime(), position);
                        }
                    });
                }
                // Status is queried by message id here. While loading, the size label shows the
                // download text followed by the percentage, for example 40%.
                DOWN_UP_STATUS status = cacheManager.getDownloadStatus(chatting.getMsgId(), downloadListener);
                if (status == DOWN_UP_STATUS.DU_LOADING) {
                    if (holder.leftVoiceView != null) {
                        holder.leftVoiceView.setSize(activity.getString(R.string.download) + status.progress + "%");
                        holder.leftVoiceView.setLoading(true);
                    }
                } else if (holder.leftVoiceView != null) {
                    holder.leftVoiceView.setSize(audioContent.getFileSize());
                    holder.leftVoiceView.setLoading(false);
                }
                if (holder.leftVoiceView != null) {
                    holder.leftVoiceView.setLongListener(new MessageLongClickListener(fullName.toString(),
                            chatting.getMsgId(), position, view, 2, chatting.isGroupMsg(), chatting.getSenderName(),
                            false, selfId, chatting.getSenderID(), chatting.getReceiverID(), chatting.getMsgStatus(),
                            chatting));
                }
            }
        }
    }

    /**
     * 绑定左侧图片信息
     */
    private void bindLeftImage(ViewHolder holder, final ChatMessage msg, int position, View convertView) {
        // The original-size image is looked up with downloadListener. An empty path means the
        // image is not local yet: the view shows a placeholder keyed by message id, and a later
        // download result fills it in.
        bindLayoutByType(holder, msg);
        if (holder.leftStaticImage != null)
            holder.leftStaticImage.setTag(msg.getRowId() + "");
        String fullName = ((ImageContent) WiJsonTools.json2BeanObject(msg.getMessageContent(),
                ImageContent.class)).getFileName();
        if (holder.leftStaticImage != null) {
            holder.leftStaticImage.setVisibility(View.VISIBLE);
        }
        String fileName = CacheFileNames.extractFileName(fullName);
        String localFile = cacheManager.getChatFilePath(msg.getFileUrl(), conversationId, fileName, true,
                downloadListener);
        if (holder.leftStaticImage != null) {
            holder.leftStaticImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoDetail(msg);
                }
            });
        }
        if (!TextUtils.isEmpty(localFile)) {
            DOWN_UP_STATUS status = cacheManager.getDownloadStatus(msg.getMsgId(), downloadListener);
            if (status == DOWN_UP_STATUS.DU_LOADING) {
                Log.e("vvv", "2916,image.status = DOWN_UP_STATUS.DU_LOADING");
                if (holder.leftStaticImage != null) {
                    holder.leftStaticImage.setVisibility(View.VISIBLE);
                    holder.leftStaticImage.showProgress(true);
                    holder.leftStaticImage.setPic_left("", "", false);
                    holder.leftStaticImage.setProgress(status.progress);
                }
            } else {
                Log.e("vvv", "2925,image.status = " + status);
                if (holder.leftStaticImage != null) {
                    holder.leftStaticImage.setVisibility(View.VISIBLE);
                    holder.leftStaticImage.showProgress(false);
                }
            }
        } else {
            Log.e("vvv", "2934,iamge");
            if (holder.leftStaticImage != null) {
                holder.leftStaticImage.setVisibility(View.VISIBLE);
                holder.leftStaticImage.setPic_left("", "", false);
            }
        }
        // "SetImgFlag" is set as content description when the real picture is loaded and cleared
        // again for the placeholder.
        if (!TextUtils.isEmpty(localFile)) {
            if (holder.leftStaticImage != null) {
                holder.leftStaticImage.setPic_left(localFile, localFile, msg.isFireMsg());
                holder.leftStaticImage.setContentDescription("SetImgFlag");
            }
        } else if (holder.leftStaticImage != null) { // 未下载过，展示消息ID
            holder.leftStaticImage.setPic_left(msg.getMsgId(), "", msg.isFireMsg());
            holder.leftStaticImage.setContentDescription("");
        }
        // In one-to-one chats, a burn-after-reading image is always covered by a placeholder, and
        // tapping opens the burn-after-reading viewer. The countdown text shows only while 1 to 9 seconds
        // remain, and only then is the countdown started from here.
        if (msg.getEncryptMethod() == 4 && !isGroup) { // 阅后即焚
            if (msg.getIsFired() != 3 && msg.getFireReadTime() > 0) {
                if (10 > msg.getFireReadTime() && msg.getFireReadTime() > 0 && holder.downTimeText != null) {
                    holder.downTimeText.setVisibility(View.VISIBLE);
                    holder.downTimeText.setText(String.valueOf(msg.getFireReadTime()));
                    handleFireMessage(msg);
                } else {
                    holder.downTimeText.setVisibility(View.GONE);
                }
                if (holder.leftStaticImage != null) {
                    holder.leftStaticImage.setScaleImage(BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.fire_deault), true, true);
                    holder.leftStaticImage.setOnClickListener(new FireImageClickListener(this, msg, fileName, position));
                }
            } else {
                if (holder.downTimeText != null) {
                    holder.downTimeText.setVisibility(View.GONE);
                }
                if (holder.leftStaticImage != null) {
                    holder.leftStaticImage.setScaleImage(BitmapFactory.decodeResource(activity.getResources(),
                            R.drawable.fire_bg_picture_burn), true, true);
                    holder.leftStaticImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                deleteImageFiles(position);
                ChatMessageHelper.getInstance().onMessageChanged(msg);
            }
        }
        // The image is aligned to the left; a forwarded image is placed below its forward label.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (msg.getIsForward() == 1) {
            String forwardTime = DateUtils.format(DateUtils.toDate(StringUtil.parseLong(msg.getForwardTime())),
                    "yyyy/MM/dd");
            if (holder.leftStaticImage != null) {
                String name = StringUtil.truncate(msg.getAuthorName(), 12);
                holder.leftStaticImage.setForwardText(name + "于" + forwardTime + "上传");
                holder.leftStaticImage.setBackgroundResource(R.drawable.msg_bg_consultimg);
                holder.leftStaticImage.setForwardHidden(true);
                holder.leftStaticImage.setFordingSetting(true);
                layoutParams.leftMargin = DensityUtil.dip2px(activity, 0.0F);
                layoutParams.addRule(RelativeLayout.BELOW, holder.leftStaticImage.forwardLabel.getId());
                holder.leftStaticImage.imageLayout.setLayoutParams(layoutParams);
            }
        } else if (holder.leftStaticImage != null) {
            holder.leftStaticImage.setBackgroundResource(0);
            holder.leftStaticImage.setPadding(0, 0, 0, 0);
            holder.leftStaticImage.setForwardHidden(false);
            if (!TextUtils.isEmpty(localFile)) {
                holder.leftStaticImage.setFordingSetting(false);
            } else {
                holder.leftStaticImage.setFordingSetting(true);
            }
            layoutParams.leftMargin = DensityUtil.dip2px(activity, 0.0F);
            holder.leftStaticImage.imageLayout.setLayoutParams(layoutParams);
        }
        // Burn-after-reading images always get the forwarding setting true, whatever the branches
        // above chose.
        if (msg.getEncryptMethod() == 4 && holder.leftStaticImage != null) {
            holder.leftStaticImage.setFordingSetting(true);
        }
        // Long press needs a file name in the content; without one the row keeps no menu listener
        // from this bind.
        if (holder.leftStaticImage != null && !TextUtils.isEmpty(fullName)) {
            holder.leftStaticImage.setOnLongClickListener(new MessageLongClickListener(fullName.toString(),
                    msg.getMsgId(), position, convertView, 1, msg.isGroupMsg(), msg.getSenderName(),
                    false, selfId, msg.getSenderID(), msg.getReceiverID(), msg.getMsgStatus(), msg));
        }
    }

    /**
     * 重新处理阅后即焚消息，避免状态丢失
     */
    public void refreshRowAt(int pos) {
        // Pairs with pendingFireRefresh: a countdown that could not start while the screen was
        // hidden starts when this runs with the chat in front.
        handleFireMessage(messages.get(pos));
    }

    /**
     * A countdown starts only when the app is in the foreground and the chat screen is on top. The
     * message then becomes isFired 2 (counting) in memory and in the store and is registered with
     * the timer. In the background only pendingFireRefresh is set. An already started message is
     * registered again, which startFireCountdown ignores if it is tracked. A remaining time of 0
     * or less burns the message at once (isFired 3).
     */
    private void handleFireMessage(ChatMessage chatting) {
        if (chatting.getFireReadTime() > 0) {
            if (!chatting.isFireStart()) {
                boolean foreGround = DensityUtil.isAppForeground();
                boolean isMessageDetailForeGround = false;
                Activity top = ActivityStack.getInstance().getTopActivity();
                if (top != null && top instanceof MessageDetailActivity) {
                    isMessageDetailForeGround = true;
                }
                Logger.debug("chatlog", "fire message is com  isForeGround = " + foreGround
                        + "isMessageDetailForeGround = " + isMessageDetailForeGround);
                if (foreGround && isMessageDetailForeGround) {
                    Logger.debug("chatlog", "run on foreground item msg id  = " + chatting.getMsgId());
                    messageDao.updateMessageSource(chatting.getMsgId(), 2);
                    chatting.setIsFired(2);
                    chatting.setFireStart(true);
                    startFireCountdown(chatting);
                } else {
                    pendingFireRefresh = true;
                    Logger.debug("chatlog", "run on background item msg id  = " + chatting.getMsgId());
                }
            } else {
                Logger.debug("chatlog", "firing   = " + chatting.getMsgId());
                startFireCountdown(chatting);
            }
        } else {
            chatting.setFireReadTime(0);
            chatting.setIsFired(3);
            messageDao.updateMessageSource(chatting.getMsgId(), 3);
            messageDao.updateMessageExtra(
                    String.valueOf(conversationId), UserSession.getInstance().getUserId(), chatting.getMsgId(), 3);
        }
    }

    /**
     * 更新图片的删除状态
     */
    private void markImageDeletedAt(int position) {
        // Same effect as markImageDeleted; used for sent images whose burn was acknowledged.
        ChatMessage chatting = messages.get(position);
        if (chatting.getIsImgDel() != 1) {
            chatting.setIsImgDel(1);
            messageDao.clearMessagesForChat(chatting.getRowId(), 1);
        }
    }

    /**
     * Deletes both the original and the thumbnail cache files of a received burn image, then
     * stores the deleted flag; the flag makes later calls do nothing.
     */
    private void deleteImageFiles(int position) {
        ChatMessage chatting = messages.get(position);
        if (chatting.getIsImgDel() != 1) {
            String fileName = CacheFileNames.extractFileName(((ImageContent) WiJsonTools.json2BeanObject(
                    chatting.getMessageContent(), ImageContent.class)).getFileName());
            String orgPath = cacheManager.getChatFilePath(chatting.getFileUrl(), conversationId, fileName, true, null);
            String thumbPath = cacheManager.getChatFilePath(chatting.getFileUrl(), conversationId, fileName, false, null);
            if (!TextUtils.isEmpty(orgPath)) {
                FileUtils.deleteFile(orgPath);
            }
            if (!TextUtils.isEmpty(thumbPath)) {
                FileUtils.deleteFile(thumbPath);
            }
            chatting.setIsImgDel(1);
            messageDao.clearMessagesForChat(chatting.getRowId(), 1);
        }
    }

    /**
     * 绑定左侧预约信息
     */
    private void bindLeftAppoint(ViewHolder holder, ChatMessage chatting, int position, View convertView) {
        // Status -2 shows the decryption-failed title with a lock and a no-op tap. Otherwise it
        // fills the appointment card on the left like bindRightAppoint and adds a long-press menu.
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null) {
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        }
        final AppointContent appointContent = (AppointContent) WiJsonTools.json2BeanObject(
                chatting.getMessageContent(), AppointContent.class);
        if (appointContent != null) {
            if (chatting.getMsgStatus() == -2) {
                holder.leftContentLayout.setBackgroundResource(R.drawable.msg_suo_left);
                holder.leftImgPress.setImageResource(R.drawable.encroption);
                holder.leftImgPress.setVisibility(View.VISIBLE);
                holder.leftContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.leftAppointTitle.setText("解密失败！");
            } else {
                holder.leftContentLayout.setBackgroundResource(R.drawable.image_bubble_receiver);
                holder.leftImgPress.setVisibility(View.GONE);
                holder.leftMesReceipt.setVisibility(View.GONE);
                holder.leftContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppointCallDetail(appointContent.getAppointCallID());
                    }
                });
                holder.leftContentLayout.setOnLongClickListener(new MessageLongClickListener(
                        appointContent.getAppointCallTitle(), chatting.getMsgId(), position, convertView, 30,
                        chatting.isGroupMsg(), chatting.getSenderName(), false, selfId,
                        chatting.getSenderID(), chatting.getReceiverID(), chatting.getMsgStatus(), chatting));
                holder.leftAppointName.setText(appointContent.getAppointCallState() == 0
                        ? activity.getResources().getString(R.string.appointcall_true)
                        : activity.getResources().getString(R.string.appointcall_false));
                holder.leftAppointTime.setText("时间 : "
                        + DateUtils.formatDate(appointContent.getAppointCallTime(), "yyyy-MM-dd\nHH:mm"));
                holder.leftAppointTitle.setText("主题 : " + appointContent.getAppointCallTitle());
            }
        }
    }

    /**
     * 绑定左侧加入会议信息
     */
    private void bindLeftJoinCall(ViewHolder holder, ChatMessage chatting, int position, View convertView) {
        // msgType "0" shows the sender's name plus the join text and is tappable. "1" shows the
        // call duration, and other values show nothing. The long-press text is only the formatted
        // name, empty for "1".
        bindLayoutByType(holder, chatting);
        if (holder.leftStaticImage != null) {
            holder.leftStaticImage.setTag(chatting.getRowId() + "");
        }
        JoinCallInfo joinCallInfo = (JoinCallInfo) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                JoinCallInfo.class);
        if (joinCallInfo != null) {
            if (chatting.getMsgStatus() == -2) {
                holder.leftContentLayout.setBackgroundResource(R.drawable.msg_suo_left);
                holder.leftImgPress.setImageResource(R.drawable.encroption);
                holder.leftImgPress.setVisibility(View.VISIBLE);
                holder.leftContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.leftAppointTitle.setText("解密失败！");
            } else {
                holder.leftContentLayout.setBackgroundResource(R.drawable.bubble_white);
                holder.leftImgPress.setVisibility(View.GONE);
                holder.leftMesReceipt.setVisibility(View.GONE);
                holder.leftTextView.setText("");
                CharSequence joinCallText = "";
                if (joinCallInfo.getMsgType() != null && "0".equals(joinCallInfo.getMsgType())) {
                    String userName = chatting != null && chatting.getSenderName() != null
                            ? chatting.getSenderName() : "";
                    joinCallText = emojiFormatter.format(userName);
                    holder.leftJoinCallText.setText(joinCallText
                            + activity.getResources().getString(R.string.Join_Call));
                    holder.leftJoinCallText.setOnClickListener(new JoinCallClickListener(joinCallInfo));
                } else if (joinCallInfo.getMsgType() != null && "1".equals(joinCallInfo.getMsgType())) {
                    String meetingTime = joinCallInfo.getMeetingTime() == null ? "" : joinCallInfo.getMeetingTime();
                    holder.leftJoinCallText.setText("通话时长" + meetingTime);
                } else {
                    holder.leftJoinCallText.setText("");
                }
                holder.leftJoinCallText.setOnLongClickListener(new MessageLongClickListener(joinCallText.toString(),
                        chatting.getMsgId(), position, convertView, 31, chatting.isGroupMsg(),
                        chatting.getSenderName(), false, selfId, chatting.getSenderID(), chatting.getReceiverID(),
                        chatting.getMsgStatus(), chatting));
            }
        }
    }

    /**
     * 处理群组消息头像与上方消息的距离
     */
    private void bindGroupNameMargin(ViewHolder holder, ChatMessage chatting) {
        // When group names are shown, the avatar is pushed 10 dp down, converted to pixels for the
        // screen density.
        boolean isSend = chatting.getIsSend() == 1;
        if (chatting.isGroupMsg() && !isSend) {
            if (((MessageDetailActivity) activity).isShowGroupName) {
                holder.leftSenderName.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.leftAvatar.getLayoutParams();
                p.topMargin = DensityUtil.dip2px(activity, 10.0F);
                holder.leftAvatar.setLayoutParams(p);
            } else {
                holder.leftSenderName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order of sources: the bitmap cached under key; else the file decoded, its corners rounded
     * with radius 10, and the result cached; if the file is missing or key or path is empty, the
     * default picture.
     */
    private void loadLeftThumbnail(String key, String path, VMessageLeftStaticImage image, boolean scaleFlag,
            boolean cornerFlag) {
        if (FileUtils.exists(path) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(path)) {
            Bitmap bitmap = CacheManager.getInstance().getBitmap(key);
            if (bitmap != null) {
                if (image != null) {
                    image.setScaleImage(bitmap, scaleFlag, cornerFlag);
                }
            } else {
                Bitmap source = FileUtils.loadBitmap(path);
                if (source != null) {
                    Bitmap rounded = BitmapUtils.roundCorner(source, 10.0F);
                    if (rounded != null) {
                        CacheManager.getInstance().putBitmap(2, key, rounded);
                        if (image != null) {
                            image.setScaleImage(rounded, scaleFlag, cornerFlag);
                        }
                    }
                }
            }
        } else if (image != null) {
            image.setScaleImage(BitmapFactory.decodeResource(App.getAppContext().getResources(),
                    R.drawable.load_default_pic), scaleFlag, cornerFlag);
        }
    }

    /**
     * 绑定多选状态
     */
    private void bindSelection(ViewHolder holder, ChatMessage message, View view, int position) {
        // In select mode the box is checked when a selected message has the same msgId and
        // msgTime. Rows with status 6, system rows and types 9, 10, 11, 12 and 14 get no checkbox;
        // SelectClickListener applies the same filter. The row click listener is set in both modes
        // and does nothing outside select mode.
        if (message != null) {
            if (selectMode) {
                holder.selectIcon.setBackgroundResource(R.drawable.checkbox_normal);
                log("select count--->" + selectedMessages.size());
                for (int i = 0; i < selectedMessages.size(); i++) {
                    ChatMessage selected = selectedMessages.get(i);
                    if (selected != null && message.getMsgId() != null && selected.getMsgId() != null
                            && message.getMsgId().equals(selected.getMsgId())
                            && message.getMsgTime().equals(selected.getMsgTime())) {
                        holder.selectIcon.setBackgroundResource(R.drawable.checkbox_checked);
                        break;
                    }
                }
                if (message.getMsgStatus() != 6 && message.getMessageAtType() != 3
                        && message.getMessageContentType() != 9 && message.getMessageContentType() != 10
                        && message.getMessageContentType() != 11 && message.getMessageContentType() != 14
                        && message.getMessageContentType() != 12) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.rLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.selectIcon.setVisibility(View.GONE);
                    holder.rLayout.setVisibility(View.GONE);
                }
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.rLayout.setVisibility(View.GONE);
            }
            view.setOnClickListener(new SelectClickListener(position, message));
        }
    }

    void playLeftAudio(ViewHolder holder, String path, String msgId, String msgTime, int position) {
        if (!TextUtils.isEmpty(path)) {
            // Every other clip is stopped first so only one plays at a time. Playing counts as
            // reading, so a receipt is sent if none was sent yet.
            // This clip's own task is kept, so that a second tap pauses it.
            String ownKey = joinNameAndText(path, msgTime);
            AudioPlayTask own = taskMap.remove(ownKey);
            cancelAudioTasks();
            if (own != null) {
                taskMap.put(ownKey, own);
            }
            // Playing counts as reading, so an unacknowledged clip gets its receipt here.
            ChatMessage message = messages.get(position);
            if (message.getIsReplyed() == 0) {
                postAutoReply(message);
            }
            playAudio(path, position, holder.leftVoiceView);
        }
    }

    /**
     * 刷新可见的阅后即焚消息
     */
    private void updateFireStateForVisible(long encryptMsgId) {
        // Patches a visible received burn-after-reading row in place, found by row id among the
        // visible positions, using the child index j - first + 1. A burned message is emptied and
        // marked deleted. Otherwise its countdown is shown and started, and the message is marked
        // started if it was not yet.
        if (encryptMsgId >= 0 && messages != null) {
            int first = listView.getFirstVisiblePosition();
            int last = listView.getLastVisiblePosition();
            for (int j = first; j <= last; j++) {
                if (j < 0 || j >= messages.size()) {
                    continue;
                }
                ChatMessage chatting = messages.get(j);
                boolean isTxtSend = chatting.getIsSend() == 1;
                if (chatting.getRowId() == encryptMsgId && chatting.getEncryptMethod() == 4 && !isTxtSend) {
                    View v = listView.getChildAt(j - first + 1);
                    if (v != null) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof ViewHolder) {
                            ViewHolder holder = (ViewHolder) v.getTag();
                            if (chatting.isFired()) {
                                holder.leftContentLayout.setBackgroundResource(R.drawable.fire_bg_burn);
                                holder.leftTextView.setText("");
                                holder.leftTextView.setVisibility(View.GONE);
                                holder.leftImgPress.setVisibility(View.GONE);
                                holder.leftMesReceipt.setVisibility(View.GONE);
                                markImageDeleted(j);
                                ChatMessageHelper.getInstance().onMessageChanged(chatting);
                                return;
                            }
                            holder.leftMesReceipt.setVisibility(View.VISIBLE);
                            holder.leftContentLayout.setBackgroundResource(R.drawable.msg_fire_left);
                            holder.leftImgPress.setVisibility(View.VISIBLE);
                            holder.leftImgPress.setImageResource(R.drawable.fire_left_bg);
                            holder.leftTextView.setVisibility(View.VISIBLE);
                            if (chatting.getFireReadTime() > 0) {
                                holder.leftMesReceipt.setText(String.valueOf(chatting.getFireReadTime()));
                                startFireCountdown(chatting);
                                if (!chatting.isFireStart()) {
                                    messageDao.updateMessageSource(chatting.getMsgId(), 2);
                                    chatting.setIsFired(2);
                                    chatting.setFireStart(true);
                                }
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * 修改图片、文件和语音附件的下载状态
     */
    void onFileDownloadResult(String url, String localfile, int result) {
        // Patches the visible row of a received attachment without a full redraw. Only the first
        // received message with this URL is looked at; burn-after-reading messages and types other
        // than image, voice and file are left alone. Example of the child index: with first
        // visible 5, message 6 is child 6 - 5 + 1 = 2.
        Logger.debug("updateAttachDownloadState", "loacalPath =" + localfile + "result =" + result);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localfile) || messages == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int j = first - 1; j <= last; j++) { // message j is row j + 1, below the header
            if (j < 0 || j >= messages.size()) {
                continue;
            }
            ChatMessage chatting = messages.get(j);
            boolean isTxtSend = chatting.getIsSend() == 1;
            if (url.equals(chatting.getFileUrl()) && !isTxtSend) {
                if (chatting.getEncryptMethod() != 4) { // 阅后即焚不处理
                    View v = listView.getChildAt(j - first + 1);
                    if (v != null) {
                        Object tag = v.getTag();
                        if (tag != null && tag instanceof ViewHolder) {
                            int type = chatting.getMessageContentType();
                            boolean isImagType;
                            boolean isFileType;
                            if (type == 1) {
                                isImagType = true;
                                isFileType = false;
                            } else if (type == 4) {
                                isImagType = false;
                                isFileType = true;
                            } else if (type == 2) {
                                isImagType = false;
                                isFileType = false;
                            } else {
                                return;
                            }
                            ViewHolder holder = (ViewHolder) tag;
                            // A result of 0 is success; any other value is treated as failure.
                            if (result == 0) { // 下载成功
                                if (isImagType) {
                                    Logger.debug("updateAttachDownloadState", "isImageType ");
                                    // The row-id tag check skips a row reused for another message
                                    // since the download started.
                                    if (TextUtils.equals(chatting.getRowId() + "",
                                            (String) holder.leftStaticImage.getTag())) {
                                        if (FileUtils.exists(localfile)) {
                                            holder.leftStaticImage.setPic_left(localfile, localfile,
                                                    chatting.isFireMsg());
                                            holder.leftStaticImage.setContentDescription("SetImgFlag");
                                            if (chatting.getIsForward() != 1) {
                                                holder.leftStaticImage.setFordingSetting(false);
                                            }
                                        } else {
                                            holder.leftStaticImage.setPic_left(chatting.getMsgId(), "",
                                                    chatting.isFireMsg());
                                            holder.leftStaticImage.setContentDescription("");
                                        }
                                        holder.leftStaticImage.showProgress(false);
                                    }
                                    return;
                                }
                                if (isFileType) {
                                    holder.leftFileView.setFileStatus(
                                            activity.getResources().getString(R.string.download_sucesss));
                                    holder.leftFileView.showProgress(false);
                                    // A downloaded file that is a picture gets a cached 200 by 200
                                    // thumbnail; other files get their type icon.
                                    int fileType = FileUtils.getFileCategory(localfile);
                                    if (!TextUtils.isEmpty(localfile) && fileType == 0) {
                                        Bitmap bitmap = CacheManager.getInstance().getBitmap(localfile);
                                        if (bitmap == null) {
                                            bitmap = BitmapUtils.createThumbnail(localfile, 200, 200, 2);
                                        }
                                        if (bitmap != null) {
                                            CacheManager.getInstance().putBitmap(3, localfile, bitmap);
                                            holder.leftFileView.setFileImage(bitmap);
                                            holder.leftFileView.setFileBackground(0);
                                        }
                                        return;
                                    }
                                    holder.leftFileView.setFileImage(FileUtils.getFileIconRes(localfile));
                                    return;
                                }
                                holder.leftVoiceView.setLoading(false);
                                return;
                            }
                            // Failure: images go back to the message-id placeholder, files show
                            // the failed text, and voice leaves the loading state.
                            if (isImagType) {
                                if (TextUtils.equals(chatting.getRowId() + "",
                                        (String) holder.leftStaticImage.getTag())) {
                                    holder.leftStaticImage.setVisibility(View.VISIBLE);
                                    holder.leftStaticImage.setPic_left(chatting.getMsgId(), "", chatting.isFireMsg());
                                    holder.leftStaticImage.setContentDescription("");
                                    holder.leftStaticImage.showProgress(false);
                                }
                                return;
                            }
                            if (isFileType) {
                                holder.leftFileView.setFileStatus(
                                        activity.getResources().getString(R.string.download_failed));
                                holder.leftFileView.showProgress(false);
                                return;
                            }
                            holder.leftVoiceView.setLoading(false);
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * 处理附件的下载进度
     */
    void onFileProgress(String fileUrl, int progress) {
        // Values outside 0 to 100 are ignored. Burn images show the burn placeholder, or delete
        // their files if already burned, rather than progress. Other images show the bar below 100
        // and hide it at 100. Files always show the bar. Voice stays in the loading state until
        // 100.
        if (TextUtils.isEmpty(fileUrl) || progress < 0 || progress > 100 || messages == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int j = first - 1; j <= last; j++) {
            if (j < 0 || j >= messages.size()) {
                continue;
            }
            ChatMessage chatting = messages.get(j);
            boolean isTxtSend = chatting.getIsSend() == 1;
            if (fileUrl.equals(chatting.getFileUrl()) && !isTxtSend) {
                View v = listView.getChildAt(j - first + 1);
                if (v != null) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ViewHolder) {
                        int type = chatting.getMessageContentType();
                        if (type != 1 && type != 4 && type != 2) {
                            return;
                        }
                        ViewHolder holder = (ViewHolder) tag;
                        if (type == 1) {
                            if (TextUtils.equals(chatting.getRowId() + "",
                                    (String) holder.leftStaticImage.getTag())) {
                                if (chatting.getEncryptMethod() == 4) {
                                    if (chatting.getIsFired() == 3) {
                                        holder.leftStaticImage.setScaleImage(BitmapFactory.decodeResource(
                                                activity.getResources(), R.drawable.fire_bg_picture_burn), true, true);
                                        deleteImageFiles(j);
                                        ChatMessageHelper.getInstance().onMessageChanged(chatting);
                                        return;
                                    }
                                    holder.leftStaticImage.setScaleImage(BitmapFactory.decodeResource(
                                            activity.getResources(), R.drawable.fire_deault), true, true);
                                    return;
                                }
                                if (progress >= 0 && progress < 100) {
                                    holder.leftStaticImage.setVisibility(View.VISIBLE);
                                    holder.leftStaticImage.setPic_left("", "", false);
                                    holder.leftStaticImage.showProgress(true);
                                    holder.leftStaticImage.setProgress(progress);
                                    Log.e("vvv", "3598,image.Progress =" + progress);
                                    return;
                                }
                                if (progress == 100) {
                                    holder.leftStaticImage.showProgress(false);
                                    Log.e("vvv", "3750,image.Progress = " + progress);
                                    return;
                                }
                            }
                            return;
                        }
                        if (type == 4) {
                            holder.leftFileView.showProgress(true);
                            holder.leftFileView.setFileProgress(progress);
                            holder.leftFileView.setFileStatus(activity.getString(R.string.file_loading));
                            return;
                        }
                        if (progress >= 0 && progress < 100) {
                            if (!holder.leftVoiceView.isLoading()) {
                                holder.leftVoiceView.setLoading(true);
                            }
                            return;
                        }
                        if (progress == 100) {
                            holder.leftVoiceView.setLoading(false);
                        }
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * 刷新图片、文件上传进度
     */
    private void refreshUploadProgress(String msgId, String process) {
        // Patches the visible row of the sent message msgId. Images show progress from 0 to 99 and
        // hide it at 100 or on a negative value; files need more than 0. Example: "0" shows an
        // empty bar on an image but hides it on a file.
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(process) || messages == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        for (int j = Math.max(first - 1, 0); j <= last && j < messages.size(); j++) {
            ChatMessage chatting = messages.get(j);
            boolean isTxtSend = chatting.getIsSend() == 1;
            if (msgId.equals(chatting.getMsgId()) && isTxtSend) {
                View v = listView.getChildAt(j - first + 1);
                if (v != null) {
                    int intProcess = StringUtil.parseInt(process);
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof ViewHolder) {
                        int type = chatting.getMessageContentType();
                        if (type != 1 && type != 4 && type != 2) {
                            return;
                        }
                        ViewHolder holder = (ViewHolder) tag;
                        if (type == 1) {
                            if (intProcess >= 0 && intProcess != 100) {
                                holder.rightStaticImage.showProgress();
                                holder.rightStaticImage.setProgress(intProcess);
                                return;
                            }
                            holder.rightStaticImage.hideProgress();
                            return;
                        }
                        if (type == 4) {
                            if (intProcess > 0 && intProcess != 100) {
                                holder.rightFileView.showProgress(true);
                                holder.rightFileView.setFileProgress(intProcess);
                                holder.rightFileView.setFileStatus(activity.getString(R.string.file_upload));
                                return;
                            }
                            holder.rightFileView.showProgress(false);
                            return;
                        }
                        Log.e("vvv", "3848,up intProcess=" + intProcess + ",msgID=" + msgId);
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * 音频播放
     */
    boolean playAudio(String fullName, int position, View recordView) {
        // Players are keyed by path and message time, so two messages with the same file get
        // separate players. An existing player toggles: paused resumes, playing pauses. Otherwise
        // a new player is stored as playing and started. The list is then redrawn so the bubbles'
        // animations follow.
        String msgTime = messages.get(position).getMsgTime();
        if (!TextUtils.isEmpty(fullName)) {
            String key = joinNameAndText(fullName, msgTime);
            if (taskMap.containsKey(key)) {
                AudioPlayTask task = taskMap.get(key);
                int taskState = task.getState();
                if (AudioPlayTask.STATE_PAUSED == taskState) {
                    task.resume();
                } else if (AudioPlayTask.STATE_PLAYING == taskState) {
                    task.pause();
                }
            } else {
                AudioPlayTask task = new AudioPlayTask(activity);
                task.setState(AudioPlayTask.STATE_PLAYING);
                taskMap.put(key, task);
                task.setKey(key);
                task.setPlayListener(new AudioPlayTask.IPlayListener() {
                    @Override
                    public void onPlayBegin(String fullPath) {
                    }

                    @Override
                    public void onPlayEnd(final String fullPath) {
                        App.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the entry named by the callback's path, then redraws so
                                // the bubble stops animating.
                                taskMap.remove(fullPath);
                                scheduleRefresh();
                            }
                        });
                    }
                });
                task.play(fullName, messages.get(position).getMsgTime());
            }
        }
        scheduleRefresh();
        return true;
    }

    /**
     * 绑定头像及其点击、长按事件
     */
    private void bindAvatar(ViewHolder holder, final ChatMessage chatting, boolean isSend) {
        // The image source in a group is the member map, then the contact record; in a one-to-one
        // chat it is the contact record only. No image gives the default icon.
        long senderId = chatting.getSenderID();
        ContactBaseInfor friend = contactDao.getContactBase(selfId, senderId);
        if (holder != null) {
            ImageView avatar;
            if (isSend) {
                avatar = holder.rightAvatar;
            } else {
                avatar = holder.leftAvatar;
            }
            String userImg;
            if (isGroup) {
                ContactJsonInfor.MemberInfo item = userInfoMap != null ? userInfoMap.get(senderId) : null;
                userImg = item != null ? item.getUserImg() : null;
                if (TextUtils.isEmpty(userImg) && friend != null) {
                    userImg = friend.getHeadimg();
                }
            } else if (friend != null) {
                userImg = friend.getHeadimg();
            } else {
                userImg = null;
            }
            boolean isfriend = friend != null;
            String userType = "";
            if (isfriend) {
                userType = String.valueOf(friend.getUserType());
            }
            if (!TextUtils.isEmpty(userImg)) {
                // The head image URL is the service's head-image path plus "/" and the image name,
                // with the image_4 suffix appended.
                String imageUrl = SsHttpManagerConstants.getURL(
                        SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + userImg);
                ImageLoaderUtils.displayImageWithPlaceholder(ImageLoaderUtils.appendSuffixToImagePath(imageUrl,
                        activity.getString(R.string.image_4)), avatar, R.drawable.icon_c);
            } else {
                avatar.setImageResource(R.drawable.icon_c);
            }
            // The account badge shows for a received message from a contact whose user type is not
            // "0", or from a non-contact whose message carries a user type other than null, "0" or
            // "null".
            if (!TextUtils.equals("0", userType) && !isSend && isfriend) {
                holder.leftVaccountIcon.setVisibility(View.VISIBLE);
            } else if (holder.leftVaccountIcon != null) {
                if (!isfriend) {
                    if (chatting.getUserType() != null && !"0".equals(chatting.getUserType())
                            && !"null".equals(chatting.getUserType())) {
                        holder.leftVaccountIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.leftVaccountIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.leftVaccountIcon.setVisibility(View.GONE);
                }
            }
            // Tapping an avatar does nothing; only the long press on a received avatar has an
            // action.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            if (!isSend) {
                // the head's menu (ActionDialog): @ the member in a group, the profile otherwise
                avatar.setOnLongClickListener(new com.melmetec.tchat.adapter.MessageLongClickListener(this, chatting));
            }
        }
    }

    /**
     * 释放多选中语音消息的播放任务
     */
    public void cancelPendingTasks() {
        // Releases and removes the audio tasks of voice messages picked in select mode, then
        // forgets their keys. selectMessage builds these keys the same way as playAudio.
        if (pendingTaskKeys != null && pendingTaskKeys.size() > 0) {
            int count = pendingTaskKeys.size();
            for (int i = 0; i < count; i++) {
                String key = pendingTaskKeys.get(i);
                if (taskMap.containsKey(key)) {
                    AudioPlayTask task = taskMap.get(key);
                    taskMap.remove(key);
                    task.release();
                }
            }
            pendingTaskKeys.clear();
        }
    }

    /**
     * 多选模式下选中消息
     */
    private void selectMessage(String msgID, View convertView, List<ChatMessage> mMsgList, int position) {
        // Adds the message and checks its box directly on the row view. A message with no id is
        // selectable only when it is type 13. Voice messages also record their audio key so
        // cancelPendingTasks can release them.
        if (mMsgList != null && convertView != null
                && (!TextUtils.isEmpty(msgID) || mMsgList.get(position).getMessageContentType() == 13)) {
            selectedMessages.add(mMsgList.get(position));
            convertView.findViewById(R.id.iv_select).setBackgroundResource(R.drawable.checkbox_checked);
            if (mMsgList.get(position).getMessageContentType() == 2) {
                String key = getAudioTaskKey(mMsgList.get(position));
                if (key != null && !pendingTaskKeys.contains(key)) {
                    pendingTaskKeys.add(key);
                }
            }
        }
    }

    /**
     * Rebuilds the key playAudio uses: the stored file name for a sent clip or the cache path for
     * a received one, plus ":" and the message time. Returns null when the content or either path
     * is empty.
     */
    private String getAudioTaskKey(ChatMessage msg) {
        AudioContent ac = (AudioContent) WiJsonTools.json2BeanObject(msg.getMessageContent(), AudioContent.class);
        if (ac == null || TextUtils.isEmpty(ac.getFileName())) {
            return null;
        }
        String path = msg.getIsSend() == 1 ? ac.getFileName()
                : cacheManager.getChatFilePath(msg.getFileUrl(), conversationId,
                        CacheFileNames.extractFileName(ac.getFileName()), false, null);
        return TextUtils.isEmpty(path) ? null : joinNameAndText(path, msg.getMsgTime());
    }

    /**
     * The menu is dropped after dismissal, so isPopupShowing falls back to the dialog; the dialog
     * object is kept.
     */
    public void dismissPopups() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String text, Context context) {
        // Uses the text-only clipboard call, with leading and trailing whitespace trimmed.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
    }

    /**
     * 获取长按菜单的类型
     */
    private int getMenuType(ChatMessage msg) {
        // Picks the menu kind for PopupMenuView. Encrypted messages and one-to-one burn messages
        // always get 8. Images: sent with status 1 or 2, or received and cached, get 3, else 8.
        // Voice gets 2. Files: sent with status 1 or 2 get 4, other sent files 7, received files 4
        // unless downloading, which gives -1. Plain text keeps 1; 8 → 8, 12 → 7, 13 → 13, 30 and
        // 31 → 30; any other type → -1. A negative result means no menu.
        int menuType = 1;
        if (msg != null) {
            boolean isSend = msg.getIsSend() == 1;
            int encryptType;
            if (msg.getEncryptMethod() == 4 && !isGroup) {
                encryptType = 8;
            } else if (msg.getEncryptMethod() == 1) {
                encryptType = 8;
            } else {
                encryptType = -1;
            }
            if (encryptType != -1) {
                return encryptType;
            }
            int type = msg.getMessageContentType();
            if (type == 1) {
                if (isSend) {
                    menuType = msg.getMsgStatus() != 2 && msg.getMsgStatus() != 1 ? 8 : 3;
                } else if (cacheManager.getDownloadStatus(msg.getFileUrl(), downloadListener) == DOWN_UP_STATUS.DU_LOADING) {
                    menuType = 8;
                } else {
                    menuType = isImageCached(msg) ? 3 : 8;
                }
            } else if (type == 2) {
                menuType = 2;
            } else if (type == 4) {
                if (isSend) {
                    menuType = msg.getMsgStatus() != 2 && msg.getMsgStatus() != 1 ? 7 : 4;
                } else if (cacheManager.getDownloadStatus(msg.getFileUrl(), downloadListener) != DOWN_UP_STATUS.DU_LOADING) {
                    menuType = 4;
                } else {
                    // encryptType is always -1 at this point, because every other value returned
                    // earlier.
                    menuType = encryptType;
                }
            } else if (type == 8) {
                menuType = 8;
            } else if (type == 12) {
                menuType = 7;
            } else if (type == 13) {
                menuType = 13;
            } else if (type == 30 || type == 31) {
                menuType = 30;
            } else if (type != 0) {
                menuType = encryptType;
            }
        } else {
            menuType = -1;
        }
        return menuType;
    }

    /**
     * True when the original-size cache file exists.
     */
    private boolean isImageCached(ChatMessage msg) {
        boolean isImgDown = false;
        if (msg != null) {
            String fullName = CacheFileNames.extractFileName(((ImageContent) WiJsonTools.json2BeanObject(
                    msg.getMessageContent(), ImageContent.class)).getFileName());
            isImgDown = FileUtils.exists(cacheManager.getChatFilePath(msg.getFileUrl(), conversationId, fullName, true,
                    null));
        }
        return isImgDown;
    }

    /**
     * 是否为最后发送成功的一条消息
     */
    private boolean isLastSentMessage(ChatMessage convert) {
        // True only when this message was sent successfully (status 2) and is the same object as
        // the newest sent message in the list.
        if (messages != null && convert != null && convert.isSendMsg() && convert.getMsgStatus() == 2) {
            for (int i = messages.size() - 1; i >= 0; --i) {
                ChatMessage chatting = messages.get(i);
                if (chatting.isSendMsg()) {
                    return chatting == convert;
                }
            }
        }
        return false;
    }

    /**
     * 消息是否仍在可撤回时间内
     */
    private boolean isRecentMessage(ChatMessage msg) {
        // Recent means a DateUtils.timeDiff below 2 between the message time and now; the flag is
        // passed to PopupMenuView.
        boolean ret = false;
        if (msg != null && msg.isSendMsg()) {
            int convetTime = DateUtils.timeDiff(msg.getMsgTime(), DateUtils.formatTime(System.currentTimeMillis()));
            log("convetTime-->" + convetTime);
            if (convetTime < 2) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Runs for menu items 0 and 2 and acts on the message's kind. Text (0) is copied and select
     * mode ends. Images (1) and voice (2) are removed with the animation, voice after releasing
     * its player.
     */
    void handleMenuAction(MessageLongClickListener msgL) {
        if (msgL.actionType == 0) { // 复制文本
            selectMode = false;
            selectionListener.onSelectionChanged(selectMode);
            TextContent tc = (TextContent) WiJsonTools.json2BeanObject(msgL.message.getMessageContent(),
                    TextContent.class);
            if (tc != null) {
                copyToClipboard(tc.getContent(), activity);
            }
        }
        if (msgL.actionType == 1 || msgL.actionType == 2) {
            if (msgL.actionType == 2) { // 释放语音播放
                String fileName = msgL.text;
                String key = joinNameAndText(fileName, messages.get(msgL.position).getMsgTime());
                if (!TextUtils.isEmpty(fileName) && taskMap.containsKey(key)) {
                    AudioPlayTask task = taskMap.get(key);
                    taskMap.remove(key);
                    task.release();
                }
            }
            animateRemove(msgL.anchorView, msgL.msgId, msgL.position, msgL.isGroup, msgL.selfId);
        }
    }

    /**
     * 删除消息前确认
     */
    void confirmDelete(final MessageLongClickListener msgL) {
        ((MessageDetailActivity) activity).hideSoftInput();
        // Deletes only after confirmation, using the position captured when the row was bound.
        DialogHelper.showDialog(activity, "是否删除该条消息?", "", "确定", "取消",
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        animateRemove(msgL.anchorView, msgL.msgId, msgL.position, msgL.isGroup, msgL.selfId);
                    }
                }, null);
    }

    /**
     * 消息转发
     */
    void handleForward(MessageLongClickListener msgL) {
        // Needs a network connection. Files: an own file not yet sent (status other than 2) is
        // forwarded only at status 1 in the user's own conversation, otherwise a toast shows; sent
        // files forward their content JSON. Received images use the stored accessory path.
        // Everything else forwards its text or path after checkFileExists.
        if (!DensityUtil.getInstance().isNetworkConnected()) {
            PopupManager.getInstance().showToast((Context) activity,
                    activity.getResources().getString(R.string.check_net_setting));
            return;
        }
        if (msgL.actionType == 0 || msgL.actionType == 1) {
            selectMode = false;
            selectionListener.onSelectionChanged(selectMode);
        }
        Logger.debug("chatlog", "type:" + msgL.actionType);
        if (msgL.actionType == 4) {
            if (msgL.message.getMsgStatus() != 2 && msgL.checkStatus) {
                if (msgL.message.getMsgStatus() == 1 && msgL.checkStatus && selfId == conversationId) {
                    forwardMessage(conversationId, msgL.message.getMessageContent(), msgL.isGroup, msgL.message);
                } else {
                    PopupManager.getInstance().showToast((Context) activity,
                            activity.getResources().getString(R.string.send_or_send_failed));
                }
            } else {
                forwardMessage(conversationId, msgL.message.getMessageContent(), msgL.isGroup, msgL.message);
            }
        } else if (msgL.actionType == 1 && !msgL.checkStatus) {
            String fileUrl = msgL.message.getFileUrl();
            // The accessory record is looked up with false first, then with true, as the last
            // argument.
            Accessory file = DbHelperManager.getInstance().getAccessoryDao()
                    .findAccessory(UserSession.getInstance().getUserId(), fileUrl, false);
            if (file == null) {
                file = DbHelperManager.getInstance().getAccessoryDao()
                        .findAccessory(UserSession.getInstance().getUserId(), fileUrl, true);
            }
            if (file != null && !TextUtils.isEmpty(file.getAccessoryPath())) {
                if (checkFileExists(file.getAccessoryPath(), msgL.actionType)) {
                    forwardMessage(conversationId, file.getAccessoryPath(), msgL.isGroup, msgL.message);
                }
            } else {
                PopupManager.getInstance().showToast(App.appContext,
                        App.appContext.getResources().getString(R.string.noforwarding));
            }
        } else if (checkFileExists(msgL.text, msgL.actionType)) {
            forwardMessage(conversationId, msgL.text, msgL.isGroup, msgL.message);
        }
    }

    /**
     * 进入多选模式
     */
    private void enterSelectMode(MessageLongClickListener msgL) {
        // Stops all audio, switches select mode on, tells the listener and redraws so the
        // checkboxes appear.
        cancelAudioTasks();
        selectMode = true;
        selectionListener.onSelectionChanged(selectMode);
        scheduleRefresh();
    }

    /**
     * 撤回消息
     */
    void handleRevoke(MessageLongClickListener msgL) {
        // Revoking is allowed only within a DateUtils.timeDiff of 2 from the message time. Failed
        // (3) or sending (4) messages cannot be revoked, and an attempt while offline only shows a
        // toast.
        if (DateUtils.timeDiff(messages.get(msgL.position).getMsgTime(),
                DateUtils.formatTime(System.currentTimeMillis())) > 2) {
            PopupManager.getInstance().showToast((Context) activity,
                    activity.getResources().getString(R.string.message_exceed) + 2
                            + activity.getResources().getString(R.string.cannotundo));
        } else if (msgL.status != 3 && msgL.status != 4) {
            if (DensityUtil.getInstance().isNetworkConnected()) {
                // The receiver is the peer, or the group for a group message.
                ChatMessageHelper.getInstance().sendRevokeMessage(msgL.msgId, msgL.isGroup, msgL.receiverId,
                        msgL.receiverId);
            } else {
                PopupManager.getInstance().showToast((Context) activity,
                        activity.getResources().getString(R.string.nosend_failed));
            }
        } else {
            PopupManager.getInstance().showToast((Context) activity,
                    activity.getResources().getString(R.string.nosendsccess));
        }
    }

    /**
     * 收藏文件
     */
    void collectFile(MessageLongClickListener msgL) {
        // Builds a favorite entry from the message's URL, falling back to the content's file id.
        // Kinds: image 2, voice 3, and for files 4 when the file category is 2, else 1. An image
        // without any URL shows an error and collects nothing; other content types are ignored.
        CollectFileRequest.FileInfo fileInfo = new CollectFileRequest.FileInfo();
        ChatMessage chatting = messages.get(msgL.position);
        String fileUrl = chatting.getFileUrl();
        fileInfo.setUrl(fileUrl);
        int messageType = chatting.getMessageContentType();
        String content = chatting.getMessageContent();
        if (messageType == 1) { // 图片
            ImageContent imgContent = (ImageContent) WiJsonTools.json2BeanObject(content, ImageContent.class);
            fileInfo.setfName(CacheFileNames.extractFileName(imgContent.getFileName()));
            fileInfo.setfSize(StringUtil.parseSize(imgContent.getFileSize()));
            fileInfo.setfType(2);
            if (TextUtils.isEmpty(fileUrl)) {
                fileUrl = imgContent.getFileID();
                fileInfo.setUrl(fileUrl);
            }
            if (TextUtils.isEmpty(fileUrl)) {
                ServerErrorCodeManager.showErrdlg(activity.getString(R.string.no_url));
                return;
            }
        } else if (messageType == 2) { // 语音
            AudioContent audioContent = (AudioContent) WiJsonTools.json2BeanObject(content, AudioContent.class);
            fileInfo.setfName(CacheFileNames.extractFileName(audioContent.getFileName()));
            fileInfo.setfSize(StringUtil.parseSize(audioContent.getFileSize()));
            fileInfo.setfType(3);
            if (TextUtils.isEmpty(fileUrl)) {
                fileInfo.setUrl(audioContent.getFileID());
            }
        } else if (messageType == 4) { // 文件
            FileContent fileContent = (FileContent) WiJsonTools.json2BeanObject(content, FileContent.class);
            String fileName = CacheFileNames.extractFileName(fileContent.getFileName());
            fileInfo.setfName(fileName);
            fileInfo.setfSize(StringUtil.parseSize(fileContent.getFileSize()));
            if (FileUtils.getFileCategory(fileName) == 2) {
                fileInfo.setfType(4);
            } else {
                fileInfo.setfType(1);
            }
            if (TextUtils.isEmpty(fileUrl)) {
                fileInfo.setUrl(fileContent.getFileID());
            }
        } else {
            return;
        }
        FavoriteController.getInstance().collectFile(UserSession.getInstance().getUserId(), fileInfo);
    }

    /**
     * Like enterSelectMode, but audio keeps playing and a null listener is tolerated.
     */
    private void startSelectMode() {
        this.selectMode = true;
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectMode);
        }
        scheduleRefresh();
    }

    /**
     * 进入选择联系人页面转发消息
     */
    private void forwardMessage(long conversationId, String text, boolean isGroup, ChatMessage chatting) {
        // Builds the outgoing message for the contact picker and hands it over through ConfigData,
        // clearing any multi-message list so only this one is forwarded. The author chain is kept:
        // an already forwarded message keeps its first author and time; otherwise the sender
        // becomes the author and the message time, as a timestamp, the forward time.
        ChatMessageForNetwork msg = new ChatMessageForNetwork();
        msg.setMessageType(isGroup ? 1 : 0);
        msg.setMessageContentType(chatting.getMessageContentType());
        // The file URL is also left in CacheManager under "ConvertChatMessageUrl".
        CacheManager.getInstance().putData("ConvertChatMessageUrl", chatting.getFileUrl());
        if (!TextUtils.isEmpty(chatting.getAuthorName()) && !TextUtils.isEmpty(chatting.getForwardTime())) {
            msg.setIsForward(1);
            msg.setAuthorId(chatting.getAuthorId());
            msg.setAuthorName(chatting.getAuthorName());
            msg.setForwardTime(chatting.getForwardTime());
        } else {
            msg.setIsForward(1);
            msg.setAuthorId(chatting.getSenderID());
            msg.setAuthorName(chatting.getSenderName());
            msg.setForwardTime(DateUtils.toTimestamp(DateUtils.toDate(chatting.getMsgTime())) + "");
        }
        Intent mIntent = new Intent(activity, SelectContactWithOrgListActivity.class);
        mIntent.putExtra("from_key", 2);
        if (chatting.getMessageContentType() == 0) { // 文本
            // Encrypted text forwards the form shown at the moment: the simple form when
            // plaintextStatus is 2, else the plain text.
            if (chatting.getEncryptMethod() == 1) {
                if (chatting.getPlaintextStatus() == 2) {
                    mIntent.putExtra("forward_msg_content", chatting.getSimpleEncryptContent()); // 简文
                    msg.setMessageContent(chatting.getSimpleEncryptContent());
                } else {
                    TextContent tc = (TextContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                            TextContent.class);
                    mIntent.putExtra("forward_msg_content", tc.getContent()); // 明文
                    msg.setMessageContent(tc.getContent());
                }
            } else {
                mIntent.putExtra("forward_msg_content", text);
                msg.setMessageContent(text);
            }
        } else {
            mIntent.putExtra("forward_msg_content", text);
            // Files carry their content JSON, with the file id replaced by the message's URL when
            // one exists.
            if (chatting.getMessageContentType() == 4) { // 文件转发
                FileContent content = (FileContent) WiJsonTools.json2BeanObject(chatting.getMessageContent(),
                        FileContent.class);
                if (!TextUtils.isEmpty(chatting.getFileUrl())) {
                    content.setFileID(chatting.getFileUrl());
                } else {
                    content.setFileID(content.getFileID());
                }
                msg.setMessageContent(WiJsonTools.bean2Json(content));
            } else {
                msg.setMessageContent(text);
            }
        }
        ConfigData.getInstance().charMsg = msg;
        if (ConfigData.getInstance().charMsgList != null) {
            ConfigData.getInstance().charMsgList.clear();
            ConfigData.getInstance().charMsgList = null;
        }
        mIntent.putExtra("forward_msg_type", msg.getMessageContentType());
        activity.startActivity(mIntent);
        hideTipsPopup();
    }

    /**
     * 检查待转发的文件是否存在
     */
    private boolean checkFileExists(String fullPath, int type) {
        // For images (type 1) the path must exist on disk, else a toast shows. Other types pass
        // with any non-empty path. An empty path fails with no message.
        boolean flag = false;
        if (!TextUtils.isEmpty(fullPath)) {
            if (type == 1 && !FileUtils.exists(fullPath)) {
                PopupManager.getInstance().showToast((Context) activity, activity.getString(R.string.filenotexist));
                PopupManager.getInstance().dismissPopup();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void hideTipsPopup() {
        PopupManager.getInstance().dismissPopup();
    }

    public void clearSelectedMessages() {
        if (selectedMessages != null) {
            selectedMessages.clear();
        }
    }

    public List<ChatMessage> getSelectedMessages() {
        return selectedMessages;
    }

    public void setSelectedMessages(List<ChatMessage> messages) {
        this.selectedMessages = messages;
    }

    /**
     * Shrinks and fades the row for 200 ms, then restores scale and alpha because the view will be
     * reused, removes the message and deletes it from the store, and redraws.
     */
    void animateRemove(final View view, String msgId, final int position, final boolean isGroup, final int selfId) {
        if (view != null) {
            view.animate().setDuration(200).scaleY(0.0F).alpha(0.0F).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setScaleY(1.0F);
                    view.setAlpha(1.0F);
                    // position was captured at bind time. The bounds check only guards against an
                    // index out of range. The message is deleted from the store too (the store's
                    // insertMessages deletes the listed messages and refreshes the conversation).
                    if (position >= 0 && position < messages.size()) {
                        List<ChatMessage> deleted = new ArrayList<>();
                        deleted.add(messages.remove(position));
                        messageDao.insertMessages(selfId, deleted, conversationId, isGroup);
                    }
                    notifyDataSetChanged();
                }
            }).start();
        }
    }

    /**
     * Keeps the latest progress per message so rows bound later show it, then updates the visible
     * row at once.
     */
    public void setUploadProgress(String msgId, String process) {
        if (msgId != null && !msgId.equals("")) {
            if (replyCache.containsKey(msgId)) {
                replyCache.remove(msgId);
            }
            replyCache.put(msgId, process);
            refreshUploadProgress(msgId, process);
        }
    }

    /**
     * Unknown ids and empty values both give "".
     */
    private String getCachedReply(String msgId) {
        String progress = replyCache.get(msgId) == null ? "" : replyCache.get(msgId);
        return !progress.equals("") ? replyCache.get(msgId) : "";
    }

    public void setInputEnabled(boolean enabledInput) {
        this.inputEnabled = enabledInput;
        Log.v("demo", "enabledInput--> " + inputEnabled);
    }

    /**
     * Copies the entries into the adapter's own map; a null argument leaves it empty.
     */
    public void setUserInfoMap(Map<Long, ContactJsonInfor.MemberInfo> userInfoMap) {
        if (this.userInfoMap != null) {
            this.userInfoMap.clear();
        } else {
            this.userInfoMap = new HashMap<>();
        }
        if (userInfoMap != null) {
            this.userInfoMap.putAll(userInfoMap);
        }
    }

    /**
     * 分享到微信
     */
    void shareToWeChat(MessageLongClickListener msgL) {
        // Text (kind 0) shares its content. Images (kind 1) share a decoded bitmap: received ones
        // from the stored accessory path, sent ones from the file name in the content. Other kinds
        // get a toast.
        if (msgL.actionType == 0) {
            TextContent content = (TextContent) WiJsonTools.json2BeanObject(msgL.message.getMessageContent(),
                    TextContent.class);
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                    .withText(content.getContent()).share();
        } else if (msgL.actionType == 1) {
            if (!msgL.checkStatus) {
                String fileUrl = msgL.message.getFileUrl();
                Accessory accessory = DbHelperManager.getInstance().getAccessoryDao()
                        .findAccessory(UserSession.getInstance().getUserId(), fileUrl, false);
                if (accessory == null) {
                    accessory = DbHelperManager.getInstance().getAccessoryDao()
                            .findAccessory(UserSession.getInstance().getUserId(), fileUrl, true);
                }
                if (accessory != null && !TextUtils.isEmpty(accessory.getAccessoryPath())) {
                    if (checkFileExists(accessory.getAccessoryPath(), msgL.actionType)) {
                        UMImage image = new UMImage(activity, BitmapFactory.decodeFile(accessory.getAccessoryPath()));
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                                .withMedia(image).share();
                    } else {
                        PopupManager.getInstance().showToast((Context) activity, "图片不存在！");
                    }
                } else {
                    PopupManager.getInstance().showToast(App.appContext,
                            App.appContext.getResources().getString(R.string.noforwarding));
                }
            } else if (checkFileExists(msgL.text, msgL.actionType)) {
                FileContent content = (FileContent) WiJsonTools.json2BeanObject(msgL.message.getMessageContent(),
                        FileContent.class);
                UMImage image = new UMImage(activity, BitmapFactory.decodeFile(content.getFileName()));
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                        .withMedia(image).share();
            } else {
                PopupManager.getInstance().showToast((Context) activity, "图片不存在！");
            }
        } else {
            PopupManager.getInstance().showToast((Context) activity, "不支持该类型消息！");
        }
    }

    /**
     * 分享到微信朋友圈
     */
    void shareToMoments(MessageLongClickListener msgL) {
        // Same flow as shareToWeChat, sent to the WEIXIN_CIRCLE platform instead.
        if (msgL.actionType == 0) {
            TextContent content = (TextContent) WiJsonTools.json2BeanObject(msgL.message.getMessageContent(),
                    TextContent.class);
            new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                    .withText(content.getContent()).share();
        } else if (msgL.actionType == 1) {
            if (!msgL.checkStatus) {
                String fileUrl = msgL.message.getFileUrl();
                Accessory accessory = DbHelperManager.getInstance().getAccessoryDao()
                        .findAccessory(UserSession.getInstance().getUserId(), fileUrl, false);
                if (accessory == null) {
                    accessory = DbHelperManager.getInstance().getAccessoryDao()
                            .findAccessory(UserSession.getInstance().getUserId(), fileUrl, true);
                }
                if (accessory != null && !TextUtils.isEmpty(accessory.getAccessoryPath())) {
                    if (checkFileExists(accessory.getAccessoryPath(), msgL.actionType)) {
                        UMImage image = new UMImage(activity, BitmapFactory.decodeFile(accessory.getAccessoryPath()));
                        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                                .withMedia(image).share();
                    } else {
                        PopupManager.getInstance().showToast((Context) activity, "图片不存在！");
                    }
                } else {
                    PopupManager.getInstance().showToast(App.appContext,
                            App.appContext.getResources().getString(R.string.noforwarding));
                }
            } else if (checkFileExists(msgL.text, msgL.actionType)) {
                FileContent content = (FileContent) WiJsonTools.json2BeanObject(msgL.message.getMessageContent(),
                        FileContent.class);
                UMImage image = new UMImage(activity, BitmapFactory.decodeFile(content.getFileName()));
                new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                        .withMedia(image).share();
            } else {
                PopupManager.getInstance().showToast((Context) activity, "图片不存在！");
            }
        } else {
            PopupManager.getInstance().showToast((Context) activity, "不支持该类型消息！");
        }
    }

    /**
     * Asks before deleting the given message; its row is looked up when the dialog is answered.
     */
    void confirmDeleteMessage(final ChatMessage message) {
        ((MessageDetailActivity) activity).hideSoftInput();
        // The row view is the list child at position minus first visible plus header count.
        // Example: message 6, first visible 5, one header gives child 2. A message no longer in
        // the list is not deleted.
        DialogHelper.showDialog(activity, "是否删除该条消息?", "", "确定", "取消",
                new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick() {
                        int position = messages.indexOf(message);
                        if (position >= 0 && listView != null) {
                            View row = listView.getChildAt(position - listView.getFirstVisiblePosition()
                                    + listView.getHeaderViewsCount());
                            animateRemove(row, message.getMsgId(), position, message.isGroupMsg(), selfId);
                        }
                    }
                }, null);
    }

    /**
     * Opens the appointment detail screen for the given id.
     */
    protected void openAppointCallDetail(String appointCallId) {
        Intent intent = new Intent(activity, SsAppointCallDetailActivity.class);
        intent.putExtra("flag_appointcall_id", appointCallId);
        activity.startActivity(intent);
    }

    public void setJoinCallCallback(JoinCallHandler actionListener) {
        this.joinCallCallback = actionListener;
    }

    /**
     * 消息长按事件
     */
    class MessageLongClickListener implements View.OnLongClickListener {
        /**
         * Holds a message's data from bind time for the long-press menu; position and anchorView
         * keep their bind-time values. actionType is the message kind (0 text, 1 image, 2 voice, 4
         * file, 13, 30, 31). checkStatus is true for own messages and false for received ones.
         */
        int position = 0;
        String text;
        String msgId;
        View anchorView;
        int actionType;
        boolean isGroup;
        boolean checkStatus;
        int selfId;
        long senderId;
        long receiverId;
        int status;
        ChatMessage message;
        final MessageDetailAdapter adapter = MessageDetailAdapter.this;

        private MessageLongClickListener(String text, String msgId, int position, View anchorView, int actionType,
                boolean isGroup, String senderName, boolean checkStatus, int selfId, long senderId, long receiverId,
                int status, ChatMessage message) {
            this.text = text;
            this.msgId = msgId;
            this.position = position;
            this.anchorView = anchorView;
            this.actionType = actionType;
            this.isGroup = isGroup;
            this.checkStatus = checkStatus;
            this.selfId = selfId;
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.status = status;
            this.message = message;
        }

        @Override
        public boolean onLongClick(final View view) {
            Logger.info("chatlog", "onLongClick *** ");
            // The press is consumed so no other handler reacts while input is off.
            if (!inputEnabled) {
                return true;
            }
            // In a one-to-one chat the menu needs the peer to be a contact marked as friend;
            // otherwise the press is consumed with no menu.
            ContactBaseInfor peer = isGroup ? null : contactDao.getContactBase(MessageDetailAdapter.this.selfId, conversationId);
            if (!isGroup && (peer == null || !peer.isFriend())) {
                return true;
            }
            // A long press on a voice bubble stops every clip first.
            if (actionType == 2) {
                cancelAudioTasks();
                scheduleRefresh();
            }
            if (!selectMode) {
                view.getLocationOnScreen(new int[2]);
                int menuType = getMenuType(message);
                // A negative menu kind returns false, so the press is not consumed.
                if (menuType < 0) {
                    return false;
                }
                boolean recent = isRecentMessage(message);
                if (popupMenu != null) {
                    popupMenu.dismiss();
                    popupMenu = null;
                }
                // Only one menu exists at a time: the previous one is dismissed before this one is
                // built.
                popupMenu = new PopupMenuView(activity, menuType, recent, checkStatus);
                popupMenu.setOnMenuClickListener(new PopupMenuView.OnMenuClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        switch (type) {
                            case 0:
                            case 2:
                                handleMenuAction(MessageLongClickListener.this);
                                break;
                            case 1:
                                collectFile(MessageLongClickListener.this);
                                break;
                            case 3:
                                handleForward(MessageLongClickListener.this);
                                break;
                            case 4:
                                confirmDelete(MessageLongClickListener.this);
                                break;
                            case 5:
                                handleRevoke(MessageLongClickListener.this);
                                break;
                            case 6:
                                enterSelectMode(MessageLongClickListener.this);
                                break;
                            case 7:
                                shareToWeChat(MessageLongClickListener.this);
                                break;
                            case 8:
                                shareToMoments(MessageLongClickListener.this);
                                break;
                            default:
                                break;
                        }
                    }
                });
                ((MessageDetailActivity) activity).hideSoftInput();
                // The menu is shown 500 ms later, after the keyboard has been asked to hide. If
                // the menu was dismissed meanwhile, nothing shows.
                App.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupMenu != null) {
                            popupMenu.show(view);
                        }
                    }
                }, 500L);
            }
            return true;
        }
    }

    /**
     * Fires on the Timer thread after a burst of refresh calls; postRefresh moves the redraw to
     * the handler.
     */
    class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            postRefresh();
        }
    }

    /**
     * Passes the call info to the callback set through setJoinCallCallback; without one, taps do
     * nothing.
     */
    private class JoinCallClickListener implements View.OnClickListener {
        JoinCallInfo joinCallInfo;

        public JoinCallClickListener(JoinCallInfo joinCallInfo) {
            this.joinCallInfo = joinCallInfo;
        }

        @Override
        public void onClick(View v) {
            if (joinCallCallback != null) {
                joinCallCallback.onJoinCallInfo(joinCallInfo);
            }
        }
    }

    /**
     * 底部徽章更新监听器
     */
    public interface BadgeListener {
        void clearBadge();

        void showBadge(String badge);
    }

    /**
     * Kept in each row's tag. initViewHolder sets the common fields; each side's fields are set
     * only after that side's stub is inflated, so a row that has shown only received messages has
     * null right-side fields. leftStub and rightStub start as ViewStubs and are replaced by the
     * inflated views.
     */
    public static class ViewHolder {
        public ImageView sendFailureIcon;
        public TextView rightSenderName;
        public TextView leftSenderName;
        public TextView leftJoinCallText;
        public TextView rightJoinCallText;
        public TextView leftMesReceipt;
        public RelativeLayout rightFailureWrapper;
        public RelativeLayout leftBubbleLayout;
        public ImageView rightEncryptIcon;
        public ImageView leftImgPress;
        public TextView withdrawText;
        public LinearLayout rightLayout;
        public VMessageLeftStaticImage leftStaticImage;
        public VMessageRightStaticImage rightStaticImage;
        public TextView downTimeText;
        public VMessageLeftLyView leftVoiceView;
        public VMessageRightLyView rightVoiceView;
        public VMessageLeftFileView leftFileView;
        public VMessageRightFileView rightFileView;
        public TextView leftForwardText;
        public TextView rightForwardText;
        public TextView rightImageReceipt;
        public TextView rightVoiceReceipt;
        public TextView rightReceipt;
        public LinearLayout fireLayout;
        public TextView fireText;
        private ProgressBar uploadProgress;
        public View leftStub;
        public View rightStub;
        public LinearLayout centerLayout;
        public RelativeLayout leftContentLayout;
        public TextView sendTime;
        public MyLinkTextView rightTextView;
        public MyLinkTextView leftTextView;
        public ImageView rightAvatar;
        public ImageView leftAvatar;
        public ImageView leftVaccountIcon;
        public ImageView rightVideoIcon;
        public ImageView rightAppointIcon;
        public ImageView leftAppointIcon;
        public ImageView joinCallIcon;
        public LinearLayout rightAppointLayout;
        public TextView rightAppointName;
        public TextView rightAppointTime;
        public TextView rightAppointTitle;
        public LinearLayout leftAppointLayout;
        public TextView leftAppointName;
        public TextView leftAppointTime;
        public TextView leftAppointTitle;
        public RelativeLayout rLayout;
        public ImageView selectIcon;
        public RelativeLayout rightFailureLayout;
        /**
         * A holder flagged recycled makes getView inflate a fresh row instead of reusing this one.
         */
        public boolean recycled = false;
    }

    /**
     * 消息重发等点击事件
     */
    class MessageClickListener implements View.OnClickListener {
        /**
         * Carries the data for a resend: content is the text or file path, and duration is filled
         * only for voice.
         */
        int position = -1;
        String fileName;
        int contentType;
        boolean isGroup;
        String msgId;
        String seq;
        String extra;
        int selfId;
        ChatMessage message;
        final MessageDetailAdapter adapter = MessageDetailAdapter.this;

        MessageClickListener(String msgId, String seq, String content, int type, boolean isGroup, int position,
                String duration, int selfId, ChatMessage message) {
            this.fileName = content;
            this.contentType = type;
            this.isGroup = isGroup;
            this.msgId = msgId;
            this.seq = seq;
            this.position = position;
            this.extra = duration;
            this.selfId = selfId;
            this.message = message;
        }

        /**
         * Hides the keyboard, then 500 ms later redraws and asks whether to send the failed message
         * again (ResendConfirmRunnable).
         */
        @Override
        public void onClick(View view) {
            ((MessageDetailActivity) activity).hideSoftInput();
            App.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleRefresh();
                }
            }, 500L);
            App.mainHandler.postDelayed(new ResendConfirmRunnable(this), 500L);
        }
    }

    /**
     * 多选模式下的条目点击事件
     */
    class SelectClickListener implements View.OnClickListener {
        /**
         * Handles a row click in select mode by toggling the message in selectedMessages, matched
         * by msgId. Unselecting a voice message also drops its audio key from pendingTaskKeys.
         * Filtered rows only log, and clicks outside select mode do nothing. Exceptions are caught
         * and printed.
         */
        String msgId = "0";
        int position;
        ChatMessage message;

        public SelectClickListener(int position, ChatMessage message) {
            this.msgId = message.getMsgId();
            this.position = position;
            this.message = message;
        }

        @Override
        public void onClick(View view) {
            try {
                if (selectMode) {
                    if (message.getMsgStatus() != 6 && message.getMessageAtType() != 3
                            && message.getMessageContentType() != 9 && message.getMessageContentType() != 10
                            && message.getMessageContentType() != 11 && message.getMessageContentType() != 14
                            && message.getMessageContentType() != 12) {
                        // Matched by msgId alone here, while bindSelection also compares msgTime
                        // when drawing the box.
                        ChatMessage item = messages.get(position);
                        int size = selectedMessages.size();
                        if (size > 0) {
                            boolean found = false;
                            int index = 0;
                            for (; index < size; index++) {
                                ChatMessage selected = selectedMessages.get(index);
                                if (item != null && TextUtils.equals(item.getMsgId(), selected.getMsgId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                selectedMessages.remove(index);
                                view.findViewById(R.id.iv_select).setBackgroundResource(R.drawable.checkbox_normal);
                                if (messages.get(position).getMessageContentType() == 2) {
                                    String key = getAudioTaskKey(messages.get(position));
                                    if (key != null && pendingTaskKeys.contains(key)) {
                                        pendingTaskKeys.remove(key);
                                    }
                                }
                                return;
                            }
                            selectMessage(msgId, view, messages, position);
                            return;
                        }
                        // With nothing selected there is nothing to search, so the message is
                        // simply added.
                        selectMessage(msgId, view, messages, position);
                    } else {
                        log("no delete type...");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
