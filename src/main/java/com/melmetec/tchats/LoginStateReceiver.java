/*
 * Broadcast receiver for SsMainActivity that reacts to "action_login_state" by its "login_state"
 * extra: state 3 shows the kicked dialog, state 4 shows a login timeout toast, and every other
 * state is ignored.
 */
package com.melmetec.tchats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmetec.tchat.fragment.SsMessageFragment;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class LoginStateReceiver extends BroadcastReceiver {
    final SsMainActivity activity;

    LoginStateReceiver(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "action_login_state".equals(intent.getAction())) {
            // A missing extra reads as 0, which falls to the default branch and does nothing.
            int loginState = intent.getIntExtra("login_state", 0);
            if (!(this.activity.currentFragment == null || !(this.activity.currentFragment instanceof SsMessageFragment))) {
            }
            String retCode;
            switch (loginState) {
                case 3:
                    // The code is null when the sender set no "loginresult_code" extra; it is
                    // logged and passed to showKickedDialog as it is.
                    retCode = intent.getStringExtra("loginresult_code");
                    Logger.warn("MainActivity -- onReceive -- ACTION_LOGIN_STATE 后台登录失败! ... retCode = " + retCode);
                    this.activity.showKickedDialog(retCode);
                    return;
                case 4:
                    Logger.warn("MainActivity -- onReceive -- ACTION_LOGIN_STATE 登录超时! ... ");
                    // The toast is shown through PopupManager with the application context and the
                    // login_timeout_tips text.
                    PopupManager.getInstance().showToast(this.activity.getApplicationContext(), this.activity.getString(R.string.login_timeout_tips));
                    return;
                default:
                    return;
            }
        }
    }
}
