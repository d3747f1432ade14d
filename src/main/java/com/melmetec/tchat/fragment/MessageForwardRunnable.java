package com.melmetec.tchat.fragment;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.HealthInformationResponse;
import com.melmetec.tchat.im.UserInfoManager;

import java.util.ArrayList;

/**
 * Runnable that hands a copy of the health info list to the database
 *
 */
class MessageForwardRunnable implements Runnable {
    
    final ItemFragment fragment;
    
    private final String targetId;
    
    MessageForwardRunnable(ItemFragment fragmentRef, String mstpId) {
        this.fragment = fragmentRef;
        this.targetId = mstpId;
    }
    
    @Override
    public void run() {
        // Takes a snapshot, so saveHealthInfos is not affected by later changes to healthInfos.
        ArrayList<HealthInformationResponse.HealthInforResponseData> healthInfoList = new ArrayList<HealthInformationResponse.HealthInforResponseData>();
        healthInfoList.addAll(fragment.healthInfos);
        // The user id is turned into a string by concatenating it with "".
        DbHelperManager.getInstance().getStatDao().saveHealthInfos(healthInfoList, this.targetId, UserInfoManager.getInstance().getUserId()+"");
    }

}
