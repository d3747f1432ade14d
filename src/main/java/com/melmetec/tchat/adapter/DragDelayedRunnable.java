/*
 * Runs after the delay set by DragItemClickListener and removes a service from the drag adapter.
 * It takes the item out, commits the new order, tells the listener which service left and redraws
 * the list.
 */
package com.melmetec.tchat.adapter;

import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchats.ManageYKServiceActivity;

class DragDelayedRunnable implements Runnable {
    final DragItemClickListener parent;
    private final int position;
    private final YkServices services;

    DragDelayedRunnable(DragItemClickListener parent, int position, YkServices services) {
        this.parent = parent;
        this.position = position;
        this.services = services;
    }

    @Override
    public void run() {
        // Any exception silently stops the remaining steps. isDragEnabledFirst is set to true only
        // when every step succeeds.
        try {
            // Removal happens before commitOrder, so the committed order no longer includes the
            // item.
            parent.adapter.removeItem(position);
            parent.adapter.commitOrder();//提交
            //通知更新，并且刷新列表
            if (parent.adapter.listener != null) {
                parent.adapter.listener.onServiceRemoved(services);
            }
            parent.adapter.notifyDataSetChanged();
            ManageYKServiceActivity.isDragEnabledFirst = true;
        } catch (Exception ex) {
        }
    }
}
