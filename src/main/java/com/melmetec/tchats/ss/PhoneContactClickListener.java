/*
 * Click handler that calls SsPhoneContactDetailActivity.sendInviteSms for whichever view it is
 * attached to.
 */
package com.melmetec.tchats.ss;

import android.view.View;

final class PhoneContactClickListener implements View.OnClickListener {

    private final SsPhoneContactDetailActivity activity;

    PhoneContactClickListener(SsPhoneContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendInviteSms();
    }
}
