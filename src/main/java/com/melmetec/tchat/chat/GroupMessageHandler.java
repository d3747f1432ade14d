/*
 * Routes group traffic for the chat client. Public methods build group requests for creating,
 * querying, quitting, adding or removing members, dismissing, modifying, setting the receive type
 * and downloading a company's group list, then send them through sendRequest; when the send state
 * is 1, most of them keep the request as a pending message. Responses and server pushes come from
 * MessageBus into processMessage, which dismisses the loading indicator, dispatches by message
 * type and removes the pending entry only afterwards, so each result handler can still fetch its
 * own request to learn the group or company id. Handlers write outcomes through the DAOs of
 * DbHelperManager and then send a broadcast built from the message. Group detail can also be
 * fetched over the HTTP query in requestGroupDetail, whose reply is stored by
 * onQueryGroupResponse.
 */
package com.melmetec.tchat.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melmetec.tchat.messaging.constants.IntentExtras;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.server.CpyBaseErrorCodeEnum;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.http.ss.tools.KXMatchDataTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.message.group.AddGroupMemberRequest;
import com.melmetec.tchat.message.group.CreateGroupRequest;
import com.melmetec.tchat.message.group.CreateGroupResult;
import com.melmetec.tchat.message.group.DeleteGroupMemberRequest;
import com.melmetec.tchat.message.group.DismissGroupRequest;
import com.melmetec.tchat.message.group.ModifyGroupRequest;
import com.melmetec.tchat.message.group.QueryGroupRequest;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.message.group.QuitGroupRequest;
import com.melmetec.tchat.message.group.SetMsgReceiveTypeRequest;
import com.melmetec.tchat.message.push.ReceiveGroupDel;
import com.melmetec.tchat.message.push.ReceiveGroupDismiss;
import com.melmetec.tchat.message.push.ReceiveGroupInforUpdate;
import com.melmetec.tchat.message.push.ReceiveGroupInvite;
import com.melmetec.tchat.message.push.ReceiveGroupUserUpdate;
import com.melmetec.tchat.message.user.DownloadCompanyGroupListRequest;
import com.melmetec.tchat.message.user.DownloadCompanyGroupListResult;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the state shared by every group operation: a request-state flag, a per-group cache of
 * meeting flags, and the MeetingManager that one message type is forwarded to. Construction
 * registers the object with MessageBus through init, so each extra instance built with the public
 * constructor is registered as well.
 */
public class GroupMessageHandler extends BaseOperation {
    /**** 群操作使用单例处理业务 *****/
    private static GroupMessageHandler instance = new GroupMessageHandler();

    /**
     * Returns the instance built eagerly by the static field; building it runs init, so the
     * handler is registered with MessageBus once the class is initialised.
     */
    public static GroupMessageHandler getInstance() {
        return instance;
    }

    /**** 接口回调 *****/
    public interface GroupCallback {
        void onSuccess();

        void onFailure();
    }

    // 广播
    /**** 重复会议成功广播标识 ****/
    public static final String ACTION_REPEAT_MEETING_BROADCAST = "action_broadtcast_duplicated_repeat_meeting";
    /**** 重复会议的 META ****/
    public static final String MEETING_DAY_KEY = "meetingDay";
    /**** 会议的状态 ****/
    public static final String MEETING_STATUS_KEY = "meetingStatus";
    /**  有未读会议消息 */
    public static final String ACTION_HAS_UNREAD_MEETING = "action_has_unread_meeting";

    /**  会议未读消息 */
    public static final String ACTION_MEETING_UNREAD_MSG = "action_meeting_unread_msg";
    public static final String ACTION_GROUP_LIST_DOWNLOAD_SUCCESS = "action_group_list_download_success";
    public static final String ACTION_GROUP_CONTACT_UPDATE = "com.melmetec.tchat.ykupdatecontact.group.broadCast";
    // 请求状态
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    /**
     * Action sent with no extras by sendDownloadSuccessBroadcast.
     */
    public static final String ACTION_GROUP_DOWNLOAD_SUCCESS = "com.melmetec.tchat.operation.group.download.success.broadcast";
    /**
     * Action used by sendInviteSuccess, whose intent carries the company name under "groupName"
     * and the company id under "groupId".
     */
    public static final String ACTION_GROUP_INVITE_SUCCESS = "com.melmetec.tchat.operation.group.invite.success.broadcast";
    public static final String DEFAULT_GROUP_PHOTO = "default_group_photo";

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    // 重复请求标识
    private int requestState = STATE_IDLE;
    /**
     * Cache of meeting flags keyed by group id, filled only by isMeeting and only for groups the
     * DAO finds, so a group keeps the flag first read for the life of this object.
     */
    private Map<Integer, Boolean> meetingFlags = new HashMap<Integer, Boolean>();
    /**
     * Taken from MeetingManager.getInstance() in the constructor and used for messages of type
     * 4245.
     */
    private MeetingManager meetingHandler;

    /**
     * meetingHandler is assigned before init registers with MessageBus, so the field is already
     * set when the first message of type 4245 is dispatched.
     */
    public GroupMessageHandler() {
        meetingHandler = MeetingManager.getInstance();
        init();
    }

    /**
     * Passes the company id and true to showLoadingWithTimeout; refresh is the matching call that
     * dismisses the loading.
     */
    public void notifyUnreadMeeting(int companyId) {
        showLoadingWithTimeout(companyId, true);
    }

    public void refresh() {
        dismissLoading();
    }

    /**
     * Extras are "companyId" and "has_unread"; receivers of ACTION_HAS_UNREAD_MEETING must read
     * these exact keys.
     */
    public void sendHasUnreadMeeting(int companyId, boolean hasUnread) {
        Intent in = new Intent(ACTION_HAS_UNREAD_MEETING);
        in.putExtra("companyId", companyId);
        in.putExtra("has_unread", hasUnread);
        sendLocalBroadcast(in);
    }

