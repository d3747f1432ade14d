package com.melmetec.tchats;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps line breaks and emoji (characters outside the basic plane) out of an edited profile text.
 */
class InputTextFilter implements InputFilter {
    final SsModifyInfoActivity activity;

    InputTextFilter(SsModifyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean refused = c == '\n' || c == '\r' || Character.isSurrogate(c);
            if (refused && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (!refused && kept != null) {
                kept.append(c);
            }
        }
        // null keeps the input as typed.
        return kept;
    }
}
