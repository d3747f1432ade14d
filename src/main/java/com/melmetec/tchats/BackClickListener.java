/*
 * Click handler for the back control of the account activation screen: it logs a registration
 * event through the activity's log tools, then closes the activity.
 */
package com.melmetec.tchats;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ActivateAccountActivity activity;

    BackClickListener(ActivateAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.regEventLogTools.getUMUserRegEventLog("2", "点击返回");
        this.activity.closeActivity();
    }
}
