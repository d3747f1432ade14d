/*
 * Handles the reply to the nearby-people request, passing accounts on success and showing a
 * cancelable message dialog on any failure.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetAroundAcountResponse;
import com.galretro.yunkangservice.R;

/**
 * 周边人请求回调
 */
class SsAroundAcountResponseListener implements BaseVolleyRequest.VolleyResponseContent {

    final SsAroundAcountActivity activity;

    SsAroundAcountResponseListener(SsAroundAcountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        // Closing the loading dialog before checking the outcome clears it for both accepted and
        // refused replies.
        activity.closeCanceableLoadingDlg();
        // The cast assumes this listener is attached only to requests that yield
        // GetAroundAcountResponse.
        GetAroundAcountResponse res = (GetAroundAcountResponse) response;
        if (res.operateSuccess()) {
            activity.closeDlgs();
            activity.onAccountsLoaded(res);
        } else {
            activity.showCanceableLoadingDlg(res.getResponseMsg());
        }
    }

    @Override
    public void responseFail() {
        activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
    }

}
