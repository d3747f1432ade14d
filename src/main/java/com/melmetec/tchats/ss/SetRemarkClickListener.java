/*
 * Dialog handler for SsSetContactRemarkActivity: index 0 finishes the activity, index 1 calls
 * onSaveClick, other indices do nothing, and false is always returned.
 */
package com.melmetec.tchats.ss;

final class SetRemarkClickListener implements com.melmetec.tchat.callback.DialogClickListener {

    private final SsSetContactRemarkActivity activity;

    SetRemarkClickListener(SsSetContactRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(final int which) {
        if (which == 0) {
            activity.finish();
        }
        if (which == 1) {
            activity.onSaveClick();
        }
        return false;
    }
}
