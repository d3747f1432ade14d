/*
 * Click handler that calls UserInfoManager.logoutToActivity with its DistanceLoginActivity and
 * then finishes it. DistanceLoginDismissListener calls exitToActivity in its place.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.im.UserInfoManager;

class DistanceLoginExitListener implements View.OnClickListener {
    final DistanceLoginActivity activity;

    DistanceLoginExitListener(DistanceLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserInfoManager.getInstance().logoutToActivity(activity);
        activity.finish();
    }
}
