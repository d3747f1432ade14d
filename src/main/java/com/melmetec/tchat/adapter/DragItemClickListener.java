package com.melmetec.tchat.adapter;

import android.os.Handler;
import android.view.View;

import com.melmetec.tchat.http.bean.YkServices;

/**
 * 单击拖动项时，延迟移除该项并提交
 *
 */
class DragItemClickListener implements View.OnClickListener {
    final DragAdapter adapter;
    private final int position;

    DragItemClickListener(DragAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // The service is read now, before the 50 ms delay, so the listener later gets the tapped
        // item even though removal uses the saved position.
        final YkServices tempService = adapter.getService(position);
        // This Handler binds to the click thread's looper, so the runnable runs on that same
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new DragDelayedRunnable(this, position, tempService), 50);
    }
}
