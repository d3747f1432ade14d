/*
 * Called by LimitedEditext when the input reaches its maximum length; shows a toast built from the
 * input_max string with the limit filled in.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.view.LimitedEditext;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

/**
 * 输入超出长度时提示
 */
class InputLimitListener implements LimitedEditext.OnMaxLengthListener {
    final MessageDetailActivity activity;

    InputLimitListener(final MessageDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onMaxLength() {
        // This 4096 is a literal, separate from whatever limit the edit text itself enforces.
        int maxLimit = 4096;
        String format = App.getContext().getString(R.string.input_max);
        String tip = String.format(format, maxLimit);
        PopupManager.getInstance().showToast(App.appContext, tip);
    }
}
