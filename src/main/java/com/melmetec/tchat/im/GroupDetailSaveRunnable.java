/*
 * Saves a group query response on GroupDetailProcessor's executor thread, then announces the
 * result. For actionType 1 the user's whole group list is saved and a list-download broadcast is
 * sent. For actionType 2 the first group is saved and recorded in the contact list, the callback
 * hears success or failure from resultCode, and a broadcast carries that group's id. A null
 * response does nothing, and any other action type saves only the raw response.
 */
package com.melmetec.tchat.im;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.http.ss.tools.KXMatchDataTools;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchats.App;

import java.util.List;

/**
 * Runnable that save group detailed to database
 *
 */
class GroupDetailSaveRunnable implements Runnable {
    
    private final QueryGroupResponse response;
    private final int actionType;
    private final int resultCode;
    private final GroupMessageHandler.GroupCallback callback;
    
    final GroupDetailProcessor processor;

    GroupDetailSaveRunnable(GroupDetailProcessor processorRef, QueryGroupResponse resp, int actType, int resultCode, GroupMessageHandler.GroupCallback groupCallback) {
        processor = processorRef;
        response = resp;
        actionType = actType;
        this.resultCode = resultCode;
        callback = groupCallback;
    }

    @Override
    public void run() {
        // With a null response nothing is saved, no callback runs and no broadcast is sent.
        if (response != null) {
            // Save the whole group detail response
            DbHelperManager.getInstance().getUserDao().saveGroupQueryResponse(response);
            // The converted list feeds both action types below.
            List<GroupInfor> groupInfoList = KXMatchDataTools
                    .matchGroupDetailToGroupInfor(response);
            // The user id is narrowed to int for each DAO call; a value outside the int range
            // would wrap to a different number.
            if (actionType == 1) {
                // Replace the user's stored groups
                DbHelperManager.getInstance().getUserDao().getGroupRank((int)UserInfoManager
                        .getInstance().getUserId());
                // Save group list
                DbHelperManager.getInstance().getUserDao()
                        .saveGroups((int)UserInfoManager.getInstance().getUserId(), groupInfoList);
            } else if (actionType == 2) {
                // Only the first converted group is used. An empty list throws
                // IndexOutOfBoundsException here, before anything is recorded or broadcast.
                GroupInfor createdGroup = groupInfoList.get(0);
                // Save the single group
                DbHelperManager.getInstance().getUserDao().saveGroup((int)UserInfoManager.getInstance().getUserId(), createdGroup);
                // Save group to contact list
                DbHelperManager.getInstance().getContactDao()
                        .updateMessageText((int)UserInfoManager.getInstance().getUserId(),
                                createdGroup.getgId(), createdGroup.getgName(), true);
            }

            
            if (actionType == 1) {
                // Send broadcast after downloading group list
                Intent intent = new Intent("action_group_list_download_success");
                // Receivers read the flag under this key, and this path always puts 0.
                intent.putExtra("isDownloadGroupListSuccess", 0);
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
                // The handler's request state is set only after the broadcast has been sent.
                GroupMessageHandler.getInstance().setRequestState(1);
            } else if (actionType == 2) {
                // Process callback if exists
                if (this.resultCode == 1) {
                    // resultCode 1 reports success and 2 reports failure. Any other code, or a
                    // null callback, skips the callback, but the broadcast below is still sent.
                    if (callback != null)
                        callback.onSuccess();
                } else if (this.resultCode == 2) {
                    if (callback != null)
                        callback.onFailure();
                }
                
                // Send broadcast with the downloaded group id
                Intent intent = new Intent(
                        "com.melmetec.tchat.operation.group.download.success.broadcast");
                // The id comes from response.getData() rather than the converted list, so data
                // must hold at least one entry.
                intent.putExtra("groupid_key",
                        response.getData().get(0).getgId());
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(
                        intent);
            }
        }
    }
}
