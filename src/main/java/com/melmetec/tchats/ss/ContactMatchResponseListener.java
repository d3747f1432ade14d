/*
 * Handles the server reply to contact matching. A non-empty list is shown and the loading dialog
 * closed. An empty or null list shows a message and the empty view.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoadFriendsByAddrResponse;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchats.App;

import java.util.List;

class ContactMatchResponseListener implements BaseVolleyRequest.VolleyResponseContent {

    final SsAddFriendByContactListActivity activity;

    ContactMatchResponseListener(SsAddFriendByContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        // The cast assumes the reply is a LoadFriendsByAddrResponse; any other response type
        // throws ClassCastException here.
        LoadFriendsByAddrResponse addrResponse = (LoadFriendsByAddrResponse) response;
        final List<ContectMatchModel> matched = addrResponse.getList();
        if (matched != null && !matched.isEmpty()) {
            activity.showMatchedContacts(matched);
            activity.closeCanceableLoadingDlg();
        } else {
            activity.showCanceableLoadingDlg("未匹配到示例好友");
            activity.showEmptyView();
        }
    }

    @Override
    public void responseFail() {
        // With no network only the message is shown. When the network is up the failure is treated
        // as a timeout, which also shows the empty view and stops the refresh indicator.
        if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
            //手机网络异常
            activity.showCanceableLoadingDlg("网络异常");
        } else {
            activity.showCanceableLoadingDlg("网络超时，请稍后再试");
            activity.showEmptyView();
            activity.refreshView.onRefreshComplete();
        }
    }
}
