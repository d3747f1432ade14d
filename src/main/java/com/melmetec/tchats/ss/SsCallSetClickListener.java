/*
 * Dialog button callback for the dial settings screen: button 0 closes SsCallSetActivity, other
 * indexes are ignored, and onClick always returns false.
 */
package com.melmetec.tchats.ss;

import com.melmetec.tchat.callback.DialogClickListener;

/**
 * 拨号设置
 */
class SsCallSetClickListener implements DialogClickListener {

    final SsCallSetActivity activity;

    SsCallSetClickListener(SsCallSetActivity ssCallSetActivity) {
        this.activity = ssCallSetActivity;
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
