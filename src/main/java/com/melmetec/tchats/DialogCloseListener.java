/*
 * Dialog callback that finishes SsBaseContactDetailEditActivity when button 0 is pressed; every
 * other button returns early without closing it.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

class DialogCloseListener implements DialogClickListener {
    final SsBaseContactDetailEditActivity activity;

    DialogCloseListener(SsBaseContactDetailEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int which) {
        if (which != 0) {
            return false;
        }
        this.activity.finish();
        // Returns false on both paths.
        return false;
    }
}
