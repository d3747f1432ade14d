/*
 * Click handler that finishes SsPhoneContactDetailActivity, closing the contact detail screen.
 */
package com.melmetec.tchats.ss;

import android.view.View;

final class PhoneContactCloseClickListener implements View.OnClickListener {

    private final SsPhoneContactDetailActivity activity;

    PhoneContactCloseClickListener(SsPhoneContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
