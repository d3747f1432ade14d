/*
 * Click handler for the agreement link on the activation screen: it first logs a registration
 * event through regEventLogTools, then opens AgreementActivity with the launcher's third argument
 * false.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.util.ActivityLauncher;

class AgreementLinkListener implements View.OnClickListener {
    final ActivateAccountActivity activity;

    AgreementLinkListener(ActivateAccountActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.regEventLogTools.getUMUserRegEventLog("1", "跳转到协议介绍界面");
        ActivityLauncher.launchActivity(activity, AgreementActivity.class, false);
    }
}
