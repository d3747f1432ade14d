/*
 * Runnable that, when run, asks the PopupManager owning the given task to close its popup.
 */
package com.melmetec.tchat.view;

class TimerRefreshRunnable implements Runnable {
    TimerRefreshRunnable(TimerRefreshTask task) {
        this.task = task;
    }

    final TimerRefreshTask task;

    @Override
    public void run() {
        task.owner.closePopupWindow();
    }
}
