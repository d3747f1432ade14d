/*
 * Dialog callback that dismisses the city popup on button 0 without finishing
 * SsModifyAreaInfoActivity; other buttons do nothing.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.callback.DialogClickListener;

class AreaPopupCloseListener implements DialogClickListener {
    final SsModifyAreaInfoActivity activity;

    AreaPopupCloseListener(SsModifyAreaInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(int which) {
        if (which == 0) {
            this.activity.cityPopup.dismiss();
        }
        return false;
    }
}
