/*
 * Base class for message-bus listeners that handle replies for one module: handleMessage forwards
 * each incoming WiMessage to the subclass's processMessage. Helpers turn a message into a local
 * broadcast whose action is the message type as a decimal string, with the return code and
 * sequence as extras. sendRequest records each accepted request in pendingMessages, keyed by
 * sequence, so a reply with the same sequence can be matched to it and later removed. Each
 * instance tracks one loading dialog: showing a new one first dismisses the old, and the timeout
 * variant schedules a dismissal after 30 seconds on a Timer thread. Error helpers show toasts, or
 * post an OK-only dialog to the main thread.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.group.QueryGroupRequest;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.ItemCallback;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述: Model层:MessageListener控制层基类<br>
 */
abstract public class BaseOperation implements UiMessageListener {

    /**
     * Simple name of the concrete subclass, so each log line shows which operation wrote it.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Prefixes the text with the tag, e.g. "[PhoneContactOperation] -- text".
     */
    public void logInfo(String msg) {
        Logger.info(tag, "[" + tag + "] -- " + msg);
    }

    public void logError(String msg) {
        Logger.error(tag, "[" + tag + "] -- " + msg);
    }

    /**
     * Ignores the value; nothing in this class stores a model type.
     */
    @Override
    public void setModelType(int modelType) {

    }

    /**
     * Final, so subclasses receive messages only through processMessage.
     */
    @Override
    public final void handleMessage(WiMessage message) {
        processMessage(message);
    }

    /**
     * 抽象方法,子类实现该方法
     *
     * @param message
     */
    abstract void processMessage(WiMessage message);

    /**
     * 根据消息构造广播Intent
     *
     * @param message
     */
    public Intent buildBroadcastIntent(WiMessage message) {
        // A null message yields an Intent with no action and no extras.
        Intent broadcastIntent = new Intent();
        if (message != null) {
            // The action is just the decimal type, e.g. type 42 gives action "42", so receivers
            // register for that string.
            String action = typeToAction(message.getType());
            broadcastIntent.setAction(action);

            /* 返回码 */
            String msgRet = message.getRet();
            // A null return code becomes an empty string, so receivers reading MSG_RET_EXTRA get a
            // non-null value.
            msgRet = TextUtils.isEmpty(msgRet) ? "" : msgRet;
            broadcastIntent.putExtra(MSG_RET_EXTRA, msgRet);

            broadcastIntent.putExtra(MSG_SEQ_EXTRA, message.getSeq());
        }
        return broadcastIntent;
    }

    /**
     * 广播返回码Key
     */
    public final static String MSG_RET_EXTRA = "WiMsgRet";

    /**
     * 广播消息流水Key
     */
    public final static String MSG_SEQ_EXTRA = "WiMsgSeq";

    /**
     * 广播ExtInfo Key
     */
    public final static String EXT_INFO_EXTRA = "ExtInfor";

    /**
     * 群聊相关，群ID
     */
    public final static String GROUP_ID_KEY = "groupid_key";

    /**
     * 群聊相关，群名称
     */
    public final static String GROUP_NAME_KEY = "groupname_key";

    /**
     * 操作人相关，人名
     */
    public final static String OPT_USER_NAME_KEY = "opt_userName";

    /**
     * 公司ID
     */
    public final static String COMPANY_ID_KEY = "companyId";

    /**
     * 未读消息数key
     */
    public final static String HAS_UNREAD_KEY = "has_unread";
    /**
     * 会议ID
     */
    public final static String MEETING_ID_KEY = "meetingId";


    /**
     * 会议相关，邀请状态
     */
    public final static String INVITE_STATUS_KEY = "inviteStatus";

    public final static String FEEDBACK_KEY = "feedback";

    /**
     * 将一个模块请求信息(Type)转换成Action
     *
     * @param type
     * @return
     */
    public static String typeToAction(int type) {
        // String concatenation gives the decimal form, so each type maps to one distinct action
        // string.
        return type + "";
    }

