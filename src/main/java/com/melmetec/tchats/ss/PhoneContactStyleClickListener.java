/*
 * Dialog handler for SsPhoneContactStyleActivity: index 0 finishes the activity, any other index
 * does nothing, and false is always returned.
 */
package com.melmetec.tchats.ss;

final class PhoneContactStyleClickListener implements com.melmetec.tchat.callback.DialogClickListener {

    private final SsPhoneContactStyleActivity activity;

    PhoneContactStyleClickListener(SsPhoneContactStyleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(final int which) {
        if (which == 0) {
            activity.finish();
        }
        return false;
    }
}
