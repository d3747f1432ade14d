/*
 * Singleton that sends favorite requests (add a file, download a company's list, delete a file)
 * and handles their server results, which arrive on the message bus. Each public method builds a
 * request and returns what sendRequest returns. processMessage routes each result by type to a
 * handler. On success the handler updates the collect-file DAO and sends a local broadcast built
 * from the result; on failure it reports a server error with a localized string. Deletes keep
 * their file info in pendingDeletes, keyed by request sequence, so the reply can find which row to
 * remove.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;

import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.message.user.CollectFileResult;
import com.melmetec.tchat.message.user.DelCollectFileRequest;
import com.melmetec.tchat.message.user.DownloadCollectFileListRequest;
import com.melmetec.tchat.message.user.DownloadCollectFileListResult;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.HashMap;

/**
 * 
 * <pre>
 *  Function : 收藏、下载 文件、附件
 * </pre>
 */
public class FavoriteController extends BaseOperation {

    public static final String OPERATION_TAG = "WorkingOperation";

    private static String tag;

    private static FavoriteController instance = null;

    private static String receiveTag = "WiReceiveController";

    /**
     * Registering with the bus here is what lets processMessage receive results; release undoes
     * it.
     */
    private FavoriteController() {
        MessageBus.getDefault().register(this);
    }

    /**
     * Lazily creates the instance; after release resets it to null, the next call builds and
     * registers a fresh one.
     */
    public static FavoriteController getInstance() {
        if (instance == null) {
            instance = new FavoriteController();
        }
        return instance;
    }

    /**
     * 
     * <pre>
     *  Function : 处理接收的消息
     * </pre>
     */
    @Override
    public void processMessage(WiMessage msg) {
        // 取消 Loading
        dismissLoading();
        // Loading is dismissed before the null check, so even a null message clears the loading
        // dialog shown by deleteCollectFile.
        if (null == msg) {
            logError("[handleMessage] -- params error : msg == null *** ");
            return;
        }

        int msgType = msg.getType();
        String retCode = msg.getRet();
        // Only the exact string "0" counts as success; a null ret or any other code takes the
        // handler's failure branch.
        boolean isSuccessed = "0".equals(retCode);

        logInfo("[handleMessage] -- msgType : " + msgType + ", retCode : " + retCode + ", isSuccessed : " + isSuccessed);

        Logger.log(OPERATION_TAG, null, receiveTag, "handleMessage", "recv message,msgType = 0x " + Integer.toHexString(msg.getType()) + " ,ret = "
                + msg.getRet());

        // Any type other than 5172, 5173 or 5184 returns before removePendingMessage, so no
        // pending message is removed for it.
        switch (msg.getType()) {
        case 5172:// 收藏文件消息结果

            processCollectFileResult(isSuccessed, retCode, msg);
            break;
        case 5173:// 下载收藏列表消息结果

            processDownloadCollectFileListResult(isSuccessed, retCode, msg);
            break;

        case 5184://取消收藏

            processDelCollectFileResult(isSuccessed, retCode, msg);
            break;
        default:
            return;
        }
        // Runs after the handler has read its request through getPendingMessage, so the lookup
        // still finds it.
        removePendingMessage(msg);
    }

    /**
     * After this, a later getInstance creates a new instance with an empty pendingDeletes, so
     * replies to deletes sent earlier find nothing.
     */
    public void release() {
        MessageBus.getDefault().unRegister(this);
        instance = null;
    }

    @Override
    public int getModelType() {
        return 8199;
    }

    // ///*************************增加文件收藏开始*************************///

    /**
     * 
     * <pre>
     *  Function : 上传文件到收藏
     * </pre>
     */
    public int collectFile(int accountID, CollectFileRequest.FileInfo fileInfo) {
        // The server's answer comes back later through processMessage and is handled by
        // processCollectFileResult.
        CollectFileRequest request = new CollectFileRequest(accountID, fileInfo);
        return sendRequest(request);
    }

    /**
     * Returns 1 on every path. On success it saves the server file id, together with the request
     * fetched by getPendingMessage, through the DAO. A save count above 0 is only logged; the
     * toast and the fieldId broadcast follow whether or not the save worked.
     */
    private int processCollectFileResult(boolean isSuccessed, String retCode, WiMessage msg) {
        int fieldId = 0;
        if (isSuccessed) {
            CollectFileResult result = (CollectFileResult) msg;
            if (result != null) {
                fieldId = result.getFileId();
                CollectFileRequest request = (CollectFileRequest) getPendingMessage(result);

                // 收藏成功 ,保存到数据库
                boolean dbResult = DbHelperManager.getInstance().getCollectFileDao().saveCollectFile(fieldId, request) > 0;

                logInfo("[processCollectFileResult] -- save  result, fieldId : " + fieldId + " dbResult = " + dbResult);
            }
            logInfo("[processCollectFileResult] -- CollectFile successed, fieldId : " + fieldId);

            // 延迟提示放入收藏夹
            App.mainHandler.postDelayed(new FavoriteBgTask(this), 500L);

            // 发送广播通知UI层刷新
            Intent intent = buildBroadcastIntent(msg);
            // Receivers read the new server file id under the key "fieldId".
            intent.putExtra("fieldId", fieldId);
            sendLocalBroadcast(intent);
        } else {
            handleServerError(retCode, getResString(R.string.collect_file_failed));

        }
        return 1;
    }

