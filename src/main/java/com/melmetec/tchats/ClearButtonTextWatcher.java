/*
 * Text watcher that shows the clear icon of SsModifyInfoActivity while its field holds text and
 * hides it otherwise; only afterTextChanged acts.
 */
package com.melmetec.tchats;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ClearButtonTextWatcher implements TextWatcher {
    final SsModifyInfoActivity activity;

    ClearButtonTextWatcher(SsModifyInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty because the visibility only depends on the final text, which afterTextChanged
     * receives.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs after every edit, including a programmatic setText("") such as the one
     * ClearTextClickListener performs.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Shown whenever the field holds any text; empty text hides it.
        if (s.length() > 0) {
            this.activity.clearImage.setVisibility(View.VISIBLE);
        } else {
            this.activity.clearImage.setVisibility(View.GONE);
        }
    }
}
