/*
 * Watches the edit field of SsModifyApplyInfoActivity and, after each change, shows or hides that
 * activity's deleteImage according to whether the text is empty.
 */
package com.melmetec.tchats.ss;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ApplyInfoTextWatcher implements TextWatcher {

    private final SsModifyApplyInfoActivity activity;

    ApplyInfoTextWatcher(SsModifyApplyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Only afterTextChanged acts; the other two TextWatcher callbacks are required by the
     * interface and left empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int i, int j, int k) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int k, int j) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The icon shows whenever the field holds any text; empty text hides it.
        if (s.length() > 0) {//文本框中已有字符
            activity.deleteImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the icon also gives up its layout space once the
            // field is empty.
            activity.deleteImage.setVisibility(View.GONE);
        }
    }
}
