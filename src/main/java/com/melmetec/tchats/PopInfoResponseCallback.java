/*
 * Decides whether to show a pop-up web page after a PopInfoRequest returns. Only the first share
 * entry is used; its interval is compared with the time since the stored pop-up time, and once
 * enough time has passed the current time is saved and, if the entry is effective, UIWebActivity
 * opens with share and show URLs tagged with the user id. Failures are only logged.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.util.Log;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.PopInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.ss.web.UIWebActivity;

import java.util.List;

class PopInfoResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
    final PopInfoRequestTask task;

    PopInfoResponseCallback(PopInfoRequestTask task) {
        this.task = task;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        List<PopInfoResponse.ShareInfo> shareInfoList = ((PopInfoResponse) response).getShareInfos();
        // A null or empty list leaves the stored time unchanged and shows nothing.
        if (shareInfoList != null && shareInfoList.size() != 0) {
            PopInfoResponse.ShareInfo shareInfo = shareInfoList.get(0);
            long popinterval = shareInfo.getIntervals();
            long current = System.currentTimeMillis();
            long popTime = AppPreferences.getPopInfoTime();
            // interval is given in minutes
            if (((current - popTime) / 60000) >= popinterval) {
                // Example: last pop 90 minutes ago with interval 60 gives 5,400,000 / 60000 = 90
                // >= 60, so it fires; integer division drops partial minutes, so 59.9 minutes
                // counts as 59. The time is saved before the effective check, so an entry with
                // effective other than 1 still restarts the interval.
                AppPreferences.savePopInfoTime(current);
                if (shareInfo.getEffective() == 1) {
                    Intent adsIntent = new Intent(this.task.activity, UIWebActivity.class);
                    // Each URL is base + "?" + parameter name + "=" + user id, e.g. base "u",
                    // parameter "id" and user 7 give "u?id=7".
                    String shareUrl = shareInfo.getShare_url() + "?" + shareInfo.getShare_param() + "=" + UserInfoManager.getInstance().getUserId();
                    String showUrl = shareInfo.getShow_url() + "?" + shareInfo.getShow_param() + "=" + UserInfoManager.getInstance().getUserId();
                    adsIntent.putExtra("share_url", shareUrl);
                    adsIntent.putExtra("show_url", showUrl);
                    adsIntent.putExtra("desc", shareInfo.getDesc());
                    this.task.activity.startActivity(adsIntent);
                }
            }
        }
    }

    @Override
    public void responseFail() {
        Log.i("kai", "请求失败");
    }
}
