/*
 * Dialog callback for SsModifyInfoActivity choosing between closing activities through
 * ActivityStack and submitting the edit; buttons other than 0 and 1 do nothing and every path
 * returns false.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.management.activity.ActivityStack;

/**
 * Button 0 finishes every activity over the main screen; button 1 submits the result.
 */
class ModifyInfoDialogListener implements DialogClickListener {
    final SsModifyInfoActivity activity;

    ModifyInfoDialogListener(SsModifyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int which) {
        if (which == 0) {
            // finishAll is called on the shared ActivityStack instance rather than on this
            // activity alone.
            ActivityStack.getInstance().finishAll();
        } else if (which == 1) {
            this.activity.submitResult();
        }
        return false;
    }
}
