/*
 * Dialog callback for the apply-info edit screen: action 0 finishes the activity, other actions
 * are ignored, and false is always returned.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class ApplyInfoEditDialogListener implements DialogClickListener {

    final SsApplyInfoEditActivity activity;

    ApplyInfoEditDialogListener(SsApplyInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int action) {
        if (0 == action) {
            activity.finish();
        }
        return false;
    }
}
