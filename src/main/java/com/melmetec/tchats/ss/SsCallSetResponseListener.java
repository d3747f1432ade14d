package com.melmetec.tchats.ss;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.galretro.yunkangservice.R;

/**
 * 拨号设置
 */
class SsCallSetResponseListener implements BaseVolleyRequest.VolleyResponseContent {

    final SsCallSetActivity activity;
    final int state;

    SsCallSetResponseListener(SsCallSetActivity ssCallSetActivity, int state) {
        this.activity = ssCallSetActivity;
        this.state = state;
    }

    /**
     * The flag was stored before the request was sent; a refused or failed request puts the flag
     * and the switch back and shows why.
     */
    @Override
    public void responseSuccess(BaseResponse response) {
        if (!response.operateSuccess()) {
            rollBack(response.getResponseMsg());
        }
    }

    @Override
    public void responseFail() {
        rollBack(activity.getResources().getString(R.string.formsendtimeout));
    }

    private void rollBack(String msg) {
        UserInfoManager.getInstance().setCallTypeSetFlag(state == 0 ? 1 : 0);
        activity.callSwitch.setSwitchState(state == 0);
        activity.showCanceableLoadingDlg(msg);
    }

}
