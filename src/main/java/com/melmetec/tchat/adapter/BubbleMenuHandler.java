package com.melmetec.tchat.adapter;

import android.os.Handler;
import android.os.Message;

class BubbleMenuHandler extends Handler {
    final BubbleMenuActionListener listener;

    BubbleMenuHandler(BubbleMenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // The share popup sends 112 for WeChat friends and 113 for Moments; other codes are
        // ignored. The handler runs on the looper of the thread that created it.
        switch (msg.what) {
            case 112: {
                listener.pending.adapter.shareToWeChat(listener.pending);
                break;
            }
            case 113: {
                listener.pending.adapter.shareToMoments(listener.pending);
                break;
            }
            default:
                break;
        }
    }
}
