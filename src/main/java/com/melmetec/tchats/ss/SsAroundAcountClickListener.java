/*
 * Dialog button callback for the nearby-people screen: button 0 closes SsAroundAcountActivity, any
 * other index is ignored, and onClick always returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

/**
 * 周边人按钮监听器
 */
class SsAroundAcountClickListener implements DialogClickListener {

    final SsAroundAcountActivity activity;

    SsAroundAcountClickListener(SsAroundAcountActivity dialogActivity) {
        this.activity = dialogActivity;
    }

    @Override
    public boolean onClick(int which) {
        switch (which) {
            case 0:
                activity.finish();
                break;
        }
        return false;
    }

}
