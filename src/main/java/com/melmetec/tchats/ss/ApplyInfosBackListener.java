/*
 * Dialog callback for the info edit screen: type 0 (the confirm choice) closes the screen, other
 * types leave it open, and false is always returned.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

class ApplyInfosBackListener implements DialogClickListener {
    final SsApplyInfosEditActivity activity;

    ApplyInfosBackListener(SsApplyInfosEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int type) {
        if (0 == type) { // 确定
            activity.finish();
        }
        return false;
    }

}