    /**
     * Same extras as sendHasUnreadMeeting plus "meetingId", sent under ACTION_MEETING_UNREAD_MSG.
     */
    public void sendMeetingUnreadMsg(int companyId, int meetingId, boolean hasUnread) {
        Intent in = new Intent(ACTION_MEETING_UNREAD_MSG);
        in.putExtra("companyId", companyId);
        in.putExtra("meetingId", meetingId);
        in.putExtra("has_unread", hasUnread);
        sendLocalBroadcast(in);
    }

    /**
     * Sends directly through LocalBroadcastManager with the application context instead of going
     * through sendLocalBroadcast.
     */
    public void sendInviteSuccess(String companyName, int companyId) {
        Intent in = new Intent(ACTION_GROUP_INVITE_SUCCESS);
        in.putExtra("groupName", companyName);
        in.putExtra("groupId", companyId);
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(in);
    }

    private void init() {
        // The value 8197 set here is also returned by getModelType, so both must change together.
        setModelType(8197);
        // Registration takes place only here, and init is called only from the constructor.
        MessageBus.getDefault().register(this);
    }

    @Override
    public int getModelType() {

        return 8197;
    }

    @Override
    public void processMessage(WiMessage msg) {
        // A null message is logged and dropped before dismissLoading or removePendingMessage run.
        if (msg == null) {
            logError("[handleMessage] -- params error : msg == null *** ");
            return;
        }
        int msgType = msg.getType();
        String retCode = msg.getRet();
        // Success means the ret string is exactly "0"; for example "0" gives true, while "00", ""
        // or null give false.
        boolean isSuccessed = "0".equals(retCode);
        logInfo("[handleMessage] -- msgType : " + msgType + ", retCode : " + retCode + ", isSuccessed : " + isSuccessed);
        // The loading indicator is dismissed for every message, pushes included, before any
        // handler runs.
        dismissLoading();
        // Each handler reads its pending request with getPendingMessage, so removePendingMessage
        // after the switch must stay last; moving it earlier would leave the handlers with a null
        // request. Unknown types also reach that removal.
        switch (msgType) {
            case 5140:
                onDownloadGroupListResult(isSuccessed, retCode, msg);
                break;
            case 5889:
                onCreateGroupResult(isSuccessed, retCode, msg);
                break;
            case 5895:
                onQueryGroupResult(isSuccessed, retCode, msg);
                break;
            case 5892:
                onQuitGroupResult(isSuccessed, retCode, msg);
                break;
            case 5890:
                onAddGroupMemberResult(isSuccessed, retCode, msg);
                break;
            case 5891:
                onDeleteGroupMemberResult(isSuccessed, retCode, msg);
                break;
            case 5910:
                onDismissGroupResult(isSuccessed, retCode, msg);
                break;
            case 5893:
                onModifyGroupResult(isSuccessed, retCode, msg);
                break;
            case 5897:
                onSetMsgReceiveTypeResult(isSuccessed, retCode, msg);
                break;
            case 10241:
                onGroupInvitePush(msg);
                break;
            case 10242:
                onGroupDelPush(msg);
                break;
            case 10243:
                onGroupDismissPush(msg);
                break;
            case 10244:
                onGroupUserUpdatePush(msg);
                break;
            case 10245:
                onGroupInfoUpdatePush(msg);
                break;
            case 8320:
                Logger.debug("devlog", "进来发送消息了");
                broadcastResult(msg);
                break;
            case 4245:
                // Type 4245 is passed whole to MeetingManager, with no DB write or broadcast here.
                meetingHandler.handleMessage(msg);
                break;
            default:
                logError("[handleMessage] -- error : not proccess in this operation msgType " + msgType);
                break;
        }
        // 移除待处理消息队列
        removePendingMessage(msg);
    }

    /**
     * Type 8320 only rebroadcasts an intent built from the message; nothing is stored.
     */
    private void broadcastResult(WiMessage msg) {
        Intent in = buildBroadcastIntent(msg);
        sendBroadcast4(in);
    }

    /**
     * 显示被移除出群通知
     */
    public void showRemovedFromGroup(String groupId, String groupName) {
        // The group name is shortened with StringUtil.ellipsize to 12 before being formatted into
        // the tip.
        String tips = String.format("你已被移出群：%s", StringUtil.ellipsize(groupName, 12));
        showTipOnActivity(tips);
    }

    /**
     * 显示群名称被修改提示
     */
    public void showGroupNameChanged(String userName, String groupName) {
        showTipOnActivity(String.format("%s 修改了群名称为：%s", userName, StringUtil.ellipsize(groupName, 12)));
    }

    /**
     * 显示群解散提示
     */
    public void showGroupDissolved(String groupName) {
        // Unlike the other two tips, the name is used here without ellipsizing.
        String dismiss = String.format("%s" + " 群已经解散!", groupName);
        showTipOnActivity(dismiss);
    }

    /**
     * Thin wrapper that every result and push handler in this class uses to send its intent.
     */
    public void sendBroadcast4(Intent in) {
        sendLocalBroadcast(in);

    }

    /**
     * Returns the sendRequest state; only state 1 queues the request, and
     * onDownloadGroupListResult relies on that queued request.
     */
    public int downloadCompanyGroupList(int companyId) {
        logInfo("[doDownloadCompanyGroupListRequest] -- doDownloadCompanyGroupListRequest *** companyId : " + companyId);

        /** 1.组装消息并发送 */
        DownloadCompanyGroupListRequest msg = new DownloadCompanyGroupListRequest(companyId);
        int state = sendRequest(msg);
        // kept, as the other requests are, so that its result finds the company it was for
        if (state == 1) {
            addPendingMessage(msg);
        }
        return state;
    }

