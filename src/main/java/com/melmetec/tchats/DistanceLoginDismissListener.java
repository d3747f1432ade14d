/*
 * Click handler that calls UserInfoManager.exitToActivity with the DistanceLoginActivity it was
 * built with and then finishes that activity.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.im.UserInfoManager;

class DistanceLoginDismissListener implements View.OnClickListener {
    final DistanceLoginActivity activity;

    DistanceLoginDismissListener(DistanceLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserInfoManager.getInstance().exitToActivity(activity);
        activity.finish();
    }
}