    /**
     * 
     * <pre>
     *  Function : 发送聊天记录到对话框
     * </pre>
     */
    private void postToReceiveModel(ChatMessage chatMsg) {
        if (null != chatMsg) {
            chatMsg.setRet("0");
            CommunicationManager.getInstance().postMsgToControllerRecvModel(chatMsg);
        }
    }

    // /*****************************下载收藏列表开始********************************/

    /**
     * <pre>
     *  Function : 下载某家企业收藏列表
     * </pre>
     */
    public int downloadCollectFileList(int cpyId) {
        // The reply is handled by processDownloadCollectFileListResult once it arrives through
        // processMessage.
        DownloadCollectFileListRequest request = new DownloadCollectFileListRequest(cpyId);
        return sendRequest(request);
    }

    /**
     * <pre>
     *  Function : 下载某家企业收藏列表结果
     * </pre>
     */
    private int processDownloadCollectFileListResult(boolean isSuccessed, String retCode, WiMessage msg) {
        // Returns 1 on every path. The batch save needs the original request for its cpyId; if
        // getPendingMessage finds none, nothing is saved, but the refresh broadcast is still sent.
        if (isSuccessed) {
            DownloadCollectFileListResult result = (DownloadCollectFileListResult) msg;
            if (result != null) {
                DownloadCollectFileListRequest request = (DownloadCollectFileListRequest) getPendingMessage(result);
                if (request != null) {
                    boolean dbResult = DbHelperManager.getInstance().getCollectFileDao().saveCollectFileBatch(request.getCpyId(), result) > 0;
                    logInfo("processdownloadCollectFileListResult dbResult = " + dbResult);
                }
            }

            // 发送广播通知UI层刷新
            sendLocalBroadcast(buildBroadcastIntent(msg));
        } else {
            handleServerError(retCode, getResString(R.string.download_collect_file_list_failed));
        }
        return 1;
    }

    // ///***************************取消收藏****************************///
    private HashMap<String, CollectFileRequest.FileInfo> pendingDeletes = new HashMap<>();

    /**
     * 
     * <pre>
     *  Function : 删除收藏
     * </pre>
     */
    public int deleteCollectFile(CollectFileRequest.FileInfo info) {
        // A null info returns 0 without sending, the same value that the send path below treats as
        // not sent.
        if (null == info)
            return 0;
        DelCollectFileRequest request = new DelCollectFileRequest(info.getFileId());
        int result = sendRequest(request);
        // Only a non-zero send result shows the loading dialog and records the info.
        // processDelCollectFileResult looks the info up by the reply's sequence, so the reply must
        // carry the request's seq.
        if (result != 0) {
            displayLoading(R.string.cancel_favorite, null, true);
            // Stamping the current company id now means the later database delete uses the company
            // in effect at send time, even if the session changes before the reply.
            info.setCompanyId(UserSession.getInstance().getCompanyId());
            pendingDeletes.put(request.getSeq(), info);
        }
        return result;
    }

    /**
     * 
     * <pre>
     *  Function : 删除收藏结果
     * </pre>
     */
    private int processDelCollectFileResult(boolean isSuccessed, String retCode, WiMessage msg) {
        // Returns 1 on every path. On success the saved info is found by sequence and its row is
        // deleted through the DAO. The UI broadcast goes out only when a row was removed and the
        // info's company still matches the session's company.
        if (isSuccessed && null != msg) {
            logInfo("processDelCollectFileResult success = ");
            if (null != pendingDeletes && pendingDeletes.containsKey(msg.getSeq())) {
                CollectFileRequest.FileInfo fileInfo = pendingDeletes.get(msg.getSeq());
                if (fileInfo != null) {
                    logInfo("processDelCollectFileResult delete favorie item  = fileId=" + fileInfo.getFileId()
                            + "fileName = " + fileInfo.getfName() + "fileUrl=" + fileInfo.getUrl());
                    int count = DbHelperManager.getInstance().getCollectFileDao().removeCollectFile(fileInfo.getCompanyId(), fileInfo.getFileId());
                    if (count > 0) {
                        logInfo(" delete favorie item  form DB success ");
                        if (fileInfo.getCompanyId() == UserSession.getInstance().getCompanyId())
                            sendLocalBroadcast(buildBroadcastIntent(msg));
                    }

                }
            }
        } else {
            handleServerError(retCode, getResString(R.string.delete_collect_file_failed));
        }
        // The pending entry is dropped after both success and failure, so a repeated reply with
        // the same seq deletes nothing.
        if (null != msg) {
            if (pendingDeletes.containsKey(msg.getSeq())) {
                pendingDeletes.remove(msg.getSeq());
            }
        }
        return 1;
    }

    private void notifyAnnRangeResult(int seq, boolean isSuccessed, String retCode) {
        if (isSuccessed) {
            MeetingDataSource.getInstance().getOperation(seq).onSuccess();
        } else {
            MeetingDataSource.getInstance().getOperation(seq).onError(retCode, "processDownloadAnnRangeListResult");
        }
    }

}