    /**
     * <p>
     * 处理下载群列表结果
     * </p>
     *
     * @param companyId  公司Id
     * @param retCode    响应码
     * @param isSuccess  响应是否成功
     */
    private void handleDownloadGroupListResult(int companyId, boolean isSuccess, String retCode) {
        // Reports the outcome to the company loader of CompanySwitchHelper: success, company
        // missing, or a generic failure carrying the ret code.
        if (isSuccess) {
            CompanySwitchHelper.getInstance().getCompanyLoader(companyId).onLoadSuccess();
        } else // error
        {
            // Codes are compared as decimal text built with "" + getCode(); for example, a code of
            // 12 matches only when retCode is "12". Either of the two codes leads to
            // onCompanyNotExist.
            if (("" + CpyBaseErrorCodeEnum.ERR_MANAGER_CPYINFO_NOT_EXIST.getCode()).equals(retCode) || ("" + CpyBaseErrorCodeEnum.ERR_MANAGER_NOT_EXIST.getCode()).equals(retCode)) {
                CompanySwitchHelper.getInstance().getCompanyLoader(companyId).onCompanyNotExist();
            } else {
                // Any other failing code goes to onLoadFailed along with a fixed tag string naming
                // the source.
                CompanySwitchHelper.getInstance().getCompanyLoader(companyId).onLoadFailed(retCode, "proccessDownloadCompanyGroupListResult");
            }
        }
    }

    /**
     * <p>
     * 下载群列表响应结果
     * </p>
     *
     * @param isSuccessed
     * @param retCode
     * @param msg
     *
     */
    private int onDownloadGroupListResult(boolean isSuccessed, String retCode, WiMessage msg) {
        // Without a pending request the method returns -1 at once, so neither a broadcast nor a
        // loader callback is sent.
        DownloadCompanyGroupListRequest request = (DownloadCompanyGroupListRequest) getPendingMessage(msg);
        if (request == null) {
            return -1;
        }
        // The company id comes from the queued request rather than the response, so the loader
        // callback targets the company that was asked for.
        int companyId = request.getCpyId();
        if (isSuccessed) {
            DownloadCompanyGroupListResult response = (DownloadCompanyGroupListResult) msg;
            logInfo("[proccessDownloadCompanyGroupListResult] -- download group list successed *** ");
            if (request != null) {
                // The list is saved under the requested company id; the inner null check always
                // passes after the early return above.
                DbHelperManager.getInstance().getUserDao().saveCompanyGroupList(request.getCpyId(), response);
            }
        } else {
            // 显示错误提示
            handleServerError(retCode, getResString(R.string.tips_query_group_list_failed));
        }
        // 发送广播
        Intent in = buildBroadcastIntent(msg);
        sendBroadcast4(in);
        // The loader is told after the broadcast has been sent, on both success and failure.
        handleDownloadGroupListResult(companyId, isSuccessed, retCode);
        return 1;
    }

    public int createGroup(int groupType, String groupName, CreateGroupRequest.ExtInfor extInfor, ArrayList<CreateGroupRequest.GCUInfor> gcUInfor) {

        // Three checks, each returning -1 without sending: the type must pass isTypeTwoOrThree,
        // the name must be non-empty, and the member list must be non-null and non-empty.
        if (!IntentExtras.TypeTwoOrThree.isTypeTwoOrThree(groupType)) {
            logError("[doCreateGroupRequest] -- params error : groupType is invaild gruop type: " + groupType);
            return -1;
        }
        if (TextUtils.isEmpty(groupName)) {
            logError("[doCreateGroupRequest] -- params error : gruopName is empty *** ");
            return -1;
        }
        if (gcUInfor == null || gcUInfor.isEmpty()) {
            logError("[doCreateGroupRequest] -- params error : group members list is empty *** ");
            return -1;
        }
        /** 2.组装消息 */
        int cpyId = UserSession.getInstance().getCompanyId();
        CreateGroupRequest msg = new CreateGroupRequest(cpyId, groupType, groupName, extInfor, gcUInfor);
        logInfo("[doCreateGroupRequest] -- CreateGroupRequest : " + msg.toString());
        /** 3.发送请求 */
        int state = sendRequest(msg);
        if (state == 1) {
            addPendingMessage(msg);
            // Group type 3 picks the tips_meeting_creatting text; any other valid type shows
            // tips_createGroup.
            displayLoading((groupType == 3) ? R.string.tips_meeting_creatting : R.string.tips_createGroup, null, true);
        }
        return state;
    }

    /**
     * groupId stays -1 unless the call succeeds, so receivers get -1 under "groupId" on failure.
     * The broadcast is sent in both cases.
     */
    private int onCreateGroupResult(boolean isSuccessed, String retCode, WiMessage msg) {
        /** 1.判断响应是否成功 */
        int groupId = -1;
        if (isSuccessed) {
            CreateGroupResult response = (CreateGroupResult) msg;
            groupId = response.getgId();
            String mstpGId = response.getMstpGId();
            logInfo("[proccessCreateGroupResult] -- create group successed, groupId : " + groupId + ", mstpId : " + mstpGId);
            /** 2.获取群信息,在群聊数据中保存数据 **/
            CreateGroupRequest createGroupRequest = (CreateGroupRequest) getPendingMessage(response);
            if (createGroupRequest != null) {
                // The group record is built from the pending request, which holds the name, type
                // and members, combined with the ids returned by the server.
                GroupInfor groupInfo = createGroupRequest.generateGroupInfor(groupId, mstpGId);
                if (groupInfo.isMeeting()) {
                    groupInfo.getExtInfo().setRepetiInfo(createGroupRequest.getExtInfo().getRepetiInfo());
                    // For meetings, the repeat info is copied from the request's ext info and the
                    // invite result is set to 1 before saving.
                    groupInfo.getExtInfo().setInviteResult(1);
                }
                DbHelperManager.getInstance().getUserDao().saveGroup(createGroupRequest.getCpyId(), groupInfo);
                if (groupInfo.isMeeting()) {
                    // For meetings, stored message content is updated, keyed by the request's
                    // company id and creation time, with the group name.
                    DbHelperManager.getInstance().getContactDao().updateMessageContent(createGroupRequest.getCpyId(), createGroupRequest.getCreatedTime(), createGroupRequest.getgName());
                }
            }
        } else {
            // 显示错误提示
            handleServerError(retCode, getResString(R.string.tips_createGroup_failed));
        }
        /** 3.发送广播 **/
        Intent in = buildBroadcastIntent(msg);
        // The key here is "groupId", while modify and push broadcasts use "groupid_key"; each
        // receiver must read the key its action uses.
        in.putExtra("groupId", groupId);
        sendBroadcast4(in);
        return 1;
    }

