/*
 * Copies a LoadHealthInfoTask result into the task's fragment's healthInfos on the UI thread and
 * unregisters the fragment's broadcast receiver. A null result leaves everything unchanged.
 */
package com.melmetec.tchat.fragment;

import java.util.List;

/**
 * Runnable that update health list on UI thread
 *
 */
class ItemListUpdateRunnable implements Runnable {
    
    /**
     * Raw List, so element types are not checked when these items are added to healthInfos.
     */
    private final List items;
    
    final ItemFragment.LoadHealthInfoTask task;
    
    ItemListUpdateRunnable(ItemFragment.LoadHealthInfoTask task, List taskResult) {
        this.task = task;
        items = taskResult;
    }
    
    @Override
    public void run() {
        if (items != null) {
            this.task.fragment.healthInfos.clear();
            this.task.fragment.healthInfos.addAll(items);
            this.task.fragment.unregisterBroadcast();
        }
    }
}
