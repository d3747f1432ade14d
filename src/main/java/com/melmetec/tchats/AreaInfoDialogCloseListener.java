/*
 * Dialog callback that finishes SsModifyAreaInfoActivity when button 0 is pressed; any other
 * button leaves the activity open.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

class AreaInfoDialogCloseListener implements DialogClickListener {
    final SsModifyAreaInfoActivity activity;

    AreaInfoDialogCloseListener(SsModifyAreaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int which) {
        if (which == 0) {
            this.activity.finish();
        }
        // Returns false whichever button was pressed.
        return false;
    }
}