    public int queryGroup(int groupId) {
        logInfo("[doQueryGroupRequest] -- groupId : " + groupId);
        /** 1.判断是否存在已经请求的消息 **/
        if (hasPendingGroupRequest(groupId)) {
            return 0;
        }
        /** 2.组装消息 **/
        QueryGroupRequest msg = new QueryGroupRequest(groupId);
        /** 3.发送消息 */
        int state = sendRequest(msg);
        // 发送成功
        if (1 == state) {
            // 标识正在查询群详情
            CacheManager.getInstance().setQuerying(String.valueOf(groupId), true);
            /** 4.将消息存入缓存队列 **/
            addPendingMessage(msg);
        }
        // Only state 1 marks the group as querying in CacheManager and queues the request.
        return state;
    }

    /**
     * <p>
     * 查询群详情结果处理
     * </p>
     *
     * @param isSuccessed
     * @param retCode
     * @param msg
     */
    private int onQueryGroupResult(boolean isSuccessed, String retCode, WiMessage msg) {
        /** 1.判断群请求状态 */
        QueryGroupRequest request = (QueryGroupRequest) getPendingMessage(msg);

        // On success the result is stored under the requested group id; if no pending request is
        // found, nothing is stored, but the broadcast is still sent.
        if (isSuccessed) {
            QueryGroupResult response = (QueryGroupResult) msg;
            logInfo("[proccessQueryGroupResult] -- query group detail info successed , result : " + response);
            if (request != null) {
                /** 2.保存群的数据 */
                DbHelperManager.getInstance().getUserDao().saveGroupQueryResult(request.getgId(), response);
            }
        } else {
            if (request != null) {
                // The key is the decimal text of the group id, the same form queryGroup passed to
                // setQuerying, so the querying mark is cleared on failure.
                CacheManager.getInstance().clearQuerying(new StringBuilder(String.valueOf(request.getgId())).toString());
            }
        }
        // 发送广播
        Intent in = buildBroadcastIntent(msg);
        sendBroadcast4(in);
        return 1;
    }

    public int quitGroup(int groupId) {
        /** 1.组装消息 **/
        logInfo("[doQuitGroupRequest] -- groupId : " + groupId);
        QuitGroupRequest msg = new QuitGroupRequest(groupId);
        /** 2.发送消息 */
        int state = sendRequest(msg);
        // 发送成功
        if (state == 1) {
            // The loading text is shown only when the send returned 1, and then the request is
            // queued.
            showLoadingById(R.string.tips_quiting_group);
            // 将消息存入缓存队列
            addPendingMessage(msg);
        }
        return state;
    }

    private void sendGroupPhotoCacheChanged(int groupId) {
        // Ids of 0 or below send no photo-cache broadcast.
        if (groupId > 0) {
            // This action is written out as a literal here rather than taken from a constant, so
            // receivers must match this exact text.
            Intent in = new Intent("com.melmetec.thcat.update.group.photo.cache.state.broadcast");
            in.putExtra("groupId", groupId);
            sendLocalBroadcast(in);
        }
    }

    /**
     * On success the local group role is updated for the current user and the photo cache is
     * flagged; on failure a server error tip is shown. The broadcast is sent either way.
     */
    private int onQuitGroupResult(boolean isSuccessed, String retCode, WiMessage msg) {
        /** 1.判断响应是否成功 */
        if (isSuccessed) {
            logInfo("[proccessQuitGroupResult] -- quit group successed ");
            // 显示成功提示
            showToast(getResString(R.string.tips_quit_group_successed));
            QuitGroupRequest request = (QuitGroupRequest) getPendingMessage(msg);

            /** 2.删除说请求的群成员 */
            if (request != null) {
                // Arguments are the current user id first and the group id second.
                DbHelperManager.getInstance().getUserDao().updateGroupRole((int) UserInfoManager.getInstance().getUserId(), request.getgId());
                sendGroupPhotoCacheChanged(request.getgId());
            }
        } else {
            // 显示错误提示
            handleServerError(retCode, getResString(R.string.tips_quit_group_failed));
        }
        /** 3.发送广播 **/
        Intent in = buildBroadcastIntent(msg);
        sendBroadcast4(in);
        return 1;
    }

    public int addGroupMembers(int groupId, ArrayList<CreateGroupRequest.GCUInfor> gcUInfor) {
        // A null or empty member list returns -1 before anything is sent.
        if (gcUInfor == null || gcUInfor.isEmpty()) {
            logInfo("[doAddGroupMemberRequest] -- params error : memList is empty *** groupId : " + groupId);
            return -1;
        }
        logInfo("[doAddGroupMemberRequest] -- groupId : " + groupId);
        AddGroupMemberRequest msg = new AddGroupMemberRequest(groupId, gcUInfor);
        int state = sendRequest(msg);
        if (state == 1) {
            showLoadingById(R.string.tips_group_adduser);
            addPendingMessage(msg);
        }
        return state;
    }

    private int onAddGroupMemberResult(boolean isSuccessed, String retCode, WiMessage msg) {
        /** 1.判断响应是否成功 */
        if (isSuccessed) {
            logInfo("[proccessAddGroupMemberResult] -- add group member successed : groupId : ");
            // 显示成功提示
            showToast(getResString(R.string.tips_group_adduser_successed));
            /** 2.添加说请求的群成员 */
            AddGroupMemberRequest request = (AddGroupMemberRequest) getPendingMessage(msg);
            if (request != null) {
                // Member details are not written locally; the group is re-queried instead, and
                // queryGroup returns 0 without sending if a query for that group is already
                // pending.
                queryGroup(request.getgId());
                sendGroupPhotoCacheChanged(request.getgId());
            }
        }

        /** 3.发送广播 **/
        Intent in = buildBroadcastIntent(msg);
        sendBroadcast4(in);
        return 1;
    }

