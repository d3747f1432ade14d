package com.melmetec.tchat.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

/**
 * 输入框输入长度限制
 */

class LengthInputFilter extends InputFilter.LengthFilter {

    private final int maxLength;//最大长度

    LengthInputFilter(int max, int maxLen) {
        super(max);
        maxLength = maxLen;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Existing text outside the replaced range plus the insertion is measured with StringUtil.getLength. Over maxLength,
        // the whole insertion is dropped and a toast shown; nothing is partly kept.
        String rest = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int keep = StringUtil.getLength(rest) + StringUtil.getLength(source.toString());
        if (keep > maxLength) {
            PopupManager.getInstance().showToast(App.appContext,App.appContext.getResources().getString(R.string.reach_max_input_len));
            return "";
        } else {
            return source;
        }
    }
}
