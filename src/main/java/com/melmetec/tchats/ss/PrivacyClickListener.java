/*
 * Dialog handler for SsPrivacyActivity: index 0 finishes the activity, other indices do nothing,
 * and false is always returned.
 */
package com.melmetec.tchats.ss;

final class PrivacyClickListener implements com.melmetec.tchat.callback.DialogClickListener {

    private final SsPrivacyActivity activity;

    PrivacyClickListener(SsPrivacyActivity activity) {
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
