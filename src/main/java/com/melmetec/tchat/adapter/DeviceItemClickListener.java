/*
 * Forwards a tap on a device row to the adapter's clickListener, passing the view and the row
 * position captured when the listener was created.
 */
package com.melmetec.tchat.adapter;

import android.view.View;

class DeviceItemClickListener implements View.OnClickListener {
    final DeviceListAdapter adapter;
    private final int position;

    DeviceItemClickListener(DeviceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.clickListener.onItemClick(v, position);
    }
}
