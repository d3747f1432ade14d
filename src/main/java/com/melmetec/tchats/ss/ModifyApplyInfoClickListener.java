/*
 * Dialog handler for SsModifyApplyInfoActivity. Index 0 calls ActivityStack.finishAll, index 1
 * calls the activity's returnResult, and any other index does nothing; false is returned in every
 * case.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.management.activity.ActivityStack;

final class ModifyApplyInfoClickListener implements DialogClickListener {

    private final SsModifyApplyInfoActivity activity;

    ModifyApplyInfoClickListener(SsModifyApplyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int which) {
        if (which == 0) {
            // Index 0 finishes every activity over the main screen, not just this one.
            ActivityStack.getInstance().finishAll();
        } else if (which == 1) {
            activity.returnResult();
        }
        return false;
    }
}
