/*
 * Broadcast receiver for SsMainActivity that reacts to "sdk_status_chanage" by its
 * "sdk_status_code" extra. Status 5 maps the "sdk_error_code" extra to an outcome: some codes
 * schedule a kick-out with an account message, others a kick-out with a server error message, -100
 * shows a toast, and the rest are only logged. Status 4 starts loading data in the background.
 */
package com.melmetec.tchats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class SdkStatusReceiver extends BroadcastReceiver {
    final SsMainActivity activity;

    SdkStatusReceiver(SsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "sdk_status_chanage".equals(intent.getAction())) {
            int sdkStatusCode = intent.getIntExtra("sdk_status_code", 0);
            Logger.info("MainActivity", "recv SDK_STATUS change,sdk status = " + sdkStatusCode);
            if (5 == sdkStatusCode) {
                // A missing error code reads as 0, which matches no branch and is only logged.
                int errCode = intent.getIntExtra("sdk_error_code", 0);
                Logger.info("MainActivity", "recv SDK_STATUS change,sdk APP_BIND_STATUS_DUPLICATE! +reason = " + errCode);
                if (-206 == errCode || -212 == errCode || 122 == errCode) {
                    // Kick-outs are posted on App.mainHandler with a 300 ms delay rather than run
                    // here; KickOutTask is an inner class, so it is built through
                    // this.activity.new.
                    App.mainHandler.postDelayed(this.activity.new KickOutTask(R.string.account_kicked), 300);
                } else if (-103 == errCode || -207 == errCode || -208 == errCode || -104 == errCode || -199 == errCode || -202 == errCode || -1 == errCode || -201 == errCode) {
                    App.mainHandler.postDelayed(this.activity.new KickOutTask(R.string.server_error_kicked), 300);
                } else if (-100 == errCode) {
                    PopupManager.getInstance().showToast(App.getContext(), this.activity.getString(R.string.getucomidfaiure));
                }
            } else if (4 == sdkStatusCode) {
                // Any status other than 4 or 5, including a missing extra read as 0, only produces
                // the log line above.
                this.activity.loadDataInBackground();
            }
        }
    }
}