    /**
     * Sends the dismiss request and, only on state 1, shows the dismissing text and queues the
     * request for onDismissGroupResult.
     */
    public int dismissGroup(int groupId) {
        logInfo("[doDeleteGroupMemberRequest] -- groupId : " + groupId);
        DismissGroupRequest msg = new DismissGroupRequest(groupId);
        int state = sendRequest(msg);
        if (state == 1) {
            showLoadingById(R.string.tips_meeting_dismissing);
            addPendingMessage(msg);
        }
        return state;
    }

    /**
     * On success the stored group is updated by updateGroupTime with the value 4; on failure a
     * server error tip is shown. The broadcast is sent either way.
     */
    private int onDismissGroupResult(boolean isSuccessed, String retCode, WiMessage msg) {
        if (isSuccessed) {
            logInfo("[proccessDismissGroupResult] -- dismiss meeting successed : groupId : ");
            // 显示成功提示
            showToast(getResString(R.string.tips_meeting_dismissing_successed));
            DismissGroupRequest request = (DismissGroupRequest) getPendingMessage(msg);
            if (request != null) {
                int groupId = request.getgId();
                // 解散会议
                DbHelperManager.getInstance().getUserDao().updateGroupTime(groupId, 4);

            }
        } else {
            // 显示错误提示
            handleServerError(retCode, getResString(R.string.tips_meeting_dismissing_failed));
        }
        // 发送广播
        Intent in = buildBroadcastIntent(msg);
        sendBroadcast4(in);
        return 1;
    }

    public int deleteGroupMember(int groupId, long delUaid) {
        // Only negative ids are rejected with -1; zero is accepted and sent.
        if (delUaid < 0) {
            logInfo("[doDeleteGroupMemberRequest] -- params error : groupId : " + groupId + ", delUaid : "
                + delUaid);
            return -1;
        }
        logInfo("[doDeleteGroupMemberRequest] -- groupId : " + groupId + ", delUaid : " + delUaid);
        DeleteGroupMemberRequest msg = new DeleteGroupMemberRequest(groupId, delUaid);
        int state = sendRequest(msg);
        if (state == 1) {
            showLoadingById(R.string.tips_group_delete_user);
            addPendingMessage(msg);
        }
        return state;
    }

    private int onDeleteGroupMemberResult(boolean isSuccessed, String retCode, WiMessage msg) {
        /** 1.判断响应是否成功 */
        if (isSuccessed) {
            logInfo("[proccessQuitGroupResult] -- delete group member successed : groupId : ");
            // 显示成功提示
            showToast(getResString(R.string.tips_group_delete_user_successed));
            /** 2.删除说请求的群成员 */
            DeleteGroupMemberRequest request = (DeleteGroupMemberRequest) getPendingMessage(msg);
            if (request != null) {
                // When the removed member is the current user, the group flag is cleared and the
                // method returns 0 early, so no broadcast is sent for this case.
                if (request.getDelUAId() == UserInfoManager.getInstance().getUserId()) {// 删除
                    // 自己
                    // 的
                    // uaId
                    // 删除群聊
                    DbHelperManager.getInstance().getUserDao().clearGroupFlag(request.getgId());
                    return 0;
                }
                // 删除其他群成员 删除相关的群成员
                else {
                    // For another member, the member row is removed, the stored member count is
                    // refreshed and a photo-cache change is broadcast, in that order.
                    DbHelperManager.getInstance().getUserDao().updateGroupMember(request.getgId(), request.getDelUAId());
                    // 修改群人数
                    refreshGroupUserNum(request.getgId());
                    sendGroupPhotoCacheChanged(request.getgId());
                }
            }
        } else {
            // 显示错误提示
            handleServerError(retCode, getResString(R.string.tips_group_delete_user_failed));
        }
        /** 3.发送广播 **/
        Intent in = buildBroadcastIntent(msg);
        sendBroadcast4(in);
        return 1;
    }

    public int modifyGroup(int groupId, String groupName, CreateGroupRequest.ExtInfor extInfor) {
        // The request is rejected only when both the name is empty and ext info is null; either
        // one alone is enough to send.
        if ((TextUtils.isEmpty(groupName)) && (extInfor == null)) {
            logInfo("[doModifyGroupRequest] -- params error : groupId : " + groupId + ", groupName : " + groupName
                + ", extInfo: " + extInfor);
            return -1;
        }

        logInfo("[doModifyGroupRequest] -- groupId : " + groupId + ", groupName : " + groupName + ", extInfo: " + extInfor);
        ModifyGroupRequest msg = new ModifyGroupRequest(groupId, groupName, extInfor);
        int state = sendRequest(msg);
        if (state == 1) {
            showLoadingById(R.string.tips_group_modify);
            addPendingMessage(msg);
        }
        return state;
    }

    public int modifyMeetingGroup(int groupId, String groupName, CreateGroupRequest.ExtInfor extInfor, ArrayList<ModifyGroupRequest.OpList> optList, long groupOwerID) {
        // The request is rejected only when both ids are 0; for example, groupId 5 with owner 0 is
        // still sent.
        if (groupOwerID == 0 && groupId == 0) {
            logInfo("[doModifyGroupRequest] -- params error : groupId : " + groupId + ", groupOwerID : " + groupOwerID);
            return -1;
        }

        logInfo("[doModifyGroupRequest] -- groupId : " + groupId + ", groupOwerID : " + groupOwerID);
        ModifyGroupRequest msg = new ModifyGroupRequest(groupId, groupName, extInfor, groupOwerID, optList);
        int state = sendRequest(msg);
        if (state == 1) {
            showLoadingById(R.string.tips_group_metting_modify);
            addPendingMessage(msg);
        }
        return state;
    }

