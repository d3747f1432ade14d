/*
 * Handles the reply to the self-info update sent from SsSetMyIcon. On success, it closes the
 * loading dialog and posts SetMyIconDelayedMainTask on App.mainHandler to run 1000 ms later.
 * Otherwise it toasts the server message and posts a MainActivityLauncher with the same delay. A
 * failed request instead shows the cancelable loading dialog with the send-timeout text.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ModifySelfInfoResponse;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

final class SetMyIconResponse implements BaseVolleyRequest.VolleyResponseContent {

    /**
     * Package-visible so the delayed tasks built from this response can reach the activity.
     */
    final SsSetMyIcon icon;

    SetMyIconResponse(SsSetMyIcon icon) {
        this.icon = icon;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        ModifySelfInfoResponse setMyIcon = (ModifySelfInfoResponse) response;
        if (setMyIcon.operateSuccess()) {
            icon.closeCanceableLoadingDlg();
            App.mainHandler.postDelayed(new SetMyIconDelayedMainTask(this), 1000);
        } else {
            icon.toast(setMyIcon.getResponseMsg());
            App.mainHandler.postDelayed(new MainActivityLauncher(this), 1000);
        }
    }

    @Override
    public void responseFail() {
        icon.showCanceableLoadingDlg(icon.getResources().getString(R.string.formsendtimeout));
    }
}
