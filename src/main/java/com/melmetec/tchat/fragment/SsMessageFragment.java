/*
 * Shows the chat conversation list: conversations come from a loader, are copied into the shared
 * conversations list, and are handed to MessageListAdapter. Local broadcasts, message-bus messages
 * and network changes can all lead to requestRefresh. requestRefresh restarts the loader only
 * while the fragment is resumed, and each restart uses a new loader id. The message bus is
 * registered in onResume and unregistered in onPause and onDestroy, so bus messages reach
 * handleMessage only between those calls. Bursts of incoming chat messages are throttled through
 * lastMessageTime and delayPending, which can schedule a delayed ConversationRefreshTask instead
 * of refreshing at once.
 */
package com.melmetec.tchat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.mstplib.message.MessageStatus;
import com.melmetec.tchat.adapter.MessageListAdapter;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.localloader.UnReadConversationLoader;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageFiredAckRequest;
import com.melmetec.tchat.message.chat.ChatMessageList;
import com.melmetec.tchat.message.push.ReceiveMsgStatusChange;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.messaging.constants.IntentExtras;
import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.SearchBar;
import com.melmetec.tchat.view.SearchListView;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.App;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.RegularMeetingActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.UserSession;
import com.umeng.analytics.MobclickAgent;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 消息列表
 */