    private int onModifyGroupResult(boolean isSuccessed, String retCode, WiMessage msg) {
        /** 1.判断响应是否成功 */
        ModifyGroupRequest request = (ModifyGroupRequest) getPendingMessage(msg);
        int groupId = 0;
        if (isSuccessed) {
            logInfo("[proccessModifyGroupResult] -- modify group successed : groupId : ");
            // 显示成功提示
            /** 2.修改说请求的群成员 */
            if (request != null) {
                groupId = request.getgId();
                DbHelperManager.getInstance().getUserDao().saveGroupExtInfo(request.getgId(), request.getgName(), request.getExtInfo());
                // 是否为会议
                if (isMeeting(groupId)) {
                    showToast(getResString(R.string.tips_group_metting_modify_successed));
                    int uaId = (int) UserInfoManager.getInstance().getUserId();
                    // Message content is updated under the current user id with the request's
                    // creation time and new name.
                    DbHelperManager.getInstance().getContactDao().updateMessageContent(uaId, request.getCreatedTime(), request.getgName());
                } else {
                    showToast(getResString(R.string.tips_group_modify_successed));
                }
                sendGroupPhotoCacheChanged(request.getgId());
            }
        } else {
            // 显示错误提示
            if (request != null) {
                // The failure text depends on whether the group is a meeting; if no request is
                // found, the plain group text is used.
                boolean isMeetingRsp = isMeeting(request.getgId());
                if (isMeetingRsp) {
                    handleServerError(retCode, getResString(R.string.tips_metting_modify_failed));
                } else {
                    handleServerError(retCode, getResString(R.string.tips_group_modify_failed));
                }
            } else {
                handleServerError(retCode, getResString(R.string.tips_group_modify_failed));
            }
        }
        /** 3.发送广播 **/
        Intent in = buildBroadcastIntent(msg);
        // groupId stays 0 on failure or when no request is found, so receivers see 0 under
        // "groupid_key".
        in.putExtra("groupid_key", groupId);
        sendBroadcast4(in);
        return 1;
    }

    public int setMsgReceiveType(int groupId, int groupMsgType) {
        // The receive type must pass isValidToggle, or -1 is returned before anything is sent.
        if (!IntentExtras.ToggleType.isValidToggle(groupMsgType)) {
            logInfo("[doSetMsgReceiveTypeRequest] -- params error : groupId : " + groupId + ", groupMsgType : "
                + groupMsgType);
            return -1;
        }
        logInfo("[doSetMsgReceiveTypeRequest] -- groupId : " + groupId + ", groupMsgType : " + groupMsgType);
        /** 2.消息请求消息 **/
        SetMsgReceiveTypeRequest msg = new SetMsgReceiveTypeRequest(groupId, groupMsgType);
        int state = sendRequest(msg);
        if (state == 1) {
            showLoadingById(R.string.we_are_set);
        }
        return state;
    }

    private int onSetMsgReceiveTypeResult(boolean isSuccessed, String retCode, WiMessage msg) {
        // All of this handler's work, including its broadcast, happens only on success; a failing
        // response produces no broadcast.
        if (isSuccessed) {
            SetMsgReceiveTypeRequest request = (SetMsgReceiveTypeRequest) getPendingMessage(msg);
            if (request != null) {
                int groupId = request.getgId();
                int groupMsgType = request.getgMsgType();
                // A group id of -1 skips both DB updates, but the broadcast is still sent.
                if (groupId != -1) {
                    // A receive type of 1 passes 0 to deleteMessages and any other valid type
                    // passes 1, with true as the last argument; setMessageNotify uses the same 0/1
                    // mapping but passes false.
                    if (IntentExtras.ToggleType.isValidToggle(groupMsgType)) {
                        /* 更新群资料 */
                        DbHelperManager.getInstance().getUserDao().updateGroupOrder(groupId, groupMsgType);
                        /* 更新群设置 */
                        DbHelperManager.getInstance().getContactDao().deleteMessages((int) UserInfoManager.getInstance().getUserId(),
                            groupId, (groupMsgType == 1) ? 0 : 1, true);
                    }
                }
            } else {
                handleServerError(retCode, getResString(R.string.tips_group_set_recv_type_failed));
            }
            Intent in = buildBroadcastIntent(msg);
            sendBroadcast4(in);
        }

        return 1;
    }

    /******************************** groupSystem Push *****************************************/
    /**
     * @param msg 群操作类型部分推送消息处理
     */

    private int onGroupInvitePush(WiMessage msg) {
        /** 1.响应处理 */
        ReceiveGroupInvite response = (ReceiveGroupInvite) msg;
        /** 2.获取群信息,在群聊数据中保存数据 **/
        GroupInfor saveGroupInfo = GroupInfor.generateGroupInforByGroupInvite(response);
        // If no group record can be built from the push, nothing is saved or queried, but the
        // broadcast is still sent.
        if (saveGroupInfo != null) {
            int uaId = (int) UserInfoManager.getInstance().getUserId();
            // The save key defaults to the current user id and is replaced by the operator company
            // id when the push carries group info.
            int companyId = uaId;
            if (response.getgInfo() != null) {
                companyId = response.getgInfo().getOptCpyId();
            }
            DbHelperManager.getInstance().getUserDao().saveGroup(companyId, saveGroupInfo);
            // A group id of 0 skips the detail query.
            if (saveGroupInfo.getgId() != 0) {
                queryGroup(saveGroupInfo.getgId());
            }

        }
        Intent in = buildBroadcastIntent(msg);
        // The extra uses the id from the push itself, so it is present even when no group record
        // was built.
        in.putExtra("groupid_key", response.getgId());
        sendBroadcast4(in);
        return 1;
    }

