/*
 * Click handler that empties SsModifyApplyInfoActivity's editText; if ApplyInfoTextWatcher is
 * attached to that field, the empty text then hides deleteImage.
 */
package com.melmetec.tchats.ss;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener {

    private final SsModifyApplyInfoActivity activity;

    ClearTextClickListener(SsModifyApplyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.editText.setText("");
    }
}