@SuppressLint("HandlerLeak")
public class SsMessageFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<List<Conversation>>, AdapterView.OnItemClickListener,
		UiMessageListener, SearchBar.SearchListener {

    /**
     * Throttle window in milliseconds. A chat message that arrives no more than this long after
     * the last accepted one is not refreshed on its own. Instead, isThrottled schedules one
     * delayed refresh.
     */
    private static final int THROTTLE_MS = 200;

    private RelativeLayout noNetLayout;
    private TextView addButton;
    private RelativeLayout searchLayout;
    private View noNetView;

    /**
     * 整体界面的list控件
     */
    SearchListView listView;
    /**
     * 界面适配器
     */
    private MessageListAdapter adapter;

    VNewTitleBar titleBar;
    SsMainActivity mainActivity;// 主Activity对象

    ChatMessageDao messageStore;
    private ContactDao companyStore;
    private LinearLayout emptyLayout;
    private TextView emptyTextView;
    private View placeholderView;
    List<Conversation> conversations = new ArrayList<Conversation>();

    private boolean dataLoaded = false;
    /**
     * Time of the last chat message or list that passed isThrottled. It starts at 0, so the first
     * message is always far outside the window.
     */
    private long lastMessageTime = 0;
    /** 标示是否有定时任务 */
    boolean delayPending = false;
    boolean refreshPending = false;
    /**
     * onChatMessage and onChatList each remove the last entry, if there is one, every time a
     * message gets past the throttle.
     */
    List<String> pendingIds = new ArrayList<String>();

    private int selectedIndex = -1;
    private boolean forceRefresh = false;
    private final String logTag;
    /**
     * The constructor sets this to 2000. restartLoader increments it before use, so the first
     * loader gets id 2001, the next 2002, and so on.
     */
    private int loaderId;

    public SsMessageFragment() {
        logTag = "SsMessageFragment";
        loaderId = 2000;
    }

    @Override
    public void logDebug(String logInfo) {
        Logger.debug("huanhuan", "[MessageFragment]:" + logInfo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mainActivity is set only when the host is an SsMainActivity. restartLoader does nothing
        // while it is null.
        if (activity != null && activity instanceof SsMainActivity) {
            this.mainActivity = (SsMainActivity) activity;
        }

        // Every action string registered here is one of the actions compared in onLocalBroadcast.
        addAction("action_switch_company");
        addAction("action_has_unread_msg");
        addAction("com.melmetec.tchat.msg.broadCast");
        addAction("com.melmetec.tchat.msg.broadCast.login.first");
        addAction("com.melmetec.tchat.update.group.name");

        // These numeric ids are registered with the base class. Every one except 8326 appears as a
        // response or action id in onLocalBroadcast; 8326 is a message type handled in
        // handleMessage.
        addActionRes(10245);
        addActionRes(5136);
        addActionRes(5377);
        addActionRes(10243);
        addActionRes(10242);
        addActionRes(5892);
        addActionRes(9737);
        addActionRes(5144);
        addActionRes(9736);
        addActionRes(8326);

        addAction("action_has_unread_meeting");

        addAction("com.melmetec.thcat.load.data.user_info_updated");
        addAction("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast");
        addAction("com.melmetec.tchat.receive.batchmessage");

        addAction("com.melmetec.tchat.ykupdateremarksuccess.broadCast");

        addAction("com.melmetec.tchat.operation.group.invite.success.broadcast");
        addActionRes(4245);
        addAction("com.melmetec.tchat.operation.group.download.success.broadcast");
        addActionRes(10244);

        addAction("broadcast_meeting_action");
        addAction("com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast");
    }

    /**
     * Returns true while a delayed refresh is pending. If none is pending and the last accepted
     * message is at most THROTTLE_MS old, it sets delayPending and schedules a
     * ConversationRefreshTask 2000 ms later. Example: accepted at t=1000 and the next at t=1150
     * gives elapsed 150 ≤ 200, so a task is scheduled and true is returned. Once set, delayPending
     * stays true for every later call until other code resets it.
     */
    private boolean isThrottled() {
        long elapsed = System.currentTimeMillis() - lastMessageTime;
        if (!delayPending && elapsed <= THROTTLE_MS) {
            delayPending = true;
            new Timer().schedule(new ConversationRefreshTask(this), 2000);
        }
        return delayPending;
    }

    private void onChatMessage(WiMessage msg) {
        if (msg == null || msg == null)
            return;
        if (msg instanceof ChatMessage) {
            ChatMessage cmsg = (ChatMessage) msg;
            // Content types 9 through 29 are ignored without a refresh. Type 8 and type 30 both go
            // on to the throttle check.
            if (cmsg.getMessageContentType() > 8
                    && cmsg.getMessageContentType() < 30) {
                return;
            }

            if (isThrottled())
                return;
            // The timestamp moves only for accepted messages, so the throttle window is measured
            // from the last message that actually triggered a refresh.
            lastMessageTime = System.currentTimeMillis();
            logDebug("message content: " + cmsg.getMessageContent());
            if (pendingIds.size() > 0) {
                pendingIds.remove(pendingIds.size() - 1);
            }
            requestRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.message_list,
                container, false);
        // Both stores must be set before bindViews, because bindViews calls updateCompanyArrow,
        // which reads companyStore. They must also be set before markRecentRead, which reads
        // messageStore.
        initStores();
        bindViews(root);
        bindListeners();
        markRecentRead();
        return root;
    }

    private void initStores() {
        messageStore = DbHelperManager.getInstance().getContactDao();
        companyStore = DbHelperManager.getInstance().getMessageDao();
    }

    /**
     * Runs its body at most once per fragment instance, even if the view is created again. It sets
     * flag 3 on each of the current user's messages of type 4, then posts -1 with a null payload
     * to the controller receive model.
     */
    private void markRecentRead() {
        if (!dataLoaded) {
            dataLoaded = true;
            List<ChatMessage> chats = messageStore.getMessagesByType(
                    UserSession.getInstance().getUserId(), 4);
            // len stays 0 for a null or empty result, so the update loop is skipped.
            int len = 0;
            if (chats != null && chats.size() > 0) {
                len = chats.size();
                for (int i = 0; i < len; ++i) {
                    messageStore.updateMessageFlag(chats.get(i).getMsgId(), 3);
                }
            }
            MessageBus.getDefault().postMsgToControllerRecvModel(-1, null);
        }
    }

    public void registerBroadcast() {
    }

    /**
     * Shows the down arrow only when more than one company id is stored. For a null list, or one
     * with zero or one entry, it passes -1.
     */
    private void updateCompanyArrow() {
        ArrayList<CompanyIDInfor> companys = companyStore.getCompanyIds();
        if (companys != null && companys.size() > 1) {
            titleBar.setCompanyArrowIcon(R.drawable.c_arrow_down);
        } else {
            titleBar.setCompanyArrowIcon(-1);// 隐藏
        }
    }

    @Override
    protected void onLocalBroadcast(Context context, Intent intent) {
        // The named actions are checked first, and most of them return right after requestRefresh.
        // The add-friend or meeting branch, the company-switch branch, the empty unread branch and
        // any unmatched action continue to the response-id and action-id checks below.
        if (context == null || intent == null) {
            return;
        }

        String act = intent.getAction();
        if (TextUtils.isEmpty(act)) {
            return;
        }

        // 会议状态发生变化
        if ("com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast".equals(act)
                || "broadcast_meeting_action".equals(act)) {
            // There is no return here, so this action also goes through the numeric id checks that
            // follow.
            requestRefresh();
        } else if ("com.melmetec.tchat.update.group.name".equals(act)) {// 修改群名称的广播接收
            requestRefresh();
            return;
        } else {

            if ("com.melmetec.thcat.load.data.user_info_updated".equals(act)) {
                requestRefresh();
                return;
            }

            // 修改备注的广播接收
            if ("com.melmetec.tchat.ykupdateremarksuccess.broadCast".equals(act)) {
                requestRefresh();
                return;
            }

            if ("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast".equals(act)) {
                requestRefresh();
                return;
            }

            if ("action_has_unread_meeting".equals(act)) {
                requestRefresh();
                return;
            }

            if ("action_switch_company".equals(act)) {
                requestRefresh();
                // The company name is shortened by StringUtil.ellipsize with a limit of 15 before
                // it becomes the title. The arrow is then re-evaluated because the stored company
                // list may differ.
                titleBar.setTitle(StringUtil.ellipsize(UserSession.getInstance().getCompanyName(),
                        15));
                updateCompanyArrow();
            }

            /** 有未读消息 */
            else if ("action_has_unread_msg".equals(act)) {

            }
            // 消息广播
            else if ("com.melmetec.tchat.msg.broadCast".equals(act)
                    || "com.melmetec.tchat.msg.broadCast.login.first".equals(act)) {
                requestRefresh();
                return;

            } else if ("com.melmetec.tchat.operation.group.invite.success.broadcast".equals(act)) {
                // An invite broadcast refreshes only when it carries a groupName extra. It returns
                // in either case.
                String groupName = intent
                        .getStringExtra("groupName");
                if (groupName != null) {
                    requestRefresh();
                }
                return;
            } else if ("com.melmetec.tchat.receive.batchmessage".equals(act)) {
                requestRefresh();
                return;

            } else if ("com.melmetec.tchat.operation.group.download.success.broadcast".equals(act)) {
                requestRefresh();
                return;
            }
        }

        // The response id is parsed from the action string. 5377 refreshes whatever the status
        // extra says.
        final int msgid = StringUtil.getResponseId(intent.getAction());
        if (5377 == msgid) {
            requestRefresh();
            return;
        }

        // The action id defaults to -1. The switch runs only when the WiMsgRet extra equals "0";
        // any other value, or a missing extra, ends the method here.
        int localMsgId = StringUtil.getActionId(intent.getAction(), -1);
        final String status = intent
                .getStringExtra("WiMsgRet");
        if ("0".equals(status)) {
            // 4245, 5136, 10245 and 10244 always refresh. 10242 and 5892 refresh only when
            // groupid_key is positive. 10243 also requires a group type that is not type three.
            // 5144, 9736 and 9737 break out without refreshing. Example: 5892 without groupid_key
            // reads -1, so there is no refresh, but the method still falls through to
            // updateCompanyArrow.
            switch (localMsgId) {
            case 4245:
            case 5136:
            case 10245:
            {
                requestRefresh();
                return;
            }
            case 5144:
            case 9736:
            case 9737:
            {
                break;
            }
            case 5892:
            {
                final int groupid = intent.getIntExtra("groupid_key", -1);
                if (groupid > 0) {
                    requestRefresh();
                }
                break;
            }
            case 10242:
            {
                final int groupid = intent.getIntExtra("groupid_key", -1);
                if (groupid > 0) {
                    requestRefresh();
                }
                return;
            }
            case 10243:
            {
                final int groupid = intent.getIntExtra("groupid_key", -1);
                boolean typeThree = IntentExtras.TypeTwoOrThree
                        .isTypeThree(intent.getIntExtra("group_type", -1));
                if (!typeThree) {
                    if (groupid > 0) {
                        requestRefresh();
                    }
                }
                return;
            }
            case 10244:
            {
                requestRefresh();
                return;
            }
            default: {
                return;
            }
            }
            // Reached only through the break cases: 5144, 9736, 9737 and 5892.
            updateCompanyArrow();
        }
    }

    private void onFiredAck(WiMessage msg) {
        // This cast relies on handleMessage routing only type 8326 here. Only operate type 0
        // updates the send status of the acknowledged message to 3 and reloads; other types are
        // ignored.
        ChatMessageFiredAckRequest ack = (ChatMessageFiredAckRequest) msg;
        if (ack.getOperateType() == 0) {
            DbHelperManager.getInstance().getContactDao().updateSendStatus(ack.getMessageID(),
                    3);
            requestRefresh();
        }

    }

    private void requestRefresh() {
        // Events that arrive while the fragment is not resumed are dropped here rather than
        // queued.
        if (isResumed()) {
            restartLoader();
        }
    }

    /**
     * 更新List
     * 
     * @param conversations
     */
    private void updateAdapter(List<Conversation> conversations) {
        // A null list leaves the adapter and the empty view unchanged. The first call creates the
        // adapter over the given list and attaches it if listView exists. Later calls swap the
        // list in and notify. The empty-state text is set only while the fragment is attached,
        // because getResources needs a host.
        if (conversations == null) {
            return;
        }
        if (adapter == null) {
            adapter = new MessageListAdapter(mainActivity, conversations);
            adapter.setListView(listView);
            if(listView != null) {
            	listView.setAdapter(adapter);
            }
        } else {
            adapter.setConversations(conversations);
            adapter.notifyDataSetChanged();
        }

        if (conversations.size() > 0) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (isAdded()) {
                    emptyTextView.setText(getResources().getString(
                            R.string.empty_msg));
                }
            }
        }
    }

    /**
     * 功能描述:内存回收
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // The adapter is released first. The bus is then unregistered again in case onPause
            // did not run.
            adapter.release();
        }
        MessageBus.getDefault().unRegister(this);
    }

    /** Starts a loader with a new id so the list is loaded again. */
    final void restartLoader() {
        // Example: with loaderId 2001 this destroys loader 2001 and inits loader 2002 on the
        // activity's LoaderManager. Because 2002 is new, onCreateLoader builds a fresh
        // UnReadConversationLoader instead of reusing a cached result.
        loaderId++;
        if (mainActivity != null) {
            mainActivity.getLoaderManager().destroyLoader(loaderId - 1);
            mainActivity.getLoaderManager().initLoader(loaderId, null, this);
        }

    }

    private void bindViews(View view) {
        titleBar = (VNewTitleBar) view.findViewById(R.id.mTitleBarView);
        // addButton is looked up inside the title bar. showCompanyPopup uses it as the popup
        // anchor.
        addButton = (TextView) titleBar.findViewById(R.id.mTitleAdd);
        titleBar.setBackGone();
        titleBar.setTitle(getString(R.string.chats));

        listView = (SearchListView) view.findViewById(R.id.mListViewNews);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        emptyLayout = ((LinearLayout) view.findViewById(R.id.noContent));
        emptyTextView = ((TextView) view.findViewById(R.id.noMessage));

        noNetLayout = ((RelativeLayout) view.findViewById(R.id.rNoNet));
        searchLayout = (RelativeLayout) view.findViewById(R.id.search_rl);

        // Runs last because it needs titleBar to be bound already.
        updateCompanyArrow();
    }

    private void bindListeners() {

        // Each helper listener receives this fragment, so it can reach its package-private fields
        // and methods.
        searchLayout.setOnTouchListener(new SearchTouchListener(this));

        listView.setOnItemClickListener(this);
        // setNoNetVisible later looks up the same rNoNet view and replaces this click listener
        // with a MessageRefreshClickListener.
        noNetLayout.setOnClickListener(new ShareClickListener(this));

        listView.setOnItemLongClickListener(new ConversationLongClickListener(
				this));
        titleBar.setOnTitleListener(new MessageItemClickListener(this));
        listView.setOnScrollListener(new ConversationScrollListener(this));
        listView.setOnTouchListener(new ConversationTouchListener(this));
    }

    boolean showCompanyPopup(int type) {
        try {
            // Acts as a toggle. If the popup is showing, it closes it and clears the title bar
            // flag. Otherwise only type 1 opens the popup, anchored at addButton. The method
            // always returns false, and any exception is printed and swallowed.
            if (PopupManager.getInstance().getPopupWindow() != null
                    && PopupManager.getInstance().getPopupWindow().isShowing()) {
                PopupManager.getInstance().closePopupWindow();
                titleBar.setPopupShowing(false);
            } else {
                if (type == 1) {

                    if (titleBar != null) {
                        titleBar.setPopupShowing(true);
                    }
                    PopupManager.getInstance().showPwPopup(mainActivity,
                            addButton, null, new DialogDismissListener(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openConversation(int mid, boolean isGroup,
            String conversationName, long conversationId, int msgType,
            Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGroup", isGroup);
        // The name is added only when it is non-empty, and the id only when it is positive.
        // Example: conversationId 0 leaves conversionId out of the bundle. The unread count goes
        // under readCount.
        if (!TextUtils.isEmpty(conversationName)) {
            bundle.putString("conversName", conversationName);
        }
        if (conversationId > 0)
            bundle.putLong("conversionId", conversationId);
        bundle.putInt("readCount", mid);
        bundle.putInt("msgType", msgType);
        ActivityLauncher.launch((Context) mainActivity, cls, bundle, false);
    }

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();

        // Passing true hides the no-network bar. A network_restore broadcast is then sent locally
        // through the application context.
        setNoNetVisible(true);
        Intent it = new Intent();
        it.setAction("network_restore");
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(it);
    }

    @Override
    protected void onNetworkDisconnected() {
        super.onNetworkDisconnected();
        setNoNetVisible(false);
    }

    /**
     * @param visible
     */
    protected void setNoNetVisible(boolean visible) {

        // true hides the bar and false shows it. The view is looked up lazily, only on the first
        // call with false while a view exists. A call with true before that returns early, because
        // there is nothing to hide yet. The click listener is attached once, at lookup.
        if (noNetView == null) {
            if (visible || getView() == null) {
                return;
            }
            noNetView = getView().findViewById(R.id.rNoNet);
            if (noNetView == null) {
                return;
            }
            noNetView.setOnClickListener(new MessageRefreshClickListener(this));
        }
        if (visible)
            noNetView.setVisibility(View.GONE);
        else {
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    protected void unregisterBroadcast() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SsMessageFragment");
        Logger.info("huanhuan", "MessageFragment onResume");
        // Pending notifications are cancelled as soon as the list becomes visible.
        NotificationController controller = NotificationController
                .getInstance(App.appContext);
        controller.cancelNotifications();
        this.setModelType(4098);
        MessageBus.getDefault().register(this);

        // The Handler binds to the looper of the thread running onResume. The refresh runnable
        // therefore runs on that thread about 100 ms later.
        new Handler().postDelayed(new MessageRefreshRunnable(this), 100);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("SsMessageFragment");
        super.onPause();
        // Undoes the registration from onResume, so bus messages do not reach handleMessage while
        // paused.
        MessageBus.getDefault().unRegister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An available network passes true, which keeps the no-network bar hidden.
        final boolean visible = isNetworkAvailable();
        setNoNetVisible(visible);
    }

    /**
     * The argument is ignored. getModelType always returns 4098, so the call in onResume has no
     * effect here.
     */
    @Override
    public void setModelType(int type) {
    }

    @Override
    public int getModelType() {
        return 4098;
    }

    private void onChatList(WiMessage msg) {
        if (msg == null || msg == null)
            return;

        if (msg instanceof ChatMessageList) {
            ChatMessageList cmsg = (ChatMessageList) msg;
            // Logs the size only for a non-empty list. After logging, the same throttle, timestamp
            // and pendingIds steps as onChatMessage apply.
            if (cmsg != null && cmsg.getChatMessageList().size() > 0) {
                logDebug("receiveChatList:" + cmsg.getChatMessageList().size());
            }
            if (isThrottled())
                return;
            lastMessageTime = System.currentTimeMillis();
            if (pendingIds.size() > 0) {
                pendingIds.remove(pendingIds.size() - 1);
            }
            requestRefresh();
        }
    }

    @Override
    public void handleMessage(WiMessage msg) {
        if (msg != null) {
            // 4240 and 4246 reload, and 5895 only redraws when its ret is "0". 8320 and 8327 go
            // through the throttled handlers, and 8326 goes to onFiredAck. Any other type is
            // ignored.
            switch (msg.getType()) {

            case 4240:
            case 4246: {
                requestRefresh();
                break;
            }
            case 5895: {
                if ("0".equals(msg.getRet()) && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 8320: {
                onChatMessage(msg);
                break;
            }
            case 8321: {
                // This cast assumes every 8321 message is a ReceiveMsgStatusChange. Nothing
                // happens unless the adapter exists and the status is REVOKE.
                ReceiveMsgStatusChange statusChange = (ReceiveMsgStatusChange) msg;
                // 消息撤回
                if (adapter != null
                        && statusChange.getStatus() == MessageStatus.REVOKE) {
                    revokeMessage(msg);
                    // revokeMessage updates the in-memory row and the store, and the reload then
                    // rebuilds the list from the store.
                    requestRefresh();
                }
                break;
            }
            case 8326: {
                onFiredAck(msg);
                break;
            }
            case 8327: {

                Logger.info("huanhuan", "come list chatMessage");
                onChatList(msg);
                break;
            }
            default:
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long l) {
        try {
            // Positions at or past the list size are ignored. Category 2 opens the meeting list.
            // Every other category opens the conversation with its unread count, group flag, name,
            // id and message type -1. The slide transition applies in both cases, and any
            // exception is printed and swallowed.
            if (conversations != null && conversations.size() >= 0) {
                int size = conversations.size();
                if (position < size) {
                    if (conversations.get(position).getCategory() == 2) {
                        // 进入会议列表
                        Intent intent = new Intent(mainActivity,
                                RegularMeetingActivity.class);
                        startActivity(intent);
                    } else {
                        openConversation(conversations.get(position)
                                .getUnReadNum(), conversations.get(position)
                                .isGroup(), conversations.get(position)
                                .getConversationName(), conversations.get(
                                position).getConversationId(), -1,
                                MessageDetailActivity.class);
                    }
                    mainActivity.overridePendingTransition(
                            R.anim.push_left_in1, R.anim.push_left_out1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchTextChanged(Editable editable) {
    }

    private View inflateSearchBar() {
        // Inflating with a null parent means the layout parameters of the XML root are not
        // applied.
        return LayoutInflater.from(mainActivity).inflate(
                R.layout.pull_model_search_bar, null);
    }

    /**
     * 消息撤回
     * 
     * @param msg
     */
    private void revokeMessage(final WiMessage msg) {
        // Only type 8321 with REVOKE status is handled; type 4226 is skipped. The loop runs from
        // the end and updates only the first match, at the highest index. Example: last ids [a, b,
        // a] with a revoked updates index 2 only, setting status 6 and calling setMessageRead with
        // 1 for that conversation.
        if (conversations == null) {
            return;
        }
        int size = conversations == null ? 0 : conversations.size();
        if (msg != null && msg.getType() != 4226) {
            if (msg.getType() == 8321) {
                ReceiveMsgStatusChange statusCahge = (ReceiveMsgStatusChange) msg;
                String revokeMessageId = statusCahge.getMessageId();
                if (statusCahge.getStatus() == MessageStatus.REVOKE) {
                    for (int i = size - 1; i >= 0; i--) {
                        final String id = conversations.get(i)
                                .getLastMsgId();
                        if (!TextUtils.isEmpty(id)
                                && id.equals(revokeMessageId)) {
                            conversations.get(i).setMsgStatus(6);
                            // 更新
                            int resu = messageStore.setMessageRead(
                                    conversations.get(i)
                                            .getConversationId(), 1,
                                    conversations.get(i).isGroup());
                            Logger.info("huanhuan", "upadte result :" + resu);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public Loader<List<Conversation>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so every loader id gets a new UnReadConversationLoader
        // bound to mainActivity.
        return new UnReadConversationLoader(mainActivity);
    }

    @Override
    public void onLoadFinished(Loader<List<Conversation>> loader,
            List<Conversation> data) {
        // A null result keeps the previous rows. Otherwise the same list instance is cleared and
        // refilled, so an adapter that holds this list sees the new rows after notify.
        if (data != null) {
            conversations.clear();
            conversations.addAll(data);
            updateAdapter(conversations);
        }

    }

    @Override
    public void onLoaderReset(Loader<List<Conversation>> loader) {

    }
}