    /**
     * 发送本地广播
     */
    public void sendLocalBroadcast(Intent intent) {
        // A null intent is ignored. The broadcast stays inside this app's process and uses the
        // application context, so no Activity is needed.
        if (intent != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.getContext());
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * 显示Loading
     */
    public void showLoadingById(int id) {
        displayLoading(id, null, false);
    }

    /**
     * 显示Loading
     */
    public void showLoadingText(String text) {
        displayLoadingText(text, null, false);
    }

    /**
     * The dialog is shown first. Then any earlier timer and task are replaced, so only one
     * countdown is live. When it fires, TimeoutTask calls dismissLoading on the Timer's own
     * thread.
     */
    protected void showLoadingWithTimeout(int id, boolean touchable) {
        displayLoading(id, null, touchable);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        timeoutTask = new TimeoutTask();
        // 30000 ms, i.e. 30 seconds.
        timeoutTimer.schedule(timeoutTask, 30000);
    }

    /**
     * Also called from dismissLoading whenever a dialog is actually dismissed, so a manual
     * dismissal cancels the countdown too.
     */
    public void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Runs once when the timer fires. It closes the dialog only if dismissLoading's conditions
     * hold.
     */
    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            dismissLoading();
        }
    }

    /**
     * The one dialog this instance shows; null when none has been shown or after a dismissal.
     */
    private ItemCallback loadingDialog = null;
    private Timer timeoutTimer = null;
    private TimeoutTask timeoutTask = null;

    protected void showLoadingDialog(int id, boolean touchable) {
        displayLoading(id, null, touchable);
    }

    /**
     * Falls back to ActivityStack's top activity when none is given.
     */
    protected void displayLoading(int id, Activity activity, boolean touchable) {
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }

        dismissLoading();// 退出上一个Dialog后
        // A missing or finishing activity cannot host a dialog, so no new one is made. The old
        // dialog was already handled by dismissLoading just before.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        loadingDialog = new ItemCallback(activity, R.style.myDialog);
        loadingDialog.setContentLayout(R.layout.loading_tip);
        loadingDialog.setTipTextRes(id);
        // With touchable true the dialog is marked non-dismissable, so dismissLoading and the
        // timeout leave it open.
        loadingDialog.setDismissable(!touchable);
        loadingDialog.show();
    }

    /**
     * Same flow as displayLoading, but the tip text comes from a string instead of a resource id.
     */
    protected void displayLoadingText(String msg, Activity activity, boolean touchable) {
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }

        dismissLoading();// 退出上一个Dialog后
        if (activity == null || activity.isFinishing()) {
            return;
        }

        loadingDialog = new ItemCallback(activity, R.style.myDialog);
        loadingDialog.setContentLayout(R.layout.loading_tip);
        loadingDialog.setTipText(msg);
        loadingDialog.setDismissable(!touchable);
        loadingDialog.show();
    }

    /**
     * 去掉Loading
     */
    public boolean dismissLoading() {
        // 退出上一个Dialog后
        if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.isDismissable()) {
            // Only a dialog that is showing and dismissable is closed; the call then clears the
            // timeout and returns true. Otherwise it returns false and leaves loadingDialog as it
            // is.
            loadingDialog.dismiss();
            loadingDialog = null;
            cancelTimeout();
            return true;
        }
        return false;

    }

    /**
     * 获取String
     *
     * @param resId
     * @return
     */
    protected String getResString(int resId) {
        // Uses the application context, so no Activity is needed.
        return App.context.getString(resId);
    }

    /**
     * 缓存未发送成功消息
     */
    protected Map<String, WiMessage> pendingMessages = new HashMap<String, WiMessage>();

    /**
     * Finds the stored request whose sequence equals the reply's. Returns null for a null message,
     * an empty sequence or no match.
     */
    public WiMessage getPendingMessage(WiMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getSeq())
                && pendingMessages != null
                && pendingMessages.containsKey(message.getSeq())) {

            return pendingMessages.get(message.getSeq());
        }
        return null;
    }

    public void addPendingMessage(WiMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getSeq())) {
            // A later message with the same sequence replaces the earlier entry.
            pendingMessages.put(message.getSeq(), message);
        }

    }

    /**
     * 移除已经获取到回调信息的消息缓存
     *
     * @param message
     */
    protected void removePendingMessage(WiMessage message) {
        // Same guards as getPendingMessage; removing a missing entry does nothing.
        if (message != null && !TextUtils.isEmpty(message.getSeq())
                && pendingMessages != null
                && pendingMessages.containsKey(message.getSeq())) {
            pendingMessages.remove(message.getSeq());
        }
    }

    /**
     * 判断是否有同样的群请求在发送队列中
     */
    protected boolean hasPendingGroupRequest(int groupId) {
        // Returns true, as if a request were already queued, when the map is null or groupId is
        // not positive.
        if (pendingMessages == null || groupId <= 0) {
            return true;
        }
        Collection<WiMessage> pmSet = pendingMessages.values();

        if (pmSet == null) {
            return true;
        }
        // 1799: 群查询请求
        for (WiMessage pm : pmSet) {
            // Each pending message of type 1799 is cast to QueryGroupRequest and compared by group
            // id, e.g. groupId 5 with a pending query for group 5 returns true.
            if (pm.getType() == 1799) {
                QueryGroupRequest qr = (QueryGroupRequest) pm;
                if (qr.getgId() == groupId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 发送请求
     *
     * @param request
     * @return 发送成功或失败
     */
    public int sendRequest(WiMessage request) {
        // A result of 0 is treated as no network: a toast is shown and the request is not recorded
        // as pending. Any nonzero result is reported as 1, e.g. 7 becomes 1, so callers see only 0
        // or 1.
        int ret = MessageBus.getDefault().postMsgToControllerSendModel(request);
        if (ret == 0) {
            logInfo("[sendRequest] -- " + "postMsgToControllerSendModel network error,"
                    + " please check network, return " + ret + " *** ");

            /* 提示用户连接无网络 */
            showToastById(R.string.check_net_setting);
        } else {// 网络畅通
            addPendingMessage(request);
        }
        return ret == 0 ? 0 : 1;
    }

    /**
     * @param errorCode
     * @param errorMsg
     */
    public void handleServerError(String errorCode, String errorMsg) {
        int errorCodeInt = -1;
        // If parsing throws NumberFormatException, the method returns after printing the trace and
        // the user sees nothing. A code with a non-empty description is shown by
        // ServerErrorCodeManager from the original string. Any other code falls back to the
        // server's errorMsg.
        try {
            errorCodeInt = StringUtil.parseInt(errorCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        String errorDescription = ServerErrorCodeManager.getErrorCodeDescription(errorCodeInt);
        if (errorDescription == null || errorDescription.isEmpty()) {
            PopupManager.getInstance().showToast(App.context, errorMsg);
        } else {
            ServerErrorCodeManager.showServerErrorCode(errorCode);
        }
    }

    public void showToast(String msg) {
        PopupManager.getInstance().showToast(App.context, msg);

    }

    public void showToastById(int id) {
        PopupManager.getInstance().showToast(App.context,
                App.context.getResources().getString(id));

    }

    /**
     * 在主线程弹出只有确定按钮的错误对话框
     */
    public void showErrorDialog(String errorMsg){
        // Shows nothing when no activity is on the stack. The dialog is built later on the main
        // thread through App.mainHandler, so callers off that thread can use this method.
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if(activity!=null){
            ShowErrorTask task = new ShowErrorTask(this, activity, errorMsg);
            App.mainHandler.post(task);
        }
    }

}