    private int onGroupDelPush(WiMessage msg) {
        ReceiveGroupDel response = (ReceiveGroupDel) msg;

        int uaId = (int) UserInfoManager.getInstance().getUserId();
        // The name is read before clearGroupFlag runs so the broadcast can still carry it; keep
        // this call ahead of the clear.
        String groupName = DbHelperManager.getInstance().getUserDao().getGroupName(uaId, response.getgId());
        DbHelperManager.getInstance().getUserDao().clearGroupFlag(response.getgId());
        Intent in = buildBroadcastIntent(msg);
        in.putExtra("groupid_key", response.getgId());
        in.putExtra("groupname_key", groupName);
        String userName = response.getOptUName();
        // When the push has no operator name, it is looked up from stored contacts using the
        // operator's id.
        if (TextUtils.isEmpty(userName)) {
            long uaid = response.getOptUAId();
            userName = DbHelperManager.getInstance().getMessageDao().getContactFieldValue(uaId, uaid);
        }
        in.putExtra("opt_userName", userName);
        sendBroadcast4(in);
        return 1;

    }

    /**
     * Meeting groups are updated with updateGroupTime and the value 4, while other groups,
     * including ones the DAO cannot find, have their flag cleared.
     */
    private int onGroupDismissPush(WiMessage msg) {
        ReceiveGroupDismiss response = (ReceiveGroupDismiss) msg;
        /** 2.删除群数据 */
        Intent in = buildBroadcastIntent(msg);
        if (response != null) {
            GroupInfor groupInfo = DbHelperManager.getInstance().getUserDao().getGroup(response.getgId());
            if (groupInfo != null && (groupInfo.isMeeting())) {
                DbHelperManager.getInstance().getUserDao().updateGroupTime(response.getgId(), 4);
            } else {
                DbHelperManager.getInstance().getUserDao().clearGroupFlag(response.getgId());
            }
            // Type, id and name extras are added only when the group was found locally; otherwise
            // the broadcast carries just what buildBroadcastIntent sets.
            if (groupInfo != null) {
                in.putExtra("group_type", groupInfo.getgType());
                in.putExtra("groupid_key", response.getgId());
                in.putExtra("groupname_key", groupInfo.getgName());
            }
        }
        sendBroadcast4(in);
        return 1;
    }

    private int onGroupUserUpdatePush(WiMessage msg) {

        // Stores the pushed member list, then asks the HTTP query for group detail with 2 as
        // companyId and 1 as layerNum, handing GroupUserUpdateCallback this handler and the push.
        ReceiveGroupUserUpdate response = (ReceiveGroupUserUpdate) msg;
        // 延时1.5秒
        try {
            // Pauses the calling thread for 1.5 seconds before the DB write; an interrupt is only
            // printed and processing continues.
            Thread.sleep(1500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        /** 1.保存群用户基本数据 */
        DbHelperManager.getInstance().getUserDao().updateGroupUsers(response);
        /** 2.请求群详情 */
        GroupMessageHandler.getInstance().requestGroupDetail(response.getgId(), 2, 1,
            new GroupUserUpdateCallback(this, response));

        return 1;
    }

    private void refreshGroupUserNum(int groupId) {
        // The count returned by deleteGroup drives the update; a result below 1 returns and leaves
        // the stored count as it was.
        int groupUserNum = DbHelperManager.getInstance().getUserDao().deleteGroup(groupId);
        if (groupUserNum < 1) {
            return;
        }
        // The group is looked up and saved back under the current user id with the new member
        // count.
        GroupInfor groupInfor = DbHelperManager.getInstance().getUserDao().getGroupByKey((int) UserInfoManager.getInstance().getUserId(), groupId);
        if (groupInfor != null) {
            groupInfor.setgUserNum(groupUserNum);
            DbHelperManager.getInstance().getUserDao().saveGroup((int) UserInfoManager.getInstance().getUserId(), groupInfor);
        }
    }

    private int onGroupInfoUpdatePush(WiMessage msg) {
        // Stores the pushed name and ext info and rebroadcasts them; the push's group info is
        // dereferenced without a check, so it must be present.
        ReceiveGroupInforUpdate response = (ReceiveGroupInforUpdate) msg;
        /** 1.保存群用户基本数据 */
        DbHelperManager.getInstance().getUserDao().saveGroupExtInfo(response.getgId(), response.getgInfo().getgName(), response.getgInfo().getExtInfo());
        Intent in = buildBroadcastIntent(msg);
        in.putExtra("groupid_key", response.getgId());
        in.putExtra("groupname_key", response.getgInfo().getgName());
        sendBroadcast4(in);
        return 1;
    }

    public boolean sendTextMessage(String sender, String awkContent, boolean isGroup, int receiver) {
        // isGroup selects 1 for both the constructor argument and the message type, otherwise 0;
        // the content type and encrypt method are fixed at 0.
        ChatMessageForNetwork msg = new ChatMessageForNetwork(isGroup ? 1 : 0);
        msg.setMessageContentType(0);
        msg.setMessageType(isGroup ? 1 : 0);
        msg.setReceiverID(receiver);
        msg.setEncryptMethod(0);
        // 是否为转发信息
        msg.setIsForward(0);
        msg.setAuthorId(0L);
        msg.setAuthorName(null);
        // 是否为已回复信息
        msg.setIsReply(1);
        // 用户所属公司Id
        msg.setCompanyID((int) UserInfoManager.getInstance().getUserId());
        // 公司名称
        msg.setCompanyName(null);
        // 设置发送人员Id
        msg.setSenderID(DensityUtil.getCurrentUaId());
        // 设置消息Id
        if (!TextUtils.isEmpty(sender)) {
            // A message id is set only for a non-empty sender: when StringUtil.toLong gives 0, the
            // sender string itself becomes the id, and any other value sets it to null. An empty
            // sender leaves the id untouched.
            if (StringUtil.toLong(sender) == 0) {
                msg.setMsgId(sender);
            } else {
                msg.setMsgId(null);
            }
        }
        // 设置发送者姓名
        ContactBaseInfor infor = DbHelperManager.getInstance().getMessageDao().getContactBase((int) UserInfoManager.getInstance().getUserId(),
            DensityUtil.getCurrentUaId());
        // When no contact base is found for the current id, the sender name is an empty string
        // rather than null.
        msg.setSenderName((infor != null) ? infor.getuName() : "");
        // 设置sessionkey
        msg.setSessionKey("111");

        // 消息的实体内容
        ChatMessageForNetwork.TextContent content = new ChatMessageForNetwork.TextContent();
        // The text is wrapped in TextContent and serialised to JSON with WiJsonTools before being
        // set as the message content.
        content.setContent(awkContent);
        // 文字消息体
        msg.setMessageContent(WiJsonTools.bean2Json(content));

        // 发送消息
        if (MessageBus.getDefault().postMsgToControllerSendModel(msg) == 0) {

            // A result of 0 from postMsgToControllerSendModel shows the network-settings toast and
            // returns false; any other result returns true.
            showToastById(R.string.check_net_setting);
            return false;
        }
        return true;
    }

    /**
     * Shows the processing loading text and returns 0; the two methods below do the same.
     */
    public int notifyProcessing(int meetingId, int optType, String phoneNum) {
        showLoadingById(R.string.processing);
        return 0;
    }

    public int notifyProcessingForIds(int meetingId, ArrayList<Integer> phoneNums) {
        showLoadingById(R.string.processing);
        return 0;
    }

    public int notifyProcessingForUsers(int meetingId, ArrayList<Long> phoneNums, String optType) {
        showLoadingById(R.string.processing);
        return 0;
    }

    public int setMessageNotify(int uaId, long targetId, boolean isRing) {
        // isRing true passes 0 to deleteMessages and false passes 1, with false as the last
        // argument; the DAO's return value is passed back unchanged.
        return DbHelperManager.getInstance().getContactDao().deleteMessages(uaId, targetId, isRing ? 0 : 1, false);
    }

    public void requestGroupDetail(int groupId, int companyId, int layerNum, GroupCallback callback) {
        /** 重置标识 */
        setRequestState(STATE_IDLE);
        com.melmetec.tchat.http.ss.request.QueryGroupRequest request = new com.melmetec.tchat.http.ss.request.QueryGroupRequest(groupId,
            companyId, new GroupQueryCallback(this, companyId, layerNum, callback));
        setRequestState(STATE_IDLE);
        /** 发送请求 */
        request.send();
    }

    /**
     * <p>
     * 查询群回调
     * </p>
     * @param response QueryGroupResponse
     * @param layerNum 1=1层; 2=2层
     */
    public void onQueryGroupResponse(QueryGroupResponse response, int layerNum) {
        // A null response is ignored. Otherwise the raw response is saved first, then converted
        // with KXMatchDataTools and stored according to layerNum; values other than 1 and 2 store
        // only the raw response.
        if (response != null) {
            /** 保存群用户信息 */
            DbHelperManager.getInstance().getUserDao().saveGroupQueryResponse(response);
            List<GroupInfor> groupInfos = KXMatchDataTools.matchGroupDetailToGroupInfor(response);
            if (layerNum == 1) {
                // 全部删除
                DbHelperManager.getInstance().getUserDao().getGroupRank((int) UserInfoManager.getInstance().getUserId());
                // Layer 1 saves the whole converted list under the current user id.
                DbHelperManager.getInstance().getUserDao().saveGroups((int) UserInfoManager.getInstance().getUserId(), groupInfos);
            } else if (layerNum == 2) {
                // Layer 2 saves only the first converted group, so the list must hold at least one
                // entry.
                GroupInfor info = groupInfos.get(0);
                DbHelperManager.getInstance().getUserDao().saveGroup((int) UserInfoManager.getInstance().getUserId(), info);
            }
        }
    }

    /**
     * Holds one of the STATE_ constants; requestGroupDetail sets it to STATE_IDLE.
     */
    public int getRequestState() {
        return requestState;
    }

    public void setRequestState(int state) {
        requestState = state;
    }

    /**
     * Passes groupId first and groupStatus second to updateGroupRole.
     */
    public void updateGroupStatus(int groupId, int groupStatus) {
        DbHelperManager.getInstance().getUserDao().updateGroupRole(groupId, groupStatus);
    }

    public void showTipOnActivity(String msg) {
        // The tip is dropped if ActivityStack has no current activity.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity != null) {
            DialogRunnable run = new DialogRunnable(this, activity, msg);
            // DialogRunnable is posted to App.mainHandler, so the dialog is shown on that
            // handler's thread whichever thread called this.
            App.mainHandler.post(run);
        }
    }

    /**
     * Sends ACTION_GROUP_DOWNLOAD_SUCCESS with no extras through LocalBroadcastManager.
     */
    public void sendDownloadSuccessBroadcast() {
        Intent in = new Intent(ACTION_GROUP_DOWNLOAD_SUCCESS);
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(in);

    }

    /**
     * 是否为会议群
     *
     * @param groupId 群Id
     */
    public boolean isMeeting(int groupId) {
        /** 缓存中没有时从数据库查询 */
        if (!meetingFlags.containsKey(groupId)) {
            // A group the DAO cannot find is not cached, so each later call for it queries the DAO
            // again.
            GroupInfor groupInfo = DbHelperManager.getInstance().getUserDao().getGroup(groupId);
            if (groupInfo != null) {
                meetingFlags.put(groupId, groupInfo.isMeeting());
            }
        }
        // Unknown groups give false.
        return meetingFlags.containsKey(groupId) ? meetingFlags.get(groupId) : false;
    }

    public void loadGroupAvatar(String url, ImageView imageView) {
        // The image_4 string resource is appended as a suffix to the URL before the image is
        // displayed without a loading image.
        ImageLoaderUtils.displayImageWithoutLoading(ImageLoaderUtils.appendSuffixToImagePath(url,
            App.getContext().getResources().getString(R.string.image_4)), imageView);
    }

    public void loadDefaultGroupAvatar(String url, ImageView imageView) {
        // Same as loadGroupAvatar but appends the image_3 suffix.
        ImageLoaderUtils.displayImageWithoutLoading(ImageLoaderUtils.appendSuffixToImagePath(url,
            App.getContext().getResources().getString(R.string.image_3)), imageView);
    }
}
